package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a range of numbers with a thumb for the selected maximum and, once a minimum has
 * been selected, a second thumb for it. Values snap to whole numbers (halves with setHalf), and
 * the labels show the value times the step value.
 */
public class RangeSeekBar<T extends Number> extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private T mAbsoluteMin;
    private T mAbsoluteMax;
    private double mNormalizedMin = 0d;
    private double mNormalizedMax = 1d;
    private boolean mHasMinThumb;
    private boolean mHalf;
    private int mStepValue = 1;

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;
    private int mPressedThumb = NO_THUMB;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBarPaint.setColor(Color.LTGRAY);
        mActivePaint.setColor(Color.DKGRAY);
        mThumbPaint.setColor(Color.DKGRAY);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRangeValues(T min, T max) {
        mAbsoluteMin = min;
        mAbsoluteMax = max;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        mHasMinThumb = true;
        mNormalizedMin = Math.min(normalize(value), mNormalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        mNormalizedMax = Math.max(normalize(value), mHasMinThumb ? mNormalizedMin : 0d);
        invalidate();
    }

    public T getSelectedMinValue() {
        return denormalize(mNormalizedMin);
    }

    public T getSelectedMaxValue() {
        return denormalize(mNormalizedMax);
    }

    /**
     * Values snap to halves instead of whole numbers.
     */
    public void setHalf(boolean half) {
        mHalf = half;
        invalidate();
    }

    /**
     * The labels show a value times this step (a slider kept in step units).
     */
    public void setStepValue(int stepValue) {
        mStepValue = Math.max(1, stepValue);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setBarBackgroundColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * The colour of the selected part of the bar and of the thumbs.
     */
    public void setColor(int color) {
        mActivePaint.setColor(color);
        mThumbPaint.setColor(color);
        invalidate();
    }

    private double min() {
        return mAbsoluteMin != null ? mAbsoluteMin.doubleValue() : 0d;
    }

    private double max() {
        return mAbsoluteMax != null ? mAbsoluteMax.doubleValue() : 100d;
    }

    private double normalize(T value) {
        double range = max() - min();
        if (value == null || range <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value.doubleValue() - min()) / range));
    }

    private double snap(double value) {
        return mHalf ? Math.round(value * 2d) / 2d : Math.round(value);
    }

    @SuppressWarnings("unchecked")
    private T denormalize(double normalized) {
        double value = snap(min() + normalized * (max() - min()));
        Number type = mAbsoluteMin != null ? mAbsoluteMin : Integer.valueOf(0);
        if (type instanceof Float) {
            return (T) Float.valueOf((float) value);
        } else if (type instanceof Double) {
            return (T) Double.valueOf(value);
        } else if (type instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float toX(double normalized) {
        return (float) (barLeft() + normalized * (barRight() - barLeft()));
    }

    private double toNormalized(float x) {
        float width = barRight() - barLeft();
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - barLeft()) / width));
    }

    private String label(T value) {
        double shown = value.doubleValue() * mStepValue;
        return shown == Math.rint(shown) ? String.valueOf((long) shown) : String.valueOf(shown);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 2 + mTextPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barY = getHeight() - getPaddingBottom() - thumbRadius();
        float barHalfHeight = 2 * mDensity;
        canvas.drawRect(barLeft(), barY - barHalfHeight, barRight(), barY + barHalfHeight, mBarPaint);
        float startX = mHasMinThumb ? toX(mNormalizedMin) : barLeft();
        float endX = toX(mNormalizedMax);
        canvas.drawRect(startX, barY - barHalfHeight, endX, barY + barHalfHeight, mActivePaint);
        float textY = barY - thumbRadius() - 4 * mDensity;
        if (mHasMinThumb) {
            canvas.drawCircle(startX, barY, thumbRadius(), mThumbPaint);
            canvas.drawText(label(getSelectedMinValue()), startX, textY, mTextPaint);
        }
        canvas.drawCircle(endX, barY, thumbRadius(), mThumbPaint);
        canvas.drawText(label(getSelectedMaxValue()), endX, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = closestThumb(event.getX());
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                snapThumbs();
                mPressedThumb = NO_THUMB;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapThumbs();
                mPressedThumb = NO_THUMB;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int closestThumb(float x) {
        if (!mHasMinThumb) {
            return MAX_THUMB;
        }
        float toMin = Math.abs(x - toX(mNormalizedMin));
        float toMax = Math.abs(x - toX(mNormalizedMax));
        // With both thumbs on one spot, dragging right moves the max thumb.
        return toMin < toMax || (toMin == toMax && x < toX(mNormalizedMin)) ? MIN_THUMB : MAX_THUMB;
    }

    private void moveThumb(float x) {
        double value = toNormalized(x);
        if (mPressedThumb == MIN_THUMB) {
            mNormalizedMin = Math.min(value, mNormalizedMax);
        } else if (mPressedThumb == MAX_THUMB) {
            mNormalizedMax = mHasMinThumb ? Math.max(value, mNormalizedMin) : value;
        }
        invalidate();
    }

    /**
     * Puts the thumbs on the values they stand for.
     */
    private void snapThumbs() {
        mNormalizedMin = normalize(getSelectedMinValue());
        mNormalizedMax = normalize(getSelectedMaxValue());
        invalidate();
    }
}
