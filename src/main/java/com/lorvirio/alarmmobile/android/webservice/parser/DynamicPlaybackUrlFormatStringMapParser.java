/*
 * Walks one element and its descendants tag by tag. Each puemi start tag it meets is passed to
 * parseAttributes on a single DynamicPlaybackUrlFormatStringMap. It returns when it reaches the
 * end tag at the starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicPlaybackUrlFormatStringMapParser extends BaseParser<DynamicPlaybackUrlFormatStringMap> {
    @Override
    protected DynamicPlaybackUrlFormatStringMap doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final DynamicPlaybackUrlFormatStringMap response = new DynamicPlaybackUrlFormatStringMap();
        // XmlPullParser reports an end tag at the same depth as its start tag, so this depth marks
        // where to stop. Example: for <m><puemi/></m> with m at depth 1, it visits the puemi start
        // and end at depth 2, then reaches m's end at depth 1 and returns.
        final int outerDepth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("puemi")) {
                        parseAttributes(response, parser);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == outerDepth) {
                        return response;
                    }
            }
            // nextTag skips whitespace but throws XmlPullParserException on any other text. Tags
            // with other names are passed over unread.
            parser.nextTag();
        }
    }

    protected void parseAttributes(DynamicPlaybackUrlFormatStringMap response, final XmlPullParser parser) {
        response.setPlaybackUrlEnumKey(getInteger(parser, "puek", -1));
        response.setPlaybackUrlEnumFormatString(getString(parser, "puefs", ""));
    }
}
