/*
 * Holds one wireless encryption option as plain mutable data: survey and payload identifiers, an
 * integer encryption code and default algorithm, a label, two flags and a password length range.
 * Every field is set through its own setter with no checks, so an instance made with the
 * no-argument constructor starts with null strings, zero numbers and false flags. Equality and
 * hashing both cover all nine fields, so instances compare by value and can be kept in hash-based
 * collections.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import java.util.Objects;

public class WirelessEncryptionProperties {

    private String mSiteSurveyIdentifier;

    private String mPayloadValue;

    private int mEncryption;

    private int mDefaultAlgorithm;

    private String mDisplayName;

    private boolean mRequireAuth;

    private boolean mManualSelectionAllowed;

    /**
     * The lower and upper password lengths are stored independently; neither setter compares one
     * with the other.
     */
    private int mMinimumPasswordCharacterCount;

    private int mMaximumPasswordCharacterCount;

    public String getSiteSurveyIdentifier() {
        return mSiteSurveyIdentifier;
    }

    public void setSiteSurveyIdentifier(String siteSurveyIdentifier) {
        mSiteSurveyIdentifier = siteSurveyIdentifier;
    }

    public String getPayloadValue() {
        return mPayloadValue;
    }

    public void setPayloadValue(String payloadValue) {
        mPayloadValue = payloadValue;
    }

    public int getEncryption() {
        return mEncryption;
    }

    public void setEncryption(int encryption) {
        mEncryption = encryption;
    }

    public int getDefaultAlgorithm() {
        return mDefaultAlgorithm;
    }

    public void setDefaultAlgorithm(int defaultAlgorithm) {
        mDefaultAlgorithm = defaultAlgorithm;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public boolean isRequireAuth() {
        return mRequireAuth;
    }

    public void setRequireAuth(boolean requireAuth) {
        mRequireAuth = requireAuth;
    }

    public boolean isManualSelectionAllowed() {
        return mManualSelectionAllowed;
    }

    public void setManualSelectionAllowed(boolean manualSelectionAllowed) {
        mManualSelectionAllowed = manualSelectionAllowed;
    }

    public int getMinimumPasswordCharacterCount() {
        return mMinimumPasswordCharacterCount;
    }

    public void setMinimumPasswordCharacterCount(int minimumPasswordCharacterCount) {
        mMinimumPasswordCharacterCount = minimumPasswordCharacterCount;
    }

    public int getMaximumPasswordCharacterCount() {
        return mMaximumPasswordCharacterCount;
    }

    public void setMaximumPasswordCharacterCount(int maximumPasswordCharacterCount) {
        mMaximumPasswordCharacterCount = maximumPasswordCharacterCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Requires the exact same runtime class, so a subclass instance is never equal to a plain
        // instance even when every field matches.
        if (o == null || WirelessEncryptionProperties.class != o.getClass()) { return false; }
        WirelessEncryptionProperties that = (WirelessEncryptionProperties) o;
        // Primitive fields are compared first with ==, then the three strings through
        // Objects.equals, which counts two nulls as equal instead of throwing.
        return mEncryption == that.mEncryption &&
                mDefaultAlgorithm == that.mDefaultAlgorithm &&
                mRequireAuth == that.mRequireAuth &&
                mManualSelectionAllowed == that.mManualSelectionAllowed &&
                mMinimumPasswordCharacterCount == that.mMinimumPasswordCharacterCount &&
                mMaximumPasswordCharacterCount == that.mMaximumPasswordCharacterCount &&
                Objects.equals(mSiteSurveyIdentifier, that.mSiteSurveyIdentifier) &&
                Objects.equals(mPayloadValue, that.mPayloadValue) &&
                Objects.equals(mDisplayName, that.mDisplayName);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects always get equal
        // hashes; changing any field of an instance already used as a HashMap key or HashSet entry
        // changes its hash and leaves it unreachable there.
        return Objects.hash(mSiteSurveyIdentifier, mPayloadValue, mEncryption, mDefaultAlgorithm, mDisplayName,
                mRequireAuth, mManualSelectionAllowed, mMinimumPasswordCharacterCount, mMaximumPasswordCharacterCount);
    }

}
