/*
 * Sends a list of device settings to the "SetBaseDeviceSettingsList" action as one XML document
 * and parses the reply with SendDeviceSettingParser. The constructor posts the list type as an int
 * and the serialized settings as text. serializeRequest builds that text by hand, and doParseXml
 * turns the reply into a SendDeviceSettingResponse.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser.SendDeviceSettingParser;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseSendDeviceSettingRequest extends
    BaseTokenRequest<SendDeviceSettingResponse> {

  public BaseSendDeviceSettingRequest(int mCustomerId,
                                      SettingsListRequestTypeEnum settingsListRequestTypeEnum,
                                      ArrayList<SettingPresentable> settingsToSend) {
    super(mCustomerId);
    setIntPostData("SettingsListType",
        settingsListRequestTypeEnum.toInt());
    setPostData("DeviceSettingXML", serializeRequest(settingsToSend));
  }

  /**
   * Each SettingPresentable supplies its own XML through serialize(), which is appended unchanged
   * and in list order inside "bsl". For two settings the body is "<bsl>" + first + second +
   * "</bsl>". A null or empty list gives "<bsl />", so the bsl element is always present.
   */
  private String serializeRequest(ArrayList<SettingPresentable> settingsToSend) {
    StringBuilder builder = new StringBuilder();
    builder.append("<?xml version=\"1.0\" encoding=\"utf-16\"?>");
    builder.append("<spdsrv2 ");
    builder.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" ");
    builder.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

    if(settingsToSend != null && settingsToSend.size() > 0) {
      builder.append("<bsl>");

      for(SettingPresentable settingPresentable : settingsToSend) {
        builder.append(settingPresentable.serialize());
      }

      builder.append("</bsl>");
    } else {
      builder.append("<bsl />");
    }

    builder.append("</spdsrv2>");

    return builder.toString();
  }

  @Override
  protected SendDeviceSettingResponse doParseXml(XmlPullParser xmlPullParser)
      throws XmlPullParserException, IOException {

    SendDeviceSettingParser parser = new SendDeviceSettingParser();

    return parser.parse(xmlPullParser);
  }

  @Override
  protected String getAction() {
    return "SetBaseDeviceSettingsList";
  }
}
