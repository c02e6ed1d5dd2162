/*
 * Reads a list of thermostat actions under an item element name that the caller chooses. Each item
 * first takes its common attributes from its own element. The loop then collects every "vi" start
 * tag below it until the item's end tag, turning each into a ThermostatActionValueItem with a
 * type, a list of doubles and an enabled flag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of thermostat scene actions: the common action attributes and the "vi" value
 * items inside each action's "vil", as ActionThermostat.serialize writes them.
 */
public class ActionThermostatListParser extends ArrayListParser<ActionThermostat>
{
    private final String mListElementName;

    public ActionThermostatListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ActionThermostat doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<ActionThermostat>
    {
        @Override
        protected ActionThermostat doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            ActionThermostat action = new ActionThermostat();
            action.setDeviceId(getInteger(parser, "devid", -1));
            action.setDeviceType(DeviceTypeEnumForActions.fromInt(getInteger(parser, "dt", 0)));
            action.setDeviceName(getString(parser, "dn", ""));
            action.setIsInMalfunction(getBoolean(parser, "mal", false));
            action.setRequiresPolling(getBoolean(parser, "rp", false));

            // The list is created before any "vi" is seen, so every action gets a non-null list,
            // which is empty when no "vi" appears.
            ArrayList<ThermostatActionValueItem> valueItems = new ArrayList<>();
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                // Matching by name at any depth finds the "vi" tags inside their "vil" wrapper
                // without tracking it, and other start tags are ignored.
                if (eventType == XmlPullParser.START_TAG && "vi".equals(parser.getName()))
                {
                    valueItems.add(new ThermostatActionValueItem(getInteger(parser, "t", 0),
                            parseValues(getString(parser, "v", "")), getBoolean(parser, "en", false)));
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // Reached on the item's own end tag, or on END_DOCUMENT when the input is cut
                    // off.
                    break;
                }
            }

            action.setValueItemList(valueItems);
            return action;
        }

        /**
         * Splits a comma-separated string into doubles and drops blank pieces: "72.5, ,68" gives
         * [72.5, 68.0], and "" gives an empty list. A non-numeric piece makes Double.parseDouble
         * throw NumberFormatException.
         */
        private static ArrayList<Double> parseValues(String values)
        {
            ArrayList<Double> result = new ArrayList<>();
            for (String value : values.split(","))
            {
                if (!value.trim().isEmpty())
                {
                    result.add(Double.parseDouble(value.trim()));
                }
            }
            return result;
        }
    }
}
