/*
 * Holds one message's id, header text, body text and image bytes as a mutable value object.
 * Equality and hash cover all four fields, and the image is compared by array content rather than
 * by reference, so two items built from equal data are equal.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject;

import java.util.Arrays;

public class BaseMessageItem {
    /**
     * ID of the message.
     */
    private int mId;

    /**
     * Header text of the message.
     */
    private String mHeaderText;

    /**
     * Body text of the message.
     */
    private String mBodyText;

    /**
     * Byte array containing data to construct image.
     */
    private byte[] mImageBytes;

    public void setId(int id) {
        this.mId = id;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(String headerText) {
        this.mHeaderText = headerText;
    }

    public String getBodyText() {
        return mBodyText;
    }

    public void setBodyText(String bodyText) {
        this.mBodyText = bodyText;
    }

    public byte[] getImageBytes() {
        return mImageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.mImageBytes = imageBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseMessageItem that = (BaseMessageItem) o;

        if (mId != that.mId) return false;
        if (mHeaderText != null ? !mHeaderText.equals(that.mHeaderText) : that.mHeaderText != null) return false;
        if (mBodyText != null ? !mBodyText.equals(that.mBodyText) : that.mBodyText != null) return false;
        // Arrays.equals compares the bytes element by element and treats two null arrays as equal,
        // so items without images can still match.
        return Arrays.equals(mImageBytes, that.mImageBytes);

    }

    @Override
    public int hashCode() {
        // Each field is folded in with the usual multiply-by-31 step; null texts add 0 and
        // Arrays.hashCode gives 0 for a null array, which keeps this consistent with equals.
        int result = mId;
        result = 31 * result + (mHeaderText != null ? mHeaderText.hashCode() : 0);
        result = 31 * result + (mBodyText != null ? mBodyText.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mImageBytes);
        return result;
    }
}
