/*
 * Builds a RecordingsListItem from a recording element that carries its own attributes and may
 * nest a camera list. doParse walks tags from the current position. The rli start tag supplies the
 * scalar fields through parseAttributes, and an rcl start tag is handed to
 * RecordingsListCameraItemListParser. The walk ends at the end tag whose depth equals the starting
 * depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingsListItemParser extends BaseParser<RecordingsListItem>
{

    @Override
    protected RecordingsListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RecordingsListItem response = new RecordingsListItem();

        // An element's end tag reports the same depth as its start tag. Starting on <rli> at depth
        // 1, end tags inside rcl are at depth 2 or more and never match, and </rli> at depth 1
        // stops the loop, leaving the parser on that end tag.
        final int parentDepth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();
            if((eventType == XmlPullParser.START_TAG))
            {
                String name = parser.getName();
                if (name.equals("rli"))
                {
                    parseAttributes(response, parser);
                }

                else if (name.equals("rcl"))
                {
                    response.setCameraList(new RecordingsListCameraItemListParser().parse(parser));
                }
            }

            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == parentDepth)
            {
                break;
            }

            // nextTag skips whitespace text and stops only on a start or end tag; other text
            // between tags makes it throw XmlPullParserException. Start tags not named above are
            // walked into rather than skipped, and their end tags are deeper than parentDepth.
            parser.nextTag();
        }

        return response;
    }


    protected void parseAttributes(RecordingsListItem response, XmlPullParser parser)
    {

        // si and t go through Integer.parseInt, so either one missing throws
        // NumberFormatException, whereas sd and cwvid go through the BaseParser helpers with a
        // third argument.
        response.setScheduleId(Integer.parseInt(parser.getAttributeValue(null,"si")));
        response.setType(Integer.parseInt(parser.getAttributeValue(null,"t")));
        response.setRecordingDescription(parser.getAttributeValue(null,"rd"));
        response.setScheduleDescription(getString(parser, "sd", ""));
        response.setTimeframe(parser.getAttributeValue(null,"tf"));
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing attribute
        // or "1" gives false.
        response.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null,"e")));
        response.setException(Boolean.parseBoolean(parser.getAttributeValue(null,"ex")));
        response.setWebViewItemEnumId(getInteger(parser, "cwvid", WebViewItemEnum.NOT_SET.getValue()));
    }

}
