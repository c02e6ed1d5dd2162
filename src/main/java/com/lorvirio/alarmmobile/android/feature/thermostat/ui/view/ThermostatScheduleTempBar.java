/*
 * State sits in three arrays: mModes and mTemps indexed by section, and mThumbs holding the four
 * transition positions. With four set points all five sections and all four thumbs are used;
 * otherwise only the carried-over, first and last sections with thumbs 0 and 3. Value setters
 * write these arrays and invalidate, onDraw pairs each visible section with the thumb that ends
 * it, and touch handling moves a thumb or finds the tapped section. Listeners never see section
 * indices: thumbToBox, sectionToBox and boxToSection convert between them and the box numbers
 * exchanged with callers, with mDay sent along as the day.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Locale;

/**
 * One day of a thermostat schedule drawn as a vertical bar from 4:00 to 4:00 the next morning.
 * Thumbs split the day into sections; each section holds a set point (a preset type, or a custom
 * temperature). The first section continues the previous day's last set point, the last one is
 * the next day's first. Positions are fractions of the bar (0 top, 1 bottom) and map to 144
 * ten-minute increments.
 * <p>
 * Dragging a thumb moves a transition (reported while dragging and when released), tapping a
 * section asks for its set point to be chosen.
 */
public class ThermostatScheduleTempBar extends View {

    /**
     * Gets the tapped section's mode and temperature, its box from sectionToBox (-1 for the
     * carried-over section), the touch coordinates and the bar's day.
     */
    public interface OnBarTempClickedListener {
        void onBarTempClicked(int mode, double currentValue, int setPointWhichCurrentTemp, float currentXCoordinate, float currentYCoordinate, int day);
    }

    /**
     * yValue is the snapped thumb's pixel position, valueToDisplay its clock time from formatTime,
     * and numberOfIncrements the snapped position in ten-minute steps.
     */
    public interface OnHourChangeListener {
        void onHourChange(float yValue, String valueToDisplay, int which, int numberOfIncrements, int box);
    }

    /**
     * setModeForBox reports mode 0 as not in preset mode and any other mode as in preset mode.
     */
    public interface OnPresetModeListener {
        void onPresetModeChange(boolean isInPresetMode, String setpointName);
    }

    /**
     * Called only when the last section changes, because that section is the next day's first; bar
     * carries the day index.
     */
    public interface OnContinuousBarListener {
        void onContinuousBarChange(int mode, int bar, double customTemp);
    }

    public interface OnModeChangeListener {
        void onModeChange(int dayPosition, int box, int mode, double temperature);
    }

    public interface OnEndTimeChangeListener {
        void onEndTimeChange(int which, int numberOfIncrements, int box);
    }

    public interface OnModeOpenListener {
        void onModeOpen(int day, boolean isTomorrowTouchingCurrent);
    }

    public interface OnModeCloseListener {
        void onModeClose();
    }

    /**
     * Ten-minute increments between the top and the bottom of the bar.
     */
    private static final int INCREMENTS_PER_DAY = 144;
    /**
     * The bar starts at increment 24 of the day, i.e. 4:00.
     */
    private static final int FIRST_INCREMENT = 24;
    /**
     * Section indices into mModes and mTemps; SECTION_TWO and SECTION_THREE are drawn and tapped
     * only when the bar has four set points.
     */
    private static final int SECTION_NEXT = 0;
    private static final int SECTION_MIN = 1;
    private static final int SECTION_TWO = 2;
    private static final int SECTION_THREE = 3;
    private static final int SECTION_MAX = 4;

    private final String mDayName;
    /**
     * Only the value 4 gives the four set point layout; any other count gives the two set point
     * layout.
     */
    private final int mNumberOfSetpoints;
    /**
     * Passed as the day in every listener callback.
     */
    private final int mDay;

    // Index 0 is the carried-over section, 1 to 3 are today's set points, 4 is tomorrow's first.
    private final int[] mModes = new int[5];
    /**
     * getSetpointText formats these values for any section, whatever its mode.
     */
    private final double[] mTemps = new double[5];
    // Thumb positions: 0 min, 1 two, 2 three, 3 max.
    private final double[] mThumbs = new double[]{0.25, 0.5, 0.75, 1.0};

