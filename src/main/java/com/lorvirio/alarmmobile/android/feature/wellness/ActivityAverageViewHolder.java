/*
 * Binds one behavior's daily values to the activity-average card. refresh picks the latest day
 * that has a non-negative value and hides the card unless there are at least seven values and such
 * a day exists. It then shows a title, the average, and a tinted tooltip holding that day's value.
 * The tooltip is placed along a spectrum using two weighted spacers. WellnessHelper supplies the
 * title, color, activity type and accessibility text, and refresh can be called repeatedly because
 * it rebuilds the tooltip row each time.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the views used for displaying the Activity Average section of wellness
 */
public class ActivityAverageViewHolder {

    private View view;
    private Context context;
    private TextView tooltip;
    private WellnessHelper helper;
    private TextView titleView;
    private TextView behaviorAverage;

    /**
     * Child views are looked up once here, and the helper is built from the card view's own
     * context.
     */
    public ActivityAverageViewHolder(View view) {
        context = view.getContext();
        helper = WellnessHelper.get(context);
        this.view = view;
        titleView = view.findViewById(R.id.wellness_average_title);
        behaviorAverage = view.findViewById(R.id.card_wellness_page_average);
        tooltip = view.findViewById(R.id.tooltip_text);
    }

    public void refresh(final WellnessBehaviorItem item, Date mostRecentBehaviorDate) {
        // The calendar starts at now when no date is given, otherwise at that date, and is moved
        // back one day per trailing missing value so it ends on the date of the value shown.
        Calendar calendar = Calendar.getInstance();
        if (mostRecentBehaviorDate != null) {
            calendar.setTime(mostRecentBehaviorDate);
        }

        // ensure we have enough days built up so the user can baseline their Wellness activity
        int size = item != null ? item.getBehaviorValues().size() : 0;
        // i starts at size because the loop pre-decrements, so the last index is read first. When
        // item is null, size is 0 and the loop stops before touching item.
        int i = size;

        // Negative values mark days without data; step back to the most recent day that has a value
        while (--i >= 0 && item.getBehaviorValues().get(i) < 0) {
            // Example: values ending 5, -1, -1 with date D skip two entries, leaving the calendar
            // at D minus 2 days and i at size minus 3.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        // If every value is negative, i ends at -1 and the card is hidden even with seven or more
        // values.
        boolean hasEnoughData = size >= 7 && i >= 0;
        view.setVisibility(hasEnoughData ? View.VISIBLE : View.GONE);
        if (hasEnoughData) {
            titleView.setText(helper.getTitle(calendar.getTime()));
            final int behaviorValue = item.getBehaviorValues().get(i);
            final double behaviorAverage = item.getBehaviorAverage();
            final double behaviorStdDev = item.getBehaviorStandardDeviation();
            // The sign is average minus value, so a value above average gives a negative number:
            // average 10, value 16, std dev 2 gives -3. A zero std dev yields 0 rather than
            // dividing by zero.
            double stdDevFromAverage = behaviorStdDev != 0.0 ? (behaviorAverage - behaviorValue) / behaviorStdDev : 0.0;
            // Clamping to the range -3 to 3 keeps both the color band and the tooltip fraction
            // within their ranges.
            stdDevFromAverage = stdDevFromAverage > 3.0 ? 3.0 : stdDevFromAverage < -3.0 ? -3.0 : stdDevFromAverage;

            int behaviorColor = helper.getBehaviorColor(stdDevFromAverage);
            // this. is required because the local behaviorAverage shadows the TextView field.
            this.behaviorAverage.setText(
                    context.getResources().getString(R.string.wellness_daily_average_text, behaviorAverage)
            );

            tooltip.setText(String.valueOf(behaviorValue));
            // MULTIPLY tints the tooltip background with the band color returned by
            // getBehaviorColor.
            tooltip.getBackground().setColorFilter(behaviorColor, PorterDuff.Mode.MULTIPLY);
            // The sign is flipped so values above average move right. For example, -3 becomes 3,
            // and (3 + 3) / 6 gives 1.0, the far right; a value equal to the average gives 0.5,
            // the center.
            double tooltipLocation = getTooltipPercentage(stdDevFromAverage * -1);
            float tooltipWeight = (float) tooltipLocation;
            LinearLayout tooltipContainer = view.findViewById(R.id.tooltip_container);
            View leadingSpacer = new View(context);
            // Zero-size spacers weighted by the fraction and by one minus the fraction split the
            // row's free space, so the tooltip sits at that fraction along it.
            leadingSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, tooltipWeight));
            View trailingSpacer = new View(context);
            trailingSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f - tooltipWeight));
            // Clearing first drops the spacers from a previous refresh, so repeated calls do not
            // pile up views.
            tooltipContainer.removeAllViews();
            tooltipContainer.addView(leadingSpacer);
            tooltipContainer.addView(tooltip);
            tooltipContainer.addView(trailingSpacer);

            // The flipped sign matches the tooltip direction. The helper's bands are symmetric, so
            // the spoken category equals the color's band.
            view.setContentDescription(
                helper.getActivityAverageAccessibility(
                    behaviorValue,
                    helper.getActivityType(stdDevFromAverage * -1),
                    behaviorAverage,
                    calendar.getTime()
                )
            );
        }
    }

    // percentage of where the icon should be position along the spectrum.
    // maximum is the total size of the spectrum
    private double getTooltipPercentage(double stdDevFromAverage) {
        // The value is shifted by 3 and divided by the width 6, so -3 maps to 0 and 3 maps to 1.
        double maximum = 6; // TODO -- can we make these not be hard coded?
        double minimum = -3;
        return ((stdDevFromAverage - minimum) * 1) / maximum;
    }
}
