/*
 * Fetches one thermostat's settings and reads the reply with three nested parsers. The response
 * parser reads the root attributes and hands the "tsi" child to the item parser. The item parser
 * reads its own attributes, then walks its children and hands the "tscl" list to a ListParser.
 * That ListParser builds one configuration item per entry.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsConfigurationItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the settings of one thermostat. The reply's root "gtsr" carries the device id ("did")
 * and validity ("vt"); its "tsi" child holds the settings, whose "tscl" list holds one "tsci"
 * element per configuration item.
 */
public class GetThermostatSettingsRequest extends BaseTokenRequest<GetThermostatSettingsResponse> {

    public GetThermostatSettingsRequest(int customerId, int thermostatId) {
        super(customerId);
        // The thermostat id is posted under the key "DeviceId".
        setPostData("DeviceId", Integer.toString(thermostatId));
    }

    @Override
    protected String getAction() {
        return "GetThermostatSettings";
    }

    @Override
    protected GetThermostatSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ThermostatSettingsResponseParser().parse(parser);
    }

    private static class ThermostatSettingsResponseParser extends BaseResponseParser<GetThermostatSettingsResponse> {

        @Override
        protected GetThermostatSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetThermostatSettingsResponse response = new GetThermostatSettingsResponse();
            // Presets an empty settings item, so a reply without a "tsi" child still gives a
            // non-null item. When "tsi" is present, the parsed item replaces it.
            response.setThermostatSettingsItem(new ThermostatSettingsItem());
            parseResponse("gtsr", response, parser);
            return response;
        }

        @Override
        protected void parseAttributes(GetThermostatSettingsResponse response, XmlPullParser parser) {
            // Calls super first so the base attributes are still read before the
            // thermostat-specific ones.
            super.parseAttributes(response, parser);
            // A missing "did" gives -1 and a missing "vt" gives false.
            response.setDeviceId(getInteger(parser, "did", -1));
            response.setValidThermostat(getBoolean(parser, "vt", false));
        }

        @Override
        protected void parseInnerNode(String name, GetThermostatSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
            // Parses "tsi" with its own item parser and passes any other child name to the base
            // handling.
            if ("tsi".equals(name)) {
                response.setThermostatSettingsItem(new ThermostatSettingsItemParser().parse(parser));
            } else {
                super.parseInnerNode(name, response, parser);
            }
        }
    }

    private static class ThermostatSettingsItemParser extends BaseParser<ThermostatSettingsItem> {

        @Override
        protected ThermostatSettingsItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            ThermostatSettingsItem item = new ThermostatSettingsItem();
            // Attributes missing from "tsi" fall back to defaults: -1 for the device id, 0 for the
            // numeric settings and false for the two humidity flags.
            item.setDeviceId(getInteger(parser, "did", -1));
            item.setTemperatureUnits(getInteger(parser, "tu", 0));
            item.setComboLogic(getInteger(parser, "cl", 0));
            item.setEnableFanOnControl(getInteger(parser, "efoc", 0));
            item.setSupportsHumidityControl(getBoolean(parser, "shc", false));
            item.setHumidityControlEnabled(getBoolean(parser, "hce", false));
            item.setHumidifySetpoint(getInteger(parser, "hsp", 0));
            item.setDehumidifySetpoint(getInteger(parser, "dhsp", 0));

            // Walks the children up to this element's end tag; only the configuration list is read.
            final int depth = parser.getDepth();
            // Steps past the start tag. The loop ends at the END_TAG whose depth equals the one
            // saved at the "tsi" start tag. XmlPullParser reports an end tag at the same depth as
            // its start tag, so closing tags of nested children (depth + 1 and deeper) do not stop
            // the walk. END_DOCUMENT ends the loop on truncated input.
            int eventType = parser.next();
            while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) && eventType != XmlPullParser.END_DOCUMENT) {
                // Children other than "tscl" are passed over one event at a time without being
                // read.
                if (eventType == XmlPullParser.START_TAG && "tscl".equals(parser.getName())) {
                    item.setThermostatSettingsConfigurationList(
                            new ListParser<>("tsci", new ConfigurationItemParser()).parse(parser));
                }
                // Advances after each event, including right after the list parser returns.
                eventType = parser.next();
            }
            return item;
        }
    }

    private static class ConfigurationItemParser extends BaseParser<ThermostatSettingsConfigurationItem> {

        @Override
        protected ThermostatSettingsConfigurationItem doParse(XmlPullParser parser) {
            ThermostatSettingsConfigurationItem item = new ThermostatSettingsConfigurationItem();
            // A missing id gives -1, so a configuration item without an id is marked by -1.
            item.setId(getInteger(parser, "id", -1));
            item.setReadWrite(getInteger(parser, "rw", 0));
            item.setSelectedValue(getFloat(parser, "sv", 0f));
            item.setMinValue(getFloat(parser, "min", 0f));
            item.setMaxValue(getFloat(parser, "max", 0f));
            // The step size defaults to 1 rather than 0 when "step" is absent; selected, min and
            // max default to 0.
            item.setStepIncrementValue(getFloat(parser, "step", 1f));
            return item;
        }
    }
}
