/*
 * Sends device settings requests for a customer by building request objects and passing them to
 * the inherited queueBaseModelRequest. isUpdateRelevant tells the shared AlarmClientImpl machinery
 * which request types concern this client: only the settings-list fetch and the settings save.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.client;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request.BaseSendDeviceSettingRequest;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request.GetBaseDeviceSettingsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class SettingsFrameworkClientImpl extends AlarmClientImpl implements SettingsFrameworkClient
{
    //region Constructors
    public SettingsFrameworkClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }
    //endregion

    //region Override methods
    @Override
    public boolean isUpdateRelevant(String requestType)
    {
        // Compares the given type string with the two request classes' canonical names. An unknown
        // or null type yields false, because equals on a non-null string returns false for null.
        if (GetBaseDeviceSettingsListRequest.class.getCanonicalName().equals(requestType) || BaseSendDeviceSettingRequest.class.getCanonicalName().equals(requestType))
        {
            return true;
        }

        return false;
    }

    @Override
    public void doGetSettingsRequest(int customerId, SettingsListRequestTypeEnum requestType)
    {
        // The customer id and list type go into the request itself, so the result comes back
        // through the listener passed to the constructor rather than from this method.
        queueBaseModelRequest(new GetBaseDeviceSettingsListRequest(customerId, requestType));
    }

    @Override
    public void doSaveSettingsRequest(int customerId, ArrayList<SettingPresentable> settings, SettingsListRequestTypeEnum requestType)
    {
        // Saves the whole list of presentables in a single request that carries the same list type
        // used to fetch them.
        queueBaseModelRequest(new BaseSendDeviceSettingRequest(customerId, requestType, settings));
    }
    //endregion
}
