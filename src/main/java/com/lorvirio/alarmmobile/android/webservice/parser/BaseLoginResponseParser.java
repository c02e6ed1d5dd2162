/*
 * Parses XML login responses into a BaseLoginResponse subtype. parseResponse walks from the
 * response element's start tag to its matching end tag. It hands the root start tag to
 * parseAttributes and every deeper start tag to parseInnerNode. Subclasses create the response and
 * call parseResponse with their root element name. When they override either hook they should call
 * super, which keeps the shared login attributes, the caller ID mapping child and the skipping of
 * children nobody reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.webservices.parser.CallerIDPhoneMappingListParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the XML login response parsers: reads the attributes every login response carries and
 * walks the children, which subclasses handle in {@link #parseInnerNode}.
 */
public abstract class BaseLoginResponseParser<T extends BaseLoginResponse> extends BaseParser<T>
{
    protected void parseResponse(String responseNodeName, T response, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // At document start there is no element yet, so the parser is first moved onto the root
        // start tag; otherwise the walk begins from the event the parser is already on.
        if (parser.getEventType() == XmlPullParser.START_DOCUMENT)
        {
            nextStartOrEndTag(parser);
        }

        // The depth of the starting element is the reference for the whole walk: start tags at
        // this depth are the root, deeper ones are children, and an end tag back at this depth
        // ends the walk.
        final int depth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                // A root start tag with some other name has no attributes read, but its children
                // still reach parseInnerNode because they are deeper.
                if (parser.getDepth() == depth && name.equals(responseNodeName))
                {
                    parseAttributes(response, parser);
                }
                else if (parser.getDepth() > depth)
                {
                    // parseInnerNode must leave the parser on the child's end tag; if it stays on
                    // the child's start tag, the next step enters the child and hands its nested
                    // elements to parseInnerNode as though they were response children.
                    parseInnerNode(name, response, parser);
                }
            }
            else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || eventType == XmlPullParser.END_DOCUMENT)
            {
                // The parser is left on the response's end tag, or on document end if the document
                // stops early.
                break;
            }

            // Moves past text and other non-tag events so that each pass of the loop sees a tag or
            // the document end.
            nextStartOrEndTag(parser);
        }
    }

    /**
     * Absent attributes keep the response's defaults: no token, result and version status 0,
     * no challenge code.
     */
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        response.setSessionToken(getString(parser, "st", null));
        response.setLoginResult(getInteger(parser, "lr", 0));
        response.setClientVersionStatus(getInteger(parser, "cvs", 0));
        response.setNewVersionDownloadUrl(getString(parser, "nvdu", null));
        response.setChallengeCodeRequired(getBoolean(parser, "ccr", false));
        // Unlike the other text attributes, absent two-factor instructions read as an empty
        // string, not null.
        response.setTfaInstructionsText(getString(parser, "tfait", ""));
        response.setTwoFactorStatus(getInteger(parser, "tfs", 0));
        response.setLegalAgreementsMessage(getString(parser, "lam", null));
        response.setHasAcceptedLegalAgreements(getBoolean(parser, "hala", false));
        response.setCWEngagementStatus(getInteger(parser, "cwesr", 0));
        response.setCanRequestNewTfaCode(getBoolean(parser, "crntc", false));
        response.setHasLoggedInRecently(getBoolean(parser, "hlir", false));
        // The fallback is the value the response already holds, so a missing "ms" keeps whatever
        // was set before this call instead of resetting it to 0.
        response.setUserEngagementState(getInteger(parser, "ms", response.getUserEngagementState()));
    }

    /**
     * The caller ID phone mappings ("cidml") every login may carry; other children no subclass
     * handles are skipped whole.
     */
    protected void parseInnerNode(String nodeName, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        if (nodeName.equals("cidml"))
        {
            response.setCallerIDPhoneMapping(new CallerIDPhoneMappingListParser().parse(parser));
        }
        else
        {
            // skipNode leaves the parser on the child's matching end tag, so the child's own
            // elements are not taken for response children.
            BaseResponseParser.skipNode(parser);
        }
    }

    /**
     * Always advances at least one event, then stops on the next start tag, end tag or document
     * end; text, comments and other events are passed over instead of raising an error.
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
