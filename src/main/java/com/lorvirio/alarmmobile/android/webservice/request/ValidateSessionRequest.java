/*
 * Asks the web service to validate the session for a customer id, using the token-request base
 * with the action name ValidateSession. doParseXml builds a new ValidateSessionResponseParser for
 * each reply and returns whatever it parses.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ValidateSessionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ValidateSessionRequest extends BaseTokenRequest<ValidateSessionResponse>
{
	public ValidateSessionRequest(int customerId)
	{
		super(customerId);
	}

	@Override
	protected String getAction()
	{
		return "ValidateSession";
	}

	@Override
	protected ValidateSessionResponse doParseXml(XmlPullParser xml) throws XmlPullParserException, IOException
	{
		return new ValidateSessionResponseParser().parse(xml);
	}
}
