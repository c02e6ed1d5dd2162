/*
 * Reads the dashboard's sensor statuses into a list of SensorStatusItem. The ArrayListParser base
 * uses getListElementName to find the items and calls doParseListElement for one item, which uses
 * the private ItemParser. ItemParser fills each item from its element's attributes alone and reads
 * no child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the sensor statuses of the dashboard ("ocbsl").
 * Items are "ocbs" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class SensorStatusItemListParser extends ArrayListParser<SensorStatusItem>
{
    /**
     * Item element name, fixed at construction; the no-argument constructor sets "ocbs".
     */
    private final String mListElementName;

    public SensorStatusItemListParser()
    {
        this("ocbs");
    }

    public SensorStatusItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SensorStatusItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh ItemParser is made for each element, so nothing is kept between sensors.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    /**
     * Reads attributes only, so it must be called while the parser is still on the item's start
     * tag.
     */
    private static class ItemParser extends BaseParser<SensorStatusItem>
    {
        @Override
        protected SensorStatusItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            SensorStatusItem item = new SensorStatusItem();
            // Missing ids ("did", "cid", "pdid") fall back to -1, while the device type and status
            // fall back to 0.
            item.setId(getInteger(parser, "did", -1));
            item.setCustomerId(getInteger(parser, "cid", -1));
            item.setDeviceName(getString(parser, "dn", ""));
            item.setDeviceType(getInteger(parser, "dt", 0));
            item.setDeviceStatus(getInteger(parser, "ds", 0));
            item.setPartitionDeviceId(getInteger(parser, "pdid", -1));
            item.setPrimaryDeviceStatusText(getString(parser, "pdst", ""));
            item.setSecondaryDeviceStatusText(getString(parser, "sdst", ""));
            // The raw "dr" string is handed to DeviceRoleEnum.parseDeviceRoles; an empty string is
            // passed when the attribute is missing.
            item.setDeviceRoles(DeviceRoleEnum.parseDeviceRoles(getString(parser, "dr", "")));
            // Each flag from here on is false when its attribute is missing.
            item.setSensorBypassed(getBoolean(parser, "ib", false));
            item.setSupportsBypass(getBoolean(parser, "sb", false));
            item.setSecuritySensor(getBoolean(parser, "iss", false));
            item.setFlexSensor(getBoolean(parser, "ifs", false));
            item.setOpenClosedAndSAMEnabledSensor(getBoolean(parser, "ocsam", false));
            return item;
        }
    }
}
