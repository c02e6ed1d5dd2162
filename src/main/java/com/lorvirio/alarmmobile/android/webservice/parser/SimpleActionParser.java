package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a simple scene action from the attributes of its element: the common action attributes
 * written by BaseAction.serialize ("devid", "dt") plus the device name ("dn"), the malfunction
 * and polling flags ("mal", "rp") and the desired open/close status ("dos").
 */
public class SimpleActionParser extends BaseParser<SimpleAction>
{
    @Override
    protected SimpleAction doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SimpleAction action = new SimpleAction();
        parseAttributes(action, parser);
        return action;
    }

    protected void parseAttributes(SimpleAction action, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        action.setDeviceId(getInteger(parser, "devid", -1));
        action.setDeviceType(DeviceTypeEnumForActions.fromInt(getInteger(parser, "dt", 0)));
        action.setDeviceName(getString(parser, "dn", ""));
        action.setIsInMalfunction(getBoolean(parser, "mal", false));
        action.setRequiresPolling(getBoolean(parser, "rp", false));
        action.setDesiredOpenCloseStatus(getInteger(parser, "dos", 0));
    }

}
