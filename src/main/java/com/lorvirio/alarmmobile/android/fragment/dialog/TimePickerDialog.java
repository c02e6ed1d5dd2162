/*
 * Lets the user pick an hour and minute in a TimePicker shown inside a Material dialog with
 * confirm and cancel buttons. newInstance turns the given Date into an hour and minute in the zone
 * from AlarmDateUtils.getTimeZone and stores them in "extra_args", and getCustomView sets the
 * picker from those values. When the positive button is pressed, the picked time goes through
 * AlarmDateUtils.systemToPhoneTimeZone, and the resulting hour and minute overwrite the same two
 * keys, so callers read the answer where the start value was.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog extends AlarmDialogFragmentNew {
    /**
     * Set in getCustomView and read in positiveButtonClicked, so the view must exist before the
     * button is pressed.
     */
    private TimePicker mmTimePicker;

    public static TimePickerDialog newInstance(final String listenerTag, final int requestCode, Date currentTime, int titleResourceId) {
        Bundle args = new Bundle();
        Bundle extraArgs = new Bundle();

        Calendar calender = Calendar.getInstance();
        calender.setTime(currentTime);
        // setTimeZone keeps the instant and recomputes the fields, so the hour read below is in
        // that zone; for example 12:00 UTC in a UTC+2 zone gives 14.
        calender.setTimeZone(AlarmDateUtils.getTimeZone());

        extraArgs.putInt("TIME_PICKER_HOUR", calender.get(Calendar.HOUR_OF_DAY));
        extraArgs.putInt("TIME_PICKER_MINUTE", calender.get(Calendar.MINUTE));

        args.putString("tag", listenerTag);
        args.putInt("request_code", requestCode);
        // The title id is stored too, but getCustomView shows it inside the layout rather than on
        // the builder.
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("title_resource_id", titleResourceId);
        args.putBundle("extra_args", extraArgs);

        TimePickerDialog dialog = new TimePickerDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // Without arguments the dialog has neither picker nor buttons.
        if (args != null) {
            builder.customView(getCustomView(args), false);
            initButtons(args, builder);
        }

        return builder.build();
    }

    @Override
    protected View getCustomView(final Bundle args) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        View view = mInflater.inflate(R.layout.alarm_time_picker_view, null);
        Bundle extraArgs = args.getBundle("extra_args");
        TextView titleTextView = view.findViewById(R.id.alarm_time_picker_title);
        Date currentTime = new Date();
        int titleResourceId = args.getInt("title_resource_id");
        Calendar alarm;
        long currentTimeInMillis = currentTime.getTime();

        int hour = 0;
        int minute = 0;

        // A title id of 0 hides the title view instead of looking up a string.
        if (titleResourceId == 0) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(getString(titleResourceId));
        }

        // If the extra bundle is missing, the picker starts at 00:00.
        if (extraArgs != null) {
            hour = extraArgs.getInt("TIME_PICKER_HOUR");
            minute = extraArgs.getInt("TIME_PICKER_MINUTE");
        }

        mmTimePicker = view.findViewById(R.id.alarm_time_picker);

        //This gets the current time in Phoneland.
        alarm = Calendar.getInstance();
        alarm.setTimeInMillis(currentTimeInMillis);

        // HOUR_OF_DAY gives 0 to 23, the range the picker takes here.
        mmTimePicker.setCurrentHour(hour);
        mmTimePicker.setCurrentMinute(minute);

        return view;
    }

    @Override
    protected void positiveButtonClicked() {
        // The superclass handler runs first, and only then are the extra arguments updated.
        super.positiveButtonClicked();
        Bundle args = getArguments();

        if (args != null) {
            Bundle extraArgs = args.getBundle("extra_args");

            if (extraArgs == null) {
                extraArgs = new Bundle();
            }

            // The picker's hour and minute are treated as system-zone time and converted; the
            // results replace the values newInstance stored.
            convertSystemToPhoneTime(extraArgs, mmTimePicker.getCurrentHour(), mmTimePicker.getCurrentMinute());

            args.putBundle("extra_args", extraArgs);
        }
    }

    private void convertSystemToPhoneTime(Bundle extraArgs, int hour, int minute) {
        Date systemDate = AlarmDateUtils.systemToPhoneTimeZone(hour, minute);
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the device's default zone, so the hour and minute below are
        // read in that zone.
        calendar.setTime(systemDate);

        extraArgs.putInt("TIME_PICKER_HOUR", calendar.get(Calendar.HOUR_OF_DAY));
        extraArgs.putInt("TIME_PICKER_MINUTE", calendar.get(Calendar.MINUTE));
    }
}
