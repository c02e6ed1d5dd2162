package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * Told when a scroll view scrolls and when scrolling comes to rest.
 */
public interface ScrollViewListener {

    void onScrollChanged(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onScrollStopped();
}
