/*
 * Builds a TroubleItem from the attributes of the parser's current element without reading any
 * child elements, so each call yields exactly one item.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.TroubleTypeEnum;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TroubleItemParser extends BaseParser<TroubleItem>
{
    @Override
    protected TroubleItem doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final TroubleItem item = new TroubleItem();

        parseAttributes(item, parser);

        return item;
    }

    /**
     * Each attribute is read with a fallback, so a missing attribute gives a neutral value: an
     * empty description, false flags, device 0 and condition type -1, which keeps
     * isACFailureTroubleCondition false.
     */
    protected void parseAttributes(final TroubleItem response, final XmlPullParser parser)
    {
        response.setTroubleDescription(getString(parser, "td", ""));
        response.setTroubleType(TroubleTypeEnum.fromInt(getInteger(parser, "tt", 0)));
        response.setIsBeeperTroubleCondition(getBoolean(parser, "ticpb", false));
        response.setDeviceId(getInteger(parser, "id", 0));
        response.setIsActionable(getBoolean(parser, "act", false));
        response.setTroubleConditionType(getInteger(parser, "tc", -1));
    }
}
