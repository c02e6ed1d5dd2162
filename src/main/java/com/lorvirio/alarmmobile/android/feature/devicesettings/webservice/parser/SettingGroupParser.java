/*
 * Turns a setting-group element into a SettingGroup, reading only its attributes. Child groups and
 * child settings are not nested elements here. They arrive as semicolon-separated id strings,
 * which are split into lists.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingGroupParser extends BaseParser<SettingGroup> {

  private static String LIST_DELIMITER = ";";

  @Override
  protected SettingGroup doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
    SettingGroup settingGroup = new SettingGroup();

    parseAttributes(settingGroup, parser);

    return settingGroup;
  }

  protected void parseAttributes(SettingGroup response, XmlPullParser parser)
      throws IOException, XmlPullParserException {
    response.setUniqueMobileGroupId(
        getString(parser, "ugid", ""));
    response.setDeviceId(getInteger(parser, "did", -1));

    // String.split drops trailing empty strings, so "a;b;" gives [a, b]. A missing or empty
    // attribute yields a one-element list holding "" rather than an empty list. Wrapping in a new
    // ArrayList turns the fixed-size list from Arrays.asList into one that can grow.
    response.setUniqueChildGroupIds(
        new ArrayList<>(
            Arrays.asList(
                getString(parser, "ucln", "")
                    .split(LIST_DELIMITER))
        ));

    response.setUniqueChildSettingIds(
        new ArrayList<>(
            Arrays.asList(
                getString(parser, "usln", "")
                    .split(LIST_DELIMITER))
        ));

    response.setGroupTitle(getString(parser, "ct", ""));
    response.setGroupName(getString(parser, "cn", ""));
    response.setGroupDescription(getString(parser, "cd", ""));
    response.setUpdatedAtUtc(getString(parser, "ud", ""));

    int weight = 1;
    response.setWeight(getInteger(parser, "w", weight));
  }

}
