/*
 * Holds the audio controllers and supported connection types for a system, filled either through
 * setters or from a dashboard response. The typed equals compares the connection-type lists with
 * List.equals and then compares the controllers element by element, in order.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAudioControllersResponse extends BaseResponse
{
    public List<AudioControllerItem> mAudioControllersList;

    public List<ConnectionTypeEnum> mSupportedConnectionTypes;

    public GetAudioControllersResponse()
    {
    }

    public GetAudioControllersResponse(GetDashboardResponse response)
    {
        // Shares the dashboard's controller list rather than copying it.
        mAudioControllersList = response.getAudioControllerItems();
        // Connection types start as an empty list, not null, because the dashboard response
        // supplies none.
        mSupportedConnectionTypes = new ArrayList<>();
    }

    public List<AudioControllerItem> getAudioControllersList()
    {
        return mAudioControllersList;
    }

    public void setAudioControllersList(List<AudioControllerItem> audioControllers)
    {
        this.mAudioControllersList = audioControllers;
    }

    public List<ConnectionTypeEnum> getSupportedConnectionTypes()
    {
        return this.mSupportedConnectionTypes;
    }

    public void setSupportedConnectionTypes(List<ConnectionTypeEnum> supportedConnectionTypes)
    {
        this.mSupportedConnectionTypes = supportedConnectionTypes;
    }

    public boolean equals(GetAudioControllersResponse response)
    {
        if (response == null)
        {
            return false;
        }

        if (this == response)
        {
            return true;
        }

        if (mSupportedConnectionTypes != null
                ? !mSupportedConnectionTypes.equals(response.mSupportedConnectionTypes)
                : response.mSupportedConnectionTypes != null)
        {
            return false;
        }

        // If either controller list is null, the lists match only when both are null. Past that
        // check, the sizes are compared first so that get(i) stays in range on both lists during
        // the loop.
        if (getAudioControllersList() == null || response.getAudioControllersList() == null)
        {
            return getAudioControllersList() == response.getAudioControllersList();
        }

        if (getAudioControllersList().size() != response.getAudioControllersList().size())
        {
            return false;
        }

        int size = getAudioControllersList().size();
        for (int i = 0; i < size; i++)
        {
            if (!getAudioControllersList().get(i).equals(response.getAudioControllersList().get(i)))
            {
                return false;
            }
        }

        return true;
    }
}
