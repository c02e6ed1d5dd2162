package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one way to reach a camera during installation from the attributes of the current element:
 * the command type, address, port and priority (lower is tried first).
 */
public class PotentialConnectionInfoParser extends BaseParser<PotentialConnectionInfo> {

    @Override
    protected PotentialConnectionInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        PotentialConnectionInfo info = new PotentialConnectionInfo();
        parseAttributes(info, parser);
        return info;
    }

    protected void parseAttributes(PotentialConnectionInfo info, XmlPullParser parser) {
        // The defaults match those of PotentialConnectionInfo.
        info.setCommandType(getInteger(parser, "ct", 4));
        info.setIp(getString(parser, "ip", ""));
        info.setPort(getString(parser, "p", ""));
        info.setPriority(getInteger(parser, "pr", 0));
    }
}
