/*
 * Feeds an in-memory PostCameraGroupsResponse holding two groups to the parser and checks how many
 * groups come back, their order and the camera ids of the first.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Robolectric supplies android.util.Xml's pull parser here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // parsers need no app
public class PostCameraGroupsResponseParserTest {

    @Test
    public void theGroupsAreReadAfterTheBaseParserIsHandedThem() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<PostCameraGroupsResponse ts=\"0\" s=\"true\"><CameraGroups>"
                + "<CameraGroup Id=\"1\" Name=\"Outside\" GroupType=\"0\" Order=\"1\"><CameraIds><CameraId Id=\"51\"/><CameraId Id=\"52\"/></CameraIds></CameraGroup>"
                + "<CameraGroup Id=\"2\" Name=\"Garden\" GroupType=\"0\" Order=\"2\"><CameraIds><CameraId Id=\"52\"/></CameraIds></CameraGroup>"
                + "</CameraGroups></PostCameraGroupsResponse>"));

        // The parser is handed over before any next() call, still at the document's start.
        PostCameraGroupsResponse response = new PostCameraGroupsResponseParser().parse(parser);

        assertEquals(2, response.getCameraGroups().size());
        // Groups keep document order: index 1 is Garden, the second CameraGroup.
        assertEquals("Garden", response.getCameraGroups().get(1).getName());
        // Outside, the first group, lists cameras 51 and 52, hence two ids.
        assertEquals(2, response.getCameraGroups().get(0).getCameraIds().size());
    }
}
