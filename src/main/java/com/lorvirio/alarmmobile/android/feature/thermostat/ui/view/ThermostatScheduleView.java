/*
 * Draws a vertical schedule grid and hosts two child views: a HorizontalBarContainer that holds
 * the schedule bars and an HourView. The grid's top 30dp band is left free. The space below it is
 * split into 25 rows, with a thicker line and an hour label on every fourth row. Configuration
 * setters forward straight to the bar container. setReadOnly only stores a flag that setResponse
 * passes on when loading bars, so it must be called before setResponse to take effect. In
 * right-to-left layouts the label column and line insets move to the right edge.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.HorizontalBarContainer;
import com.lorvirio.alarmmobile.android.view.HourView;
import com.sectoralarm.sectoradc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * View for a thermostat schedule.
 */
public class ThermostatScheduleView extends RelativeLayout {
    /**
     * Holds the constructor's context and is used to look up colors while drawing.
     */
    private Context mContext;
    /**
     * One Paint is shared by both draw methods. Each method sets the color, stroke or text
     * settings it needs before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /*
     * Views.
     */
    private HorizontalBarContainer mHorizontalBarContainer;
    private HourView mHourView;

    private boolean mReadOnly;

    public ThermostatScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setResponse(List<List<ThermostatScheduleTransitionItem>> response) {
        mHorizontalBarContainer.loadBarsFromList(response, mReadOnly);
    }

    private void init(Context context) {

        // ViewGroups skip onDraw by default. Without this call the grid and the hour labels would
        // never appear.
        setWillNotDraw(false);

        if (mHorizontalBarContainer == null) {

            // Initialize container view.
            mHorizontalBarContainer = new HorizontalBarContainer(context);
            // addView assigns default RelativeLayout parameters, which makes the cast below valid.
            // Only the width is then widened to fill this view.
            addView(mHorizontalBarContainer);
            LayoutParams container_params = (LayoutParams) mHorizontalBarContainer.getLayoutParams();
            container_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mHorizontalBarContainer.setLayoutParams(container_params);

            // Initialize hour views.
            mHourView = new HourView(getContext());
            addView(mHourView);
        }
    }

    /**
     * Forwards to HourView so its receiver is unregistered. Callers invoke this when the view is
     * no longer used.
     */
    public void unregisterReceivers() {
        if (mHourView != null) {
            mHourView.unregisterReceiver();
        }
    }

