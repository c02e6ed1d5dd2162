/*
 * Builds the request with action name SendFeedbackEmail, which carries the user's text in one
 * Feedback post field and parses the reply with FeedBackEmailResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.FeedBackEmailResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the user's feedback about the app by email.
 */
public class FeedBackEmailRequest extends BaseTokenRequest<FeedBackEmailResponse>
{
    public FeedBackEmailRequest(int customerId, String feedback)
    {
        super(customerId);
        // The text is passed on as given, with no trimming or length check in this class.
        setPostData("Feedback", feedback);
    }

    @Override
    protected FeedBackEmailResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new FeedBackEmailResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SendFeedbackEmail";
    }
}
