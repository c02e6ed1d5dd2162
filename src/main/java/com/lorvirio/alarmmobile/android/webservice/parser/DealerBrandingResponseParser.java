/*
 * Reads the "dbr" response entirely from the root element's attributes. The base class supplies
 * the common fields, then this class reads the branding flag, logos, names and messages, the
 * dealer identity and the color palette. No children are handled here, so any child goes to the
 * base class's "slnr" and "scp" handling or is skipped.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDealerBrandingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dbr" dealer branding response. Logos come as hex strings, colors as integers.
 * Absent strings read as empty, absent colors as 0.
 */
public class DealerBrandingResponseParser extends BaseResponseParser<GetDealerBrandingResponse>
{
    @Override
    protected GetDealerBrandingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetDealerBrandingResponse response = new GetDealerBrandingResponse();
        parseResponse("dbr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetDealerBrandingResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Absent "fnb" reads as false, and the branding fields that follow are still read either
        // way.
        response.setFoundNewBranding(getBoolean(parser, "fnb", false));
        response.setAndroidLoginLogo(getString(parser, "all", ""));
        response.setApplicationLogo(getString(parser, "al", ""));
        response.setApplicationLogoDark(getString(parser, "ald", ""));
        response.setApplicationIcon(getString(parser, "ai", ""));
        response.setAndroidFooterLogo(getString(parser, "afl", ""));
        response.setApplicationRibbonName(getString(parser, "arn", ""));
        // Here an absent legal agreements message reads as an empty string, whereas the login
        // parser leaves it null.
        response.setLegalAgreementsMessage(getString(parser, "lam", ""));
        response.setInsufficientServicePlanMessage(getString(parser, "ispm", ""));
        response.setDealerId(getInteger(parser, "did", 0));
        response.setDealerName(getString(parser, "dn", ""));
        // Each color comes in four variants: plain, dark, high contrast and dark high contrast.
        // Each variant is a separate attribute and is read independently.
        response.setPrimaryColor(getInteger(parser, "pc", 0));
        response.setPrimaryColorDark(getInteger(parser, "pcd", 0));
        response.setPrimaryColorHighContrast(getInteger(parser, "pchc", 0));
        response.setPrimaryColorDarkHighContrast(getInteger(parser, "pcdhc", 0));
        response.setAccentColor(getInteger(parser, "ac", 0));
        response.setAccentColorDark(getInteger(parser, "acd", 0));
        response.setAccentColorHighContrast(getInteger(parser, "achc", 0));
        response.setAccentColorDarkHighContrast(getInteger(parser, "acdhc", 0));
        response.setToolbarTextColor(getInteger(parser, "ttc", 0));
        response.setActionColor(getInteger(parser, "atc", 0));
        response.setActionColorDark(getInteger(parser, "atcd", 0));
        response.setActionColorHighContrast(getInteger(parser, "atchc", 0));
        response.setActionColorDarkHighContrast(getInteger(parser, "atcdhc", 0));
        // The hash code is taken as sent; nothing here derives it from the other fields.
        response.setHashCode(getInteger(parser, "hc", 0));
        response.setApplicationLogoBackgroundColor(getInteger(parser, "albc", 0));
        response.setApplicationLogoBottomBorderColor(getInteger(parser, "albbc", 0));
        response.setCommercial(getBoolean(parser, "ic", false));
        // The raw integer is converted by PoweredByFooterState.fromInt; an absent "pbfs" passes 0
        // to it.
        response.setPoweredByFooterState(PoweredByFooterState.fromInt(getInteger(parser, "pbfs", 0)));
    }
}
