package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the light groups ("gil"), one "gi" element each: its id ("gid"), name ("gn"), type
 * ("gt"), whether to show the all on/off buttons ("saoo"), and the ids of its lights ("lids") and
 * of its sub-groups ("gids"), each separated by commas.
 */
public class LightGroupItemListParser extends ArrayListParser<LightGroupItem>
{
    @Override
    protected LightGroupItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "gi";
    }

    private static class ItemParser extends BaseParser<LightGroupItem>
    {
        @Override
        protected LightGroupItem doParse(XmlPullParser parser)
        {
            LightGroupItem item = new LightGroupItem();
            item.setGroupId(getInteger(parser, "gid", -1));
            item.setGroupName(getString(parser, "gn", ""));
            item.setGroupType(LightGroupTypeEnum.fromInt(getInteger(parser, "gt", 0)));
            item.setShouldShowAllOnOff(getBoolean(parser, "saoo", false));
            item.setLightIds(parseIds(getString(parser, "lids", "")));
            item.setLightGroupIds(parseIds(getString(parser, "gids", "")));
            return item;
        }

        private static ArrayList<Integer> parseIds(String ids)
        {
            ArrayList<Integer> result = new ArrayList<>();
            for (String id : ids.split(","))
            {
                if (!id.trim().isEmpty())
                {
                    result.add(Integer.parseInt(id.trim()));
                }
            }
            return result;
        }
    }
}
