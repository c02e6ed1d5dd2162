/*
 * Holds a parsed verbal passcode reply: the passcode, the bounds for its length, and instructions
 * that arrive as one semicolon-separated string and are stored as a list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSVerbalPasscodeResponse extends BaseCentralStationResponse {
    private String mPasscode;
    private ArrayList<String> mInstructions;
    private int mMinPremisePasscodeLength;
    private int mMaxPremisePasscodeLength;

    public String getPasscode() {
        return mPasscode;
    }

    public void setPasscode(String passcode) {
        mPasscode = passcode;
    }

    public ArrayList<String> getInstructions() {
        return mInstructions;
    }

    /**
     * Splits on ';', so "x;y" gives two entries; null or an empty string gives an empty list, so
     * the getter is non-null once this has run. The ArrayList copy keeps the list resizable.
     */
    public void setInstructions(String instructionsData) {
        if (instructionsData != null && !instructionsData.equals("")) {
            mInstructions = new ArrayList<>(Arrays.asList(instructionsData.split(";")));
        } else {
            mInstructions = new ArrayList<>();
        }
    }

    public int getMinPremisePasscodeLength() {
        return mMinPremisePasscodeLength;
    }

    public void setMinPremisePasscodeLength(int minPremisePasscodeLength) {
        mMinPremisePasscodeLength = minPremisePasscodeLength;
    }

    public int getMaxPremisePasscodeLength() {
        return mMaxPremisePasscodeLength;
    }

    public void setMaxPremisePasscodeLength(int maxPremisePasscodeLength) {
        mMaxPremisePasscodeLength = maxPremisePasscodeLength;
    }
}
