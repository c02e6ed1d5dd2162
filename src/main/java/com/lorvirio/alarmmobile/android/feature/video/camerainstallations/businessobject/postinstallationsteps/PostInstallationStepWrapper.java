/*
 * Parcelable value object describing one post-installation step by its step type, optional web
 * view item, image location, text and title. All fields start null and are filled through setters.
 * Equality and hashing cover all five fields. writeToParcel and the Parcel constructor form a
 * matched pair: enums travel as ordinals with -1 for null, followed by the three strings, so both
 * sides must keep the same field order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum;

import java.util.Objects;

public class PostInstallationStepWrapper implements Parcelable {

    private PostInstallationStepTypeEnum mPostInstallationStepType;
    private WebViewItemEnum mWebViewItem;
    private String mImageLocation;
    private String mText;
    private String mTitle;

    public PostInstallationStepWrapper() {
    }

    public PostInstallationStepTypeEnum getPostInstallationStepType() {
        return mPostInstallationStepType;
    }

    public void setPostInstallationStepType(PostInstallationStepTypeEnum postInstallationStepType) {
        mPostInstallationStepType = postInstallationStepType;
    }

    public WebViewItemEnum getWebViewItem() {
        return mWebViewItem;
    }

    public void setWebViewItem(WebViewItemEnum webViewItem) {
        mWebViewItem = webViewItem;
    }

    public void setImageLocation(String imageLocation) {
        this.mImageLocation = imageLocation;
    }

    public String getImageLocation() {
        return mImageLocation;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostInstallationStepWrapper that = (PostInstallationStepWrapper) o;

        // Enum fields are compared by identity, which works for enum constants and also treats two
        // nulls as equal.
        if (mPostInstallationStepType != that.mPostInstallationStepType) return false;
        if (mWebViewItem != that.mWebViewItem) return false;
        if (!Objects.equals(mImageLocation, that.mImageLocation)) return false;
        if (!Objects.equals(mText, that.mText)) return false;
        return Objects.equals(mTitle, that.mTitle);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same five fields as equals, using 0 for each null,
        // so equal wrappers hash alike; a wrapper with all fields null hashes to 0.
        int result = mPostInstallationStepType != null ? mPostInstallationStepType.hashCode() : 0;
        result = 31 * result + (mWebViewItem != null ? mWebViewItem.hashCode() : 0);
        result = 31 * result + (mImageLocation != null ? mImageLocation.hashCode() : 0);
        result = 31 * result + (mText != null ? mText.hashCode() : 0);
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes each enum as its ordinal, or -1 for null; a step type at ordinal 2 is written as
        // 2. Ordinals follow the order in which constants are declared, so the writer and reader
        // must use the same enum definitions.
        dest.writeInt(this.mPostInstallationStepType == null ? -1 : this.mPostInstallationStepType.ordinal());
        dest.writeInt(this.mWebViewItem != null ? this.mWebViewItem.ordinal() : -1);
        dest.writeString(this.mImageLocation);
        dest.writeString(this.mText);
        dest.writeString(this.mTitle);
    }

    protected PostInstallationStepWrapper(Parcel in) {
        int tmpMPostInstallationStepType = in.readInt();
        // Reverses the encoding: -1 becomes null and any other value indexes values(), so 2 yields
        // the constant at ordinal 2.
        this.mPostInstallationStepType = tmpMPostInstallationStepType == -1 ? null : PostInstallationStepTypeEnum.values()[tmpMPostInstallationStepType];
        int tmpMWebViewItem = in.readInt();
        this.mWebViewItem = tmpMWebViewItem == -1 ? null : WebViewItemEnum.values()[tmpMWebViewItem];
        // Strings are read in the order they were written: image location, text, then title.
        this.mImageLocation = in.readString();
        this.mText = in.readString();
        this.mTitle = in.readString();
    }

    public static final Creator<PostInstallationStepWrapper> CREATOR = new Creator<PostInstallationStepWrapper>() {
        @Override
        public PostInstallationStepWrapper createFromParcel(Parcel source) {
            return new PostInstallationStepWrapper(source);
        }

        @Override
        public PostInstallationStepWrapper[] newArray(int size) {
            return new PostInstallationStepWrapper[size];
        }
    };
}
