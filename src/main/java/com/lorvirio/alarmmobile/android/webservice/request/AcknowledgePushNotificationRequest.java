/*
 * Builds the AcknowledgePushNotification action call, posting the token, received time, Haiku
 * value and, when known, the device flavor, then parses the reply into an
 * AcknowledgePushNotificationResponse. shouldCheckOffSite returns false, so no reply to this
 * request is marked for the off-site check.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.webservice.parser.AcknowledgePushNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgePushNotificationRequest extends BaseActionRequest<AcknowledgePushNotificationResponse>
{
    public AcknowledgePushNotificationRequest(String token,
                                              String receivedDateUtc,
                                              String haiku,
                                              DeviceFlavorEnum deviceFlavor)
    {
        setPostData("Token", token);
        setPostData("ReceivedDateUtc", receivedDateUtc);
        setPostData("Haiku", haiku);
        // DeviceFlavor is optional. With a null flavor the key is left out of the post data
        // entirely instead of being sent empty.
        if (deviceFlavor != null)
        {
            // The enum's numeric value is sent as text; for example, a flavor whose value is 2
            // posts "2".
            setPostData("DeviceFlavor", String.valueOf(deviceFlavor.getValue()));
        }
    }

    @Override
    protected AcknowledgePushNotificationResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        AcknowledgePushNotificationResponseParser parser = new AcknowledgePushNotificationResponseParser();

        return parser.parse(xpp);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper()
    {
        // Returns a new AlarmBuildConfig instance on every call, supplying the app's build
        // configuration to the base action request.
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction()
    {
        return "AcknowledgePushNotification";
    }

    @Override
    protected boolean shouldCheckOffSite(AcknowledgePushNotificationResponse response)
    {
        // This request does not check for being offsite.
        return false;
    }
}
