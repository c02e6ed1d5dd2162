/*
 * A non-cancelable dialog that carries a Google Play services resolution intent in its arguments.
 * Confirming launches that intent from the host activity with request code 123, so the outcome
 * arrives in the activity; the negative button sends result 125 and dismisses. Title and button
 * labels are passed as resource ids in the arguments and applied by the base class's initButtons
 * and setTitle.
 */
package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

/**
 * Asks the user to update, install or enable Google Play services, which secure the app's
 * connections. Confirming opens Google's resolution screen; declining reports result 125 for
 * request 123, which the activity treats as skipping the update.
 */
public class GooglePlayServicesResolveDialog extends AlarmDialogFragmentNew {

    /**
     * Used both as the dialog's request code argument and for startActivityForResult, so the
     * activity sees one code for both the skip result and the resolution result.
     */
    public static final int REQUEST_CODE = 123;
    public static final int RESULT_SKIPPED = 125;

    private static final String ARG_RESOLUTION_INTENT = "RESOLUTION_INTENT";

    /**
     * Everything, including the intent, goes into the arguments Bundle, which the framework
     * restores with the fragment, so the dialog still works after recreation.
     */
    public static GooglePlayServicesResolveDialog newInstance(String tag, Intent resolutionIntent) {
        GooglePlayServicesResolveDialog fragment = new GooglePlayServicesResolveDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("request_code", REQUEST_CODE);
        args.putInt("title_resource_id", R.string.google_play_services_outdated);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putParcelable(ARG_RESOLUTION_INTENT, resolutionIntent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(R.string.google_play_services_updated_disclaimer);

        Bundle args = getArguments();
        if (args != null) {
            initButtons(args, builder);
            setTitle(args, builder);
        }
        // Declining goes through sendResultAndDismiss, so the activity receives RESULT_SKIPPED.
        builder.onNegative((dialog, which) -> sendResultAndDismiss(RESULT_SKIPPED));
        // Blocks back and outside-touch dismissal, so the dialog can close only through its
        // buttons.
        setCancelable(false);

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        // Null arguments or a missing intent make the click do nothing, as does a fragment no
        // longer attached to an activity.
        Intent resolutionIntent = getArguments() == null ? null : getArguments().getParcelable(ARG_RESOLUTION_INTENT);
        if (resolutionIntent == null || getActivity() == null) {
            return;
        }
        try {
            // Started from the activity rather than the fragment, so the result is delivered to
            // the activity's onActivityResult.
            getActivity().startActivityForResult(resolutionIntent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // A missing resolver is only logged; no result is sent from here.
            BaseLogger.e(e, "No activity to resolve Google Play services");
        }
    }
}
