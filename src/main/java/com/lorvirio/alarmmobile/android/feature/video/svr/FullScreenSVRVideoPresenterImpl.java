/*
 * The presenter for the full-screen player. It skips the parent's view-created setup and instead
 * reconnects on each resume, but only when the player state already holds a list model.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRPlayerState;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class FullScreenSVRVideoPresenterImpl extends SVRVideoPresenterImpl {
    FullScreenSVRVideoPresenterImpl(AlarmApplication alarmApplication,
                                        PersistentSvrStreamPlayer persistentSvrStreamPlayer) {
        super(alarmApplication, persistentSvrStreamPlayer);
    }

    @Override
    public void onViewCreated() {
        // Does nothing in full screen
    }

    @Override
    public void onResume() {
        super.onResume();

        SVRPlayerState svrPlayerState = getSvrPlayerState();
        // With no list model, resume does nothing beyond super.onResume(). Otherwise the streamer
        // is marked CONNECTING before init() runs.
        if (svrPlayerState.hasListModel()) {
            svrPlayerState.setStreamerState(SVRState.CONNECTING);
            init();
        }
    }
}