    public int getScrolledX() {
        return mHorizontalBarContainer.getScrollX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This runs before the children are drawn, so the bars and the hour view paint over the
        // labels and grid lines.
        drawTimeTexts(canvas);
        drawBackgroundLines(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public boolean isLayoutRtl() {
        return this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Draws background lines.
     */
    private void drawBackgroundLines(Canvas canvas) {
        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));

        mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

        // The top band of 30dp is reserved for the time texts. The first line marks its lower
        // edge.
        int timeTextTransform = (int) (ScreenUtils.dpToPixels(30));

        getHeight();

        // In LTR the major lines start 50dp in, past the label column. In RTL they run from 0 to
        // 50dp short of the right edge.
        float startx = isLayoutRtl() ? 0 : ScreenUtils.dpToPixels(50);
        float endx = isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(50) : getMeasuredWidth();

        canvas.drawLine(startx, timeTextTransform, endx, timeTextTransform, mPaint);
        // plot the horizontal lines
        for (int i = 0; i < 25; i++) {

            // Rows 0, 4, …, 24 (seven in all) get 2dp major lines. The other rows get 1dp lines
            // inset 70dp. Row y is (height − band) / 25 · i + band in integer math. For example, a
            // height of 530px with a 30px band gives 20px per row, so row 4 is at 110px.
            if (i % 4 == 0) {
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

                canvas.drawLine(
                    startx,
                    (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform,
                    endx,
                    (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform, mPaint);
            } else {
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(1));

                float minorStartx = isLayoutRtl() ? 0 : ScreenUtils.dpToPixels(70);
                float minorEndx = isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(70) : getMeasuredWidth();

                canvas.drawLine(
                    minorStartx,
                    (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform,
                    minorEndx,
                    (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform, mPaint);
            }
        }
    }

    /**
     * Draws time texts.
     */
    private void drawTimeTexts(Canvas canvas) {
        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
        mPaint.setTextSize(ScreenUtils.spToPixels(12));
        // Center alignment makes the x coordinate the label's midpoint, which is 25dp from the
        // leading edge.
        mPaint.setTextAlign(Paint.Align.CENTER);

        int timeTextTransform = (int) (ScreenUtils.dpToPixels(30));
        getHeight();

        boolean is24hour = DateFormat.is24HourFormat(getContext());

        // Labels go on the same rows as the major lines. Row i shows hour i + 4, so the labels
        // read 4, 8, 12, 16, 20, 24 and 28 before formatting.
        for (int i = 0; i < 25; i++) {

            if (i % 4 == 0) {

                // Only hours 12 to 23 are PM. Hour 24 and hour 28 fall outside that range and are
                // labelled AM.
                String amVsPm = (((i + 4) >= 12) && ((i + 4) < 24)) ? "PM" : "AM";
                // plot the times
                canvas.drawText(
                    convertTimeBlockToString(i + 4, is24hour),
                    isLayoutRtl()
                        ? (getMeasuredWidth() - ScreenUtils.dpToPixels(25))
                        : ScreenUtils.dpToPixels(25),
                        (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform,
                        mPaint);

                // plot the am vs pm indicator
                if (!is24hour) {
                    // In 12-hour mode the AM/PM text is drawn 15dp below its time label.
                    canvas.drawText(
                        amVsPm,
                        isLayoutRtl()
                            ? (getMeasuredWidth() - ScreenUtils.dpToPixels(25))
                            : ScreenUtils.dpToPixels(25),
                            (getMeasuredHeight() - timeTextTransform) / 25 * i + timeTextTransform
                            + ScreenUtils.dpToPixels(15), mPaint);
                }
            }
        }
    }

    /**
     * Translate 22 -> "10:00".
     * @param is24hour flag if 24hr time.
     */
    private String convertTimeBlockToString(int timeBlock, boolean is24hour) {
        // Uses today's date with only the hour, minute and second replaced. The lenient Calendar
        // rolls hours of 24 and above into the next day, so 24 formats as "0:00" and 28 as "4:00"
        // in 24-hour mode.
        GregorianCalendar myDate = (GregorianCalendar) GregorianCalendar.getInstance();

        myDate.set(Calendar.HOUR_OF_DAY, timeBlock);
        myDate.set(Calendar.MINUTE, 0);
        myDate.set(Calendar.SECOND, 0);

        // "H" gives a 0–23 hour and "h" gives a 1–12 hour. So 22 becomes "22:00" in 24-hour mode,
        // and 24 becomes "12:00" in 12-hour mode.
        SimpleDateFormat formatter = is24hour ?
                new SimpleDateFormat("H:mm", getResources().getConfiguration().locale) :
                new SimpleDateFormat("h:mm", getResources().getConfiguration().locale);

        return formatter.format(myDate.getTime());
    }

    /**
     * These setters keep no state here. Each one forwards its value to the bar container
     * immediately.
     */
    public void setCold(boolean isCold) {
        mHorizontalBarContainer.setCold(isCold);
    }

    public void setSetpointStep(double setpointStep) {
        mHorizontalBarContainer.setSetpointStep(setpointStep);
    }

    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint) {
        mHorizontalBarContainer.setSupportsCustomSetpoint(supportsCustomSetpoint);
    }

    public void setNumberOfSetpoints(int mNumberOfSetpoints) {
        mHorizontalBarContainer.setNumberOfSetpoints(mNumberOfSetpoints);
    }

    public void setScheduleType(int mScheduleType) {
        mHorizontalBarContainer.setScheduleType(mScheduleType);
    }

    public void setScroll(int position) {
        mHorizontalBarContainer.setScrollPosition(position);
    }

    public int getScrollPosition() {
        return mHorizontalBarContainer.getScrollX();
    }
}
