/*
 * Shows a dialog of radio buttons for choosing an event time-frame filter and stores the choice
 * back in its arguments. newInstance packs the listener tag, request code, button labels and
 * current filter value. onCreateDialog builds the value-to-button map, inflates the layout and
 * checks the current button. positiveButtonClicked maps the checked button back to a filter value,
 * so the map must exist before either direction runs.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.HashMap;

public class ImageSensorFilterDialog extends AlarmDialogFragmentNew
{
    /**
     * Keys are TimeFrameFilterEnum values and values are radio button ids; the map is filled in
     * onCreateDialog.
     */
    private HashMap<Integer, Integer> mTimeFilterToRadioBtnMap;
    private RadioGroup mTimeFilterRadioGroup;

    public static ImageSensorFilterDialog newInstance(int currentSelectedTimeFrameEnum, String listenerTag, int requestCode)
    {
        ImageSensorFilterDialog dialog = new ImageSensorFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", listenerTag);
        bundle.putInt("request_code", requestCode);
        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.filters_apply);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        bundle.putInt("selected_time_frame_filter", currentSelectedTimeFrameEnum);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(getActivity());
        // Built before getCustomView, which looks up the current filter in this map.
        initFilterMaps();
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // A missing filter argument falls back to the last-25-events value.
            int currentFilterValue = arguments.getInt("selected_time_frame_filter", TimeFrameFilterEnum.LAST_25_EVENTS.getValue());

            View customView = getCustomView(currentFilterValue);
            materialDialogBuilder.customView(customView, false);
            initButtons(arguments, materialDialogBuilder);
        }

        // With null arguments the builder is built with no custom view and no buttons, which
        // leaves mTimeFilterRadioGroup unset.
        return materialDialogBuilder.build();
    }

    private void initFilterMaps()
    {
        mTimeFilterToRadioBtnMap = new HashMap<>();

        mTimeFilterToRadioBtnMap.put(TimeFrameFilterEnum.LAST_25_EVENTS.getValue(), R.id.last_25_filter);
        mTimeFilterToRadioBtnMap.put(TimeFrameFilterEnum.LAST_50_EVENTS.getValue(), R.id.last_50_filter);
        mTimeFilterToRadioBtnMap.put(TimeFrameFilterEnum.TODAY.getValue(), R.id.today_filter);
        mTimeFilterToRadioBtnMap.put(TimeFrameFilterEnum.YESTERDAY.getValue(), R.id.yesterday_filter);
        mTimeFilterToRadioBtnMap.put(TimeFrameFilterEnum.LAST_SEVEN_DAYS.getValue(), R.id.last_seven_days_filter);
    }

    private View getCustomView(int currentFilterValue)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View filterView = inflater.inflate(R.layout.base_filter_dialog, null);
        mTimeFilterRadioGroup = (RadioGroup) filterView.findViewById(R.id.time_filters_group);
        // currentFilterValue must be one of the five mapped keys, because the map lookup supplies
        // the button id.
        RadioButton radioButton = (RadioButton) filterView.findViewById(mTimeFilterToRadioBtnMap.get(currentFilterValue));
        radioButton.setChecked(true);
        return filterView;
    }

    @Override
    protected void positiveButtonClicked()
    {
        // Reuses any earlier extra_args bundle so its other keys survive; only the filter key is
        // overwritten.
        Bundle bundle = getArguments().getBundle("extra_args");
        if (bundle == null)
        {
            bundle = new Bundle();
        }

        for (Integer timeFrameFilterEnum : mTimeFilterToRadioBtnMap.keySet())
        {
            // The Integer map value is unboxed against the int id, so this compares numbers. If no
            // button is checked, nothing matches and the bundle keeps any earlier filter value.
            if (mTimeFilterToRadioBtnMap.get(timeFrameFilterEnum) == mTimeFilterRadioGroup.getCheckedRadioButtonId())
            {
               bundle.putInt("selected_time_frame_filter", timeFrameFilterEnum);
               break;
            }
        }
        getArguments().putBundle("extra_args", bundle);
    }
}
