/*
 * A dialog that lets the user pick a thermostat's schedule mode and offers shortcuts to edit
 * schedules or open peak-protection tools. newInstance packs the thermostat and the flags into the
 * arguments. onCreateDialog reads them back, seeds mSelectedMode and builds the custom view, whose
 * radio rows update mSelectedMode and are kept exclusive through the controls list. The positive
 * button writes the chosen mode into the "extra_args" bundle, the edit rows write the mode to edit
 * there, and the peak-protect row passes its own code to sendResultAndDismiss.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class ThermostatSchedulesDialog extends AlarmDialogFragmentNew
{
    private ThermostatItem thermostatItem;
    private boolean mUsesSmartSchedule;
    private boolean mHasWritePermission;
    private boolean hasPeakProtectPermission;

    /**
     * Mode shown as checked: 0 for the off row, 1 for the basic or on row, 2 for the smart row,
     * matching the values passed to addRadioButton.
     */
    private int mSelectedMode;

    /**
     * Radio buttons in the order they were added; checkControls uses this list to uncheck all but
     * the tapped one.
     */
    private List<RadioButton> controls;

    public static ThermostatSchedulesDialog newInstance(String tag, int requestCode, ThermostatItem item, boolean usesSmartSchedule, boolean hasWritePermission, boolean hasPeakProtectPermission, Bundle extraArguments)
	{
		ThermostatSchedulesDialog dialog = new ThermostatSchedulesDialog();

		Bundle args = new Bundle();
		args.putParcelable("THERMOSTAT_ITEM", item);
		args.putInt("title_resource_id", R.string.schedule);
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putBundle("extra_args", extraArguments);

        // The positive button is added only with write permission, so a read-only user can only
        // cancel.
        if (hasWritePermission) args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.thermostats_set_mode_temp_dialog_positive_button_text);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);

        args.putBoolean("USES_SMART_SCHEDULE", usesSmartSchedule);
        args.putBoolean("HAS_WRITE_PERMISSION", hasWritePermission);
        args.putBoolean("HAS_PEAKPROTECT_PERMISSION", hasPeakProtectPermission);

		dialog.setArguments(args);
		return dialog;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        if (args != null)
        {
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mUsesSmartSchedule = args.getBoolean("USES_SMART_SCHEDULE");
            mHasWritePermission = args.getBoolean("HAS_WRITE_PERMISSION");
            hasPeakProtectPermission = args.getBoolean("HAS_PEAKPROTECT_PERMISSION");

            // Starts from the thermostat's current programming mode; saved instance state
            // overrides it, so a choice made before the dialog was recreated is kept.
            mSelectedMode = thermostatItem.getProgrammingMode();

            if (savedInstanceState != null)
            {
                mSelectedMode = savedInstanceState.getInt("SELECTED_SCHEDULE_MODE");
            }

            // The fields above must be set first, because getCustomView reads the flags and
            // mSelectedMode to decide which rows exist and which one is checked.
            builder.customView(getCustomView(), false);

            initButtons(args, builder);
            setTitle(args, builder);
        }

        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreateDialog when the dialog is recreated.
        savedInstanceState.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);
    }

    public View getCustomView()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.thermostats_schedules_dialog, null);

        RadioGroup radioGroup = view.findViewById(R.id.schedules_list_layout);

        LinearLayout editLayout = view.findViewById(R.id.edit_schedules_layout);

        RadioButton button;

        LinearLayout moreToolsEditLayout = view.findViewById(R.id.peakprotect_link);

        // Edit rows for smart (2) and basic (1) schedules
        addEditLayoutIfShould(editLayout, inflater, 2);

        addEditLayoutIfShould(editLayout, inflater, 1);

        if (hasPeakProtectPermission)
        {
            TextView moreToolsLabel = view.findViewById(R.id.more_tools_text_view);
            moreToolsLabel.setVisibility(View.VISIBLE);
            addLinkToPeakProtect(moreToolsEditLayout, inflater);
        }

        // With smart scheduling there are three rows (off, basic, smart); otherwise there are two
        // (off, on). For example, with smart scheduling and programming mode 2, the third row
        // starts checked.
        controls = new ArrayList<>();
        if (mUsesSmartSchedule)
        {
            button = addRadioButton(radioGroup, R.string.off, 0);
            controls.add(button);
            button = addRadioButton(radioGroup, R.string.basic_schedules, 1);
            controls.add(button);
            button = addRadioButton(radioGroup, R.string.smart_schedules, 2);
            controls.add(button);
        }
        else
        {
            button = addRadioButton(radioGroup, R.string.off, 0);
            controls.add(button);
            button = addRadioButton(radioGroup, R.string.on, 1);
            controls.add(button);
        }

        return view;
    }

    private void addLinkToPeakProtect(LinearLayout MoreToolsEditLayout, LayoutInflater inflater)
    {
        View editModePeakProtect = inflater.inflate(R.layout.thermostat_schedules_dialog_more_tools_layout, MoreToolsEditLayout, false);

        TextView peakProtectTextView = editModePeakProtect.findViewById(R.id.thermostat_schedule_tool_text);
        TextView peakProtectTextDescription = editModePeakProtect.findViewById(R.id.thermostat_schedule_tool_description);

        peakProtectTextView.setText(R.string.peakprotect);
        peakProtectTextDescription.setText(R.string.peakprotect_description);

        editModePeakProtect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes 4 as the result, unlike the edit rows, which pass 1; no mode is written
                // to the extras here.
                sendResultAndDismiss(4);
            }
        });

        MoreToolsEditLayout.addView(editModePeakProtect);
    }

    private void addEditLayoutIfShould(ViewGroup parent, LayoutInflater inflater, final int mode)
    {
        // Only modes 1 and 2 have edit rows; any other value adds nothing.
        if ((mode != 1) && (mode != 2))
        {
            return;
        }

        if (ThermostatUtils.thermostatSupportsMode(thermostatItem, mode))
        {
            View editBasicModeLayout = inflater.inflate(R.layout.thermostat_schedules_dialog_edit_layout, parent, false);

            ImageView glyph = editBasicModeLayout.findViewById(R.id.glyph);
            TextView text = editBasicModeLayout.findViewById(R.id.text);

            text.setText(ThermostatUtils.getStringResourceForMode(mode));
            glyph.setImageResource((ThermostatUtils.getGlyphResourceForMode(mode)));

            BaseBrandingUtils.setImageViewTint(glyph, getResources().getColor(ThermostatUtils.getGlyphColorForMode(mode)));

            editBasicModeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Records which mode's schedule was picked in the extras before calling
                    // sendResultAndDismiss with 1.
                    editButtonClicked(mode);
                    sendResultAndDismiss(1);
                }
            });

            parent.addView(editBasicModeLayout);
        }
    }

    private RadioButton addRadioButton(ViewGroup parent, int resId, final int selectedMode)
    {
        // Each option sits inside its own LinearLayout, so the RadioGroup does not have the
        // buttons as direct children and cannot enforce a single selection; checkControls does
        // that instead.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.md_singlechoice_wrapper, parent, false);
        TextView label = ll.findViewById(R.id.title);
        label.setText(resId);

        final RadioButton control = ll.findViewById(R.id.control);
        // Every row's button has the same id, so automatic state saving is turned off and the
        // checked state comes from mSelectedMode alone.
        control.setSaveEnabled(false);

        if (mSelectedMode == selectedMode)
        {
            control.setChecked(true);
        }

        MDTintHelper.setTint(control, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        // Without write permission the row gets no click listener, and the button is dimmed to
        // half opacity and disabled, so the current mode is shown but cannot be changed.
        if (mHasWritePermission)
        {
            ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    checkControls(control);
                    mSelectedMode = selectedMode;
                }
            });
        }

        control.setAlpha(mHasWritePermission ? 1.0f : 0.5f);
        control.setEnabled(mHasWritePermission);

        parent.addView(ll);

        return control;
    }

    private void checkControls(RadioButton control)
    {
        // Checks the tapped button and unchecks every other one, comparing by identity.
        for (int i = 0; i < controls.size(); i++)
        {
            if (controls.get(i) == control)
            {
                controls.get(i).setChecked(true);
            }
            else
            {
                controls.get(i).setChecked(false);
            }
        }
    }

    @Override
    protected void positiveButtonClicked()
    {
        // extra_args is null when newInstance got no extras, so a new bundle is created and stored
        // back into the arguments.
        Bundle extras = getArguments().getBundle("extra_args");
        if (extras == null)
        {
            extras = new Bundle();
        }

        // Overwrites any earlier value, so the row last tapped before confirming is the one
        // recorded.
        extras.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);

        getArguments().putBundle("extra_args", extras);
    }

    private void editButtonClicked(int mode)
    {
        // Same pattern as positiveButtonClicked, but it writes under the key for the mode to edit.
        Bundle extras = getArguments().getBundle("extra_args");
        if (extras == null)
        {
            extras = new Bundle();
        }

        extras.putInt("SELECTED_EDIT_MODE", mode);

        getArguments().putBundle("extra_args", extras);
    }
}
