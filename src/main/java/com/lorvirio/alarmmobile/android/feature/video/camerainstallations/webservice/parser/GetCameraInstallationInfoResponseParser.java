/*
 * Parses the "scir" camera installation info response into GetCameraInstallationInfoResponse. Root
 * attributes such as the invite token, ping address and port, double-encoding flag, default
 * encryption type, LED text and default Wi-Fi name format are read in parseAttributes. Child lists
 * are routed by tag name in parseInnerNode, each to its own parser. doParse seeds the response
 * before calling parseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.FlagToEnumMappingListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.VideoDeviceNetworkParser;
import com.lorvirio.alarmmobile.android.webservice.parser.WirelessCameraInstallCommandListParser;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationInfoResponseParser extends BaseResponseParser<GetCameraInstallationInfoResponse>
{
    @Override
    protected GetCameraInstallationInfoResponse doParse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        GetCameraInstallationInfoResponse getCameraInstallationInfoResponse = new GetCameraInstallationInfoResponse();
        // This must come before parseResponse, because a "dcl" node found during parsing replaces
        // the set, and seeding it afterwards would wipe out the parsed characters.
        getCameraInstallationInfoResponse.setDisallowedSsidOrPasswordCharacters(new HashSet<>());

        parseResponse("scir", getCameraInstallationInfoResponse, xml);

        return getCameraInstallationInfoResponse;
    }

    @Override
    protected void parseAttributes(GetCameraInstallationInfoResponse theData, XmlPullParser xpp)
    {
        // The base attributes are read first, then this response's own attributes are added.
        super.parseAttributes(theData, xpp);
        theData.setInviteToken(getString(xpp, "it", ""));
        theData.setPingIp(getString(xpp, "pi", ""));
        theData.setPingPort(getString(xpp, "pp", ""));
        theData.setSupportsSpecialCharactersInWiFiWithDoubleEncoding(getBoolean(xpp, "sscde", false));
        // The default of 0 is the same value getEncryptionTypeFromString returns when no payload
        // matches.
        theData.setDefaultManualEncryptionType(getInteger(xpp, "dmet", 0));
        theData.setLedPatternText(getString(xpp, "lpt", ""));
        theData.setDefaultWifiNameFormat(getString(xpp, "dwf", ""));
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetCameraInstallationInfoResponse theData, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        switch (innerNodeName)
        {
            // The disallowed characters start as an empty set and are replaced by any "dcl" list,
            // wherever it comes in the response.
            case "ccl":
                {
                    // The braces only scope this case and do not change the flow.
                    theData.setWirelessCommands(new WirelessCameraInstallCommandListParser().parse(xpp));
                    break;
                }
            case "ecpl":
                // The list parsers here are given their element tags ("ecp", "ecap", "apdi",
                // "fei", "etfm"), while the other list parsers take none.
                theData.setEncryptionPropertiesList(new WirelessEncryptionPropertiesListParser("ecp").parse(xpp));
                break;
            case "ecapl":
                theData.setEncryptionAlgorithmPropertiesList(new WirelessEncryptionAlgorithmPropertiesListParser("ecap").parse(xpp));
                break;
            case "snc":
                theData.setVideoDeviceNetwork(new VideoDeviceNetworkParser().parse(xpp));
                break;
            case "apdl":
                theData.setAccessPointDetailsList(new AccessPointDetailsListParser("apdi").parse(xpp));
                break;
            case "pcil":
                theData.setPotentialConnectionInfo(new PotentialConnectionInfoListParser().parse(xpp));
                break;
            case "usfl":
                theData.setUnsupportedSsidFormats(new UnwantedSsidFormatListParser().parse(xpp));
                break;
            case "dcl":
                // Copying into a HashSet drops repeated characters, so a parsed list [',', ';',
                // ','] becomes a two-element set.
                theData.setDisallowedSsidOrPasswordCharacters(new HashSet<>(new DisallowedCharacterListParser("dc").parse(xpp)));
                break;
            case "swcl":
                theData.setStoredWifiCredentialsList(new StoredWifiCredentialsListParser().parse(xpp));
                break;
            case "fel":
                theData.setFirmwareExceptionList(new VideoFirmwareExceptionListParser("fei").parse(xpp));
                break;
            case "etfml":
                theData.setProvisionEnumToPayloadWildcardMap(new FlagToEnumMappingListParser("etfm").parse(xpp));
                break;
            // Child nodes with no case above are handled by the base class.
            default:
                super.parseInnerNode(innerNodeName, theData, xpp);
                break;
        }
    }
}
