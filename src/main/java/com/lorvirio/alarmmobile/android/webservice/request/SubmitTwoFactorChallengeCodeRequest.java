package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SubmitTwoFactorChallengeCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Submits the two-factor code the user entered. When the device is to be trusted, the server
 * remembers it under the given device name and stops asking for codes on it.
 */
public class SubmitTwoFactorChallengeCodeRequest extends BaseTokenRequest<SubmitTwoFactorChallengeCodeResponse>
{
    public SubmitTwoFactorChallengeCodeRequest(int customerId, String challengeCode, boolean trustDevice, String deviceName)
    {
        super(customerId);
        setPostData("ChallengeCode", challengeCode);
        setPostData("TrustDevice", Boolean.toString(trustDevice));
        setPostData("DeviceName", deviceName);
    }

    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new SubmitTwoFactorChallengeCodeResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SubmitTwoFactorChallengeCode";
    }
}
