/*
 * Stand-in for io.gresse.hugo.vumeterlibrary.VuMeterView (VuMeter library), which no registry
 * serves. Draws vertical bars that bounce while playing and settle to a small height when stopped.
 * Attributes (declare-styleable "vumeter_VuMeterView"): vumeter_backgroundColor (bar colour),
 * vumeter_blockNumber, vumeter_blockSpacing, vumeter_speed, vumeter_startOff, vumeter_stopSize.
 */
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class VuMeterView extends View
{
    private static final int DEFAULT_NUMBER = 3;
    private static final int DEFAULT_SPEED = 10;
    private static final int FRAME_MILLIS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();

    private int mBlockNumber = DEFAULT_NUMBER;
    private float mBlockSpacing;
    private int mSpeed = DEFAULT_SPEED;
    private float mStopSize;
    private boolean mPlaying = true;

    private float[] mHeights = new float[DEFAULT_NUMBER];
    private float[] mTargets = new float[DEFAULT_NUMBER];

    public VuMeterView(Context context)
    {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VuMeterView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        float density = context.getResources().getDisplayMetrics().density;
        mBlockSpacing = 2 * density;
        mStopSize = 4 * density;
        int color = Color.BLACK;

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.vumeter_VuMeterView, defStyleAttr, 0);
            color = a.getColor(R$styleable.vumeter_VuMeterView_vumeter_backgroundColor, Color.BLACK);
            mBlockNumber = Math.max(1, a.getInt(R$styleable.vumeter_VuMeterView_vumeter_blockNumber, DEFAULT_NUMBER));
            mBlockSpacing = a.getDimension(R$styleable.vumeter_VuMeterView_vumeter_blockSpacing, mBlockSpacing);
            mSpeed = Math.max(1, a.getInt(R$styleable.vumeter_VuMeterView_vumeter_speed, DEFAULT_SPEED));
            mPlaying = !a.getBoolean(R$styleable.vumeter_VuMeterView_vumeter_startOff, false);
            mStopSize = a.getDimension(R$styleable.vumeter_VuMeterView_vumeter_stopSize, mStopSize);
            a.recycle();
        }

        mPaint.setColor(color);
        mHeights = new float[mBlockNumber];
        mTargets = new float[mBlockNumber];
    }

    public void setColor(int color)
    {
        mPaint.setColor(color);
        invalidate();
    }

    public boolean isPlaying()
    {
        return mPlaying;
    }

    /**
     * Starts the bars moving; without animation they jump straight to a new height.
     */
    public void resume(boolean withAnimation)
    {
        mPlaying = true;

        if (!withAnimation)
        {
            pickTargets();
            System.arraycopy(mTargets, 0, mHeights, 0, mHeights.length);
        }

        invalidate();
    }

    /**
     * Stops the bars at the stop size; without animation at once.
     */
    public void stop(boolean withAnimation)
    {
        mPlaying = false;

        for (int i = 0; i < mTargets.length; i++)
        {
            mTargets[i] = mStopSize;

            if (!withAnimation)
            {
                mHeights[i] = mStopSize;
            }
        }

        invalidate();
    }

    private void pickTargets()
    {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < mTargets.length; i++)
        {
            mTargets[i] = mStopSize + mRandom.nextFloat() * Math.max(0, height - mStopSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        if (width <= 0 || height <= 0)
        {
            return;
        }

        float blockWidth = (width - mBlockSpacing * (mBlockNumber - 1)) / mBlockNumber;
        float step = height * mSpeed / 500f;
        boolean moving = false;

        for (int i = 0; i < mBlockNumber; i++)
        {
            if (mPlaying && Math.abs(mHeights[i] - mTargets[i]) < 1f)
            {
                mTargets[i] = mStopSize + mRandom.nextFloat() * Math.max(0, height - mStopSize);
            }

            float difference = mTargets[i] - mHeights[i];

            if (Math.abs(difference) > step)
            {
                mHeights[i] += Math.signum(difference) * step;
                moving = true;
            }
            else
            {
                mHeights[i] = mTargets[i];
            }

            float left = getPaddingLeft() + i * (blockWidth + mBlockSpacing);
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - Math.min(height, mHeights[i]), left + blockWidth, bottom, mPaint);
        }

        if (mPlaying || moving)
        {
            postInvalidateDelayed(FRAME_MILLIS);
        }
    }
}
