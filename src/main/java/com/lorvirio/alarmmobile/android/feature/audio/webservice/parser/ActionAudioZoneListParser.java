/*
 * Turns repeated XML elements into a list of audio zone scene actions: the list base class finds
 * the elements named by the constructor argument and hands each one to a new ItemParser, which
 * reads the shared action attributes and then the audio ones.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.webservice.parser.SimpleActionParser;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of audio zone scene actions: the simple action attributes plus the attributes
 * ActionAudioZone.serialize writes, the volume ("v"), source ("usi"), controller ("cdid") and
 * favorite ("ufid").
 */
public class ActionAudioZoneListParser extends ArrayListParser<ActionAudioZone>
{
    private final String mListElementName;

    /**
     * The caller supplies the element name, so one parser class reads these lists under whatever
     * name they carry.
     */
    public ActionAudioZoneListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ActionAudioZone doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast relies on ItemParser.doParse, whose only return value is an ActionAudioZone.
        return (ActionAudioZone) new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends SimpleActionParser
    {
        @Override
        protected ActionAudioZone doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            ActionAudioZone action = new ActionAudioZone();
            parseAttributes(action, parser);
            // Missing attributes fall back to volume 0, controller -1, and empty source and
            // favorite ids.
            action.setZoneVolume(getInteger(parser, "v", 0));
            action.setUniqueSourceId(getString(parser, "usi", ""));
            action.setControllerDeviceId(getInteger(parser, "cdid", -1));
            action.setUniqueFavoriteId(getString(parser, "ufid", ""));
            return action;
        }
    }
}
