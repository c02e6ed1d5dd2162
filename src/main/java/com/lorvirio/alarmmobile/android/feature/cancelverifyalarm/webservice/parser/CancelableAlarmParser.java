/*
 * Builds a CancelableAlarm from the element the parser is on. It reads the attributes first, then
 * walks the element's children: an "adl" child is read into the device list and any other child is
 * skipped. The walk stops at the element's own end tag, which it finds by matching depth.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the alarm that can be cancelled or verified ("cai" element): its attributes, and the
 * devices that set it off from an inner "adl" list of "ad" elements. The parser is left on the
 * element's end tag.
 */
public class CancelableAlarmParser extends BaseParser<CancelableAlarm> {

    @Override
    protected CancelableAlarm doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CancelableAlarm alarm = new CancelableAlarm();
        // Attributes are read while the parser is still on the start tag, because after next() the
        // parser is on a different event.
        alarm.setCancelVerifyAlarmEventId(getLong(parser, "eid", 0L));
        alarm.setCustomerId(getInteger(parser, "cid", -1));
        alarm.setAlarmEventLongMessage(getString(parser, "lm", ""));
        alarm.setAlarmEventShortMessage(getString(parser, "sm", ""));
        alarm.setCardHideDateUTC(getString(parser, "chd", ""));
        alarm.setButtonsHideDateUtc(getString(parser, "bhd", ""));
        alarm.setWasCommandSentToCentralStation(getBoolean(parser, "cs", false));
        alarm.setVerify(getBoolean(parser, "iv", false));

        // Without a start tag there is no element to walk, so the alarm keeps only what the
        // attribute reads gave.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return alarm;
        }
        // An end tag reports the same depth as its start tag. So only the alarm's own end tag
        // stops the loop; for example, with the alarm at depth 2, an inner end tag at depth 3 does
        // not.
        int depth = parser.getDepth();
        int eventType = parser.next();
        // The END_DOCUMENT check ends the walk on a cut-off document instead of looping.
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("adl".equals(parser.getName())) {
                    // Each "adl" child sets the device list anew, so a later "adl" replaces the
                    // devices read from an earlier one.
                    alarm.setAlarmDevices(new ListParser<>("ad", new DeviceParser()).parse(parser));
                } else {
                    skip(parser);
                }
            }
            eventType = parser.next();
        }
        return alarm;
    }

    /**
     * Reads one "ad" element from its attributes only, passing -1 and "" as the fallbacks for id
     * and name.
     */
    private static class DeviceParser extends BaseParser<CancelableAlarmDevice> {
        @Override
        protected CancelableAlarmDevice doParse(XmlPullParser parser) {
            CancelableAlarmDevice device = new CancelableAlarmDevice();
            device.setDeviceId(getInteger(parser, "id", -1));
            device.setDeviceName(getString(parser, "n", ""));
            return device;
        }
    }
}
