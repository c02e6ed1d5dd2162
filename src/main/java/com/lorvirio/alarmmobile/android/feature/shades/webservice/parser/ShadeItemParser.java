/*
 * Builds a ShadeItem from the attributes of one element, giving every field an explicit fallback
 * for when its attribute is absent.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadeItemParser extends BaseParser<ShadeItem> {

    @Override
    protected ShadeItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        ShadeItem shadeItem = new ShadeItem();

        parseAttributes(shadeItem, xmlPullParser);

        return shadeItem;
    }

    protected void parseAttributes(ShadeItem shadeItem, XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {

        // Ids and level fall back to -1, state to 0, name to an empty string and multilevel
        // support to false. For example, an element carrying only id="7" yields id 7, customer -1,
        // level -1, state 0 and no multilevel support.
        shadeItem.setId(getInteger(xmlPullParser, "id", -1));
        shadeItem.setCustomerId(getInteger(xmlPullParser, "cid", -1));
        shadeItem.setShadeLevel(getInteger(xmlPullParser, "sl", -1));
        shadeItem.setShadeState(getInteger(xmlPullParser, "ss", 0));
        shadeItem.setShadeName(getString(xmlPullParser, "name", ""));
        shadeItem.setSupportsMultilevel(getBoolean(xmlPullParser, "sm", false));
    }

}
