/*
 * Parses a list of post-installation steps by overriding two ArrayListParser hooks, the list
 * element name and how one element is read, and delegates each element to
 * PostInstallationStepParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostInstallationStepsListParser extends ArrayListParser<PostInstallationStepWrapper> {

    private String mListElementName;

    public PostInstallationStepsListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected PostInstallationStepWrapper doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The same name serves as the list element name and as the tag the step parser reads
        // attributes from, so it must match the step element, as the "pis" passed by
        // InstallingCameraParser does.
        return new PostInstallationStepParser(mListElementName).parse(parser);
    }

    public static class NodeInfo {
        public static final String ELEMENT_NAME = "piss";
    }
}
