/*
 * Shows a switch that turns standby mode on or off for one irrigation controller. The switch
 * listener mirrors each change into mStandbyMode. positiveButtonClicked writes that value,
 * together with the controller id, into the extra_args bundle of the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

public class IrrigationStandbyDialog extends AlarmDialogFragmentNew {
    private boolean mStandbyMode;
    private int mControllerId;
    private Switch mToggleSwitch;

    public static IrrigationStandbyDialog newInstance(String dialogTag, int requestCode, int controllerId, Boolean standbyMode){
        IrrigationStandbyDialog fragment = new IrrigationStandbyDialog();

        Bundle args = new Bundle();
        args.putString("tag", dialogTag);
        args.putBoolean("STANDBY_MODE", standbyMode);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putInt("title_resource_id", R.string.irrigation_device_settings);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("request_code", requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            mStandbyMode = args.getBoolean("STANDBY_MODE");
            mControllerId = args.getInt("CONTROLLER_ID");
            builder.customView(getCustomView(), false);
            initButtons(args, builder);
            setTitle(args,builder);
        }

        // Set after getCustomView has attached the listener, so the field and the switch start in
        // the same state; the callback just writes back the same value.
        mToggleSwitch.setChecked(mStandbyMode);

        return builder.build();
    }

    private View getCustomView(){
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_standby_dialog, null);

        mToggleSwitch = customView.findViewById(R.id.standby_toggle_switch);
        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here; nothing is written to the arguments until the
                // positive button is pressed.
                mStandbyMode = isChecked;
            }
        });

        return customView;
    }

    @Override
    protected void positiveButtonClicked() {
        // Adds to an existing extra_args bundle if one was already set, otherwise starts a new
        // one.
        Bundle extra_args = getArguments().getBundle("extra_args");
        if (extra_args == null){
            extra_args = new Bundle();
        }
        // Example: turning the switch on and confirming stores STANDBY_MODE true, plus
        // CONTROLLER_ID for the controller passed to newInstance.
        extra_args.putBoolean("STANDBY_MODE", mStandbyMode);
        extra_args.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", extra_args);
    }
}
