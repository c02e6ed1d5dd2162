/*
 * Asks the "GetBaseDeviceSettingsList" action for the settings of one list type and parses the
 * reply with GetBaseDeviceSettingsListResponseParser. The customer id goes to the BaseTokenRequest
 * constructor, and the list type is the only post field set here.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser.GetBaseDeviceSettingsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBaseDeviceSettingsListRequest
    extends BaseTokenRequest<GetBaseDeviceSettingsListResponse> {

  public GetBaseDeviceSettingsListRequest(int customerId, SettingsListRequestTypeEnum
      settingsListRequestTypeEnum) {
    super(customerId);

    // The enum's int is posted as decimal text, so a toInt of 3 is sent as "3".
    setPostData("SettingsListType", Integer.toString(settingsListRequestTypeEnum.toInt()));
  }

  @Override
  protected GetBaseDeviceSettingsListResponse doParseXml(XmlPullParser xmlPullParser)
      throws XmlPullParserException, IOException {

    GetBaseDeviceSettingsListResponseParser parser = new GetBaseDeviceSettingsListResponseParser();

    return parser.parse(xmlPullParser);
  }

  @Override
  protected String getAction() {
    return "GetBaseDeviceSettingsList";
  }
}
