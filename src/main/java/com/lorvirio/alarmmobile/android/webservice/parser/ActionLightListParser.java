/*
 * Reads a list of light actions whose item element name comes from the caller. Each item is built
 * by a nested parser that reuses SimpleActionParser's attribute reading and then adds the
 * light-specific attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of light scene actions: the simple action attributes plus the light level ("ll"),
 * the color ("hc") and the color format ("cf") that ActionLight.serialize writes.
 */
public class ActionLightListParser extends ArrayListParser<ActionLight>
{
    private final String mListElementName;

    public ActionLightListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected ActionLight doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The cast relies on ItemParser.doParse, which only ever builds ActionLight objects.
        return (ActionLight) new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends SimpleActionParser
    {
        @Override
        protected ActionLight doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            ActionLight action = new ActionLight();
            // Fills the common action attributes first, through the inherited SimpleActionParser
            // step.
            parseAttributes(action, parser);
            // When an attribute is absent, the level falls back to 0, the color to an empty string
            // and the format to 0.
            action.setLightLevel(getInteger(parser, "ll", 0));
            action.setColorValue(getString(parser, "hc", ""));
            action.setLightColorFormat(getInteger(parser, "cf", 0));
            return action;
        }
    }
}
