/*
 * A map view that replaces the map's own pinch zoom with its own. getMapAsync wraps the caller's
 * callback: once the map is ready, it builds a ScaleGestureDetector, keeps the map, applies a
 * night style when the dark theme is on, and then hands the map to the caller. dispatchTouchEvent
 * counts the fingers down. With two or more, it turns off every map gesture and sends the events
 * only to the detector. That detector zooms the camera at most every 50 ms. When the count drops
 * to zero, the gestures are switched back on 50 ms later.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.lorvirio.alarmmobile.android.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.sectoralarm.sectoradc.R;

public class AlarmMapView extends MapView
{
    private GoogleMap mGoogleMap;
    private ScaleGestureDetector mGestureDetector;
    /**
     * Number of pointers currently down, kept up to date only by dispatchTouchEvent.
     */
    private int mFingers = 0;
    private long mLastZoomTime = 0;
    /**
     * -1 means the current pinch has no baseline span yet. It is reset at the start and end of
     * each scale gesture.
     */
    private float mLastSpan = -1;
    /**
     * A handler on the thread that built the view, used only to delay re-enabling the gestures.
     */
    private Handler mHandler = new Handler();


    public AlarmMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void getMapAsync(final OnMapReadyCallback callback)
    {
        super.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(final GoogleMap googleMap)
            {
                mGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener()
                {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector)
                    {
                        // The first onScale after onScaleBegin only records the span, so the first
                        // pinch event never zooms.
                        if (mLastSpan == -1)
                        {
                            // Initialize with the current span.
                            mLastSpan = detector.getCurrentSpan();
                        }
                        else
                        {
                            // Only zoom every 50ms.
                            if (detector.getEventTime() - mLastZoomTime >= 50)
                            {
                                mLastZoomTime = detector.getEventTime();
                                googleMap.animateCamera(
                                        CameraUpdateFactory.zoomBy(getZoomValue(detector.getCurrentSpan(),
                                                mLastSpan)), 50, null);
                                // The baseline moves only when a zoom was actually sent. Spans
                                // from throttled events therefore add up into the next ratio
                                // instead of being lost.
                                mLastSpan = detector.getCurrentSpan();
                            }
                        }

                        // The zoom is applied to the map directly.
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector)
                    {
                        mLastSpan = -1;

                        // Keep recognizing this scale gesture.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector)
                    {
                        mLastSpan = -1;
                    }

                });

                // mGestureDetector is assigned before this point, and until the map is ready
                // dispatchTouchEvent sees it as null, so all touches go to the map's normal
                // handling.
                mGoogleMap = googleMap;

                if(Utils.isDarkThemeActive(getResources()))
                {
                    mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            AlarmMapView.this.getContext(), R.raw.night_theme_google_map));
                }

                // The caller gets the map only after the night style has been set.
                callback.onMapReady(googleMap);

            }
        });
    }

    // Zoom levels to change by, from the ratio of the current span to the last span (log base 1.55).
    private float getZoomValue(float currentSpan, float lastSpan)
    {
        // For example, a span going from 200 to 310 gives a ratio of 1.55, which is +1 zoom level.
        // Going from 310 to 200 gives -1. Equal spans give 0.
        double value = (Math.log(currentSpan / lastSpan) / Math.log(1.55));
        return (float) value;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN sets the count to 1 rather than adding to it, so a stale count from
                // an earlier gesture is discarded.
                mFingers = 1;
                break;
            case MotionEvent.ACTION_UP:
                mFingers = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mFingers--;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mFingers++;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }

        if (mFingers > 1 && mGestureDetector != null)
        {
            disableScrolling();

            // super is skipped, so the map never sees multi-finger events while the pinch is
            // handled here.
            return mGestureDetector.onTouchEvent(ev);
        }
        else if (mFingers < 1)
        {
            // Gestures come back only after the last finger lifts. With one finger left after a
            // pinch, the map stays locked.
            enableScrolling();
        }

        return super.dispatchTouchEvent(ev);
    }

    // Gestures are turned back on after a brief wait.
    private void enableScrolling()
    {
        // Scroll state is used as the sign that everything was disabled. The re-enable is posted
        // only when it is actually off.
        if (mGoogleMap != null && !mGoogleMap.getUiSettings().isScrollGesturesEnabled())
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
                }
            }, 50);
        }
    }

    private void disableScrolling()
    {
        // Cancels any pending re-enable, so a new pinch starting within 50 ms of the last finger
        // lifting is not undone by it.
        mHandler.removeCallbacksAndMessages(null);

        if (mGoogleMap != null && mGoogleMap.getUiSettings().isScrollGesturesEnabled())
        {
            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

}
