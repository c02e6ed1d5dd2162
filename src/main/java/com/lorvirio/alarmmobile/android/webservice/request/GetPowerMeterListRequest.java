/*
 * Fetches the customer's power meter list through the GetPowerMeterList action and parses it with
 * MeterListResponseParser. It adds no post data beyond what the BaseTokenRequest constructor sets.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.MeterListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPowerMeterListRequest extends BaseTokenRequest<GetPowerMeterListResponse>
{
	public GetPowerMeterListRequest(int customerId)
	{
        super(customerId);
	}

	@Override
	protected GetPowerMeterListResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// A new parser is built per response, so no parser state carries over between calls.
		MeterListResponseParser responseParser = new MeterListResponseParser();
		return responseParser.parse(xpp);
	}

	@Override
	protected String getAction()
	{
		return "GetPowerMeterList";
	}
}
