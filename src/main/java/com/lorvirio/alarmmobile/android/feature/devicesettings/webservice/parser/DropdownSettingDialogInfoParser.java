/*
 * Reads the three text attributes "dbt", "dtext" and "dtit" of the current element into a new
 * DropdownSettingDialogInfo. DropdownSettingItemRowParser calls it when it meets a "dsiv" element,
 * and doParse itself reads only attributes without advancing the parser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingDialogInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingDialogInfoParser extends BaseParser<DropdownSettingDialogInfo> {

  @Override
  protected DropdownSettingDialogInfo doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    DropdownSettingDialogInfo dropdownSettingDialogInfo = new DropdownSettingDialogInfo();

    parseAttributes(dropdownSettingDialogInfo, parser);

    return dropdownSettingDialogInfo;
  }

  /**
   * Each of the three attributes is read with the empty string passed as its default.
   */
  protected void parseAttributes(DropdownSettingDialogInfo response, XmlPullParser parser)
      throws IOException, XmlPullParserException {
    response.setButtonText(getString(parser, "dbt", ""));
    response.setDescription(getString(parser, "dtext", ""));
    response.setTitle(getString(parser, "dtit", ""));
  }
}
