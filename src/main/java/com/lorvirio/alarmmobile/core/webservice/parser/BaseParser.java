package com.lorvirio.alarmmobile.core.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one XML element into a T. parse is called with the parser on the element's start tag and
 * subclasses leave it on the matching end tag, so the caller's loop goes on from there.
 * <p>
 * The attribute helpers read an attribute of the current start tag and give the fallback when it
 * is missing or cannot be read as the wanted type.
 */
public abstract class BaseParser<T>
{
    public T parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return doParse(parser);
    }

    protected abstract T doParse(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * The attribute's text, or the fallback as text (null stays null).
     */
    protected static String getAttributeValue(XmlPullParser parser, String namespace, String name, Object defaultValue)
    {
        String value = parser == null ? null : parser.getAttributeValue(namespace, name);

        if (value != null)
        {
            return value;
        }

        return defaultValue == null ? null : String.valueOf(defaultValue);
    }

    protected static String getString(XmlPullParser parser, String name, String defaultValue)
    {
        String value = parser == null ? null : parser.getAttributeValue(null, name);

        return value == null ? defaultValue : value;
    }

    protected static int getInteger(XmlPullParser parser, String name, int defaultValue)
    {
        String value = getString(parser, name, null);

        if (value == null)
        {
            return defaultValue;
        }

        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    protected static long getLong(XmlPullParser parser, String name, long defaultValue)
    {
        String value = getString(parser, name, null);

        if (value == null)
        {
            return defaultValue;
        }

        try
        {
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    protected static double getDouble(XmlPullParser parser, String name, double defaultValue)
    {
        String value = getString(parser, name, null);

        if (value == null)
        {
            return defaultValue;
        }

        try
        {
            return Double.parseDouble(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    protected static float getFloat(XmlPullParser parser, String name, float defaultValue)
    {
        String value = getString(parser, name, null);

        if (value == null)
        {
            return defaultValue;
        }

        try
        {
            return Float.parseFloat(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * "true" and "1" read as true and "false" and "0" as false, in any letter case; anything else
     * gives the fallback.
     */
    protected static boolean getBoolean(XmlPullParser parser, String name, boolean defaultValue)
    {
        String value = getString(parser, name, null);

        if (value == null)
        {
            return defaultValue;
        }

        value = value.trim();

        if (value.equalsIgnoreCase("true") || value.equals("1"))
        {
            return true;
        }

        if (value.equalsIgnoreCase("false") || value.equals("0"))
        {
            return false;
        }

        return defaultValue;
    }

    /**
     * Moves from the current start tag to its matching end tag, passing over everything inside.
     */
    protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            return;
        }

        int depth = 1;

        while (depth != 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}
