package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A variable of a camera installation command's payload, with the mapping of its values to
 * payload wildcards.
 */
public class WirelessCameraInstallPayloadVariable
{
    private ArrayList<WirelessInstallEnumToFlagMapping> mFlagToEnumMappingList = new ArrayList<>();

    public ArrayList<WirelessInstallEnumToFlagMapping> getFlagToEnumMappingList()
    {
        return mFlagToEnumMappingList;
    }

    public void setFlagToEnumMappingList(ArrayList<WirelessInstallEnumToFlagMapping> flagToEnumMappingList)
    {
        mFlagToEnumMappingList = flagToEnumMappingList;
    }

}
