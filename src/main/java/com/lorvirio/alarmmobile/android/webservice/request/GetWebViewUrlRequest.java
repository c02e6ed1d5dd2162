/*
 * Asks the server for the URL of a web view page. The five constructors all lead to the
 * (customerId, int, boolean) one, which posts the page id, a fixed resolution and the UI
 * preferences. Overloads taking a WebViewItemEnum convert it with getValue, and others add a
 * specific id or a settings page afterwards. The WebViewUrlRequest setters add more post fields
 * after construction, and getTokenRequest returns this same object, so those fields stay on the
 * request that is sent.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlRequest extends BaseTokenRequest<GetWebViewUrlResponse> implements WebViewUrlRequest<GetWebViewUrlResponse> {

    public GetWebViewUrlRequest(int customerId, WebViewItemEnum requestID, boolean supportsDarkMode) {
        this(customerId, requestID.getValue(), supportsDarkMode);
    }

    public GetWebViewUrlRequest(int customerId, int requestID, boolean supportsDarkMode) {
        super(customerId);
        setPostData("ID", Integer.toString(requestID));
        // The resolution is a fixed value, not read from the device.
        setPostData("res", "320x480");

        // Dark-mode support is turned into the posted ui-preferences value by
        // Utils.getUIPreferencesQueryParam.
        String uiPreferencesQueryParam = Utils.getUIPreferencesQueryParam(supportsDarkMode);
        setPostData("ui-preferences", uiPreferencesQueryParam);
    }

    public GetWebViewUrlRequest(int customerId, int requestID, String specificIdToPassToWebView, boolean supportsDarkMode) {
        // Chaining first means ID, res and ui-preferences are posted in every variant before the
        // extra id is added.
        this(customerId, requestID, supportsDarkMode);
        setPostData("SpecificIdToPassToWebView", specificIdToPassToWebView);
    }

    public GetWebViewUrlRequest(int customerId, WebViewItemEnum requestID, String specificIdToPassToWebView, boolean supportsDarkMode) {
        this(customerId, requestID.getValue(), specificIdToPassToWebView, supportsDarkMode);
    }

    public GetWebViewUrlRequest(int customerId, WebViewItemEnum requestID, String specificIdToPassToWebView, int selectedSettingsPageId, boolean suportsDarkMode) {
        this(customerId, requestID.getValue(), specificIdToPassToWebView, suportsDarkMode);
        // Only this overload sends SettingsPage, added after every field of the four-argument
        // constructor.
        setPostData("SettingsPage", Integer.toString(selectedSettingsPageId));
    }

    @Override
    public void setNativeBridgeFeatures(String supportedFeaturesJson, String supportedTransitionsJson) {
        setPostData("NativeBridgeSupportedFeaturesJson", supportedFeaturesJson);
        setPostData("SupportedNativeViewsForTransitionJson", supportedTransitionsJson);
    }

    @Override
    public void setWebViewExtras(String webViewExtras) {
        setPostData("WebViewExtras", webViewExtras);
    }

    @Override
    protected GetWebViewUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetWebViewUrlResponseParser responseParser = new GetWebViewUrlResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWebViewUrl";
    }

    @Override
    public BaseTokenRequest<GetWebViewUrlResponse> getTokenRequest() {
        return this;
    }
}
