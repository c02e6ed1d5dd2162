package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The URL of a web view page, made for the current session.
 */
public class GetWebViewUrlResponse extends BaseResponse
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
