/*
 * Builds a CloudRecordingProperties object from the attributes of the element the pull parser is
 * currently on. doParse creates an empty result and hands it to parseAttributes, which reads four
 * attributes without moving the parser or looking at child elements. Each integer attribute is
 * turned into an enum through its fromInt method, and an enum value is passed as the default.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.CloudRecordingProperties;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseParser that parses Cloud Recording Properties.
 */
public class CloudRecordingPropertiesParser extends BaseParser<CloudRecordingProperties> {


    @Override
    protected CloudRecordingProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CloudRecordingProperties response = new CloudRecordingProperties();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(CloudRecordingProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // "nr" is read as an integer with ResolutionEnum.LOW's value as the default, and that
        // number is then mapped back to a ResolutionEnum by fromInt.
        response.setNativeResolution(ResolutionEnum.fromInt(getInteger(parser, "nr", ResolutionEnum.LOW.getValue())));
        response.setEarliestRecordingDateUtc(getString(parser, "erc", ""));
        response.setLatestRecordingDateUtc(getString(parser, "lrc", ""));
        response.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", StreamConnectionType.NO_STREAM.getValue())));
    }
}
