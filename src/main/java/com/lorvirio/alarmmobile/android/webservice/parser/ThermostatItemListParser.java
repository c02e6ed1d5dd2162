/*
 * Reads the thermostats into a list of ThermostatItem, one "ti" element each. ItemParser first
 * copies the start tag's attributes, then walks the children with a depth-bounded loop and sends
 * each known list element to its own parser. Unknown children are skipped. Preset setpoints and
 * preset sensors are read by two static helpers into maps keyed by preset type. Those helpers use
 * the same depth check to stop at their list's closing tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.PeakProtectSubscriptionStatusEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser.ThermostatEventTransparencyItemParser;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the thermostats ("tl"), one "ti" element each. The thermostat's settings are attributes;
 * its lists (fan modes, modes, remote sensors, event transparency items and the setpoints and
 * sensors of each preset) are children.
 */
public class ThermostatItemListParser extends ArrayListParser<ThermostatItem>
{
    @Override
    protected ThermostatItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh ItemParser is made for each thermostat element.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        // The item name is fixed; unlike the other list parsers, this one has no constructor to
        // change it.
        return "ti";
    }

    /**
     * Reads one thermostat. The parser must be on the "ti" start tag when doParse is called, and
     * it returns at that element's end tag.
     */
    private static class ItemParser extends BaseParser<ThermostatItem>
    {
        @Override
        protected ThermostatItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            ThermostatItem item = new ThermostatItem();
            // Attributes must be read before the first next(), because XmlPullParser exposes them
            // only while it is positioned on the start tag.
            parseAttributes(item, parser);

            // This is the depth of the "ti" start tag. Its matching end tag is reported at the
            // same depth, while the children's end tags are one level deeper.
            final int depth = parser.getDepth();
            while (true)
            {
                // Text and nested end tags fall through both branches and are ignored.
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG)
                {
                    switch (parser.getName())
                    {
                        case "sfml":
                            // Fan modes, modes and the two remote sensor id lists are integer
                            // lists. Each names the element that holds one integer.
                            item.setSupportedFanModesList(new IntegerListParser("sfm").parse(parser));
                            break;
                        case "sfmdl":
                            item.setSupportedFanModeAndDurationList(new ListParser<>("fm", new FanModeItemParser()).parse(parser));
                            break;
                        case "sml":
                            item.setSupportedModesList(new IntegerListParser("sm").parse(parser));
                            break;
                        case "srtsl":
                            // The selected and eligible sensor lists both use "rts" items; they
                            // are told apart only by the enclosing element.
                            item.setSelectedRemoteTemperatureSensorIdsList(new IntegerListParser("rts").parse(parser));
                            break;
                        case "ertsl":
                            item.setEligibleRemoteTemperatureSensorIdsList(new IntegerListParser("rts").parse(parser));
                            break;
                        case "etl":
                            // Event transparency items go through the generic ListParser with a
                            // thermostat-specific item parser.
                            item.setEventTransparencyList(new ListParser<>("eti", new ThermostatEventTransparencyItemParser("eti")).parse(parser));
                            break;
                        case "hpsl":
                            // Heat and cool presets share one helper and differ only in which
                            // setter receives the map.
                            item.setHeatPresetSetpointMap(parsePresetSetpoints(parser));
                            break;
                        case "cpsl":
                            item.setCoolPresetSetpointMap(parsePresetSetpoints(parser));
                            break;
                        case "hprl":
                            // Preset sensor lists share parsePresetSensors in the same way.
                            item.setHeatPresetRtsMap(parsePresetSensors(parser));
                            break;
                        case "cprl":
                            item.setCoolPresetRtsMap(parsePresetSensors(parser));
                            break;
                        default:
                            // Unknown children are skipped as a whole, so their nested tags never
                            // reach the switch above.
                            skip(parser);
                            break;
                    }
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // Returning on END_DOCUMENT too ends the loop on truncated input instead of
                    // spinning.
                    return item;
                }
            }
        }

        private void parseAttributes(ThermostatItem item, XmlPullParser parser)
        {
            // Missing ids default to -1, while most numeric settings default to 0.
            item.setId(getInteger(parser, "did", -1));
            item.setCustomerId(getInteger(parser, "cid", -1));
            item.setThermostatName(getString(parser, "tn", ""));
            item.setTemperatureMode(getInteger(parser, "tm", 0));
            item.setProgrammingMode(getInteger(parser, "pm", 0));
            // Set-backs and temperatures are read as doubles and can hold fractions.
            item.setAcSetBack(getDouble(parser, "acsb", 0));
            item.setHeaterSetBack(getDouble(parser, "hsb", 0));
            item.setCurrentFanMode(getInteger(parser, "cfm", 0));
            item.setSupportsFanMode(getBoolean(parser, "sfm", false));
            item.setSupportsSchedules(getBoolean(parser, "ss", false));
            item.setMinValidCoolTemp(getInteger(parser, "minvct", 0));
            item.setMaxValidCoolTemp(getInteger(parser, "maxvct", 0));
            item.setMinValidHeatTemp(getInteger(parser, "minvht", 0));
            item.setMaxValidHeatTemp(getInteger(parser, "maxvht", 0));
            // The setpoint step defaults to 1 instead of 0.
            item.setSetpointStepValue(getDouble(parser, "sps", 1));
            item.setNeedsSetup(getBoolean(parser, "ns", false));
            item.setSupportsRemoteTempSensorPairing(getBoolean(parser, "srtsp", false));
            // The raw "ppss" integer, or 0 when it is missing, is mapped through
            // PeakProtectSubscriptionStatusEnum.fromInt.
            item.setPeakProtectSubscriptionStatusEnum(PeakProtectSubscriptionStatusEnum.fromInt(getInteger(parser, "ppss", 0)));
            item.setCurrentTemperature(getDouble(parser, "ct", 0));
            item.setForwardingAmbientTemperature(getDouble(parser, "fat", 0));
            // An absent date leaves the parsed date null rather than the epoch.
            String currentTemperatureDate = getString(parser, "ctd", null);
            // The string field gets an empty string for a missing date, while the raw null is kept
            // for the parse below.
            item.setCurrentTemperatureDate(currentTemperatureDate == null ? "" : currentTemperatureDate);
            item.setCurrentTemperatureDateParsed(BaseStringUtils.parseGmtXmlDate(currentTemperatureDate));
            // A missing humidity value gives -1.
            item.setHumidityDisplayValue(getInteger(parser, "hdv", -1));
            item.setHumidityDisplayValueSupported(getBoolean(parser, "hdvs", false));
            item.setSupportsHvacAnalytics(getBoolean(parser, "sha", false));
            item.setTempUnits(getInteger(parser, "tu", 0));
            item.setThirdPartySettingsUrl(getString(parser, "tpsu", ""));
            item.setThirdPartySettingsUrlDesc(getString(parser, "tpsud", ""));
            item.setSupportsThirdPartySettings(getBoolean(parser, "stps", false));
            item.setSupportsAdvancedConfiguration(getBoolean(parser, "sac", false));
            item.setSupportsCustomSetpointInSchedules(getBoolean(parser, "scsis", false));
            item.setUpdateCommandWasSent(getBoolean(parser, "ucws", false));
        }

        /**
         * Each "ps" child gives a preset type ("pt") and its setpoint ("sp").
         */
        private static HashMap<Integer, Double> parsePresetSetpoints(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // Keyed by preset type. A repeated "pt" overwrites the earlier setpoint, and a missing
            // "pt" uses key 0.
            HashMap<Integer, Double> setpoints = new HashMap<>();
            // This is the depth of the list's own start tag, so the loop stops at its matching end
            // tag.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                // Any "ps" start tag inside the list is read, whatever its nesting; other start
                // tags are passed over without being skipped.
                if (eventType == XmlPullParser.START_TAG && "ps".equals(parser.getName()))
                {
                    // A missing "sp" stores 0. For example, pt="2" sp="21.5" puts 2 → 21.5.
                    setpoints.put(getInteger(parser, "pt", 0), getDouble(parser, "sp", 0));
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // The map may be empty if the list has no "ps" children.
                    return setpoints;
                }
            }
        }

        /**
         * Each "pr" child gives a preset type ("pt") and the ids of its remote sensors ("ids",
         * separated by commas).
         */
        private static HashMap<Integer, ArrayList<Integer>> parsePresetSensors(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // Keyed by preset type. A repeated "pt" replaces the earlier id list, and a missing
            // "pt" uses key 0.
            HashMap<Integer, ArrayList<Integer>> sensors = new HashMap<>();
            // The list element's depth bounds the loop, as in parsePresetSetpoints.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG && "pr".equals(parser.getName()))
                {
                    ArrayList<Integer> ids = new ArrayList<>();
                    // For example, ids="3, 7,,12" splits into "3", " 7", "" and "12", which gives
                    // [3, 7, 12]. A missing or empty "ids" gives an empty list.
                    for (String id : getString(parser, "ids", "").split(","))
                    {
                        // Blank pieces from doubled or trailing commas are dropped before parsing.
                        if (!id.trim().isEmpty())
                        {
                            // A piece that is not an integer throws NumberFormatException, which
                            // ends the whole thermostat parse.
                            ids.add(Integer.parseInt(id.trim()));
                        }
                    }
                    sensors.put(getInteger(parser, "pt", 0), ids);
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // The map may be empty if no "pr" children were present.
                    return sensors;
                }
            }
        }
    }
}
