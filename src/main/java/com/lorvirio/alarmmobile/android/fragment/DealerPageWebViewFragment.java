/*
 * Shows a dealer page in a web view. The factory methods store the URL enum value, a specific id
 * and a title resource in the arguments. The fragment loads the URL from the first
 * GetWebViewUrlResponse, keeps the current orientation, and uses a no-URL string as its error
 * text.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.sectoralarm.sectoradc.R;

public class DealerPageWebViewFragment extends WebViewBasicFragment {

    public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResId){
        // This overload passes an empty specific id.
        return DealerPageWebViewFragment.newInstance(webViewUrlEnum, "", titleResId);
    }

    public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResId){
        DealerPageWebViewFragment fragment = new DealerPageWebViewFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        arguments.putString("SPECIFIC_ID", specificId);
        arguments.putInt("TITLE_RES_ID", titleResId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Responses that arrive after the URL has loaded once are ignored, which matches
        // onlyLoadUrlOnce returning true.
        if (response instanceof GetWebViewUrlResponse && !mUrlLoadedOnce) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }

    @Override
    protected String getErrorText() {return getString(R.string.webview_no_url_error);}

    @Override
    public boolean onlyLoadUrlOnce() { return true; }
}
