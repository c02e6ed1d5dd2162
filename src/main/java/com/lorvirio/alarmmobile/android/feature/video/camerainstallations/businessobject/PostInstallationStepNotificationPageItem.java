package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import android.os.Parcelable;

/**
 * What a notification post-installation step shows (title, description, image, optional footer,
 * the toggle's text) and what turning its toggle on creates: a notification of the given type,
 * logged with the given analytics names. It travels in the fragment's arguments, so it is
 * Parcelable.
 */
public interface PostInstallationStepNotificationPageItem extends Parcelable {

    int getTitleResId();

    int getDescriptionResId();

    int getImageResId();

    /**
     * Only meaningful when hasFooter is true.
     */
    int getFooterResId();

    boolean hasFooter();

    int getToggleResId();

    int getNotificationType();

    String getTurnedOnAnalyticsString();

    String getTurnedOffAnalyticsString();
}
