/*
 * Shows a radio list of rain delay lengths, from zero up to a maximum number of days, for one
 * irrigation controller, with a footer stating when the chosen delay would end. onCreateDialog
 * reads the arguments into fields, inflates the view and attaches the change listener, and only
 * then fills the radio group, so checking the current delay already fires the listener and fills
 * the footer. On confirm, the checked button's id, which equals its day count, is written with the
 * controller id into the extra_args bundle of the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BrandedRadioButton;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.sectoralarm.sectoradc.R;

public class IrrigationSelectRainDelayDurationDialog extends AlarmDialogFragmentNew {
    private int mMaxDays;
    private int mCurrentRainDelay;
    private int mControllerId;
    private boolean mShowRainDelayDaysOnly;
    private ScrollView mScrollView;
    private RadioGroup mRadioGroup;
    private TextView mRainDelayExpiryText;


    /**
     * maxRainDelay sets the last option and rainDelayDays picks the preselected one; if
     * rainDelayDays lies outside 0..maxRainDelay, no button starts checked.
     */
    public static IrrigationSelectRainDelayDurationDialog newInstance(String dialogTag, int requestCode, int controllerId, int maxRainDelay, int rainDelayDays, boolean showRainDelayDaysOnly){
        IrrigationSelectRainDelayDurationDialog fragment = new IrrigationSelectRainDelayDurationDialog();

        Bundle args = new Bundle();
        args.putString("tag", dialogTag);
        args.putInt("MAX_DAYS", maxRainDelay);
        args.putInt("CURRENT_RAIN_DELAY", rainDelayDays);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putBoolean("SHOW_RAIN_DELAY_DAYS_ONLY", showRainDelayDaysOnly);
        args.putInt("title_resource_id", R.string.irrigation_rain_delay);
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
            mMaxDays = args.getInt("MAX_DAYS");
            mCurrentRainDelay = args.getInt("CURRENT_RAIN_DELAY");
            mControllerId = args.getInt("CONTROLLER_ID");
            mShowRainDelayDaysOnly = args.getBoolean("SHOW_RAIN_DELAY_DAYS_ONLY");
            builder.customView(getCustomView(), false);
            initButtons(args, builder);
            setTitle(args, builder);
        }

        // Must follow getCustomView and the field reads: it needs mRadioGroup, and the listener it
        // triggers reads mShowRainDelayDaysOnly.
        populateRadioGroup(mMaxDays);

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked() {
        Bundle extra_args = getArguments().getBundle("extra_args");

        if (extra_args == null){
            extra_args = new Bundle();
        }

        // Each button's id is its day count, so this stores the days directly, e.g. 3 for a
        // three-day delay; RadioGroup returns -1 when nothing is checked.
        extra_args.putSerializable("selected_single_choice_item", mRadioGroup.getCheckedRadioButtonId());
        extra_args.putInt("CONTROLLER_ID", mControllerId);

        getArguments().putBundle("extra_args", extra_args);
    }

    private View getCustomView(){
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_rain_delay_duration_dialog, null);

        mScrollView = customView.findViewById(R.id.rain_delay_days_radio_group_scroll_view);
        mRadioGroup = customView.findViewById(R.id.irrigation_rain_delay_days_radio_group);
        mRainDelayExpiryText = customView.findViewById(R.id.irrigation_rain_delay_expiry_footer);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                updateRainDelayExpiryText(checkedId);
            }
        });

        return customView;
    }

    private void populateRadioGroup(int maxDays){

        // One radio button per day count, from 0 (no rain delay) to maxDays
        for (int i = 0; i <= maxDays; i++){
            RadioButton radioButton = new BrandedRadioButton(getActivity());
            // Ids are the day counts 0..maxDays; both positiveButtonClicked and the expiry footer
            // rely on the id being equal to the number of days.
            radioButton.setId(i);
            // Day 0 shows the no-delay label; every other day uses the plural string, with i as
            // both the quantity and the format argument.
            radioButton.setText(String.format(i == 0 ? getString(R.string.irrigation_no_rain_delay) : getResources().getQuantityString(R.plurals.irrigation_days, i, i), i));
            mRadioGroup.addView(radioButton);

            if (i == mCurrentRainDelay){
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * day is the checked button id, i.e. a day count. A zero delay shows the no-delay text.
     * Otherwise the end date is the date that many days from now, formatted either as a plain date
     * in the rain-delay-until template or by IrrigationUtils, depending on the flag passed to
     * newInstance.
     */
    private void updateRainDelayExpiryText(int day){

        if (day == 0){
            mRainDelayExpiryText.setText(R.string.irrigation_no_rain_delay);
            return;
        }

        String rainDelayExpiryText;
        if (mShowRainDelayDaysOnly){
            rainDelayExpiryText = String.format(getString(R.string.irrigation_rain_delay_until), StringUtils.getIrrigationDateFormatted(getContext(), BaseDateUtils.getDateAfterDays(day).getTime()));
        } else {
            rainDelayExpiryText = IrrigationUtils.getRainDelayExpiryText(getContext(), BaseDateUtils.getDateAfterDays(day));
        }

        mRainDelayExpiryText.setText(rainDelayExpiryText);
    }
}
