/*
 * Builds the UpdateRingtoneSettings token request, posting a name and a sound type for each of
 * three ringtone categories: alarm, silent alarm and non-alarm. All six values are set as post
 * fields in the constructor. doParseXml turns the reply into an UpdateRingtoneSettingsResponse
 * through its parser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.ClientCustomPushSoundTypeEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.UpdateRingtoneSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateRingtoneSettingsRequest extends BaseTokenRequest<UpdateRingtoneSettingsResponse> {
    public UpdateRingtoneSettingsRequest(int customerId,
                                         String alarmRingtoneName,
                                         ClientCustomPushSoundTypeEnum alarmRingtoneType,
                                         String silentAlarmRingtoneName,
                                         ClientCustomPushSoundTypeEnum silentAlarmRingtoneType,
                                         String nonAlarmRingtoneName,
                                         ClientCustomPushSoundTypeEnum nonAlarmRingtoneType) {
        super(customerId);

        setPostData("AlarmRingtoneName", alarmRingtoneName);
        // Each type is sent as its toString() text, so a null type throws a NullPointerException
        // here. The name strings are passed on unchanged.
        setPostData("AlarmRingtoneType", alarmRingtoneType.toString());

        setPostData("SilentAlarmRingtoneName", silentAlarmRingtoneName);
        setPostData("SilentAlarmRingtoneType", silentAlarmRingtoneType.toString());

        setPostData("NonAlarmRingtoneName", nonAlarmRingtoneName);
        setPostData("NonAlarmRingtoneType", nonAlarmRingtoneType.toString());
    }

    /**
     * A new parser is created for every reply, so no parser state carries over between requests.
     */
    @Override
    protected UpdateRingtoneSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new UpdateRingtoneSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "UpdateRingtoneSettings";
    }
}
