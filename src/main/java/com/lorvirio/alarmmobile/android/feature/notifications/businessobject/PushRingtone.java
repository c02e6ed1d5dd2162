/*
 * Immutable entry in a sound list: a category, a display name and an optional sound URI. Only code
 * in this package can construct one; the default, vibrate and silent entries built by
 * AlarmRingtoneManager carry a null URI.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.net.Uri;

public class PushRingtone {
    private PushRingtoneCategoryEnum mmType;
    private String mmName;
    private Uri mmUri;

    PushRingtone(PushRingtoneCategoryEnum type, String name, Uri uri) {
        mmType = type;
        mmName = name;
        mmUri = uri;
    }

    public PushRingtoneCategoryEnum getType() {
        return mmType;
    }

    public String getName() {
        return mmName;
    }

    public Uri getUri() {
        return mmUri;
    }

    /**
     * Returns null rather than a string when there is no URI, which the AlarmRingtoneManager
     * setters pass straight to session info.
     */
    public String getUriString() {
        if (mmUri == null)
            return null;
        else
            return mmUri.toString();
    }

    /**
     * String conversion yields the display name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
