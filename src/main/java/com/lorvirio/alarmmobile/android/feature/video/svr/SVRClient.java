package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the SVR (recorder) video screen.
 */
public interface SVRClient extends AlarmClient
{
    void getCameraList(boolean includeSvr);
}
