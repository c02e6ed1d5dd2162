/*
 * Shows a non-cancelable dialog that asks for a two-factor passcode for one customer. newInstance
 * packs the customer id, message and "can request new code" flag into the arguments, and
 * onCreateDialog copies them into fields before it builds the custom view that reads them. When
 * the submit button is pressed, or Done is pressed on the keyboard, positiveButtonClicked writes
 * the passcode together with the original inputs into the "extra_args" bundle, so the listener
 * gets everything it needs in one place. While the dialog stays open, the optional "missing code"
 * link queues a fresh code request for the same customer.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.listener.SendTwoFactorCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class AlarmTfaDialogFragment extends AlarmDialogFragmentNew {

    /**
     * Bound in getCustomView; positiveButtonClicked reads its current text.
     */
    private EditText mPasscode;
    private int mCustomerId;
    private String mMessageText;
    private boolean mCanRequestNewCode;

    public static AlarmTfaDialogFragment newInstance(String listenerTag, int requestCode, int customerId, String message, boolean tfaCanRequestNewCode) {
        AlarmTfaDialogFragment dialogFragment = new AlarmTfaDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("tag", listenerTag);
        arguments.putInt("CUSTOMER_ID", customerId);
        arguments.putInt("title_resource_id", R.string.tfa_dialog_title);
        arguments.putString("MESSAGE_TEXT", message);
        // Decides whether the missing-code link is shown at all.
        arguments.putBoolean("CAN_REQUEST_NEW_CODE", tfaCanRequestNewCode);
        arguments.putInt("request_code", requestCode);
        arguments.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.tfa_dialog_submit);
        arguments.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_cancel_button_negative);
        // Applied in onCreateDialog through setCancelable, so the user must submit or cancel.
        arguments.putBoolean("cancelable", false);

        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        final Bundle arguments = getArguments();

        if (arguments != null) {
            // These fields must be read before getCustomView on the next lines, because it uses
            // mMessageText and mCanRequestNewCode to fill and show the views.
            mCustomerId = arguments.getInt("CUSTOMER_ID");
            mMessageText = arguments.getString("MESSAGE_TEXT");
            mCanRequestNewCode = arguments.getBoolean("CAN_REQUEST_NEW_CODE");
            builder.customView(getCustomView(), false);
            setCancelable(arguments.getBoolean("cancelable"));
            initButtons(arguments, builder);
            setTitle(arguments, builder);
        }
        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        final Bundle args = getArguments();
        // Reusing any existing extra_args keeps values stored there earlier; each click overwrites
        // the same keys with the latest passcode.
        Bundle extraArgs = args.getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putString("PASSCODE", mPasscode.getText().toString());
        extraArgs.putInt("CUSTOMER_ID", mCustomerId);
        // The message and flag are passed back with the passcode so the listener can rebuild an
        // identical dialog, for example after a wrong code.
        extraArgs.putString("MESSAGE_TEXT", mMessageText);
        extraArgs.putBoolean("CAN_REQUEST_NEW_CODE", mCanRequestNewCode);
        args.putBundle("extra_args", extraArgs);
    }

    private View getCustomView() {
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.tfa_confirmation_dialog, null);
        mPasscode = (EditText) customView.findViewById(R.id.tfa_dialog_code);
        mPasscode.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Check for the "Done" action on the keyboard
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The same store runs first, so extra_args already holds the passcode when the
                // positive result is sent.
                positiveButtonClicked();
                sendResultAndDismiss(BaseAlarmDialogFragment.RESULT_POSITIVE);
                return true;
            }

            // Other IME actions are not consumed and keep the default handling.
            return false;
        });

        TextView messageTextView = (TextView) customView.findViewById(R.id.tfa_dialog_message);
        messageTextView.setText(mMessageText);

        TextView missingCodeTextView = (TextView) customView.findViewById(R.id.tfa_dialog_missing_code);
        if (mCanRequestNewCode) {
            // The string resource is parsed as HTML, so markup in it is shown as formatting.
            missingCodeTextView.setText(Html.fromHtml(getString(R.string.tfa_dialog_missing_code)));
            missingCodeTextView.setOnClickListener(v -> {
                // Generate new TFA code request for same customer
                final SendTwoFactorCodeRequest sendTwoFactorCodeRequest = new SendTwoFactorCodeRequest(mCustomerId);
                // The listener gets the request it handles; the request then goes on the app's
                // request processor queue, and the dialog is not dismissed.
                sendTwoFactorCodeRequest.setListener(new SendTwoFactorCodeRequestListener(AlarmMobile.getApplicationInstance(), sendTwoFactorCodeRequest));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(sendTwoFactorCodeRequest);
            });
        } else {
            // GONE also removes the link's space from the layout.
            missingCodeTextView.setVisibility(View.GONE);
        }

        return customView;
    }
}
