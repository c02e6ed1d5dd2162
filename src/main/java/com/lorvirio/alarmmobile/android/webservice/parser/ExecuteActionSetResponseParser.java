/*
 * Reads the action-set execution reply rooted at actnexe into an ExecuteActionSetResponse. doParse
 * hands the response to parseResponse, and parseAttributes adds nothing beyond the base class.
 * parseInnerNode maps each of ten child list names to a list parser built with that list's item
 * element name. Unknown names go to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ActionShadeListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExecuteActionSetResponseParser extends BaseResponseParser<ExecuteActionSetResponse> {

    @Override
    protected ExecuteActionSetResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final ExecuteActionSetResponse response = new ExecuteActionSetResponse();
        parseResponse("actnexe", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(ExecuteActionSetResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, ExecuteActionSetResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Water, lock, access-control, gate and garage results all use SimpleActionListParser and
        // differ only by item element name. Partitions, thermostats, audio zones, lights and
        // shades each have their own list parser, the audio zone and shade parsers coming from
        // feature packages.
        switch (nodeName) {
            case "wasl":
                response.setWaterActionsSent(new SimpleActionListParser("wasli").parse(parser));
                break;
            case "pasl":
                response.setPartitionActionsSent(new ActionPartitionListParser("pasli").parse(parser));
                break;
            case "lasl":
                response.setLockActionsSent(new SimpleActionListParser("lasli").parse(parser));
                break;
            case "tasl":
                response.setThermostatActionsSent(new ActionThermostatListParser("tasli").parse(parser));
                break;
            case "acsl":
                response.setAccessControlDoorsSent(new SimpleActionListParser("acsli").parse(parser));
                break;
            case "gaasl":
                response.setGateActionsSent(new SimpleActionListParser("gaasli").parse(parser));
                break;
            case "gasl":
                response.setGarageActionsSent(new SimpleActionListParser("gasli").parse(parser));
                break;
            case "azasl":
                response.setAudioZoneActionsSent(new ActionAudioZoneListParser("azali").parse(parser));
                break;
            case "liasl":
                response.setLightActionsSent(new ActionLightListParser("liasli").parse(parser));
                break;
            case "sasl":
                response.setShadeActionsSent(new ActionShadeListParser("sasli").parse(parser));
                break;
            // A new action list needs its own case above; without one, its child element reaches
            // only the base class handling.
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
