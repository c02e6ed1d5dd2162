package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

/**
 * Holds the light whose colour is being edited, passed between the light list and the colour
 * screen.
 */
public final class LightManager {

    private static LightManager sInstance;

    private LightItem mLightItem;

    private LightManager() {
    }

    public static synchronized LightManager getInstance() {
        if (sInstance == null) {
            sInstance = new LightManager();
        }
        return sInstance;
    }

    /**
     * Drops the held light; the next getInstance starts empty.
     */
    public static synchronized void clear() {
        sInstance = null;
    }

    public void init(LightItem lightItem) {
        mLightItem = lightItem;
    }

    public LightItem getLightItem() {
        return mLightItem;
    }
}
