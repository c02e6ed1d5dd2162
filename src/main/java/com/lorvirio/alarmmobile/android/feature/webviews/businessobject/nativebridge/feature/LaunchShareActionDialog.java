/*
 * Bridge feature for LAUNCH_SHARE_ACTION_DIALOG that turns a subject and a message from the web
 * view into an Android text share intent. It hands that intent to the EmberClientFeature to
 * launch, titled with a localized resource string.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.sectoralarm.sectoradc.R;

import org.json.JSONObject;

public class LaunchShareActionDialog extends BaseNativeBridgeFeature {

    LaunchShareActionDialog() {
        super(NativeBridgeFeatureEnum.LAUNCH_SHARE_ACTION_DIALOG);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {

        // optString yields an empty string for an absent key, so a missing subject or message
        // still produces an intent rather than an error.
        String subject = rawData.optString("subject");
        Intent shareIntent = IntentUtils.createTextShareIntent(rawData.optString("message"));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        javaScriptInterface.launchNativeAction(shareIntent, javaScriptInterface.getContext().getString(R.string.share_usercode_via));
        return null;
    }
}
