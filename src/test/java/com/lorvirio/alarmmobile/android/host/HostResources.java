package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's configuration as a TV has it once the host plays one (tv): no touch screen, so a view starts out of
 * touch mode before it is in a window (config_defaultInTouchMode is false), as the windows are.
 */
@Implements(Resources.class)
public class HostResources extends ShadowResources {

    public static boolean television;

    @RealObject
    private Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (television && id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
            return false;
        }
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @Resetter
    public static void reset() {
        ShadowResources.reset();
        television = false;
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
