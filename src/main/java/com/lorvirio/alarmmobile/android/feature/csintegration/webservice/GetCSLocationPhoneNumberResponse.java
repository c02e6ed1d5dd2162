/*
 * Holds a parsed reply about location phone numbers: how many are required, the most allowed,
 * whether deletion is allowed, and the numbers themselves, which arrive as one semicolon-separated
 * string and are split into a list. equals and hashCode cover all four fields and accept a null
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSLocationPhoneNumberResponse extends BaseCentralStationResponse {

    private int mRequiredNumberOfPhoneNumbers;
    private ArrayList<String> mLocationPhoneNumbers;
    private boolean mCanDeletePhoneNumbers;
    private int mMaxNumberOfPhoneNumbers;

    public int getRequiredNumberOfPhoneNumbers() {
        return mRequiredNumberOfPhoneNumbers;
    }

    public void setRequiredNumberOfPhoneNumbers(int locationPhoneNumbersCount) {
        mRequiredNumberOfPhoneNumbers = locationPhoneNumbersCount;
    }

    public ArrayList<String> getLocationPhoneNumbers() {
        return mLocationPhoneNumbers;
    }

    /**
     * Splits on ';', e.g. "5550100;5550199" gives two entries; null or an empty string gives an
     * empty list, so after this call the getter does not return null. String.split drops trailing
     * empty pieces, so "a;b;" yields two entries, while "a;;b" keeps an empty middle entry.
     */
    public void setLocationPhoneNumbers(String locationPhoneNumbers) {
        if (locationPhoneNumbers != null && !locationPhoneNumbers.equals("")) {
            // Copying into an ArrayList makes the list resizable; Arrays.asList alone would be
            // fixed-size.
            mLocationPhoneNumbers = new ArrayList<>(Arrays.asList(locationPhoneNumbers.split(";")));
        } else {
            mLocationPhoneNumbers = new ArrayList<>();
        }
    }

    public boolean canDeletePhoneNumbers() {
        return mCanDeletePhoneNumbers;
    }

    public void setCanDeletePhoneNumbers(boolean canDelete) {
        mCanDeletePhoneNumbers = canDelete;
    }

    public int getMaxNumberOfPhoneNumbers() {
        return mMaxNumberOfPhoneNumbers;
    }

    public void setMaxNumberOfPhoneNumbers(int maxNumberOfPhoneNumbers) {
        mMaxNumberOfPhoneNumbers = maxNumberOfPhoneNumbers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetCSLocationPhoneNumberResponse.class != o.getClass()) return false;

        GetCSLocationPhoneNumberResponse that = (GetCSLocationPhoneNumberResponse) o;

        if (mRequiredNumberOfPhoneNumbers != that.mRequiredNumberOfPhoneNumbers) return false;
        if (mMaxNumberOfPhoneNumbers != that.mMaxNumberOfPhoneNumbers) return false;
        if (mCanDeletePhoneNumbers != that.mCanDeletePhoneNumbers) return false;
        // Null-safe comparison: two null lists count as equal, a null and a non-null list do not.
        return !(mLocationPhoneNumbers != null ? !mLocationPhoneNumbers.equals(that.mLocationPhoneNumbers) : that.mLocationPhoneNumbers != null);

    }

    @Override
    public int hashCode() {
        int result = mRequiredNumberOfPhoneNumbers;
        result = 31 * result + (mLocationPhoneNumbers != null ? mLocationPhoneNumbers.hashCode() : 0);
        result = 31 * result + (mCanDeletePhoneNumbers ? 1 : 0);
        result = 31 * result + mMaxNumberOfPhoneNumbers;
        return result;
    }
}
