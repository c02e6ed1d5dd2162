/*
 * Reads a list of partition actions whose item element name the caller supplies. Each item gets a
 * fresh ItemParser, which copies the element's attributes onto a new ActionPartition and uses
 * defaults for those that are absent. Unlike the light and thermostat item parsers, its doParse
 * reads attributes only and looks at no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of partition scene actions: the common action attributes plus the arming state
 * ("as"), arming options ("ao"), desired arming state ("dfas") and partition ("p") that
 * ActionPartition.serialize writes.
 */
public class ActionPartitionListParser extends ArrayListParser<ActionPartition>
{
    private final String mListElementName;

    public ActionPartitionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ActionPartition doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<ActionPartition>
    {
        @Override
        protected ActionPartition doParse(XmlPullParser parser)
        {
            ActionPartition action = new ActionPartition();
            // A device id of -1 marks an element without "devid", while the numeric arming fields
            // below default to 0.
            action.setDeviceId(getInteger(parser, "devid", -1));
            // The raw "dt" integer goes through DeviceTypeEnumForActions.fromInt, so what an
            // unknown value becomes is up to that method.
            action.setDeviceType(DeviceTypeEnumForActions.fromInt(getInteger(parser, "dt", 0)));
            action.setDeviceName(getString(parser, "dn", ""));
            action.setIsInMalfunction(getBoolean(parser, "mal", false));
            action.setRequiresPolling(getBoolean(parser, "rp", false));
            action.setDeviceArmingState(getInteger(parser, "as", 0));
            // Arming options arrive as one string and ArmingUtils turns them into the options
            // value; an absent "ao" hands it an empty string.
            action.setDeviceArmingOptions(ArmingUtils.deserializeArmingOptionsFromString(getString(parser, "ao", "")));
            action.setDesiredArmingState(getInteger(parser, "dfas", 0));
            action.setPartition(getInteger(parser, "p", 0));
            return action;
        }
    }
}
