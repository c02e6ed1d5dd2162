/*
 * Builds an InstallingCamera from an XML element by walking its subtree with XmlPullParser until
 * the element's own end tag. Attributes of the tag named by the constructor argument fill the
 * camera's scalar fields through parseAttributes. A "cli" child and a post-installation steps list
 * child are handed to nested parsers, and their results are attached. Tags with any other name are
 * skipped without error, and each missing attribute falls back to a fixed default.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallingCameraParser extends BaseParser<InstallingCamera> {

    /**
     * Tag name whose attributes describe the camera; it may be the element being parsed itself,
     * because the first pass of the loop sees the starting tag.
     */
    private String mListItemName;

    public InstallingCameraParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected InstallingCamera doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        InstallingCamera response = new InstallingCamera();
        // Depth of the starting tag. For example, if parsing begins at depth 3, the end tags of
        // children report depth 4 or more and are passed over, and only the element's own end tag
        // at depth 3 ends the loop.
        int startingDepth = parser.getDepth();

        while (true) {
            int eventType = parser.getEventType();
            String name;

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals(mListItemName)) {
                        parseAttributes(response, parser);
                    } else if (name.equals("cli")) {
                        response.setCameraListItem(new CameraListItemParser("cli").parse(parser));
                    } else if (name.equals(PostInstallationStepsListParser.NodeInfo.ELEMENT_NAME)) {
                        // The steps list parser is given the step element name "pis". It uses that
                        // name both as its list element name and as the tag whose attributes each
                        // step parser reads.
                        response.setPostInstallationStepsWrapper(new PostInstallationStepsListParser(PostInstallationStepParser.NodeInfo.POST_INSTALLATION_STEP_ELEMENT_NAME).parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // END_TAG has no break, but it is the last case, so it falls through to
                    // nextTag and a child's end tag just advances the cursor.
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
            }
            // nextTag skips whitespace-only text and throws XmlPullParserException on any other
            // text between tags.
            parser.nextTag();
        }
    }

    protected void parseAttributes(InstallingCamera installingCamera, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A missing flag defaults to false, a missing progress to 0 and a missing string to empty,
        // so a bare tag yields false flags, progress 0 and empty text.
        installingCamera.setInstalledFinished(getBoolean(parser, NodeInfo.INSTALLATION_IS_FINISHED_ATTRIBUTE_NAME, false));
        installingCamera.setInstallSuccess(getBoolean(parser, NodeInfo.INSTALL_IS_SUCCESSFUL_ATTRIBUTE_NAME, false));
        installingCamera.setProgress(getInteger(parser, NodeInfo.PROGRESS_ATTRIBUTE_NAME, 0));
        installingCamera.setDeviceName(getString(parser, NodeInfo.DEVICE_NAME_ATTRIBUTE_NAME, ""));
        installingCamera.setIdentifier(getString(parser, NodeInfo.IDENTIFIER_ATTRIBUTE_NAME, ""));
        installingCamera.setModelName(getString(parser, NodeInfo.MODEL_NAME_ATTRIBUTE_NAME, ""));
        installingCamera.setStatusMessage(getString(parser, NodeInfo.STATUS_MESSAGE_ATTRIBUTE_NAME, ""));
        installingCamera.setErrorHandlingMessage(getString(parser, NodeInfo.ERROR_HANDLING_MESSAGE_ATTRIBUTE_NAME, ""));

        installingCamera.setCanRestartInstallation(getBoolean(parser, NodeInfo.CAN_RESTART_INSTALLATION_ATTRIBUTE_NAME, false));
        installingCamera.setCanRetryInstallation(getBoolean(parser, NodeInfo.CAN_RETRY_INSTALLATION_ATTRIBUTE_NAME, false));
    }

    public static class NodeInfo {
        public static final String INSTALLATION_IS_FINISHED_ATTRIBUTE_NAME = "iif";
        public static final String INSTALL_IS_SUCCESSFUL_ATTRIBUTE_NAME = "iis";
        public static final String PROGRESS_ATTRIBUTE_NAME = "p";
        public static final String DEVICE_NAME_ATTRIBUTE_NAME = "dn";
        public static final String IDENTIFIER_ATTRIBUTE_NAME = "id";
        public static final String MODEL_NAME_ATTRIBUTE_NAME = "mn";
        public static final String STATUS_MESSAGE_ATTRIBUTE_NAME = "sm";
        public static final String ERROR_HANDLING_MESSAGE_ATTRIBUTE_NAME = "ehm";
        public static final String CAN_RESTART_INSTALLATION_ATTRIBUTE_NAME = "crsi";
        public static final String CAN_RETRY_INSTALLATION_ATTRIBUTE_NAME = "crtip";
    }
}