    private boolean mIsCold;
    private boolean mSupportsCustomSetpoint;
    private boolean mIsTwoDay;
    /**
     * Passed to the set point formatter for every label.
     */
    private double mSetpointStep = 1;
    /**
     * 0 until setTempHeight is called, and onMeasure then takes the height from the measure spec.
     */
    private float mTempHeight;
    private float mTempWidth;
    private boolean mDimmed;
    /**
     * With mDimmed set, the carried-over section is dimmed only when this is also true;
     * dimAllSections and unDimAllSections are the only writers of both flags.
     */
    private boolean mDimmedIncludingNext;

    /**
     * -1 while no drag is in progress; otherwise the mThumbs index grabbed on ACTION_DOWN, until
     * ACTION_UP or ACTION_CANCEL resets it.
     */
    private int mDraggedThumb = -1;

    private final Paint mSectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each section in onDraw, so drawing allocates no rectangles.
     */
    private final RectF mRect = new RectF();

    private OnBarTempClickedListener mOnBarTempClickedListener;
    private OnHourChangeListener mOnHourChangeListener;
    private OnPresetModeListener mOnPresetModeListener;
    private OnContinuousBarListener mOnContinuousBarListener;
    private OnModeChangeListener mOnModeChangeListener;
    private OnEndTimeChangeListener mOnEndTimeChangeListener;
    private OnModeOpenListener mOnModeOpenListener;
    private OnModeCloseListener mOnModeCloseListener;

