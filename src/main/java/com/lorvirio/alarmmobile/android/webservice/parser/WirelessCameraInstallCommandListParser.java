/*
 * Turns each command element of a camera installation list into a WirelessCameraInstallCommand.
 * The two ArrayListParser hooks supply the fixed item name and build each item through a new
 * ItemParser. Everything an item needs is in its attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the commands of a camera installation ("ccl"), one "cc" element each: the command action
 * ("ca"), request type ("rt"), URI ("u"), payload ("p") and the valid response codes ("vrt",
 * separated by commas).
 */
public class WirelessCameraInstallCommandListParser extends ArrayListParser<WirelessCameraInstallCommand>
{
    @Override
    protected WirelessCameraInstallCommand doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "cc";
    }

    private static class ItemParser extends BaseParser<WirelessCameraInstallCommand>
    {
        /**
         * Reads only attributes, so no checked exceptions are declared here.
         */
        @Override
        protected WirelessCameraInstallCommand doParse(XmlPullParser parser)
        {
            WirelessCameraInstallCommand command = new WirelessCameraInstallCommand();
            command.setCommandAction(getInteger(parser, "ca", -1));
            // The request type id defaults to 0 and is turned into an enum value by
            // RequestTypeEnum.fromTypeId.
            command.setRequestType(RequestTypeEnum.fromTypeId(getInteger(parser, "rt", 0)));
            command.setUri(getString(parser, "u", ""));
            command.setPayload(getString(parser, "p", ""));
            // The comma list is split and each piece trimmed. For "200, 204," the pieces are
            // "200", " 204" and "", giving 200 and 204. A missing attribute gives [""], so the
            // list stays empty.
            for (String code : getString(parser, "vrt", "").split(","))
            {
                if (!code.trim().isEmpty())
                {
                    // A non-numeric piece makes Integer.parseInt throw NumberFormatException,
                    // which ends the parse of this command.
                    command.getValidResponseTypes().add(Integer.parseInt(code.trim()));
                }
            }
            return command;
        }
    }
}
