/*
 * Builds a dialog asking the user to confirm starting an irrigation schedule, and carries a
 * controller id and a schedule id through the fragment arguments. newInstance packs the ids, the
 * message text, the button labels and a request code into one Bundle. onCreateDialog reads the ids
 * back into fields and hands the Bundle to inherited helpers that set the body and buttons. When
 * the positive button is clicked, the ids are copied into the nested "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class IrrigationStartScheduleConfirmationDialog extends AlarmDialogFragmentNew {
    private int mControllerId;
    private String mScheduleId;
    /**
     * Must stay public and empty so the framework can recreate the fragment; all state comes from
     * the arguments set in newInstance.
     */
    public IrrigationStartScheduleConfirmationDialog() {
    }

    public static IrrigationStartScheduleConfirmationDialog newInstance(String tag, int requestCode,
                                                                        int controllerId, String scheduleId,
                                                                        String message) {
        IrrigationStartScheduleConfirmationDialog dialog = new IrrigationStartScheduleConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("tag", tag);

        args.putInt("CONTROLLER_ID", controllerId);
        args.putString("SCHEDULE_ID", scheduleId);
        args.putString("message_string", message);
        // Button labels are passed as string resource ids under the base class keys, not as text.
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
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
            // The fields are filled only here, so positiveButtonClicked would send 0 and null if
            // there were no arguments.
            mControllerId = args.getInt("CONTROLLER_ID");
            mScheduleId = args.getString("SCHEDULE_ID");
            setBodyMessage(args, builder);
            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        // Reuses any existing extra_args bundle, so the entries it holds are kept and only the two
        // id keys are overwritten.
        Bundle eventBundle = getArguments().getBundle("extra_args");
        if(eventBundle == null) {
            eventBundle = new Bundle();
        }
        eventBundle.putString("SCHEDULE_ID", mScheduleId);
        eventBundle.putInt("CONTROLLER_ID", mControllerId);

        getArguments().putBundle("extra_args", eventBundle);
    }
}
