package com.lorvirio.alarmmobile.android.feature.launchershortcuts.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;

/**
 * Builds the launcher's view of a shortcut.
 */
public final class ShortcutUtils {

    private ShortcutUtils() {
    }

    /**
     * @param rank the shortcut's place among the published shortcuts
     */
    @TargetApi(25)
    public static ShortcutInfo buildShortcutInfo(ShortcutDetails shortcutDetails, Context context, int rank) {
        String name = shortcutDetails.getName();
        // The launcher rejects empty labels.
        String shortLabel = TextUtils.isEmpty(name) ? shortcutDetails.getId() : name;
        String systemName = shortcutDetails.getSystemName();
        String longLabel = TextUtils.isEmpty(systemName) ? shortLabel : shortLabel + " - " + systemName;

        return new ShortcutInfo.Builder(context, shortcutDetails.getId())
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(Icon.createWithResource(context, shortcutDetails.getIconResId(true)))
                .setIntent(launcherIntent(shortcutDetails.getIntent(context)))
                .setRank(rank)
                .build();
    }

    /**
     * The launcher keeps a shortcut's intent as a PersistableBundle, which holds only plain values: the option objects
     * that only a configuration screen reads back (setOptions) stay out of it.
     */
    private static Intent launcherIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value == null || value instanceof String || value instanceof Integer || value instanceof Long
                        || value instanceof Double || value instanceof Boolean)) {
                    intent.removeExtra(key);
                }
            }
        }
        return intent;
    }
}
