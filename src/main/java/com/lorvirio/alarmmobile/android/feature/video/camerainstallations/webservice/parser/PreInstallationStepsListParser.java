package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a camera model's list of steps to do before installing it: one "pis" element per step.
 */
public class PreInstallationStepsListParser extends ArrayListParser<PreInstallationStep> {

    private static final String LIST_ITEM_NAME = "pis";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected PreInstallationStep doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new PreInstallationStepParser().parse(parser);
    }
}
