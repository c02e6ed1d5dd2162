/*
 * Request for the central station contact list under the action GetCSContacts, parsed by
 * GetCSContactListParser.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListRequest extends BaseTokenRequest<GetCSContactListResponse> {

    public GetCSContactListRequest(int customerId, boolean isContactRolesSupported, boolean isPasscodeSupported, boolean isPhoneTypeSupported){
        super(customerId);
        // Each flag is posted as the text true or false via String.valueOf.
        setPostData("SendPasscode", String.valueOf(isPasscodeSupported));
        setPostData("SendContactRoles", String.valueOf(isContactRolesSupported));
        setPostData("SendPhoneType", String.valueOf(isPhoneTypeSupported));
    }

    public GetCSContactListRequest(int customerId){
        // The short form asks for passcodes, contact roles and phone types.
        this(customerId, true, true,true);
    }

    @Override
    protected GetCSContactListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser is created per call, so no parse state is kept between responses.
        return new GetCSContactListParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCSContacts";
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }
}
