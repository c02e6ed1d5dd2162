/*
 * Holds one light's state and capabilities, moves it between Android components through a Parcel,
 * and exposes it to multi-state item lists through getItemId, getItemName and getItemStatus. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together. getItemStatus folds the on state and two status flags into one code. The color
 * lives either in the hex string or in the kelvin percentage, depending on the color format.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;

import java.util.ArrayList;

/**
 * One light (switch, dimmer, push button or color bulb) as sent by the server.
 * <p>
 * Color formats: 1 is an RGB color held in the hex string, 3 is a white preset held as a kelvin
 * percentage (0 warmest, 100 coolest); other values carry no color.
 */
public class LightItem implements Parcelable, MultiStateItem {

    /**
     * The five white presets, from warmest (kelvin percentage 0) to coolest (100), 25 apart. The
     * values are RGB without alpha.
     */
    public static final int[] WHITE_PRESETS = {0xFFB04C, 0xFFCE8B, 0xFFE9C9, 0xF2F1FF, 0xD9E2FF};

    /** Sub type of dimmer lights. */
    public static final int SUB_TYPE_DIMMER = 2;

    private int mLightId;
    private String mLightName;
    private int mLightLevel;
    private int mLightSubType;
    /**
     * Starts negative, so a new item reports no known push-button command until one is set or read
     * from a Parcel.
     */
    private int mLastCommand = -1;
    private boolean mLightOnState;
    private boolean mLightStateSet;
    private boolean mHasStatus;
    private boolean mIsPushButton;
    private boolean mSupportsDimming;
    /**
     * Defaults to true, so a light that can dim shows its dimmer unless setShowDimmer(false) is
     * called.
     */
    private boolean mShowDimmer = true;
    private boolean mSupportsRGBColorControl;
    private boolean mSupportsWhiteLightColorControl;
    private int mLightColorFormat;
    /**
     * The same white that setHexStringColorCode falls back to on null or empty input, so an item
     * built in code never holds a null color.
     */
    private String mHexStringColorCode = "#ffffff";
    private int mKelvinPercentage;
    /**
     * Starts as an empty list, and the setter swaps null for an empty list, so writeToParcel,
     * equals and hashCode can call size, equals and hashCode without null checks.
     */
    private ArrayList<Integer> mRgbPresetHistoryColors = new ArrayList<>();

