package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the proxy token of a stream video recorder ("pt"): the name/value pairs ("k" and "v" of
 * each "pti" element) to send with requests through the proxy.
 */
public class ProxyTokenListParser extends BaseParser<HashMap<String, String>>
{
    @Override
    protected HashMap<String, String> doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        HashMap<String, String> token = new HashMap<>();

        final int depth = parser.getDepth();
        while (true)
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG && "pti".equals(parser.getName()))
            {
                token.put(getString(parser, "k", ""), getString(parser, "v", ""));
            }
            else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || eventType == XmlPullParser.END_DOCUMENT)
            {
                return token;
            }
        }
    }
}
