/*
 * Parses the reply to the settings-list request, whose root element is "gbdslr", into a
 * GetBaseDeviceSettingsListResponse. parseResponse is given that root name and the response to
 * fill. In the overridden parseInnerNode hook, DeviceSettingResponseParserHelper gets the first
 * claim on each inner node, and the base response parser handles whatever it declines.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBaseDeviceSettingsListResponseParser
    extends BaseResponseParser<GetBaseDeviceSettingsListResponse> {

  @Override
  public GetBaseDeviceSettingsListResponse doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException {

    GetBaseDeviceSettingsListResponse getBaseDeviceSettingsListResponse = new
        GetBaseDeviceSettingsListResponse();

    this.parseResponse("gbdslr",
        getBaseDeviceSettingsListResponse, parser);

    return getBaseDeviceSettingsListResponse;
  }

  @Override
  protected void parseInnerNode(String name, GetBaseDeviceSettingsListResponse response,
      XmlPullParser parser) throws IOException, XmlPullParserException {
    // The helper reports whether it recognised the node. Only on false does the base class see it,
    // so a node the helper has handled is not parsed a second time.
    boolean didParse = DeviceSettingResponseParserHelper.attemptToParseNode(name, response, parser);
    if (!didParse) {
      super.parseInnerNode(name, response, parser);
    }
  }
}
