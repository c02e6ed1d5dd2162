/*
 * Builds a token-authenticated web service request that reports a set of saved clip event ids
 * together with a quality rating and free-text comments, sent under the action name
 * "DonateSavedClipsV2". The constructor fills every post field up front. The base request later
 * hands the XML reply to doParseXml, which passes it to a new response parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.DonateSavedClipsResponseV2Parser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DonateSavedClipsRequestV2 extends BaseTokenRequest<DonateSavedClipsResponseV2>
{
    public DonateSavedClipsRequestV2(int customerId, Iterable<Long> eventIds, ClipQualityFeedbackEnum clipQualityFeedback,
                                     String clipQualityComments)
    {
        super(customerId);

        // All ids are turned into one string by BaseStringUtils.buildLongList and sent as a single
        // EventIds field.
        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
        // The enum's numeric value is sent, not its name. A null clipQualityFeedback throws here,
        // during construction.
        setPostData("ClipQuality", String.valueOf(clipQualityFeedback.getValue()));
        setPostData("ClipComments", clipQualityComments);
    }

    @Override
    protected DonateSavedClipsResponseV2 doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is created for each reply.
        return new DonateSavedClipsResponseV2Parser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "DonateSavedClipsV2";
    }
}
