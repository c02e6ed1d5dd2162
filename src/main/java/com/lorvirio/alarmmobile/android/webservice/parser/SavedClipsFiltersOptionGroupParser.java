/*
 * Parses one group of saved-clip filter options into a SavedClipFilterOptionGroup. The group's tag
 * name is not fixed but supplied to the constructor. doParse reads that tag's attributes and hands
 * a nested fos element to SavedClipsFiltersOptionListParser, walking tags until the end tag at its
 * starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsFiltersOptionGroupParser extends BaseParser<SavedClipFilterOptionGroup>
{

    /**
     * Tag name whose attributes fill the group. If it is null, name.equals(null) is false for
     * every start tag and the group's attributes are never read.
     */
    private String mListElementName;

    public SavedClipsFiltersOptionGroupParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected SavedClipFilterOptionGroup doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SavedClipFilterOptionGroup response = new SavedClipFilterOptionGroup();

        final int parentDepth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();
            if((eventType == XmlPullParser.START_TAG))
            {
                String name = parser.getName();
                // Matching on the supplied name rather than a literal lets the same parser serve
                // groups sent under different tag names.
                if (name.equals(mListElementName))
                {
                    parseAttributes(response, parser);
                }

                else if (name.equals("fos"))
                {
                    response.setSavedClipFilterOptions(new SavedClipsFiltersOptionListParser().parse(parser));
                }
            }

            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == parentDepth)
            {
                break;
            }

            // The loop stops only at an end tag at parentDepth, so the method returns on the
            // group's own closing tag.
            parser.nextTag();
        }

        return response;
    }


    protected void parseAttributes(SavedClipFilterOptionGroup response, XmlPullParser parser
    ) throws IOException, XmlPullParserException
    {

        response.setGroupId(getInteger(parser, "fgid", -1));
        response.setGroupDescription(getString(parser, "fgd", ""));
        response.setIsCheckbox(getBoolean(parser, "icb", false));
    }

}
