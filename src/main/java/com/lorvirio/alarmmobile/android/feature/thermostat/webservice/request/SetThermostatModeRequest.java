package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets a thermostat's temperature mode, programming mode and set points. Without sendSetpoints
 * only the modes are sent and the thermostat keeps (or its schedule decides) its set points.
 */
public class SetThermostatModeRequest extends BaseTokenRequest<SetThermostatModeResponse> {

    private static final int TEMPERATURE_MODE_HEAT = 1;
    private static final int TEMPERATURE_MODE_COOL = 2;
    private static final int TEMPERATURE_MODE_AUX_HEAT = 4;

    private final int mThermostatId;
    private final int mTemperatureMode;
    private final int mProgrammingMode;

    /**
     * Sends both set points, as in auto mode. In heat modes callers pass the heating set point for
     * both.
     */
    public SetThermostatModeRequest(int customerId, int thermostatId, int temperatureMode, int programmingMode,
                                    double coolSetpoint, double heatSetpoint, boolean sendSetpoints) {
        super(customerId);
        mThermostatId = thermostatId;
        mTemperatureMode = temperatureMode;
        mProgrammingMode = programmingMode;
        setModePostData(sendSetpoints);
        if (sendSetpoints) {
            setPostData("CoolSetpoint", formatSetpoint(coolSetpoint));
            setPostData("HeatSetpoint", formatSetpoint(heatSetpoint));
        }
    }

    /**
     * Sends the one set point the temperature mode uses: the heating set point in heat and
     * emergency heat, the cooling set point otherwise.
     */
    public SetThermostatModeRequest(int customerId, int thermostatId, int temperatureMode, int programmingMode,
                                    double setpoint, boolean sendSetpoints) {
        super(customerId);
        mThermostatId = thermostatId;
        mTemperatureMode = temperatureMode;
        mProgrammingMode = programmingMode;
        setModePostData(sendSetpoints);
        if (sendSetpoints) {
            if (temperatureMode == TEMPERATURE_MODE_HEAT || temperatureMode == TEMPERATURE_MODE_AUX_HEAT) {
                setPostData("HeatSetpoint", formatSetpoint(setpoint));
            } else if (temperatureMode == TEMPERATURE_MODE_COOL) {
                setPostData("CoolSetpoint", formatSetpoint(setpoint));
            } else {
                setPostData("CoolSetpoint", formatSetpoint(setpoint));
            }
        }
    }

    private void setModePostData(boolean sendSetpoints) {
        setPostData("ThermostatId", Integer.toString(mThermostatId));
        setPostData("TemperatureMode", Integer.toString(mTemperatureMode));
        setPostData("ProgrammingMode", Integer.toString(mProgrammingMode));
        setPostData("SendSetpoints", Boolean.toString(sendSetpoints));
        setPostData("AddToPendingCommands", Boolean.toString(true));
    }

    private static String formatSetpoint(double setpoint) {
        // Always a dot as decimal separator, whatever the device locale.
        return String.format(Locale.US, "%.1f", setpoint);
    }

    public int getThermostatId() {
        return mThermostatId;
    }

    public int getTemperatureMode() {
        return mTemperatureMode;
    }

    public int getProgrammingMode() {
        return mProgrammingMode;
    }

    @Override
    protected String getAction() {
        return "SetThermostatMode";
    }

    @Override
    protected SetThermostatModeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return parseCommandResponse("stmr", parser);
    }

    /**
     * Reads a thermostat command reply with the given root element; success and error message are
     * base attributes.
     */
    static SetThermostatModeResponse parseCommandResponse(final String rootElement, XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<SetThermostatModeResponse>() {
            @Override
            protected SetThermostatModeResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
                SetThermostatModeResponse response = new SetThermostatModeResponse();
                parseResponse(rootElement, response, xmlPullParser);
                return response;
            }
        }.parse(parser);
    }
}
