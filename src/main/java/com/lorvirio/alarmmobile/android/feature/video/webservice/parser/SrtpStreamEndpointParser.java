/*
 * Fills an SrtpStreamEndpoint from the attributes of the current element only: the SDP text, then
 * for video and for audio an IP, a port and crypto key, cipher and authentication strings,
 * followed by the audio channel count and three SSRC values. Every attribute has a fallback, so a
 * sparse element still yields a fully populated endpoint.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SrtpStreamEndpoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SrtpStreamEndpointParser extends BaseParser<SrtpStreamEndpoint> {
    private static final String ATTRIBUTE_SDP = "sdp";
    private static final String ATTRIBUTE_VIDEO_IP = "vip";
    private static final String ATTRIBUTE_VIDEO_PORT = "vp";
    private static final String ATTRIBUTE_VIDEO_KEY = "vck";
    private static final String ATTRIBUTE_VIDEO_CIPHER = "vcc";
    private static final String ATTRIBUTE_VIDEO_AUTHENTICATION = "vca";
    private static final String ATTRIBUTE_AUDIO_IP = "aip";
    private static final String ATTRIBUTE_AUDIO_PORT = "ap";
    private static final String ATTRIBUTE_AUDIO_KEY = "ack";
    private static final String ATTRIBUTE_AUDIO_CIPHER = "acc";
    private static final String ATTRIBUTE_AUDIO_AUTHENTICATION = "aca";
    private static final String ATTRIBUTE_AUDIO_CHANNELS = "ac";
    private static final String ATTRIBUTE_OUTGOING_AUDIO_SSRC = "oassrc";
    private static final String ATTRIBUTE_INCOMING_AUDIO_SSRC = "iassrc";
    private static final String ATTRIBUTE_INCOMING_VIDEO_SSRC = "ivssrc";

    @Override
    protected SrtpStreamEndpoint doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        SrtpStreamEndpoint endpoint = new SrtpStreamEndpoint();
        parseAttributes(endpoint, xmlParser);
        return endpoint;
    }

    protected void parseAttributes(SrtpStreamEndpoint response, XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        response.setSDP(getString(xmlParser, ATTRIBUTE_SDP, ""));
        // The missing-value fallbacks differ between directions: a missing video IP reads as "-1"
        // while a missing audio IP reads as an empty string, so checks for an absent address must
        // handle each differently.
        response.setVideoIP(getString(xmlParser, ATTRIBUTE_VIDEO_IP, "-1"));
        // Ports fall back to 5004 for video and 5006 for audio.
        response.setVideoPort(getInteger(xmlParser, ATTRIBUTE_VIDEO_PORT, 5004));
        response.setVideoCryptoKey(getString(xmlParser, ATTRIBUTE_VIDEO_KEY, ""));
        response.setVideoCryptoCipher(getString(xmlParser, ATTRIBUTE_VIDEO_CIPHER, ""));
        response.setVideoCryptoAuthentication(getString(xmlParser, ATTRIBUTE_VIDEO_AUTHENTICATION, ""));
        response.setAudioIP(getString(xmlParser, ATTRIBUTE_AUDIO_IP, ""));
        response.setAudioPort(getInteger(xmlParser, ATTRIBUTE_AUDIO_PORT, 5006));
        response.setAudioCryptoKey(getString(xmlParser, ATTRIBUTE_AUDIO_KEY, ""));
        response.setAudioCryptoCipher(getString(xmlParser, ATTRIBUTE_AUDIO_CIPHER, ""));
        response.setAudioCryptoAuthentication(getString(xmlParser, ATTRIBUTE_AUDIO_AUTHENTICATION, ""));
        response.setAudioChannels(getInteger(xmlParser, ATTRIBUTE_AUDIO_CHANNELS, 2));
        // SSRCs are read as long because an RTP SSRC is an unsigned 32-bit value; the fallback
        // 3405692433 used below, for example, is larger than Integer.MAX_VALUE of 2147483647 and
        // would not fit in an int.
        response.setOutgoingAudioSSRC(getLong(xmlParser, ATTRIBUTE_OUTGOING_AUDIO_SSRC, 0xDEADBEEFL));
        response.setIncomingAudioSSRC(getLong(xmlParser, ATTRIBUTE_INCOMING_AUDIO_SSRC, 3405692433L));
        response.setIncomingVideoSSRC(getLong(xmlParser, ATTRIBUTE_INCOMING_VIDEO_SSRC, 3405692433L));
    }
}
