package com.lorvirio.alarmmobile.android.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch the activity dispatches, told whether it landed inside getView().
 */
public interface TouchEventObserver {

    void onTouchEvent(MotionEvent ev, boolean insideView);

    View getView();
}
