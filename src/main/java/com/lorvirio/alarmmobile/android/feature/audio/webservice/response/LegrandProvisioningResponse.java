package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * One step of provisioning a Legrand controller through the server: the outcome so far, the
 * (encoded) command to relay to the controller while IN_PROGRESS, and on SUCCESS the ids of the
 * zones found.
 */
public class LegrandProvisioningResponse extends BaseResponse
{
    private ProvisioningOutcomeEnum mProvisioningOutcome = ProvisioningOutcomeEnum.UNKNOWN;
    private String mEncodedJsonCommand = "";
    private String mZoneIdsList = "";

    public ProvisioningOutcomeEnum getProvisioningOutcome()
    {
        return mProvisioningOutcome;
    }

    public void setProvisioningOutcome(ProvisioningOutcomeEnum provisioningOutcome)
    {
        mProvisioningOutcome = provisioningOutcome == null ? ProvisioningOutcomeEnum.UNKNOWN : provisioningOutcome;
    }

    public String getEncodedJsonCommand()
    {
        return mEncodedJsonCommand;
    }

    public void setEncodedJsonCommand(String encodedJsonCommand)
    {
        mEncodedJsonCommand = encodedJsonCommand;
    }

    public String getZoneIdsList()
    {
        return mZoneIdsList;
    }

    public void setZoneIdsList(String zoneIdsList)
    {
        mZoneIdsList = zoneIdsList;
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
