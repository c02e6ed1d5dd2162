/*
 * Sends one light preset item to the AddLightPresetItems action for a customer and parses the
 * reply with AddLightPresetItemsResponseParser. The item's command XML is wrapped in lpis and lpil
 * elements and posted under the LightPresetItems key.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.webservice.parser.AddLightPresetItemsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddLightPresetItemsRequest extends BaseTokenRequest<AddLightPresetItemsResponse>
{

    public AddLightPresetItemsRequest(int customerId, LightPresetItem lightPresetItem)
    {
        super(customerId);
        // The order of steps matters: opening tags, then the item's XML, then the closing tags in
        // reverse order. This leaves lpis outermost with lpil inside it.
        StringBuilder sb = new StringBuilder();
        startXml(sb);
        // The command XML is appended as is, so it must already be well-formed for the wrapped
        // document to parse.
        sb.append(lightPresetItem.getCommandXml());
        endXml(sb);
        postData(sb);
    }

    private void startXml(StringBuilder sb) {
        sb.append("<lpis>");
        sb.append("<lpil>");
    }

    private void endXml(StringBuilder sb) {
        sb.append("</lpil>");
        sb.append("</lpis>");
    }

    private void postData(StringBuilder sb)
    {
        setPostData("LightPresetItems", sb.toString());
    }

    @Override
    protected AddLightPresetItemsResponse doParseXml(XmlPullParser xpp)  throws XmlPullParserException, IOException
    {
        AddLightPresetItemsResponseParser parser = new AddLightPresetItemsResponseParser();

        return parser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "AddLightPresetItems";
    }
}
