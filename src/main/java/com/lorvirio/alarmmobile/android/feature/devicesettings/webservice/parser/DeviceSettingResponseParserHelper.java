package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.DeviceSettingResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the setting lists shared by the settings list response and the save response. Each list
 * element holds items of one kind:
 * <ul>
 * <li>"sgl" setting groups ("sg")</li>
 * <li>"ddsl" dropdown settings ("dds")</li>
 * <li>"ssl" slider settings ("ss")</li>
 * <li>"wvsl" web view settings ("wvs")</li>
 * <li>"itsl" informative text settings ("its")</li>
 * <li>"tsl" text settings ("ts")</li>
 * <li>"tgsl" toggle settings ("tgs")</li>
 * </ul>
 */
public final class DeviceSettingResponseParserHelper {

    private DeviceSettingResponseParserHelper() {
    }

    /**
     * Parses the node when it is one of the setting lists.
     *
     * @return true when the node was a setting list and has been read
     */
    public static boolean attemptToParseNode(String name, DeviceSettingResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        switch (name) {
            case "sgl":
                response.setSettingGroups(new ItemListParser<>("sg", new SettingGroupParser()).parse(parser));
                return true;
            case "ddsl":
                response.setDropdownSettings(new ItemListParser<>("dds", new DropdownSettingParser()).parse(parser));
                return true;
            case "ssl":
                response.setSliderSettings(new ItemListParser<>("ss", new SliderSettingParser()).parse(parser));
                return true;
            case "wvsl":
                response.setWebViewSettings(new ItemListParser<>("wvs", new PlainSettingParser()).parse(parser));
                return true;
            case "itsl":
                response.setInformativeTextSettings(new ItemListParser<>("its", new PlainSettingParser()).parse(parser));
                return true;
            case "tsl":
                response.setTextSettings(new ItemListParser<>("ts", new PlainSettingParser()).parse(parser));
                return true;
            case "tgsl":
                response.setToggleSettings(new ItemListParser<>("tgs", new PlainSettingParser()).parse(parser));
                return true;
            default:
                return false;
        }
    }

    /**
     * A list whose items all go to one item parser.
     */
    private static class ItemListParser<T> extends ArrayListParser<T> {
        private final String mElementName;
        private final BaseParser<T> mItemParser;

        ItemListParser(String elementName, BaseParser<T> itemParser) {
            mElementName = elementName;
            mItemParser = itemParser;
        }

        @Override
        protected String getListElementName() {
            return mElementName;
        }

        @Override
        protected T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
            return mItemParser.parse(parser);
        }
    }

    /**
     * Settings with nothing beyond the common attributes.
     */
    private static class PlainSettingParser extends BaseSettingParser<BaseSetting> {
        @Override
        protected BaseSetting createSettingItem() {
            return new BaseSetting();
        }
    }
}
