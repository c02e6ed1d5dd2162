/*
 * Builds a settings save as form fields and reads the "stsr" reply through the base response
 * parser. The device id, reset flag, configuration string, sensor list, combo logic and fan-on
 * control are posted every time. Only the humidity fields depend on whether a humidity control is
 * given.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves thermostat settings: every configuration item as "id:value" pairs, the remote temperature
 * sensors the thermostat reads and how they are combined, the fan-on control and, when given, the
 * humidity control choices.
 */
public class SetThermostatSettingsRequest extends BaseTokenRequest<SetThermostatSettingsResponse> {

    public SetThermostatSettingsRequest(int customerId, int deviceId, boolean resetToDefaults,
                                        ArrayList<ThermostatSettingsConfigurationItem> configurationItems,
                                        ArrayList<Integer> remoteTemperatureSensorIds, int comboLogic, int enableFanOnControl,
                                        ThermostatHumidityControl humidityControl) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("ResetToDefaults", Boolean.toString(resetToDefaults));

        // Builds the pairs as "id:value" joined by ';'. For example, items with ids 3 and 7 give
        // "3:<value of 3>;7:<value of 7>". A null or empty list gives an empty string.
        StringBuilder settings = new StringBuilder();
        if (configurationItems != null) {
            for (ThermostatSettingsConfigurationItem item : configurationItems) {
                // The separator goes only before the second and later pairs, so the string has no
                // leading or trailing ';'.
                if (settings.length() > 0) {
                    settings.append(';');
                }
                // Locale.US fixes the formatting of the selected value whatever the device locale
                // is.
                settings.append(item.getId()).append(':').append(String.format(Locale.US, "%s", item.getSelectedValue()));
            }
        }
        // Posted even when empty, so the "ConfigurationSettings" key is always in the request.
        setPostData("ConfigurationSettings", settings.toString());
        // A null sensor list is replaced by an empty one, so buildIntegerList always gets a list.
        setPostData("RemoteTemperatureSensorIds", BaseStringUtils.buildIntegerList(
                remoteTemperatureSensorIds == null ? new ArrayList<Integer>() : remoteTemperatureSensorIds));
        setPostData("ComboLogic", Integer.toString(comboLogic));
        setPostData("EnableFanOnControl", Integer.toString(enableFanOnControl));

        // With no humidity control, the three humidity keys are left out of the request entirely
        // rather than sent with defaults.
        if (humidityControl != null) {
            setPostData("HumidityControlEnabled", Boolean.toString(humidityControl.isHumidityControlEnabled()));
            setPostData("HumidifySetpoint", Integer.toString(humidityControl.getHumidifySetpoint()));
            setPostData("DehumidifySetpoint", Integer.toString(humidityControl.getDehumidifySetpoint()));
        }
    }

    @Override
    protected String getAction() {
        return "SetThermostatSettings";
    }

    @Override
    protected SetThermostatSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The reply root is "stsr"; success and error message come from the base response parsing.
        return new BaseResponseParser<SetThermostatSettingsResponse>() {
            @Override
            protected SetThermostatSettingsResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
                SetThermostatSettingsResponse response = new SetThermostatSettingsResponse();
                parseResponse("stsr", response, xmlPullParser);
                return response;
            }
        }.parse(parser);
    }
}
