/*
 * Shows a date picker dialog and returns the chosen date through extra_args. newInstance splits
 * currentDate into year, month and day in the time zone from AlarmDateUtils and stores them with
 * optional min and max bounds. getCustomView reads these back, hides the title when no resource id
 * was given, applies only the bounds that are non-zero, and sets the picker's start date. On the
 * positive button, the picked day, month and year go through AlarmDateUtils.systemToPhoneTimeZone.
 * The result overwrites the DATE_PICKER_* keys in the same extra_args bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends AlarmDialogFragmentNew {
    private DatePicker mmDatePicker;

    public static DatePickerDialog newInstance(String listenerTag, int requestCode, long minimumDate, long maximumDate,
                                               Date currentDate) {
        // Title id 0 means no title is shown.
        return newInstance(listenerTag, requestCode, minimumDate, maximumDate, currentDate, 0);
    }

    public static DatePickerDialog newInstance(String listenerTag, int requestCode, long minimumDate, long maximumDate,
                                               Date currentDate, int dialogTitleId) {
        Bundle arguments = new Bundle();
        Bundle extraArgs = new Bundle();
        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        // Setting the zone after the time keeps the instant, so the fields read below are computed
        // in that zone.
        currentCalendar.setTimeZone(AlarmDateUtils.getTimeZone());

        extraArgs.putLong("MIN_DATE", minimumDate);
        extraArgs.putLong("MAX_DATE", maximumDate);
        extraArgs.putInt("DATE_PICKER_YEAR", currentCalendar.get(Calendar.YEAR));
        // Calendar months are zero-based, which matches the month argument DatePicker.updateDate
        // expects, so no offset is needed.
        extraArgs.putInt("DATE_PICKER_MONTH", currentCalendar.get(Calendar.MONTH));
        extraArgs.putInt("DATE_PICKER_DAY", currentCalendar.get(Calendar.DATE));

        arguments.putString("tag", listenerTag);
        arguments.putInt("request_code", requestCode);
        arguments.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);
        arguments.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        // This dialog never calls setTitle; the title is drawn inside the custom view by
        // getCustomView.
        arguments.putInt("title_resource_id", dialogTitleId);
        arguments.putBundle("extra_args", extraArgs);

        DatePickerDialog dialogFragment = new DatePickerDialog();
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (arguments != null) {
            builder.customView(getCustomView(arguments), false);
            initButtons(arguments, builder);
        }

        return builder.build();
    }

    @Override
    protected View getCustomView(Bundle args) {
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_date_picker_view, null);
        final TextView titleTextView = (TextView) customView.findViewById(R.id.alarm_date_picker_title);
        Bundle details = args.getBundle("extra_args");

        int titleId = args.getInt("title_resource_id");
        if (titleId == 0) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(getString(titleId));
        }

        // 0 stands for "no bound", because the picker limits are applied below only when non-zero.
        long minDate = 0;
        long maxDate = 0;
        int year = 0;
        int month = 0;
        int day = 0;

        if (details != null) {
            minDate = details.getLong("MIN_DATE");
            maxDate = details.getLong("MAX_DATE");

            year = details.getInt("DATE_PICKER_YEAR");
            month = details.getInt("DATE_PICKER_MONTH");
            day = details.getInt("DATE_PICKER_DAY");
        }

        mmDatePicker = (DatePicker) customView.findViewById(R.id.alarm_date_picker);

        if (minDate != 0) {
            mmDatePicker.setMinDate(minDate);
        }

        if (maxDate != 0) {
            mmDatePicker.setMaxDate(maxDate);
        }

        // The bounds are set before the date, so the picker applies them when it positions the
        // start date.
        mmDatePicker.updateDate(year, month, day);

        return customView;
    }

    @Override
    protected void positiveButtonClicked() {
        // Base handling runs first, then the date is added to extra_args.
        super.positiveButtonClicked();

        final Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle extraArgs = arguments.getBundle("extra_args");
            // A missing bundle is replaced, so the date keys are always present after a positive
            // click.
            if (extraArgs == null) {
                extraArgs = new Bundle();
            }

            // Argument order is day, month, year, matching the helper's signature.
            convertSystemToPhoneTime(extraArgs, mmDatePicker.getDayOfMonth(), mmDatePicker.getMonth(), mmDatePicker.getYear());
            arguments.putBundle("extra_args", extraArgs);
        }
    }

    private void convertSystemToPhoneTime(final Bundle args, int day, int month, int year) {
        final Date convertedDate = AlarmDateUtils.systemToPhoneTimeZone(day, month, year);
        // The converted date is split into fields in the device's default zone, and those fields
        // replace the values set in newInstance.
        Calendar testCalendar = Calendar.getInstance();
        testCalendar.setTime(convertedDate);
        args.putInt("DATE_PICKER_YEAR", testCalendar.get(Calendar.YEAR));
        args.putInt("DATE_PICKER_MONTH", testCalendar.get(Calendar.MONTH));
        args.putInt("DATE_PICKER_DAY", testCalendar.get(Calendar.DATE));
    }
}
