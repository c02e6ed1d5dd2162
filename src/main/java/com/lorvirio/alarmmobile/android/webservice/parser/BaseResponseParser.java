package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML response parsers. A response element carries the common attributes of every
 * response (token status, seamless login flag, success flag and error message) and may hold a
 * seamless login response ("slnr") and the selected customer's permissions ("scp").
 *
 * Subclasses call {@link #parseResponse} with their root element name, read their own attributes
 * in {@link #parseAttributes} and their own children in {@link #parseInnerNode}, handing unknown
 * children to this class.
 */
public abstract class BaseResponseParser<T extends BaseResponse> extends BaseParser<T>
{
    /** Set when a child was handed to this class's parseInnerNode as one it doesn't know. */
    private boolean mUnknownChild;

    /**
     * Walks the response element: its start tag gives the attributes, each child start tag is
     * handed to parseInnerNode. Returns on the end tag of the element the parser started on.
     */
    protected void parseResponse(String responseNodeName, T response, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() == XmlPullParser.START_DOCUMENT)
        {
            nextStartOrEndTag(parser);
        }

        final int depth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                if (parser.getDepth() == depth && name.equals(responseNodeName))
                {
                    parseAttributes(response, parser);
                }
                else if (parser.getDepth() > depth)
                {
                    mUnknownChild = false;
                    parseInnerNode(name, response, parser);

                    // A child that no parser read is skipped whole, so that its own children are
                    // not taken for children of the response.
                    if (mUnknownChild && parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName()))
                    {
                        skipNode(parser);
                    }
                }
            }
            else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || eventType == XmlPullParser.END_DOCUMENT)
            {
                break;
            }

            nextStartOrEndTag(parser);
        }
    }

    /**
     * Reads the attributes shared by every response. Absent attributes give token status 0, no
     * seamless login, no success and an empty error message.
     */
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        response.setTokenStatus(getInteger(parser, "ts", 0));
        response.setDidSeamlesslyLogin(getBoolean(parser, "dsl", false));
        response.setSuccess(getBoolean(parser, "s", false));
        response.setErrorMessage(getString(parser, "em", ""));
    }

    /**
     * Handles the children shared by every response. Any other child is left where it is, for the
     * subclass that handed it here to read after this call, or else for parseResponse to skip.
     */
    protected void parseInnerNode(String nodeName, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        if ("slnr".equals(nodeName))
        {
            response.setSeamlessLoginNewResponse(new SeamlessLoginNewResponseParser().parse(parser));
        }
        else if ("scp".equals(nodeName))
        {
            response.setSelectedCustomerPermissions(new CustomerPermissionItemParser("scp").parse(parser));
        }
        else
        {
            mUnknownChild = true;
        }
    }

    /**
     * Moves from a start tag to its matching end tag.
     */
    protected static void skipNode(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            return;
        }

        final int depth = parser.getDepth();

        while (true)
        {
            int eventType = parser.next();

            if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || eventType == XmlPullParser.END_DOCUMENT)
            {
                return;
            }
        }
    }

    /**
     * Like nextTag, but passes over text and other events instead of failing on them.
     */
    private static void nextStartOrEndTag(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int eventType;
        do
        {
            eventType = parser.next();
        }
        while (eventType != XmlPullParser.START_TAG
                && eventType != XmlPullParser.END_TAG
                && eventType != XmlPullParser.END_DOCUMENT);
    }
}
