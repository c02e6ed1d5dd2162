/*
 * Asks the user to confirm stopping watering on one irrigation controller. newInstance stores the
 * controller id, a fixed message resource, yes/cancel labels and the request code in the
 * arguments. onCreateDialog restores the id into a field before the inherited helpers fill in the
 * message and buttons. The positive button then puts the id into the nested "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class IrrigationStopWateringConfirmationDialog extends AlarmDialogFragmentNew {
    private int mControllerId;
    public IrrigationStopWateringConfirmationDialog() {
    }

    public static IrrigationStopWateringConfirmationDialog newInstance(String tag, int requestCode, int controllerId) {
        IrrigationStopWateringConfirmationDialog dialog = new IrrigationStopWateringConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("tag", tag);
        // The message is given as a resource id, unlike the start-schedule dialog, which passes
        // ready text under "message_string".
        args.putInt("message_resource_id", R.string.irrigation_stop_watering_confirmation);

        args.putInt("CONTROLLER_ID", controllerId);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.yes);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);

        args.putInt("request_code", requestCode);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // If the arguments are missing, the field stays 0 and that value is what gets sent on
            // confirm.
            mControllerId = args.getInt("CONTROLLER_ID");
            setBodyMessage(args, builder);
            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        // Any extra_args bundle already present is kept, so the caller's extras stay next to
        // CONTROLLER_ID.
        Bundle eventBundle = getArguments().getBundle("extra_args");
        if(eventBundle == null) {
            eventBundle = new Bundle();
        }
        eventBundle.putInt("CONTROLLER_ID", mControllerId);

        // Writing the bundle back keeps the id in the arguments, which outlive this dialog
        // instance.
        getArguments().putBundle("extra_args", eventBundle);
    }
}
