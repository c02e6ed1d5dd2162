package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;

/**
 * A native screen a web view can ask to be shown.
 */
public interface NativeViewInterface {

    void transition(NativeViewTransitioner nativeViewTransitioner);
}
