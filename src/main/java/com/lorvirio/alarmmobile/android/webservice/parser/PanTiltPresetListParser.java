/*
 * Builds a list of PanTiltPreset objects. getListElementName gives the ArrayListParser base the
 * item element name, and doParseListElement reads each element through a new ItemParser that looks
 * only at the attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a camera's pan/tilt presets ("ptpi").
 * Items are "ptpii" elements unless the caller names another element; each item is read from the
 * attributes of its element.
 */
public class PanTiltPresetListParser extends ArrayListParser<PanTiltPreset>
{
    /**
     * Fixed at construction, so one parser instance always matches the same element name.
     */
    private final String mListElementName;

    public PanTiltPresetListParser()
    {
        this("ptpii");
    }

    public PanTiltPresetListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected PanTiltPreset doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh ItemParser per element; it has no fields, so presets don't share state.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    private static class ItemParser extends BaseParser<PanTiltPreset>
    {
        @Override
        protected PanTiltPreset doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // Passes a default of -1 for the index, an empty string for the name and false for the
            // enhanced flag. The short names "i", "n" and "ie" are read from the current element.
            PanTiltPreset item = new PanTiltPreset();
            item.setPresetIndex(getInteger(parser, "i", -1));
            item.setPresetName(getString(parser, "n", ""));
            item.setIsEnhancedPreset(getBoolean(parser, "ie", false));
            return item;
        }
    }
}
