package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;

/**
 * One entry of the What's New dialog: the feature it announces, its title, text and icon.
 */
public class WhatsNewFeatureItem {

    public final WhatsNewFeature feature;
    public final String title;
    public final String description;
    public final int icon;

    public WhatsNewFeatureItem(WhatsNewFeature feature, String title, String description, int icon) {
        this.feature = feature;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    /**
     * Whether this build offers the feature, as its boolean resource says.
     */
    public boolean isAvailable(Resources resources) {
        return feature.isAvailable(resources);
    }
}
