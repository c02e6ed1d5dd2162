package com.lorvirio.alarmmobile.android.host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** An activity whose focused view is its window's, as on a device (Robolectric's answers only what a test set). */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {

    @Implementation
    protected View getCurrentFocus() {
        return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
    }
}