    public ThermostatScheduleTempBar(Context context, String dayName, int numberOfSetpoints, int day) {
        super(context);
        mDayName = dayName;
        mNumberOfSetpoints = numberOfSetpoints;
        mDay = day;
        mTextPaint.setTextSize(ScreenUtils.dpToPixels(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mThumbPaint.setColor(Color.WHITE);
        // Default width of 55dp until setTempWidth changes it.
        mTempWidth = ScreenUtils.dpToPixels(55);
    }

    // region listeners

    public void setOnBarTempClicked(OnBarTempClickedListener listener) {
        mOnBarTempClickedListener = listener;
    }

    public void setOnHourChange(OnHourChangeListener listener) {
        mOnHourChangeListener = listener;
    }

    public void setOnPresetModeListener(OnPresetModeListener listener) {
        mOnPresetModeListener = listener;
    }

    public void setOnContinuousBarListener(OnContinuousBarListener listener) {
        mOnContinuousBarListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    public void setOnEndTimeChangeListener(OnEndTimeChangeListener listener) {
        mOnEndTimeChangeListener = listener;
    }

    public void setOnModeOpenListener(OnModeOpenListener listener) {
        mOnModeOpenListener = listener;
    }

    public void setOnModeCloseListener(OnModeCloseListener listener) {
        mOnModeCloseListener = listener;
    }

    // endregion

    // region settings

    public void setCold(boolean isCold) {
        mIsCold = isCold;
        invalidate();
    }

    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint) {
        mSupportsCustomSetpoint = supportsCustomSetpoint;
    }

    public void setTempHeight(float tempHeight) {
        mTempHeight = tempHeight;
        requestLayout();
    }

    public void setTempWidth(float tempWidth) {
        mTempWidth = tempWidth;
        requestLayout();
    }

    public void setTwoDay(boolean isTwoDay) {
        mIsTwoDay = isTwoDay;
    }

    public void setSetpointStep(double setpointStep) {
        mSetpointStep = setpointStep;
        invalidate();
    }

    private boolean hasFourSetpoints() {
        return mNumberOfSetpoints == 4;
    }

    // endregion

    // region values

    public void setNextThumbMode(int mode) {
        mModes[SECTION_NEXT] = mode;
        invalidate();
    }

    public void setCustomNextTemp(double temp) {
        mTemps[SECTION_NEXT] = temp;
        invalidate();
    }

    public void setMinThumbMode(int mode) {
        mModes[SECTION_MIN] = mode;
        invalidate();
    }

    public void setCustom1Temp(double temp) {
        mTemps[SECTION_MIN] = temp;
        invalidate();
    }

    public void setTwoThumbMode(int mode) {
        mModes[SECTION_TWO] = mode;
        invalidate();
    }

    public void setCustom2Temp(double temp) {
        mTemps[SECTION_TWO] = temp;
        invalidate();
    }

    public void setThreeThumbMode(int mode) {
        mModes[SECTION_THREE] = mode;
        invalidate();
    }

    public void setCustom3Temp(double temp) {
        mTemps[SECTION_THREE] = temp;
        invalidate();
    }

    public void setMaxThumbMode(int mode) {
        mModes[SECTION_MAX] = mode;
        invalidate();
    }

    public void setCustom4Temp(double temp) {
        mTemps[SECTION_MAX] = temp;
        invalidate();
    }

    public void setNormalizedMinValue(double value) {
        mThumbs[0] = clamp(value);
        invalidate();
    }

    public void setNormalizedTwoValue(double value) {
        mThumbs[1] = clamp(value);
        invalidate();
    }

    public void setNormalizedThreeValue(double value) {
        mThumbs[2] = clamp(value);
        invalidate();
    }

    public void setNormalizedMaxValue(double value) {
        mThumbs[3] = clamp(value);
        invalidate();
    }

    /**
     * Changes the set point of one section (box as reported in onBarTempClicked) and tells the
     * listeners; a change of the last section carries over into the next day.
     */
    public void setModeForBox(int box, int mode, double temperature) {
        // Example: with two set points box 1 maps to SECTION_MAX and box -1 to SECTION_NEXT; with
        // four, box 3 maps to SECTION_MAX.
        int section = boxToSection(box);
        mModes[section] = mode;
        mTemps[section] = temperature;
        invalidate();
        if (mOnModeChangeListener != null) {
            mOnModeChangeListener.onModeChange(mDay, box, mode, temperature);
        }
        // Only the last section continues into the next day, so only it is passed on to the
        // continuous bar listener.
        if (section == SECTION_MAX && mOnContinuousBarListener != null) {
            mOnContinuousBarListener.onContinuousBarChange(mode, mDay, temperature);
        }
        if (mOnPresetModeListener != null) {
            mOnPresetModeListener.onPresetModeChange(mode != 0, getSetpointText(section));
        }
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    // endregion

    // region dimming

    /**
     * Dims the bar while another day's section is being edited; with keepNextSection the carried-over
     * section stays bright because it shows the section being edited.
     */
    public void dimAllSections(boolean keepNextSection) {
        mDimmed = true;
        mDimmedIncludingNext = !keepNextSection;
        invalidate();
    }

    public void unDimAllSections() {
        mDimmed = false;
        mDimmedIncludingNext = false;
        invalidate();
    }

    // endregion

    // region layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) mTempWidth;
        // A tempHeight of 0 or less lets the measure spec decide the height.
        int height = mTempHeight > 0 ? (int) mTempHeight : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float getLabelHeight() {
        // The top two text heights hold the day name; positions 0..1 map to the area below.
        return mTextPaint.getTextSize() * 2;
    }

    private float positionToY(double position) {
        float top = getLabelHeight();
        // Example: height 500 and text size 24 give top 48, so position 0.5 maps to 48 + 0.5 * 452
        // = 274.
        return (float) (top + position * (getHeight() - top));
    }

    private double yToPosition(float y) {
        float top = getLabelHeight();
        float span = getHeight() - top;
        // Before layout the span can be zero or negative; returning 0 avoids dividing by it.
        return span <= 0 ? 0 : clamp((y - top) / span);
    }

    /**
     * The sections drawn, from top to bottom.
     */
    private int[] getVisibleSections() {
        return hasFourSetpoints()
                ? new int[]{SECTION_NEXT, SECTION_MIN, SECTION_TWO, SECTION_THREE, SECTION_MAX}
                : new int[]{SECTION_NEXT, SECTION_MIN, SECTION_MAX};
    }

    private int[] getVisibleThumbs() {
        // The two set point bar uses only thumbs 0 and 3, so mThumbs[1] and mThumbs[2] are neither
        // drawn nor dragged.
        return hasFourSetpoints() ? new int[]{0, 1, 2, 3} : new int[]{0, 3};
    }

    private int getSectionColor(int section) {
        int base = ContextCompat.getColor(getContext(), mIsCold ? R.color.thermostat_cool : R.color.thermostat_heat);
        // Each set point type gets its own shade of the mode's colour.
        float factor = 1f - Math.min(mModes[section], 5) * 0.12f;
        // Example: mode 0 keeps the base colour (factor 1), mode 2 scales it by 0.76, and any mode
        // of 5 or more is capped at 0.4.
        int color = Color.rgb((int) (Color.red(base) * factor), (int) (Color.green(base) * factor), (int) (Color.blue(base) * factor));
        boolean dimmed = mDimmed && (section != SECTION_NEXT || mDimmedIncludingNext);
        // Dimmed sections keep their colour with alpha 80 of 255.
        return dimmed ? Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)) : color;
    }

    private String getSetpointText(int section) {
        return ThermostatUtils.formatSetpointWithStepValue(mTemps[section], mSetpointStep, true, getResources());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.thermostat_off));
        canvas.drawText(mDayName == null ? "" : mDayName, width / 2f, mTextPaint.getTextSize() * 1.3f, mTextPaint);

