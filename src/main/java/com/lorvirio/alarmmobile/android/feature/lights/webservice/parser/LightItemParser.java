/*
 * Builds one LightItem from the attributes of the element the parser is on, giving each attribute
 * a default for when it is absent. doParse creates the item and calls parseAttributes, which is
 * protected and can be overridden. The "rphc" color history text is turned into ARGB integers by
 * parseColorList.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one light from the attributes of its element.
 */
public class LightItemParser extends BaseParser<LightItem> {

    @Override
    protected LightItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        LightItem lightItem = new LightItem();
        parseAttributes(lightItem, xpp);
        return lightItem;
    }

    protected void parseAttributes(LightItem lightItem, XmlPullParser xpp) {
        // Missing attributes take defaults: -1 for light id and last command, 0 for the other
        // numbers, "" for the strings, and false for the flags except "ssd", which defaults to
        // true.
        lightItem.setLightId(getInteger(xpp, "lid", -1));
        lightItem.setLightName(getString(xpp, "ln", ""));
        lightItem.setLightLevel(getInteger(xpp, "ll", 0));
        lightItem.setLightSubType(getInteger(xpp, "lst", 0));
        lightItem.setLastCommand(getInteger(xpp, "lc", -1));
        lightItem.setLightOnState(getBoolean(xpp, "los", false));
        lightItem.setHasStatus(getBoolean(xpp, "hs", false));
        lightItem.setIsPushButton(getBoolean(xpp, "ipb", false));
        lightItem.setSupportsDimming(getBoolean(xpp, "sd", false));
        lightItem.setShowDimmer(getBoolean(xpp, "ssd", true));
        lightItem.setSupportsRGBColorControl(getBoolean(xpp, "srgb", false));
        lightItem.setSupportsWhiteLightColorControl(getBoolean(xpp, "swl", false));
        lightItem.setLightColorFormat(getInteger(xpp, "cf", 0));
        lightItem.setHexStringColorCode(getString(xpp, "hc", ""));
        lightItem.setKelvinPercentage(getInteger(xpp, "kp", 0));
        // A missing or blank "rphc" gives an empty list, never null.
        lightItem.setRgbPresetHistoryColors(parseColorList(getString(xpp, "rphc", "")));
    }

    /**
     * Reads a comma separated list of hex colors, newest first. Six-digit colors get full alpha;
     * eight-digit ones keep theirs. Entries that are not hex are skipped.
     */
    static ArrayList<Integer> parseColorList(String colors) {
        ArrayList<Integer> result = new ArrayList<>();
        if (colors == null || colors.trim().isEmpty()) {
            return result;
        }
        for (String entry : colors.split(",")) {
            String hex = entry.trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }
            // More than eight hex digits cannot fit an ARGB int, so such entries are skipped; a
            // lone "#" leaves an empty string and is skipped too.
            if (hex.isEmpty() || hex.length() > 8) {
                continue;
            }
            try {
                // Parsed as a long and then cast, because eight-digit values above 7FFFFFFF
                // overflow an int parse; the cast keeps the low 32 bits, so "80FF0000" becomes a
                // negative int with those bits.
                int color = (int) Long.parseLong(hex, 16);
                // Up to six digits get alpha FF: "fb7369" becomes 0xFFFB7369. Seven or eight
                // digits are kept as parsed.
                result.add(hex.length() <= 6 ? (0xFF000000 | color) : color);
            } catch (NumberFormatException e) {
                // not a color: skipped
            }
        }
        // Entries keep the order of the input string.
        return result;
    }
}
