package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.LinkInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one step to do before installing a camera from the attributes of the current element:
 * title, body, image address and an optional link (text and address). Missing values are empty.
 */
public class PreInstallationStepParser extends BaseParser<PreInstallationStep> {

    @Override
    protected PreInstallationStep doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        PreInstallationStep step = new PreInstallationStep();
        parseAttributes(step, parser);
        return step;
    }

    protected void parseAttributes(PreInstallationStep step, XmlPullParser parser) {
        step.setTitle(getString(parser, "t", ""));
        step.setBody(getString(parser, "b", ""));
        step.setImageLocation(getString(parser, "il", ""));
        step.setLinkInfo(new LinkInfo(getString(parser, "lt", ""), getString(parser, "lu", "")));
    }
}
