/*
 * Sends one TurnLightsOnOffWithDimming call that can carry commands for single lights and for
 * light groups together. The constructor wraps each list's command XML in its own container
 * element, places both inside an outer element, and posts the result as LightsCommandsXml.
 * TurnLightsOnOffWithDimmingResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.webservice.parser.TurnLightsOnOffWithDimmingResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnLightsOnOffWithDimmingRequest extends BaseTokenRequest<TurnLightsOnOffWithDimmingResponse> {

    private static final String PARAM_NAME_FOR_LIGHTS_COMMANDS_XML = "LightsCommandsXml";

    /**
     * Both lists must be non-null, but either may be empty. An empty single list still writes
     * "<slcwdl></slcwdl>", so both containers appear every time.
     */
    public TurnLightsOnOffWithDimmingRequest(int customerId,
                                             ArrayList<SingleLightCommandWithDimming> singleCommands, ArrayList<LightGroupCommand> groupCommands) {
        super(customerId);
        StringBuilder xmlStr = new StringBuilder();

        xmlStr.append("<lcwd>");

        xmlStr.append("<slcwdl>");
        // Commands go out in list order, and each one's getCommandXml output is appended
        // unchanged.
        for (SingleLightCommandWithDimming slcwd : singleCommands) {
            xmlStr.append(slcwd.getCommandXml());
        }
        xmlStr.append("</slcwdl>");

        xmlStr.append("<lgcwdl>");
        // Group commands come after all single commands because their container follows the single
        // list.
        for (LightGroupCommand group : groupCommands) {
            xmlStr.append(group.getCommandXml());
        }
        xmlStr.append("</lgcwdl>");

        xmlStr.append("</lcwd>");

        setPostData(PARAM_NAME_FOR_LIGHTS_COMMANDS_XML, xmlStr.toString());
    }

    @Override
    protected TurnLightsOnOffWithDimmingResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        TurnLightsOnOffWithDimmingResponseParser responseParser = new TurnLightsOnOffWithDimmingResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "TurnLightsOnOffWithDimming";
    }
}
