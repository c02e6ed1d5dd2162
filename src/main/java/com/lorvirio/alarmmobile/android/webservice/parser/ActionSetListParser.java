/*
 * Reads a list of "actnset" elements into ActionSet objects. For each element, a fresh ItemParser
 * first copies the set's own attributes. It then walks the following events until the element's
 * end tag, handing each recognized child to the list parser for that kind of device action and
 * sending any other child to skipNode. One scene thus gathers all its device actions in a single
 * pass.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ActionShadeListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of action sets (scenes), each an "actnset" element in the form ActionSet.serialize
 * writes: its attributes and one list per kind of device action.
 */
public class ActionSetListParser extends ArrayListParser<ActionSet>
{
    @Override
    protected ActionSet doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ItemParser is made for each element, so no parser instance is shared between
        // items.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "actnset";
    }

    private static class ItemParser extends BaseParser<ActionSet>
    {
        @Override
        protected ActionSet doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            ActionSet actionSet = new ActionSet();
            // The id is read as a long, and -1 stands for a set without "aid".
            actionSet.setActionSetId(getLong(parser, "aid", -1L));
            actionSet.setActionSetName(getString(parser, "aname", ""));
            actionSet.setActionSetType(getInteger(parser, "atype", 0));
            actionSet.setActionSetImage(getString(parser, "in", ""));
            // The image colors are set only when present and non-empty, so the ActionSet keeps its
            // own default when the server omits them or sends them empty.
            String imageColor = getString(parser, "ic", "");
            if (!imageColor.isEmpty())
            {
                actionSet.setActionSetImageColor(imageColor);
            }
            String darkModeImageColor = getString(parser, "dmic", "");
            if (!darkModeImageColor.isEmpty())
            {
                actionSet.setActionSetDarkModeImageColor(darkModeImageColor);
            }
            actionSet.setIsEditable(getBoolean(parser, "ie", false));
            actionSet.setIsUserCodePromptRequired(getBoolean(parser, "iucpr", false));

            // Depth of the "actnset" start tag; an END_TAG reports the same depth as its start
            // tag, so an end tag at this depth closes the set.
            final int depth = parser.getDepth();
            while (true)
            {
                // Text and any other event types match neither branch and are ignored.
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG)
                {
                    switch (parser.getName())
                    {
                        case "apd":
                            actionSet.setActionPartitions(new ActionPartitionListParser("apdi").parse(parser));
                            break;
                        case "ald":
                            // Locks, garages, gates, waters and access control doors all use
                            // SimpleActionListParser with item element "sadi"; they differ only in
                            // the setter that stores the result.
                            actionSet.setActionLocks(new SimpleActionListParser("sadi").parse(parser));
                            break;
                        case "agd":
                            actionSet.setActionGarages(new SimpleActionListParser("sadi").parse(parser));
                            break;
                        case "agad":
                            actionSet.setActionGates(new SimpleActionListParser("sadi").parse(parser));
                            break;
                        case "awd":
                            actionSet.setActionWaters(new SimpleActionListParser("sadi").parse(parser));
                            break;
                        case "alid":
                            // Lights, thermostats, audio zones and shades each have their own list
                            // parser and item element name.
                            actionSet.setActionLights(new ActionLightListParser("alidi").parse(parser));
                            break;
                        case "atd":
                            actionSet.setActionThermostats(new ActionThermostatListParser("atdi").parse(parser));
                            break;
                        case "aazd":
                            actionSet.setActionAudioZones(new ActionAudioZoneListParser("aazdi").parse(parser));
                            break;
                        case "acd":
                            actionSet.setActionAccessControlDoors(new SimpleActionListParser("sadi").parse(parser));
                            break;
                        case "ashd":
                            actionSet.setActionShades(new ActionShadeListParser("ashdi").parse(parser));
                            break;
                        default:
                            // Any other child goes to skipNode, so only the ten listed kinds are
                            // stored.
                            BaseResponseParser.skipNode(parser);
                            break;
                    }
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // Returning on END_DOCUMENT as well means cut-off input yields the set with
                    // the lists read so far. Without it, next would keep returning END_DOCUMENT
                    // and the loop would never end.
                    return actionSet;
                }
            }
        }
    }
}
