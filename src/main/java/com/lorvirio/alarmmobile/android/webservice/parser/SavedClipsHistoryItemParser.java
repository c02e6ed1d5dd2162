/*
 * Reads one saved-clip history entry from the attributes of the current start tag into a
 * SavedClipsHistoryItem. It covers the event id, clip date and names, size, status flags,
 * thumbnail and clip URLs, and a start offset. There are no child elements and no call that
 * advances the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryItemParser extends BaseParser<SavedClipsHistoryItem>
{

    @Override
    protected SavedClipsHistoryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SavedClipsHistoryItem response = new SavedClipsHistoryItem();
        parseAttributes(response, parser);
        return response;
    }


    protected void parseAttributes(SavedClipsHistoryItem response, XmlPullParser parser)
    {
        // The event id is the only value read with getLong rather than getInteger, with -1L as its
        // third argument.
        response.setEventId(getLong(parser, "eid", -1L));
        response.setClipDate(getString(parser, "cda", ""));
        response.setCameraName(getString(parser, "cn", ""));
        response.setClipDescription(getString(parser, "cd", ""));
        response.setFileSizeKb(getInteger(parser, "fs", 0));
        // The id attribute sets the deleted flag, and ip and ido set the protected and donated
        // flags; the clip date from cda is kept as the raw string.
        response.setDeleted(getBoolean(parser, "id", false));
        response.setIsProtected(getBoolean(parser, "ip", false));
        response.setIsDonated(getBoolean(parser, "ido", false));
        response.setThumbnailUrl(getString(parser, "tu", ""));
        response.setClipUrl(getString(parser, "cu", ""));
        response.setStartClipAtSeconds(getInteger(parser, "scs", 0));
    }

}
