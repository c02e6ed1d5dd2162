package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;

/**
 * A screen that asked for a picture (camera or gallery) and takes the activity result.
 */
public interface PictureHandler {

    void sendResult(int resultCode, Intent data);
}
