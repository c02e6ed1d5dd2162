/*
 * Reads one dropdown row element and its nested dialog info by walking the XML tree until the
 * row's own closing tag. The row's flags and texts come from a "ddsr" element. A "dsiv" element is
 * handed to DropdownSettingDialogInfoParser, and its result is stored on the row.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingDialogInfo;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingItemRowParser extends BaseParser<DropdownSettingItemRow> {

  @Override
  protected DropdownSettingItemRow doParse(XmlPullParser parser)
      throws XmlPullParserException, IOException {

    DropdownSettingItemRow dropdownSettingItemRow = new DropdownSettingItemRow();
    // The depth at entry is also the depth of the row's end tag, so comparing against it stops the
    // loop at the matching close and not at a nested one.
    final int ownerTagDepth = parser.getDepth();
    while (true) {
      int event = parser.getEventType();
      if (event == XmlPullParser.START_TAG) {
        String name = parser.getName();
        if (name.equals("ddsr")) {
          parseAttributes(dropdownSettingItemRow, parser);
        } else if (name.equals("dsiv")) {
          DropdownSettingDialogInfoParser parserer = new DropdownSettingDialogInfoParser();
          DropdownSettingDialogInfo item = parserer.parse(parser);
          dropdownSettingItemRow.setDropdownSettingDialogInfo(item);
        }
      } else if (event == XmlPullParser.END_TAG) {
        if (parser.getDepth() == ownerTagDepth) {
          break;
        }
      }
      // nextTag skips whitespace between tags, and any other text makes it throw an
      // XmlPullParserException. Tags with other names are passed over, but the walk still moves
      // through their children.
      parser.nextTag();
    }

    return dropdownSettingItemRow;
  }

  protected void parseAttributes(DropdownSettingItemRow response, XmlPullParser parser)
      throws IOException, XmlPullParserException {
    response.setKey(getString(parser, "k", ""));
    response.setShouldShowDialogWhenSelected(
        getBoolean(parser, "ssdws", false));
    response.setDropdownItemText(getString(parser, "dit", ""));
    response.setDescriptionToShowWhenRowSelected(
        getString(parser, "dtswrs", ""));
  }
}
