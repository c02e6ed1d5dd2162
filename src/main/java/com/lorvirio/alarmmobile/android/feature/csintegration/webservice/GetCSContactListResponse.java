/*
 * Holds a parsed central station contact list: the contacts, the limits and flags that bound
 * editing them, and lookup lists of contact roles and phone number types. GetCSContactListParser
 * fills it through the setters; callers then read the limits and use the lookup helpers to map a
 * role or phone type id to a list position or a display text. Those helpers fall back to position
 * 0 or to the unknown string when an id is not found, and log the miss. equals and hashCode cover
 * the same thirteen fields.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class GetCSContactListResponse extends BaseCentralStationResponse {
    /**
     * Bounds on how many emergency contacts may exist; the parser passes 0 and 5 as defaults.
     */
    private int mMinAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfPhoneNumbersPerContact;
    private ArrayList<CSContact> mContacts;
    /**
     * Role and phone type lists keep the order the parser built them in; the position helpers
     * below return indexes into these lists.
     */
    private ArrayList<CSContactRole> mContactRoleValues;
    private ArrayList<CSPhoneNumberType> mAvailablePhoneNumberTypes;
    private ArrayList<CSPhoneNumberType> mSupportedPhoneNumberTypes;
    private boolean mCanEditDeletePasscodeForContacts;
    /**
     * Bounds and support flag for enhanced call verification contacts; the parser passes 0, 1 and
     * false as defaults.
     */
    private int mMinNumberOfEnhancedCallVerificationContacts;
    private int mMaxNumberOfEnhancedCallVerificationContacts;
    private boolean mSupportsEnhancedCallVerificationContacts;
    /**
     * Passcode length bounds for contacts; the parser passes 4 and 50 as defaults.
     */
    private int mMinContactPasscodeLength;
    private int mMaxContactPasscodeLength;

    public ArrayList<CSContactRole> getContactRoleValues() {
        return mContactRoleValues;
    }

    public void setContactRoleValues(ArrayList<CSContactRole> contactRoleValues) {
        mContactRoleValues = contactRoleValues;
    }

    public void setAvailablePhoneNumberTypes(ArrayList<CSPhoneNumberType> availablePhoneNumberTypes) {
        mAvailablePhoneNumberTypes = availablePhoneNumberTypes;
    }

    public ArrayList<CSPhoneNumberType> getSupportedPhoneNumberTypes() {
        return mSupportedPhoneNumberTypes;
    }

    public void setSupportedPhoneNumberTypes(ArrayList<CSPhoneNumberType> supportedPhoneNumberTypes) {
        mSupportedPhoneNumberTypes = supportedPhoneNumberTypes;
    }

    public int getMaxAllowedNumOfPhoneNumbersPerContact() {
        return mMaxAllowedNumOfPhoneNumbersPerContact;
    }

    public void setMaxAllowedNumOfPhoneNumbersPerContact(int maxAllowedNumOfPhoneNumbersPerContact) {
        this.mMaxAllowedNumOfPhoneNumbersPerContact = maxAllowedNumOfPhoneNumbersPerContact;
    }

    public int getMinAllowedNumOfEmergencyContacts() {
        return mMinAllowedNumOfEmergencyContacts;
    }

    public void setMinAllowedNumOfEmergencyContacts(int minAllowedNumOfEmergencyContacts) {
        this.mMinAllowedNumOfEmergencyContacts = minAllowedNumOfEmergencyContacts;
    }

    public int getMaxAllowedNumOfEmergencyContacts() {
        return mMaxAllowedNumOfEmergencyContacts;
    }

    public void setMaxAllowedNumOfEmergencyContacts(int maxAllowedNumOfEmergencyContacts) {
        this.mMaxAllowedNumOfEmergencyContacts = maxAllowedNumOfEmergencyContacts;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this response.
     */
    public ArrayList<CSContact> getContacts() {
        return mContacts;
    }

    public void setContacts(ArrayList<CSContact> contacts) {
        this.mContacts = contacts;
    }

    public boolean canEditDeletePasscodeForContacts() {
        return mCanEditDeletePasscodeForContacts;
    }

    public void setCanEditDeletePasscodeForContacts(boolean canEditDeletePasscodeForContacts) {
        mCanEditDeletePasscodeForContacts = canEditDeletePasscodeForContacts;
    }

    public int getMinNumberOfEnhancedCallVerificationContacts() {
        return mMinNumberOfEnhancedCallVerificationContacts;
    }

    public void setMinNumberOfEnhancedCallVerificationContacts(int minNumberOfEnhancedCallVerificationContacts) {
        mMinNumberOfEnhancedCallVerificationContacts = minNumberOfEnhancedCallVerificationContacts;
    }

    public int getMaxNumberOfEnhancedCallVerificationContacts() {
        return mMaxNumberOfEnhancedCallVerificationContacts;
    }

    public void setMaxNumberOfEnhancedCallVerificationContacts(int maxNumberOfEnhancedCallVerificationContacts) {
        mMaxNumberOfEnhancedCallVerificationContacts = maxNumberOfEnhancedCallVerificationContacts;
    }

    public boolean isSupportsEnhancedCallVerificationContacts() {
        return mSupportsEnhancedCallVerificationContacts;
    }

    public void setSupportsEnhancedCallVerificationContacts(boolean supportsEnhancedCallVerificationContacts) {
        mSupportsEnhancedCallVerificationContacts = supportsEnhancedCallVerificationContacts;
    }

    public int getMinContactPasscodeLength() {
        return mMinContactPasscodeLength;
    }

    public void setMinContactPasscodeLength(int minContactPasscodeLength) {
        mMinContactPasscodeLength = minContactPasscodeLength;
    }

    public int getMaxContactPasscodeLength() {
        return mMaxContactPasscodeLength;
    }

    public void setMaxContactPasscodeLength(int maxContactPasscodeLength) {
        mMaxContactPasscodeLength = maxContactPasscodeLength;
    }

    /**
     * Linear search returning the index of the first role whose id matches, e.g. with role ids 3
     * and 7, id 7 gives 1. A miss logs the id and the list ("3,7," with a trailing comma) and
     * returns 0, the same as a match on the first role, so a caller cannot tell the two apart from
     * the result.
     */
    public int getPositionFromContactRoleValue(int contactRoleId) {
        for (int i = 0; i < mContactRoleValues.size(); i++) {
            if (mContactRoleValues.get(i).getRoleId() == contactRoleId) {
                return i;
            }
        }
        // The id list is built only on a miss, so the common path does no string work.
        StringBuilder availableContactRolesList = new StringBuilder();
        for (int i = 0; i < mContactRoleValues.size(); i++) {
            availableContactRolesList.append(mContactRoleValues.get(i).getRoleId());
            availableContactRolesList.append(',');
        }
        logError("Error in getPositionFromContactRoleValue contactRoleId = {%1$d}, Contact role Ids  = {%2$s}", contactRoleId, availableContactRolesList.toString());
        return 0;
    }

    /**
     * Same search over supported phone number types by id, with the same fallback to 0 and logging
     * on a miss.
     */
    public int getPositionFromSupportedPhoneNumberTypeId(int phoneNumberTypeId) {
        for (int i = 0; i < mSupportedPhoneNumberTypes.size(); i++) {
            if (mSupportedPhoneNumberTypes.get(i).getPhoneNumberTypeId() == phoneNumberTypeId) {
                return i;
            }
        }
        StringBuilder phoneTypeList = new StringBuilder();
        for (int i = 0; i < mSupportedPhoneNumberTypes.size(); i++) {
            phoneTypeList.append(mSupportedPhoneNumberTypes.get(i).getPhoneNumberTypeId());
            phoneTypeList.append(',');
        }
        logError("Error in getPositionFromPhoneNumberTypeId phoneNumberTypeId = {%1$d}, Phone Number Types  = {%2$s}", phoneNumberTypeId, phoneTypeList.toString());
        return 0;
    }


    /**
     * Returns the text of the first supported phone type with this id; on a miss it logs and
     * returns the app's unknown string resource, read through the application instance.
     */
    public String getSupportedPhoneTypeDescription(int spnt) {
        for (CSPhoneNumberType phoneType : mSupportedPhoneNumberTypes) {
            if (phoneType.getPhoneNumberTypeId() == spnt) {
                return phoneType.getPhoneNumberTypeValue();
            }
        }
        StringBuilder phoneTypeList = new StringBuilder();
        for (CSPhoneNumberType phoneType : mSupportedPhoneNumberTypes) {
            phoneTypeList.append(phoneType.getPhoneNumberTypeId());
            phoneTypeList.append(',');
        }
        logError("Error in getPhoneTypeDescription phoneTypeId = {%1$d}, Phone Number Types  = {%2$s}",spnt,phoneTypeList.toString());
        return AlarmMobile.getApplicationInstance().getResources().getString(R.string.unknown);
    }

    /**
     * The RuntimeException is created but not thrown; it only goes to BaseLogger.e with the
     * formatted message. The format expects an int and a string, as %1$d and %2$s.
     */
    private void logError(String format, int key, String value) {
        BaseLogger.e(new RuntimeException(), String.format(format, key,value));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes exactly means a subclass instance never equals this one.
        if (o == null || GetCSContactListResponse.class != o.getClass()) return false;

        GetCSContactListResponse that = (GetCSContactListResponse) o;

        if (mMinAllowedNumOfEmergencyContacts != that.mMinAllowedNumOfEmergencyContacts)
            return false;
        if (mMaxAllowedNumOfEmergencyContacts != that.mMaxAllowedNumOfEmergencyContacts)
            return false;
        if (mMaxAllowedNumOfPhoneNumbersPerContact != that.mMaxAllowedNumOfPhoneNumbersPerContact)
            return false;
        if (mCanEditDeletePasscodeForContacts != that.mCanEditDeletePasscodeForContacts)
            return false;
        // List fields are compared with List.equals, so order matters: the same roles in another
        // order make the responses differ.
        if (!mContacts.equals(that.mContacts)) return false;
        if (!mContactRoleValues.equals(that.mContactRoleValues)) return false;
        if (mMinNumberOfEnhancedCallVerificationContacts != that.mMinNumberOfEnhancedCallVerificationContacts)
            return false;
        if (mMaxNumberOfEnhancedCallVerificationContacts != that.mMaxNumberOfEnhancedCallVerificationContacts)
            return false;
        if (mSupportsEnhancedCallVerificationContacts != that.mSupportsEnhancedCallVerificationContacts)
            return false;
        if (!mSupportedPhoneNumberTypes.equals(that.mSupportedPhoneNumberTypes)) return false;
        if (mMinContactPasscodeLength != that.mMinContactPasscodeLength) return false;
        if (mMaxContactPasscodeLength != that.mMaxContactPasscodeLength) return false;
        return mAvailablePhoneNumberTypes.equals(that.mAvailablePhoneNumberTypes);
    }

    @Override
    public int hashCode() {
        // Combines the same thirteen fields equals compares, with the usual multiply-by-31 step,
        // so equal responses give equal hash codes.
        int result = mMinAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfPhoneNumbersPerContact;
        result = 31 * result + mContacts.hashCode();
        result = 31 * result + mContactRoleValues.hashCode();
        result = 31 * result + mAvailablePhoneNumberTypes.hashCode();
        result = 31 * result + mSupportedPhoneNumberTypes.hashCode();
        result = 31 * result + (mCanEditDeletePasscodeForContacts ? 1 : 0);
        result = 31 * result + mMinNumberOfEnhancedCallVerificationContacts;
        result = 31 * result + mMaxNumberOfEnhancedCallVerificationContacts;
        result = 31 * result + (mSupportsEnhancedCallVerificationContacts ? 1 : 0);
        result = 31 * result + mMinContactPasscodeLength;
        result = 31 * result + mMaxContactPasscodeLength;
        return result;
    }
}