    public LightItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. Each boolean is one byte, where any nonzero
     * value means true. The history list is a count followed by that many ints.
     */
    protected LightItem(Parcel in) {
        mLightId = in.readInt();
        mLightName = in.readString();
        mLightLevel = in.readInt();
        mLightSubType = in.readInt();
        mLastCommand = in.readInt();
        mLightOnState = in.readByte() != 0;
        mLightStateSet = in.readByte() != 0;
        mHasStatus = in.readByte() != 0;
        mIsPushButton = in.readByte() != 0;
        mSupportsDimming = in.readByte() != 0;
        mShowDimmer = in.readByte() != 0;
        mSupportsRGBColorControl = in.readByte() != 0;
        mSupportsWhiteLightColorControl = in.readByte() != 0;
        mLightColorFormat = in.readInt();
        mHexStringColorCode = in.readString();
        mKelvinPercentage = in.readInt();
        // A fresh list is filled from the count prefix, so an empty history reads back as an empty
        // list, never null.
        mRgbPresetHistoryColors = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            mRgbPresetHistoryColors.add(in.readInt());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLightId);
        dest.writeString(mLightName);
        dest.writeInt(mLightLevel);
        dest.writeInt(mLightSubType);
        dest.writeInt(mLastCommand);
        dest.writeByte((byte) (mLightOnState ? 1 : 0));
        dest.writeByte((byte) (mLightStateSet ? 1 : 0));
        dest.writeByte((byte) (mHasStatus ? 1 : 0));
        dest.writeByte((byte) (mIsPushButton ? 1 : 0));
        dest.writeByte((byte) (mSupportsDimming ? 1 : 0));
        dest.writeByte((byte) (mShowDimmer ? 1 : 0));
        dest.writeByte((byte) (mSupportsRGBColorControl ? 1 : 0));
        dest.writeByte((byte) (mSupportsWhiteLightColorControl ? 1 : 0));
        dest.writeInt(mLightColorFormat);
        dest.writeString(mHexStringColorCode);
        dest.writeInt(mKelvinPercentage);
        // The size goes first so the constructor knows how many ints follow. For example, a
        // history of two colors is written as 2, then the first color, then the second.
        dest.writeInt(mRgbPresetHistoryColors.size());
        for (Integer color : mRgbPresetHistoryColors) {
            // Each element is unboxed to an int, so the list must not contain null elements.
            dest.writeInt(color);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild items from a Parcel. It delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<LightItem> CREATOR = new Creator<LightItem>() {
        @Override
        public LightItem createFromParcel(Parcel in) {
            return new LightItem(in);
        }

        @Override
        public LightItem[] newArray(int size) {
            return new LightItem[size];
        }
    };

    public int getLightId() {
        return mLightId;
    }

    @Override
    public int getItemId() {
        // Returns the same id as getLightId, for the MultiStateItem interface.
        return mLightId;
    }

    @Override
    public String getItemName() {
        return mLightName;
    }

    /**
     * 3 when on, 2 when off, 0 while the state is unknown (as the doorbell lights button shows it).
     */
    @Override
    public int getItemStatus() {
        // Unknown only when both flags are false. For example, if mLightStateSet is false,
        // mHasStatus is true and mLightOnState is false, this check is skipped and the method
        // returns 2.
        if (!mLightStateSet && !mHasStatus) {
            return 0;
        }
        return mLightOnState ? 3 : 2;
    }

    public void setLightId(int lightId) {
        mLightId = lightId;
    }

    public String getLightName() {
        return mLightName;
    }

    public void setLightName(String lightName) {
        mLightName = lightName;
    }

    /**
     * The dim level, 0 to 100 (99 is shown as 100).
     */
    public int getLightLevel() {
        return mLightLevel;
    }

    public void setLightLevel(int lightLevel) {
        mLightLevel = lightLevel;
    }

    public int getLightSubType() {
        return mLightSubType;
    }

    public void setLightSubType(int lightSubType) {
        mLightSubType = lightSubType;
    }

    /**
     * The last command sent to a push button: 1 on, 0 off, negative when none is known.
     */
    public int getLastCommand() {
        return mLastCommand;
    }

    public void setLastCommand(int lastCommand) {
        mLastCommand = lastCommand;
    }

    public boolean getLightOnState() {
        return mLightOnState;
    }

    public void setLightOnState(boolean lightOnState) {
        mLightOnState = lightOnState;
    }

    /**
     * True once the on state was set locally (e.g. by a scene run), even when the server sent no
     * status.
     */
    public boolean isLightStateSet() {
        return mLightStateSet;
    }

    public void setLightStateSet(boolean lightStateSet) {
        mLightStateSet = lightStateSet;
    }

    public boolean hasStatus() {
        return mHasStatus;
    }

    public void setHasStatus(boolean hasStatus) {
        mHasStatus = hasStatus;
    }

    public boolean isPushButton() {
        return mIsPushButton;
    }

    public void setIsPushButton(boolean isPushButton) {
        mIsPushButton = isPushButton;
    }

    public boolean supportsDimming() {
        return mSupportsDimming;
    }

    public void setSupportsDimming(boolean supportsDimming) {
        mSupportsDimming = supportsDimming;
    }

    public void setShowDimmer(boolean showDimmer) {
        mShowDimmer = showDimmer;
    }

    /**
     * The dimmer is shown for lights that can dim, unless the server hides it.
     */
    public boolean shouldShowDimmerIfSupported() {
        // Both must hold. If mSupportsDimming is false, the result is false whatever the server
        // sent for showing the dimmer.
        return mSupportsDimming && mShowDimmer;
    }

    public boolean supportsRGBColorControl() {
        return mSupportsRGBColorControl;
    }

    public void setSupportsRGBColorControl(boolean supportsRGBColorControl) {
        mSupportsRGBColorControl = supportsRGBColorControl;
    }

    public boolean supportsWhiteLightColorControl() {
        return mSupportsWhiteLightColorControl;
    }

    public void setSupportsWhiteLightColorControl(boolean supportsWhiteLightColorControl) {
        mSupportsWhiteLightColorControl = supportsWhiteLightColorControl;
    }

    public boolean supportsColorControl() {
        // True when either color mode is supported, so a white-only light counts as color-capable
        // too.
        return mSupportsRGBColorControl || mSupportsWhiteLightColorControl;
    }

    public int getLightColorFormat() {
        return mLightColorFormat;
    }

    public void setLightColorFormat(int lightColorFormat) {
        mLightColorFormat = lightColorFormat;
    }

    /**
     * The color as a string that Color.parseColor accepts, e.g. "#fb7369".
     */
    public String getHexStringColorCode() {
        return mHexStringColorCode;
    }

    /**
     * Accepts the color with or without its leading '#'.
     */
    public void setHexStringColorCode(String hexStringColorCode) {
        // For example, "fb7369" becomes "#fb7369", "#fb7369" is kept as is, and null or "" becomes
        // "#ffffff". Only the prefix is checked, not the digits.
        if (hexStringColorCode == null || hexStringColorCode.isEmpty()) {
            mHexStringColorCode = "#ffffff";
        } else {
            mHexStringColorCode = hexStringColorCode.startsWith("#") ? hexStringColorCode : "#" + hexStringColorCode;
        }
    }

    public int getKelvinPercentage() {
        return mKelvinPercentage;
    }

    public void setKelvinPercentage(int kelvinPercentage) {
        mKelvinPercentage = kelvinPercentage;
    }

    /**
     * The most recent RGB colors, newest first. The list is live: changes to it are kept.
     */
    public ArrayList<Integer> getRgbPresetHistoryColors() {
        return mRgbPresetHistoryColors;
    }

    public void setRgbPresetHistoryColors(ArrayList<Integer> rgbPresetHistoryColors) {
        // The list passed in is stored, not copied, so later changes by the caller show up here
        // too.
        mRgbPresetHistoryColors = rgbPresetHistoryColors == null ? new ArrayList<Integer>() : rgbPresetHistoryColors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain LightItem.
        if (o == null || getClass() != o.getClass()) return false;

        LightItem that = (LightItem) o;

        // Name and color strings are compared null-safely. The history lists must match element by
        // element, in order.
        return mLightId == that.mLightId
                && mLightLevel == that.mLightLevel
                && mLightSubType == that.mLightSubType
                && mLastCommand == that.mLastCommand
                && mLightOnState == that.mLightOnState
                && mHasStatus == that.mHasStatus
                && mIsPushButton == that.mIsPushButton
                && mSupportsDimming == that.mSupportsDimming
                && mShowDimmer == that.mShowDimmer
                && mSupportsRGBColorControl == that.mSupportsRGBColorControl
                && mSupportsWhiteLightColorControl == that.mSupportsWhiteLightColorControl
                && mLightColorFormat == that.mLightColorFormat
                && mKelvinPercentage == that.mKelvinPercentage
                && (mLightName != null ? mLightName.equals(that.mLightName) : that.mLightName == null)
                && (mHexStringColorCode != null ? mHexStringColorCode.equals(that.mHexStringColorCode) : that.mHexStringColorCode == null)
                && mRgbPresetHistoryColors.equals(that.mRgbPresetHistoryColors);
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, with 31 as the multiplier and booleans as 1 or
        // 0, so equal items get equal hashes.
        int result = mLightId;
        result = 31 * result + (mLightName != null ? mLightName.hashCode() : 0);
        result = 31 * result + mLightLevel;
        result = 31 * result + mLightSubType;
        result = 31 * result + mLastCommand;
        result = 31 * result + (mLightOnState ? 1 : 0);
        result = 31 * result + (mHasStatus ? 1 : 0);
        result = 31 * result + (mIsPushButton ? 1 : 0);
        result = 31 * result + (mSupportsDimming ? 1 : 0);
        result = 31 * result + (mShowDimmer ? 1 : 0);
        result = 31 * result + (mSupportsRGBColorControl ? 1 : 0);
        result = 31 * result + (mSupportsWhiteLightColorControl ? 1 : 0);
        result = 31 * result + mLightColorFormat;
        result = 31 * result + (mHexStringColorCode != null ? mHexStringColorCode.hashCode() : 0);
        result = 31 * result + mKelvinPercentage;
        result = 31 * result + mRgbPresetHistoryColors.hashCode();
        return result;
    }
}
