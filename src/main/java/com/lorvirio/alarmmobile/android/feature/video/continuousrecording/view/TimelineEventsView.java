/*
 * Paints the branding accent colour as the background, then draws a gray rectangle for each
 * recording event over it. Each event computes its own rectangle through initRectangle from the
 * clip start, the drawable width and height, and the seek bar's maximum in seconds.
 * initAndDrawRectangles stores these inputs and computes the rectangles at once. onSizeChanged
 * only raises a flag, so the next onDraw recomputes them for the new size.
 * progressIntersectsWithGap hit-tests an x coordinate against the same rectangles.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Timeline events view to draw notifications indicators.
 */

public class TimelineEventsView extends View {

    /**
     * Replaced by reference in initAndDrawRectangles, so it is the caller's own collection.
     */
    private Collection<ContinuousRecordingEvent> mContinuousRecordingEvents;

    private Date mClipStartDate;
    private int mWidth;
    private int mHeight;
    private int mBackgroundColor;
    private float mSeekBarMaxProgressSeconds;
    /**
     * Set by onSizeChanged and cleared by onDraw, so rectangles are recomputed once per resize.
     */
    private boolean mSizeChanged;

    private Paint mGapsPaint;

    public TimelineEventsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContinuousRecordingEvents = new ArrayList<>(0);
        if (!isInEditMode()) {
            // In the preview the colour stays 0, so drawColor paints nothing.
            mBackgroundColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        }

        mGapsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapsPaint.setColor(ContextCompat.getColor(getContext(), R.color.medium_gray));
        mGapsPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Drawable size excludes padding.
        int xpad = (getPaddingLeft() + getPaddingRight());
        int ypad = (getPaddingTop() + getPaddingBottom());

        // For example, w=400 with 8 px padding on each side gives mWidth 384.
        mWidth = w - xpad;
        mHeight = h - ypad;

        BaseLogger.d(String.format("onSizeChanged width: %d height: %d", mWidth, mHeight));
        mSizeChanged = true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        BaseLogger.d(String.format("onDraw width: %d height: %d", mWidth, mHeight));

        canvas.drawColor(mBackgroundColor);

        // Rectangles computed with the old width would be out of place after a resize, so they are
        // rebuilt here before drawing.
        if (mSizeChanged) {
            initRectangles();
            mSizeChanged = false;
        }

        for (ContinuousRecordingEvent event : mContinuousRecordingEvents) {
            canvas.drawRect(event.getRectangle(), mGapsPaint);
        }
    }

    /**
     * All events given will be drawn at this point.
     *
     * @param recordingEvents
     * @param startDate
     */
    public void initAndDrawRectangles(final Collection<ContinuousRecordingEvent> recordingEvents, final Date startDate, final float seekBarMaxProgressSeconds) {
        mClipStartDate = startDate;
        mSeekBarMaxProgressSeconds = seekBarMaxProgressSeconds;
        mContinuousRecordingEvents = recordingEvents;

        // Initialize the rectangles before calling invalidate() and requesting a relayout.
        initRectangles();

        invalidate();
        requestLayout();
    }

    /**
     * Before the first layout, mWidth and mHeight are still 0, so rectangles are computed with
     * zero size; onSizeChanged later forces a recompute.
     */
    private void initRectangles() {
        for (ContinuousRecordingEvent event : mContinuousRecordingEvents) {
            event.initRectangle(mClipStartDate, mWidth, mSeekBarMaxProgressSeconds, mHeight);
        }
    }

    /**
     * Check whether give x coordinate is position of a rectangular area indicating an event.
     *
     * @param thumbXPos
     * @return
     */
    public ContinuousRecordingEvent progressIntersectsWithGap(final int thumbXPos) {
        // Returns the first event whose rectangle contains the point. It returns null at the first
        // event without a rectangle, even if later events have one.
        for (ContinuousRecordingEvent event : mContinuousRecordingEvents) {
            Rect rectangle = event.getRectangle();
            if (rectangle == null) {
                return null;
            }
            BaseLogger.d(String.format("progressIntersectsWithGap - event start: %s stop: %s rect pos: %s thumb X: %s thumb Y: %s",
                    event.getParsedStartTimeUtc(),
                    event.getParsedStopTimeUtc(),
                    event.getRectangle(),
                    thumbXPos, 0));

            // Rect.contains includes the left edge and excludes the right edge, and y=0 must lie
            // within the rectangle's vertical span. With left 10 and right 20, a thumb x of 9
            // probes 10 and hits, while x 19 probes 20 and misses.
            if (rectangle.contains(thumbXPos + 1, 0)) {
                return event;
            }
        }

        return null;
    }
}
