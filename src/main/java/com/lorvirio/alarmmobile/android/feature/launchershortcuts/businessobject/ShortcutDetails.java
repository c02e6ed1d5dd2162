package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;

/**
 * One launcher shortcut the user can add: what it is called, which system it belongs to, what it
 * does when launched and how it is shown.
 */
public interface ShortcutDetails {

    /**
     * Unique among all shortcuts; it is also the launcher shortcut id.
     */
    String getId();

    int getType();

    String getName();

    String getSystemName();

    int getCustomerId();

    int getPosition();

    boolean isActiveShortcut();

    void setIsActiveShortcut(boolean isActive);

    /**
     * The intent the launcher fires for this shortcut.
     */
    Intent getIntent(Context context);

    /**
     * Takes over the options (position, names) a configuration screen put in the intent.
     */
    void setOptions(Intent updateIntent);

    /**
     * @param isLauncherIcon true for the launcher's icon, false for the icon inside the app
     */
    int getIconResId(boolean isLauncherIcon);

    /**
     * Whether the shortcut has options to configure before it is added.
     */
    boolean isConfigurable();

    ShortcutDetails copy();
}
