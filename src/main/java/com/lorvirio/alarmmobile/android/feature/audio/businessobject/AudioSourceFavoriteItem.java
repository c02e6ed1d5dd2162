package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcelable;

/**
 * Something a zone can play: a source of an audio controller, or a favorite. Shown in the same
 * lists and dialogs, by a display name, an image and the creator of the content playing.
 */
public interface AudioSourceFavoriteItem extends Parcelable
{
    String getUniqueId();

    int getControllerDeviceId();

    String getDisplayName();

    String getDisplayImageUrl();

    /**
     * The image shown when there is no image URL, or it cannot be loaded.
     */
    int getDefaultImageRes();

    String getContentCreator();
}
