package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The URL of the web view page that a push notification's action opens.
 */
public class GetWebViewUrlFromPushPayloadResponse extends BaseResponse
{
    private String mWebViewUrl;

    public String getWebViewUrl()
    {
        return mWebViewUrl;
    }

    public void setWebViewUrl(String webViewUrl)
    {
        mWebViewUrl = webViewUrl;
    }

}
