/*
 * Fills one EventHistoryItem from the attributes of the current event element; doParse adds
 * nothing else and leaves the parser where it is.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryItemParser extends BaseParser<EventHistoryItem> {
    @Override
    protected EventHistoryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final EventHistoryItem response = new EventHistoryItem();

        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(EventHistoryItem response, XmlPullParser parser) {
        // Every attribute has a fallback, so an absent one never fails. Strings become "", most
        // ids -1, the device type 0 and the event id -1L.
        response.setEventDate(getString(parser, "eda", ""));
        response.setEventTypeId(getInteger(parser, "etid", -1));
        response.setEventSource(getString(parser, "es", ""));
        response.setEventDescription(getString(parser, "ed", ""));
        response.setDeviceId(getInteger(parser, "did", -1));
        response.setDeviceDescription(getString(parser, "dd", ""));
        response.setEventComment(getString(parser, "ec", ""));
        response.setDeviceType(getInteger(parser, "dt", 0));
        // fromInt always receives a number: with vst missing, that number is NONE.getValue(). ccs
        // on the next lines works the same way with NOT_CANCELABLE.
        response.setVideoStreamType(ContinuousVideoDeviceEnum.fromInt(getInteger(parser, "vst", ContinuousVideoDeviceEnum.NONE.getValue())));
        response.setEventId(getLong(parser, "ei", -1l));
        response.setCommandStatus(CancelableCommandStatusEnum.fromInt(getInteger(parser, "ccs", CancelableCommandStatusEnum.NOT_CANCELABLE.getValue())));
        response.setVideoStreamLink(getString(parser, "vsl", ""));
        // Device roles arrive as one string and are converted by DeviceRoleEnum.parseDeviceRoles;
        // when dr is missing it receives the empty string.
        response.setDeviceRoles(DeviceRoleEnum.parseDeviceRoles(getString(parser, "dr", "")));
    }
}
