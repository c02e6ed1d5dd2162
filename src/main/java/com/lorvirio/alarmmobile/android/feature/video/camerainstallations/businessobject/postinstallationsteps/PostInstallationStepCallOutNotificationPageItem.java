/*
 * Supplies the fixed strings, image, analytics labels and notification type code that a
 * post-installation notification page shows for the call-out step. It holds no state, so its
 * Parcelable support writes and reads nothing, and a restored copy answers exactly like the
 * original.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.sectoralarm.sectoradc.R;

public class PostInstallationStepCallOutNotificationPageItem implements PostInstallationStepNotificationPageItem {

    public PostInstallationStepCallOutNotificationPageItem() {
    }

    @Override
    public int getDescriptionResId() {
        return R.string.camera_installations_call_out_set_up_instructions;
    }

    @Override
    public int getImageResId() {
        return R.drawable.call_out;
    }

    @Override
    public String getTurnedOnAnalyticsString() {
        // Analytics labels are plain string literals rather than resource IDs, so they are never
        // translated.
        return "CallOutOn";
    }

    @Override
    public String getTurnedOffAnalyticsString() {
        return "CallOutOff";
    }

    @Override
    public int getFooterResId() {
        // Zero means there is no footer resource here, matching hasFooter returning false.
        return 0;
    }

    @Override
    public int getToggleResId() {
        return R.string.camera_installations_call_out_create_rule;
    }

    @Override
    public int getNotificationType() {
        // Fixed notification type code for this page; the doorbell page item returns a different
        // code.
        return 63;
    }

    @Override
    public int getTitleResId() {
        return R.string.camera_installations_call_out_button;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; the CREATOR calls this to rebuild each
     * item.
     */
    protected PostInstallationStepCallOutNotificationPageItem(Parcel in) {
    }

    public static final Parcelable.Creator<PostInstallationStepCallOutNotificationPageItem> CREATOR = new Parcelable.Creator<PostInstallationStepCallOutNotificationPageItem>() {
        @Override
        public PostInstallationStepCallOutNotificationPageItem createFromParcel(Parcel source) {
            return new PostInstallationStepCallOutNotificationPageItem(source);
        }

        @Override
        public PostInstallationStepCallOutNotificationPageItem[] newArray(int size) {
            return new PostInstallationStepCallOutNotificationPageItem[size];
        }
    };

}
