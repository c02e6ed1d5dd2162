/*
 * Parses a list of video firmware exceptions; the list element name is set at construction and
 * each element is read by VideoFirmwareExceptionParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFirmwareExceptionListParser extends ArrayListParser<VideoFirmwareException> {

    /**
     * Returned unchanged by getListElementName; the element parser itself never checks tag names.
     */
    private String mListElementName;

    public VideoFirmwareExceptionListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected VideoFirmwareException doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is created for each element, so no state carries over from one element to
        // the next.
        return new VideoFirmwareExceptionParser().parse(parser);
    }
}
