/*
 * Client calls for the settings framework. One fetches a category's settings for a customer, the
 * other sends edited setting rows back to be saved, and each call names its category through
 * SettingsListRequestTypeEnum.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.client;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * Fetches and saves the settings of one settings category.
 */
public interface SettingsFrameworkClient extends AlarmClient {

    void doGetSettingsRequest(int customerId, SettingsListRequestTypeEnum requestType);

    void doSaveSettingsRequest(int customerId, ArrayList<SettingPresentable> settings, SettingsListRequestTypeEnum requestType);
}
