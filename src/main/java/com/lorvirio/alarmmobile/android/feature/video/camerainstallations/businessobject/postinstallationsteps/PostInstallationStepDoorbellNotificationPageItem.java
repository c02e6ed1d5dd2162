/*
 * Provides the content for the doorbell push notification page: description, image, title, toggle
 * label, footer text, analytics labels and a fixed notification type code. Unlike the call-out
 * item it has a footer, so hasFooter returns true together with a real footer resource. It has no
 * fields, so parceling writes and reads nothing and a restored instance behaves the same.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.sectoralarm.sectoradc.R;

public class PostInstallationStepDoorbellNotificationPageItem implements PostInstallationStepNotificationPageItem {

    public PostInstallationStepDoorbellNotificationPageItem() {
    }

    @Override
    public int getDescriptionResId() {
        return R.string.camera_installations_enable_push_notification_message;
    }

    @Override
    public int getImageResId() {
        return R.drawable.push_notification_description;
    }

    @Override
    public String getTurnedOnAnalyticsString() {
        return "DoorbellNotificationOn";
    }

    @Override
    public String getTurnedOffAnalyticsString() {
        return "DoorbellNotificationOff";
    }

    @Override
    public int getFooterResId() {
        // Non-zero footer resource, read together with hasFooter returning true.
        return R.string.camera_installations_add_additional_recipients_message;
    }

    @Override
    public int getToggleResId() {
        return R.string.enable;
    }

    @Override
    public int getNotificationType() {
        // Fixed notification type code, distinct from the call-out item's 63.
        return 43;
    }

    @Override
    public int getTitleResId() {
        return R.string.camera_installations_enable_push_notification;
    }

    @Override
    public boolean hasFooter() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Nothing is read because writeToParcel writes nothing; the CREATOR calls this for each
     * restored item.
     */
    protected PostInstallationStepDoorbellNotificationPageItem(Parcel in) {
    }

    public static final Parcelable.Creator<PostInstallationStepDoorbellNotificationPageItem> CREATOR = new Parcelable.Creator<PostInstallationStepDoorbellNotificationPageItem>() {
        @Override
        public PostInstallationStepDoorbellNotificationPageItem createFromParcel(Parcel source) {
            return new PostInstallationStepDoorbellNotificationPageItem(source);
        }

        @Override
        public PostInstallationStepDoorbellNotificationPageItem[] newArray(int size) {
            return new PostInstallationStepDoorbellNotificationPageItem[size];
        }
    };
}
