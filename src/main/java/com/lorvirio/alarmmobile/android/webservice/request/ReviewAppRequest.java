package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tells the server how an app review prompt went (the review result, e.g. 1 when the review flow
 * completed and 0 when it could not start) and how the user was prompted, so that it does not ask
 * again too soon.
 */
public class ReviewAppRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public ReviewAppRequest(int customerId, int reviewResult, int promptType)
    {
        super(customerId);
        setPostData("ReviewResult", Integer.toString(reviewResult));
        setPostData("PromptType", Integer.toString(promptType));
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CommandResponseParser("rar").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "ReviewApp";
    }
}