        int[] sections = getVisibleSections();
        int[] thumbs = getVisibleThumbs();
        // There is one more section than thumbs: each section ends at its thumb and the last ends
        // at 1. With two set points and the default thumb 3 at 1.0, the last section has zero
        // height.
        double start = 0;
        for (int i = 0; i < sections.length; i++) {
            double end = i < thumbs.length ? mThumbs[thumbs[i]] : 1;
            mSectionPaint.setColor(getSectionColor(sections[i]));
            mRect.set(0, positionToY(start), width, positionToY(end));
            canvas.drawRect(mRect, mSectionPaint);
            // A label is drawn only in sections taller than 1.5 text heights, so short sections
            // stay unlabelled.
            if (mRect.height() > mTextPaint.getTextSize() * 1.5f) {
                mTextPaint.setColor(Color.WHITE);
                canvas.drawText(getSetpointText(sections[i]), width / 2f, mRect.centerY() + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            start = end;
        }

        // Thumbs are drawn only when enabled, matching onTouchEvent, which ignores touches on a
        // disabled bar.
        if (isEnabled()) {
            float radius = ScreenUtils.dpToPixels(5);
            for (int thumb : thumbs) {
                canvas.drawCircle(width / 2f, positionToY(mThumbs[thumb]), radius, mThumbPaint);
            }
        }
    }

    // endregion

    // region touch

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedThumb = findThumbNear(event.getY());
                if (mDraggedThumb >= 0) {
                    // Keeps the parent from taking over the gesture, e.g. by scrolling, while a
                    // thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // DOWN is consumed even off a thumb so the UP arrives and can count as a section
                // tap.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedThumb >= 0) {
                    moveThumb(mDraggedThumb, event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDraggedThumb >= 0) {
                    // One last move snaps to the release point before the end time is reported
                    // from that snapped position.
                    moveThumb(mDraggedThumb, event.getY());
                    if (mOnEndTimeChangeListener != null) {
                        mOnEndTimeChangeListener.onEndTimeChange(mDay, toIncrements(mThumbs[mDraggedThumb]), thumbToBox(mDraggedThumb));
                    }
                    mDraggedThumb = -1;
                } else {
                    // With no thumb grabbed the release point is a tap, even if the finger moved
                    // after going down.
                    sectionTapped(event.getX(), event.getY());
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDraggedThumb = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findThumbNear(float y) {
        // Only thumbs within 16dp qualify, and the closest wins; on equal distance the earlier
        // thumb stays because the comparison is strict.
        float touchSlop = ScreenUtils.dpToPixels(16);
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int thumb : getVisibleThumbs()) {
            float distance = Math.abs(positionToY(mThumbs[thumb]) - y);
            if (distance < touchSlop && distance < bestDistance) {
                best = thumb;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Moves a thumb to y, snapped to ten-minute increments and kept between its neighbours.
     */
    private void moveThumb(int thumb, float y) {
        // Finds the thumb's index among the visible thumbs so the neighbours that bound it are the
        // visible ones.
        int[] thumbs = getVisibleThumbs();
        int index = 0;
        for (int i = 0; i < thumbs.length; i++) {
            if (thumbs[i] == thumb) {
                index = i;
            }
        }
        double lower = index == 0 ? 0 : mThumbs[thumbs[index - 1]];
        double upper = index == thumbs.length - 1 ? 1 : mThumbs[thumbs[index + 1]];
        double position = Math.max(lower, Math.min(upper, yToPosition(y)));
        // Example: a position of 0.3 gives round(43.2) = 43 increments, stored as 43 / 144 ≈
        // 0.2986.
        int increments = toIncrements(position);
        mThumbs[thumb] = increments / (double) INCREMENTS_PER_DAY;
        invalidate();
        if (mOnHourChangeListener != null) {
            mOnHourChangeListener.onHourChange(positionToY(mThumbs[thumb]), formatTime(increments), mDay, increments, thumbToBox(thumb));
        }
    }

    private void sectionTapped(float x, float y) {
        double position = yToPosition(y);
        int[] sections = getVisibleSections();
        int[] thumbs = getVisibleThumbs();
        // A position at or past every thumb falls in the last visible section.
        int tapped = sections[sections.length - 1];
        for (int i = 0; i < thumbs.length; i++) {
            // The comparison is strict, so a tap exactly on a thumb belongs to the section below
            // it.
            if (position < mThumbs[thumbs[i]]) {
                tapped = sections[i];
                break;
            }
        }
        if (mOnModeOpenListener != null) {
            // The last section is the next day's first, so that day is shown as touching.
            mOnModeOpenListener.onModeOpen(mDay, tapped == SECTION_MAX);
        }
        if (mOnBarTempClickedListener != null) {
            mOnBarTempClickedListener.onBarTempClicked(mModes[tapped], mTemps[tapped], sectionToBox(tapped), x, y, mDay);
        }
    }

    /**
     * Tells the listener the set point choice for a section was closed.
     */
    public void closeMode() {
        if (mOnModeCloseListener != null) {
            mOnModeCloseListener.onModeClose();
        }
    }

    private static int toIncrements(double position) {
        // Example: position 0.5 gives 72 increments; clamp keeps the result within 0..144.
        return (int) Math.round(clamp(position) * INCREMENTS_PER_DAY);
    }

    private String formatTime(int increments) {
        // Example: 0 increments gives (24 + 0) * 10 = 240 minutes, "4:00"; 43 gives 670, "11:10";
        // 144 gives 1680 % 1440 = 240, "4:00" again.
        int minutes = ((FIRST_INCREMENT + increments) * 10) % (24 * 60);
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }

    private int thumbToBox(int thumb) {
        // With two set points thumb 0 maps to box 0 and thumb 3 to box 1; with four, thumb and box
        // numbers match.
        return hasFourSetpoints() ? thumb : (thumb == 0 ? 0 : 1);
    }

    /**
     * Boxes count today's set points from 0; the carried-over section belongs to the previous day
     * and is reported as -1.
     */
    private int sectionToBox(int section) {
        // Four set points give MIN 0, TWO 1, THREE 2 and MAX 3; two set points give MIN 0 and MAX
        // 1.
        if (section == SECTION_NEXT) {
            return -1;
        }
        if (!hasFourSetpoints() && section == SECTION_MAX) {
            return 1;
        }
        return section - 1;
    }

    private int boxToSection(int box) {
        if (box < 0) {
            return SECTION_NEXT;
        }
        // Inverse of sectionToBox; with four set points any box above 3 is capped at SECTION_MAX.
        if (!hasFourSetpoints() && box >= 1) {
            return SECTION_MAX;
        }
        return Math.min(box + 1, SECTION_MAX);
    }

    // endregion
}
