/*
 * Builds a DropdownSetting from XML. The base parser fills a new instance from createSettingItem
 * with the element's shared attributes, then doParse walks the children and hands each row start
 * tag to a fresh DropdownSettingItemRowParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a dropdown setting: the common setting attributes of its element, then each "ddsr" row
 * inside it. Starts on the setting's start tag and ends on its end tag.
 */
public class DropdownSettingParser extends BaseSettingParser<DropdownSetting> {

    @Override
    protected DropdownSetting createSettingItem() {
        return new DropdownSetting();
    }

    @Override
    protected DropdownSetting doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSetting setting = super.doParse(parser);
        ArrayList<DropdownSettingItemRow> rows = new ArrayList<>();

        // Depth is read on the setting's start tag. An end tag reports the depth of its own start
        // tag, so nested end tags never match, and only the setting's own end tag stops the loop.
        final int depth = parser.getDepth();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "ddsr".equals(parser.getName())) {
                rows.add(new DropdownSettingItemRowParser().parse(parser));
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            event = parser.next();
        }

        // An element with no rows still gets an empty list rather than null.
        setting.setDropdownSettingItems(rows);
        return setting;
    }
}
