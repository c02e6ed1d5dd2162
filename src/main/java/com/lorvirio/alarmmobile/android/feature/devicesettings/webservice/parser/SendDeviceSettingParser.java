/*
 * Parses the reply to sending device settings, rooted at "sdsr", into a SendDeviceSettingResponse.
 * It reads the same inner setting nodes as the list reply through
 * DeviceSettingResponseParserHelper. On top of the shared response attributes, it adds one flag
 * from the root element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendDeviceSettingParser extends BaseResponseParser<SendDeviceSettingResponse> {

  @Override
  protected SendDeviceSettingResponse doParse(XmlPullParser parser) throws
      XmlPullParserException, IOException {

    SendDeviceSettingResponse sendDeviceSettingResponse = new SendDeviceSettingResponse();

    this.parseResponse("sdsr", sendDeviceSettingResponse,
        parser);

    return sendDeviceSettingResponse;
  }

  @Override
  protected void parseAttributes(SendDeviceSettingResponse response, XmlPullParser parser) {

    // The base attributes are read first. The "cws" flag is then read with true as its default, so
    // setCommandWasSent receives true unless the reply says otherwise.
    super.parseAttributes(response, parser);

    response.setCommandWasSent(getBoolean(parser, "cws", true));
  }

  @Override
  protected void parseInnerNode(String name, SendDeviceSettingResponse response,
      XmlPullParser parser) throws IOException, XmlPullParserException {
    boolean didParse = DeviceSettingResponseParserHelper.attemptToParseNode(name, response, parser);
    if (!didParse) {
      super.parseInnerNode(name, response, parser);
    }
  }
}
