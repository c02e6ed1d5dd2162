/*
 * Builds one PostInstallationStepWrapper by scanning an XML element's subtree until its own end
 * tag. Attributes are read only from tags whose name equals the constructor argument. The step
 * type and the web view item arrive as integers and are mapped to enums, while image location,
 * text and title are copied as strings. Every other tag in the subtree is ignored.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PostInstallationStepParser extends BaseParser<PostInstallationStepWrapper> {

    private String mListItemName;

    public PostInstallationStepParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected PostInstallationStepWrapper doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        PostInstallationStepWrapper response = new PostInstallationStepWrapper();
        // Only an END_TAG at this same depth returns, so end tags of nested elements keep the loop
        // going.
        int startingDepth = parser.getDepth();

        while (true) {
            int eventType = parser.getEventType();
            String name;

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // When this parser is created by the steps list parser, the name is "pis", so
                    // on the first pass the step element's own start tag supplies the attributes.
                    if (name.equals(mListItemName)) {
                        parseAttributes(response, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
            }
            // Advances to the next start or end tag and skips whitespace; any non-whitespace text
            // here throws XmlPullParserException.
            parser.nextTag();
        }
    }

    protected void parseAttributes(PostInstallationStepWrapper postInstallationStepWrapper, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A missing step id is replaced by Unknown's integer value before the lookup, and a
        // missing web view item by NOT_SET's value. Absent attributes therefore go through the
        // same enum mapping as present ones.
        postInstallationStepWrapper.setPostInstallationStepType(PostInstallationStepTypeEnum.fromPostInstallationStepId(getInteger(parser, NodeInfo.POST_INSTALLATION_STEP_ID_ATTRIBUTE_NAME, PostInstallationStepTypeEnum.Unknown.getValue())));
        postInstallationStepWrapper.setWebViewItem(WebViewItemEnum.fromInt(getInteger(parser, NodeInfo.WEBVIEWITEMID_ATTRIBUTE_NAME, WebViewItemEnum.NOT_SET.getValue())));
        postInstallationStepWrapper.setImageLocation(getString(parser, NodeInfo.IMAGE_LOCATION_ATTRIBUTE_NAME, ""));
        postInstallationStepWrapper.setText(getString(parser, NodeInfo.TEXT_ATTRIBUTE_NAME, ""));
        postInstallationStepWrapper.setTitle(getString(parser, NodeInfo.TITLE_ATTRIBUTE_NAME, ""));
    }

    public static class NodeInfo {
        public static final String POST_INSTALLATION_STEP_ELEMENT_NAME = "pis";
        public static final String POST_INSTALLATION_STEP_ID_ATTRIBUTE_NAME = "pist";
        public static final String WEBVIEWITEMID_ATTRIBUTE_NAME = "wvi";
        public static final String IMAGE_LOCATION_ATTRIBUTE_NAME = "ImageLocation";
        public static final String TEXT_ATTRIBUTE_NAME = "Text";
        public static final String TITLE_ATTRIBUTE_NAME = "Title";
    }
}
