/*
 * Parses a list of irrigation controllers for ArrayListParser. The element name chosen at
 * construction is reported through getListElementName, and each controller element is handed to a
 * new ControllerParser. ControllerParser reads the controller's attributes, then walks its
 * children. An "izl" child becomes the zone list, with ZoneParser for each "iz" element; an "isl"
 * child becomes the schedule list, with ScheduleParser for each "is" element; any other child is
 * skipped whole.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.IrrigationBrandEnum;
import com.lorvirio.alarmmobile.android.businessobject.IrrigationScheduleAliasEnum;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of irrigation controllers ("ic" elements by default). Each controller holds its
 * zones ("izl" of "iz") and its schedules ("isl" of "is").
 */
public class IrrigationControllerItemListParser extends ArrayListParser<IrrigationControllerItem>
{
    /**
     * Name of each controller element; it is set once, in the constructor.
     */
    private final String mListElementName;

    public IrrigationControllerItemListParser()
    {
        // "ic" is the element name used by GetIrrigationDetailsResponseParser, which calls this
        // constructor.
        this("ic");
    }

    public IrrigationControllerItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected IrrigationControllerItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ControllerParser is built for each element; it holds no fields, so nothing is
        // carried over from one controller to the next.
        return new ControllerParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ControllerParser extends BaseParser<IrrigationControllerItem>
    {
        @Override
        protected IrrigationControllerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            IrrigationControllerItem item = new IrrigationControllerItem();
            // The attributes are read while the parser is still on the controller's start tag,
            // before next() moves it on.
            parseAttributes(item, parser);

            // Depth of the controller's own start tag. Its matching end tag reports this depth,
            // while end tags of nested elements report a deeper one.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG)
                {
                    String name = parser.getName();
                    if ("izl".equals(name))
                    {
                        // A second "izl" child would replace the zone list set by the first.
                        item.setZones(new ListParser<>("iz", new ZoneParser()).parse(parser));
                    }
                    else if ("isl".equals(name))
                    {
                        // As with zones, only the last "isl" child's schedules remain on the
                        // controller.
                        item.setSchedules(new ListParser<>("is", new ScheduleParser()).parse(parser));
                    }
                    else
                    {
                        // Skipping the unknown child whole keeps its nested elements, such as an
                        // "izl" inside it, from being read as the controller's own.
                        BaseResponseParser.skipNode(parser);
                    }
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // Reached at the controller's own end tag, or at the end of the document, so a
                    // stream cut short still returns what was read.
                    break;
                }
            }

            return item;
        }

        private void parseAttributes(IrrigationControllerItem item, XmlPullParser parser)
        {
            // The ids fall back to -1 when missing, and the status falls back to 0.
            item.setId(getInteger(parser, "id", -1));
            item.setCustomerId(getInteger(parser, "cid", -1));
            item.setControllerName(getString(parser, "n", ""));
            item.setControllerStatus(getInteger(parser, "s", 0));
            // The brand and schedule alias numbers are turned into enums; a missing attribute
            // passes 0 to the lookup.
            item.setIrrigationBrandEnum(IrrigationBrandEnum.fromBrandId(getInteger(parser, "b", 0)));
            item.setScheduleAliasEnum(IrrigationScheduleAliasEnum.fromScheduleAliasId(getInteger(parser, "sa", 0)));
            item.setChildZoneWatering(getBoolean(parser, "czw", false));
            item.setRainDelayEnabled(getBoolean(parser, "rde", false));
            item.setRainDelayDuration(getInteger(parser, "rdd", 0));
            item.setMaxRainDelayDuration(getInteger(parser, "mrdd", 0));
            // The rain delay end time is read with a null default, and that value goes straight to
            // parseGmtXmlDate.
            item.setRainDelayEndTimeUtcParsed(BaseStringUtils.parseGmtXmlDate(getString(parser, "rdet", null)));
            item.setShowRainDelayDaysOnly(getBoolean(parser, "srddo", false));
            item.setSeasonalAdjustmentEnabled(getBoolean(parser, "sae", false));
            // The seasonal adjustment percentage falls back to 0 when "sap" is missing.
            item.setSeasonalAdjustmentPercentage(getInteger(parser, "sap", 0));
            item.setSupportsControllerSchedules(getBoolean(parser, "scs", false));
            item.setSupportsRemoteControlStatus(getBoolean(parser, "srcs", false));
            item.setSupportsRainDelay(getBoolean(parser, "srd", false));
            item.setSupportsSeasonalAdjustment(getBoolean(parser, "ssa", false));
            item.setSupportsStartMultipleZones(getBoolean(parser, "ssmz", false));
            item.setSupportsStopAllWatering(getBoolean(parser, "ssaw", false));
            // The next update time is read as a long, 0 when missing.
            item.setNextUpdateTime(getLong(parser, "nut", 0L));
        }
    }

    private static class ZoneParser extends BaseParser<IrrigationZoneItem>
    {
        @Override
        protected IrrigationZoneItem doParse(XmlPullParser parser)
        {
            IrrigationZoneItem item = new IrrigationZoneItem();
            // The zone id falls back to -1 and the name to empty text, as for controllers.
            item.setZoneId(getInteger(parser, "id", -1));
            item.setZoneName(getString(parser, "n", ""));
            item.setEnabled(getBoolean(parser, "e", false));
            item.setCurrentlyWatering(getBoolean(parser, "cw", false));
            item.setLastWateringDuration(getInteger(parser, "lwd", 0));
            // The begin and end watering times are read with null defaults and passed to
            // parseGmtXmlDate, like the rain delay end time.
            item.setWaterBeginTimeUtcParsed(BaseStringUtils.parseGmtXmlDate(getString(parser, "wbt", null)));
            item.setWaterEndTimeUtcParsed(BaseStringUtils.parseGmtXmlDate(getString(parser, "wet", null)));
            return item;
        }
    }

    private static class ScheduleParser extends BaseParser<IrrigationScheduleItem>
    {
        @Override
        protected IrrigationScheduleItem doParse(XmlPullParser parser)
        {
            IrrigationScheduleItem item = new IrrigationScheduleItem();
            // The schedule id is text, unlike the integer ids of controllers and zones, and falls
            // back to an empty string.
            item.setScheduleId(getString(parser, "id", ""));
            item.setScheduleName(getString(parser, "n", ""));
            item.setScheduleCurrentlyWatering(getBoolean(parser, "scw", false));
            item.setSupportsCommands(getBoolean(parser, "sc", false));
            return item;
        }
    }
}
