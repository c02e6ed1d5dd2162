/*
 * Turns the doorbell camera settings answer into a GetCurrentDoorbellSettingsResponse. doParse
 * creates the response and passes it, with the "gcdsr" root name, to parseResponse.
 * parseAttributes fills in the current values and the capability flags from the root element's
 * attributes, and parseInnerNode fills in each option list from its own child element. The current
 * chime type is not read as an object. Its number is kept in a field by parseAttributes and then
 * matched against the chime options when the "sctol" child is parsed, so the attributes must be
 * read before that child for the match to be made.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gcdsr" response. The settings and what can be changed are attributes; the option
 * lists (outdoor chime levels, motion threshold levels, motion detection versions, wedge types,
 * chime types, resolution and quality) are children. The current chime type is looked up by its
 * value ("ct") among the chime type options.
 */
public class GetCurrentDoorbellSettingsResponseParser extends BaseResponseParser<GetCurrentDoorbellSettingsResponse>
{
    /**
     * Chime type number from the "ct" attribute, carried from parseAttributes to the "sctol"
     * branch of parseInnerNode within one parse; -1 when the attribute is missing.
     */
    private int mCurrentChimeTypeValue;

    @Override
    protected GetCurrentDoorbellSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetCurrentDoorbellSettingsResponse response = new GetCurrentDoorbellSettingsResponse();
        parseResponse("gcdsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCurrentDoorbellSettingsResponse response, XmlPullParser parser)
    {
        // The base class reads its common response attributes first; the doorbell attributes are
        // read after it.
        super.parseAttributes(response, parser);
        response.setDeviceName(getString(parser, "dn", ""));
        response.setLedIntensity(getInteger(parser, "li", 0));
        response.setDeviceLEDOn(getBoolean(parser, "lo", false));
        response.setLedMin(getInteger(parser, "lmin", 0));
        response.setLedMax(getInteger(parser, "lmax", 0));
        response.setLedColor(getString(parser, "lc", ""));
        response.setCanControlLEDIntensity(getBoolean(parser, "ccli", false));
        response.setCanTurnOffDeviceLED(getBoolean(parser, "ctodl", false));
        response.setCanControlLEDColor(getBoolean(parser, "cclc", false));
        response.setIrLEDEnabled(getBoolean(parser, "irle", false));
        response.setCanControlIRLED(getBoolean(parser, "ccirl", false));
        response.setIndoorChime(getBoolean(parser, "ic", false));
        response.setCanSetIndoorChime(getBoolean(parser, "csic", false));
        response.setSupportsOutdoorChime(getBoolean(parser, "soc", false));
        response.setOutdoorChimeEnabled(getBoolean(parser, "oce", false));
        response.setCanSetOutdoorDoorChimeLevel(getBoolean(parser, "csocl", false));
        response.setCurrentOutdoorChimeLevel(getInteger(parser, "cocl", 0));
        response.setCanSetMotionParameters(getBoolean(parser, "csmp", false));
        response.setCurrentMotionThresholdLevel(getInteger(parser, "cmtl", 0));
        response.setSupportsMultipleMotionDetectionVersions(getBoolean(parser, "smmdv", false));
        response.setMotionDetectionVersion(getInteger(parser, "mdv", 0));
        response.setCanSetWedgeType(getBoolean(parser, "cswt", false));
        response.setCurrentWedgeTypeValue(getInteger(parser, "cwt", 0));
        response.setCanControlSpeakerVolume(getBoolean(parser, "ccsv", false));
        response.setSpeakerVolume(getInteger(parser, "sv", 0));
        response.setSpeakerVolumeMin(getInteger(parser, "svmin", 0));
        response.setSpeakerVolumeMax(getInteger(parser, "svmax", 0));
        // Only the step falls back to 1 when its attribute is missing; the volume, its minimum and
        // its maximum fall back to 0.
        response.setSpeakerVolumeStep(getInteger(parser, "svs", 1));
        response.setCanSetResolutionAndQuality(getBoolean(parser, "csraq", false));
        response.setResolutionAndQualityTitle(getString(parser, "raqt", ""));
        response.setCurrentResolutionAndQuality(getInteger(parser, "craq", 0));
        // Not set on the response here, because the matching option object exists only after the
        // "sctol" child has been parsed.
        mCurrentChimeTypeValue = getInteger(parser, "ct", -1);
    }

    @Override
    protected void parseInnerNode(String name, GetCurrentDoorbellSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Each option list has its own child element name; a name not listed here goes to the base
        // class.
        switch (name)
        {
            case "ocll":
                // Outdoor chime levels and motion threshold levels are plain integers, one per
                // "ocl" or "mtl" element, read by IntegerListParser.
                response.setOutdoorChimeLevelsList(new IntegerListParser("ocl").parse(parser));
                break;
            case "mtll":
                response.setMotionThresholdLevelsList(new IntegerListParser("mtl").parse(parser));
                break;
            case "mdvol":
                // Motion detection versions, wedge types, and resolution and quality options all
                // use the same option shape: an integer value with display text, one per "o"
                // element.
                response.setMotionDetectionVersionOptionsList(new ListParser<>("o", new OptionParser()).parse(parser));
                break;
            case "wtol":
                response.setWedgeTypeOptionsList(new ListParser<>("o", new OptionParser()).parse(parser));
                break;
            case "raqol":
                response.setResolutionAndQualityOptionsList(new ListParser<>("o", new OptionParser()).parse(parser));
                break;
            case "sctol":
                ArrayList<SupportedChimeTypeOptionsInfo> chimeTypes = new ListParser<>("o", new ChimeTypeParser()).parse(parser);
                response.setSupportedChimeTypeOptionsList(chimeTypes);
                // The loop has no break, so if two options carry the same value, the last one
                // becomes the current type. If none matches, setCurrentChimeType is never called.
                // An option without "v" parses as -1, so it matches when "ct" was also missing.
                for (SupportedChimeTypeOptionsInfo chimeType : chimeTypes)
                {
                    if (chimeType.getValue() == mCurrentChimeTypeValue)
                    {
                        response.setCurrentChimeType(chimeType);
                    }
                }
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }

    /**
     * An option: its value ("v") and the text shown for it ("dt").
     */
    private static class OptionParser extends BaseParser<DoorbellSettingsOptionsListItem>
    {
        @Override
        protected DoorbellSettingsOptionsListItem doParse(XmlPullParser parser)
        {
            // A missing "v" gives -1 and a missing "dt" gives an empty string.
            return new DoorbellSettingsOptionsListItem(getInteger(parser, "v", -1), getString(parser, "dt", ""));
        }
    }

    /**
     * A chime type option, which may also turn the indoor chime toggle off ("sdict").
     */
    private static class ChimeTypeParser extends BaseParser<SupportedChimeTypeOptionsInfo>
    {
        @Override
        protected SupportedChimeTypeOptionsInfo doParse(XmlPullParser parser)
        {
            // Same value and text defaults as OptionParser; the extra "sdict" flag is false when
            // missing.
            return new SupportedChimeTypeOptionsInfo(getInteger(parser, "v", -1), getString(parser, "dt", ""),
                    getBoolean(parser, "sdict", false));
        }
    }
}
