/*
 * Draws a horizontal line with a text label at a y position received through
 * HorizontalBarContainer's HOUR_ACTION local broadcast. The receiver is registered during
 * construction and stays registered until unregisterReceiver is called. Each broadcast stores the
 * new y and text, then invalidates so onDraw repaints.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class HourView extends View {

    /**
     * Starts far above the top edge, so neither the line nor the label shows until the first
     * broadcast.
     */
    int mYValue = -999;
    String mTextValue = "00:00 PM";

    public HourView(Context context) {
        super(context);
        init(context);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHourLine(canvas);
    }

    private void setUpPaint() {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(ScreenUtils.dpToPixels(3));
        paint.setTextSize(ScreenUtils.spToPixels(22));
    }

    private void drawHourLine(final Canvas canvas) {
        // The label sits 25dp from the left and 5dp above the line. The line runs to a fixed x of
        // 10000 instead of the measured width.
        canvas.drawText(mTextValue, ScreenUtils.dpToPixels(25), mYValue - ScreenUtils.dpToPixels(5), paint);
        canvas.drawLine(0, mYValue, 10000, mYValue, paint);
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hourReceiver);
    }

    private void init(Context context) {
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(hourReceiver, new IntentFilter(HorizontalBarContainer.HOUR_ACTION));
        setUpPaint();
    }

    /**
     * Already built when init runs, because field initializers execute before the constructor body
     * even though they are declared below it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BroadcastReceiver hourReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing time extra gives 0, which draws the line at the top edge.
            int yValue = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_TIME, 0);
            mTextValue = intent.getStringExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_TEXT);
            newLine(yValue);
        }
    };

    public void newLine(int yValue) {
        mYValue = yValue;
        invalidate();
    }
}
