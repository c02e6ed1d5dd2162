/*
 * Describes one wireless encryption algorithm option: an identifier, a payload value, a numeric
 * algorithm code, a display name and whether the user may pick it manually. All five fields can be
 * set, and all five take part in equals and hashCode.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class WirelessEncryptionAlgorithmProperties {
    private String mSiteSurveyIdentifier;
    private String mPayloadValue;
    private int mAlgorithm;
    private String mDisplayName;
    private boolean mManualSelectionAllowed;

    public WirelessEncryptionAlgorithmProperties() {
    }

    public String getSiteSurveyIdentifier() {
        return mSiteSurveyIdentifier;
    }

    public void setSiteSurveyIdentifier(String siteSurveyIdentifier) {
        this.mSiteSurveyIdentifier = siteSurveyIdentifier;
    }

    public String getPayloadValue() {
        return mPayloadValue;
    }

    public void setPayloadValue(String payloadValue) {
        this.mPayloadValue = payloadValue;
    }

    public int getAlgorithm() {
        return mAlgorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.mAlgorithm = algorithm;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public boolean isManualSelectionAllowed() {
        return mManualSelectionAllowed;
    }

    public void setManualSelectionAllowed(boolean manualSelectionAllowed) {
        this.mManualSelectionAllowed = manualSelectionAllowed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || WirelessEncryptionAlgorithmProperties.class != o.getClass()) {
            return false;
        }

        boolean result = true;

        WirelessEncryptionAlgorithmProperties that = (WirelessEncryptionAlgorithmProperties) o;
        // Cheap primitive checks come first; the string fields are then compared null-safely, with
        // two nulls counting as equal.
        if (mAlgorithm != that.mAlgorithm) {
            return false;
        }
        if (mManualSelectionAllowed != that.mManualSelectionAllowed) {
            return false;
        }
        if (mSiteSurveyIdentifier != null ? !mSiteSurveyIdentifier.equals(that.mSiteSurveyIdentifier) : that.mSiteSurveyIdentifier != null) {
            return false;
        }
        if (mPayloadValue != null ? !mPayloadValue.equals(that.mPayloadValue) : that.mPayloadValue != null) {
            return false;
        }
        // The display name check gives the final result: a null name equals only another null
        // name.
        if (this.mDisplayName != null) {
            result = this.mDisplayName.equals(that.mDisplayName);
        } else if (that.mDisplayName != null) {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // 31-multiplier fold over the same five fields as equals. Example: with all strings null,
        // algorithm 2 and manual selection true, the steps give 0, 0, 2, 62 and finally 31 * 62 +
        // 1 = 1923.
        int result = mSiteSurveyIdentifier != null ? mSiteSurveyIdentifier.hashCode() : 0;
        result = 31 * result + (mPayloadValue != null ? mPayloadValue.hashCode() : 0);
        result = 31 * result + mAlgorithm;
        result = 31 * result + (mDisplayName != null ? mDisplayName.hashCode() : 0);
        // true adds 1 and false adds 0.
        result = 31 * result + (mManualSelectionAllowed ? 1 : 0);
        return result;
    }
}
