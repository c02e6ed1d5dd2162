/*
 * Turns each list element of a security reply into an ArmingStateItem. Plain attributes are read
 * directly with defaults, while the three packed attributes are split into entries on '|', each
 * entry having a state number before ':' and a state-specific payload after it. After the
 * attributes, the element's children are walked until its own end tag, handing an "ail" child to
 * the alarm list parser and skipping all others. Malformed entries are dropped one by one instead
 * of failing the element.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.parser.AlarmItemListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "asi" element (or the element name given) becomes one ArmingStateItem. Attributes:
 * id (partition id), cid (customer id), did (device id, defaults to id), n (partition name), as (arming state), vao (valid options per state, e.g.
 * "2:0;1|3:0;1;2"), iao (invalid option combinations per state, e.g. "3:1+2,0+4") and abl
 * (bypassable per state, e.g. "1:1|2:0|3:0"); the alarms of a partition in alarm come in an inner "ail".
 */
public class ArmingStateItemListParser extends ArrayListParser<ArmingStateItem> {

    /**
     * The tag each item is read from; the no-argument constructor uses "asi".
     */
    private final String mListElementName;

    public ArmingStateItemListParser() {
        this("asi");
    }

    public ArmingStateItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ArmingStateItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArmingStateItem item = new ArmingStateItem();
        // Read first because it is also the default for did; a missing id gives -1.
        int id = getInteger(parser, "id", -1);
        item.setId(id);
        item.setCustomerId(getInteger(parser, "cid", -1));
        // The partition's device id is sent only when it differs from its id.
        item.setDeviceId(getInteger(parser, "did", id));
        item.setPartitionName(getString(parser, "n", ""));
        // A missing "as" attribute is passed to fromInt as 0.
        item.setArmingState(ArmingStateEnum.fromInt(getInteger(parser, "as", 0)));
        // Each packed attribute defaults to "", so an absent attribute yields an empty list, never
        // null.
        item.setArmingStatesWithValidOptions(parseValidOptions(getString(parser, "vao", "")));
        item.setArmingStatesWithInvalidOptions(parseInvalidOptions(getString(parser, "iao", "")));
        item.setArmingStateBypassList(parseBypassList(getString(parser, "abl", "")));
        // A partition in alarm lists its alarms in an inner "ail".
        int depth = parser.getDepth();
        // The depth is taken on the item's start tag, so the loop stops at the matching end tag;
        // this consumes the whole element and leaves the parser on its end tag for the list
        // parser.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("ail".equals(parser.getName())) {
                    item.setAlarmItems(new AlarmItemListParser().parse(parser));
                } else {
                    // Unknown children are skipped whole, so their inner end tags can't be
                    // mistaken for the item's own.
                    skip(parser);
                }
            }
        }
        return item;
    }

    /**
     * Example "2:0;1|3:0;1;2" gives state 2 with the options decoded from "0;1" and state 3 with
     * those from "0;1;2". An entry without ':' such as "4" gives state 4 with no options, and an
     * entry whose state is not a number is dropped.
     */
    private static List<ArmingStateWithValidArmingOptions> parseValidOptions(String value) {
        List<ArmingStateWithValidArmingOptions> result = new ArrayList<>();
        for (String entry : splitEntries(value)) {
            int colon = entry.indexOf(':');
            Integer state = parseInt(colon < 0 ? entry : entry.substring(0, colon));
            if (state == null) {
                continue;
            }
            ArrayList<ArmingOptionWithState> options = new ArrayList<>();
            if (colon >= 0) {
                for (ArmingOptionEnum option : ArmingUtils.deserializeArmingOptionsFromString(entry.substring(colon + 1))) {
                    // Every valid option starts with its flag false.
                    options.add(new ArmingOptionWithState(option, false));
                }
            }
            ArmingStateWithValidArmingOptions stateOptions = new ArmingStateWithValidArmingOptions();
            stateOptions.setArmingState(state);
            stateOptions.setArmingOptionsWithState(options);
            result.add(stateOptions);
        }
        return result;
    }

    /**
     * Example "3:1+2,0+4" gives state 3 with two invalid combinations, {1,2} and {0,4}, each code
     * mapped through ArmingOptionEnum.fromInt. Non-numeric codes are dropped, and a combination
     * left with no codes is not added.
     */
    private static List<ArmingStateWithInvalidArmingOptions> parseInvalidOptions(String value) {
        List<ArmingStateWithInvalidArmingOptions> result = new ArrayList<>();
        for (String entry : splitEntries(value)) {
            int colon = entry.indexOf(':');
            Integer state = parseInt(colon < 0 ? entry : entry.substring(0, colon));
            if (state == null) {
                continue;
            }
            Set<InvalidArmingOption> invalidOptions = new HashSet<>();
            if (colon >= 0) {
                for (String combination : entry.substring(colon + 1).split(",")) {
                    // A set, so a repeated code such as "1+1" counts once within its combination.
                    Set<ArmingOptionEnum> options = new HashSet<>();
                    for (String code : combination.split("\\+")) {
                        Integer option = parseInt(code);
                        if (option != null) {
                            options.add(ArmingOptionEnum.fromInt(option));
                        }
                    }
                    if (!options.isEmpty()) {
                        InvalidArmingOption invalidOption = new InvalidArmingOption();
                        invalidOption.setInvalidOption(options);
                        invalidOptions.add(invalidOption);
                    }
                }
            }
            ArmingStateWithInvalidArmingOptions stateOptions = new ArmingStateWithInvalidArmingOptions();
            stateOptions.setArmingState(state);
            stateOptions.setInvalidOptions(invalidOptions);
            result.add(stateOptions);
        }
        return result;
    }

    /**
     * Example "1:1|2:0|3:0" gives state 1 bypassable and states 2 and 3 not. Unlike the other two
     * formats, an entry without ':' is dropped here.
     */
    private static List<ArmingStateBypass> parseBypassList(String value) {
        List<ArmingStateBypass> result = new ArrayList<>();
        for (String entry : splitEntries(value)) {
            int colon = entry.indexOf(':');
            if (colon < 0) {
                continue;
            }
            Integer state = parseInt(entry.substring(0, colon));
            if (state == null) {
                continue;
            }
            String flag = entry.substring(colon + 1).trim();
            // Only "1" or "true" in any case counts as bypassable; any other flag, including an
            // empty one, is false.
            result.add(new ArmingStateBypass(ArmingStateEnum.fromInt(state), "1".equals(flag) || "true".equalsIgnoreCase(flag)));
        }
        return result;
    }

    /**
     * Splits on '|', escaped because split takes a regular expression; entries are trimmed and
     * blank ones dropped, and null input gives an empty list.
     */
    private static List<String> splitEntries(String value) {
        List<String> entries = new ArrayList<>();
        if (value == null) {
            return entries;
        }
        for (String entry : value.split("\\|")) {
            if (!entry.trim().isEmpty()) {
                entries.add(entry.trim());
            }
        }
        return entries;
    }

    /**
     * Returns null instead of throwing, for text that is not a number and for values outside int
     * range; callers treat null as "skip this entry".
     */
    private static Integer parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
