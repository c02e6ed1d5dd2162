/*
 * Shows a native confirmation dialog described by bridge JSON with a title, a message and a
 * "buttons" array. Title and message are rendered as HTML. Each button is mapped to the negative,
 * positive or neutral slot by its kind, and its action path is stored in a Bundle of extra args.
 * The filled builder is then passed to the interface to display. The dialog is refused, with an
 * error response, when the buttons array is absent or any entry in it is not a JSON object.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarButton;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowConfirmationDialog extends BaseNativeBridgeFeature
{
    ShowConfirmationDialog()
    {
        super(NativeBridgeFeatureEnum.SHOW_CONFIRMATION_DIALOG);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject jsonData, WebViewPromiseCompletion webViewPromiseCompletion)
    {
        // optJSONArray yields null for a missing key or a non-array value, and the check runs
        // before anything is built.
        JSONArray buttons = jsonData.optJSONArray("buttons");

        if (buttons == null)
        {
            return getErrorResponse("No buttons defined for confirmation modal; cannot show native modal because it would block UI.");
        }

        // optString gives an empty string for missing keys, so an absent title or message becomes
        // empty text after Html.fromHtml.
        String title = jsonData.optString("title");
        String message = jsonData.optString("message");
        new TextView(javaScriptInterface.getContext()).setText(Html.fromHtml(message));
        // The dialog is marked non-cancelable, which is why a usable buttons array is demanded
        // above.
        final AlarmDialogFragmentNew.Builder customAlert = new AlarmDialogFragmentNew.Builder(javaScriptInterface.getDialogListenerTag(), 0)
                .title(Html.fromHtml(title))
                .message(Html.fromHtml(message))
                .cancelable(false);

        // Action paths travel in this Bundle, keyed "0" for cancel, "1" for confirm and "2" for
        // neutral.
        Bundle extraArgs = new Bundle();

        for (int i = 0; i < buttons.length(); i++)
        {
            // optJSONObject returns null for non-object entries; one bad entry aborts the whole
            // call, even after earlier buttons were already added to the builder.
            JSONObject buttonData = buttons.optJSONObject(i);

            if (buttonData == null)
            {
                return getErrorResponse("Confirmation modal button was not defined properly; cannot show native modal because it would hinder functionality.");
            }

            final ToolbarButton buttonFeature = new ToolbarButton(buttonData);

            // Action paths are stored in the extra args keyed by button kind: 0 cancel, 1 confirm, 2 neutral.
            int listenerButton;
            // Cancel is tested before confirm, and any button that is neither falls through to the
            // neutral slot.
            if (buttonFeature.isCancelType())
            {
                listenerButton = 0;
                customAlert.negativeButton(buttonFeature.getText());
            }
            else if (buttonFeature.isConfirmType())
            {
                listenerButton = 1;
                customAlert.positiveButton(buttonFeature.getText());
            }
            else
            {
                listenerButton = 2;
                customAlert.neutralButton(buttonFeature.getText());
            }

            // Two buttons of the same kind share a key, so with two confirm buttons the key "1"
            // ends up holding the second one's action path.
            extraArgs.putString(String.valueOf(listenerButton), buttonFeature.getActionPath());
        }

        customAlert.extraArgs(extraArgs);

        // The dialog is only handed off here, and null is returned to signal success.
        javaScriptInterface.showConfirmationDialog(customAlert);

        return null;
    }
}
