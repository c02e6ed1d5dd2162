/*
 * Extends the persistent stream player with continuous-recording recorder state and a device
 * manager, so both stay attached to the player's stream source. copyPersistentPlayer builds the
 * copy from the same stream source and copies of the state and manager, and persist narrows the
 * base class's result to this type.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;

public class PersistentContinuousStreamPlayer extends PersistentStreamPlayer {

    private ContinuousRecorderState mContinuousRecorderState;

    private ContinuousRecordingDeviceManager mContinuousRecordingDeviceManager;

    /**
     * Does not call init, so the base stream source is left at whatever the base class defaults
     * to.
     */
    public PersistentContinuousStreamPlayer() {
        mContinuousRecorderState = new ContinuousRecorderState();
        mContinuousRecordingDeviceManager = new ContinuousRecordingDeviceManager();
    }

    public PersistentContinuousStreamPlayer(StreamSource streamSource,
                                            ContinuousRecorderState continuousRecorderState,
                                            ContinuousRecordingDeviceManager continuousRecordingDeviceManager) {
        init(streamSource, continuousRecorderState, continuousRecordingDeviceManager);
    }

    public void init(StreamSource streamSource,
                     ContinuousRecorderState continuousRecorderState,
                     ContinuousRecordingDeviceManager continuousRecordingDeviceManager) {
        super.init(streamSource);
        mContinuousRecorderState = continuousRecorderState;
        mContinuousRecordingDeviceManager = continuousRecordingDeviceManager;
    }

    public boolean contains(StreamSource streamSource) {
        // Identity comparison: an equal but distinct StreamSource instance does not match.
        return mStreamSource == streamSource;
    }

    public ContinuousRecorderState getContinuousRecorderState() {
        return mContinuousRecorderState;
    }

    public ContinuousRecordingDeviceManager getContinuousRecordingDeviceManager() {
        return mContinuousRecordingDeviceManager;
    }

    public PersistentContinuousStreamPlayer persist(Context appContext) {
        // The cast succeeds only if the base persist returns an instance of this class, such as
        // one produced by copyPersistentPlayer.
        return (PersistentContinuousStreamPlayer) super.persist(appContext);
    }

    @Override
    protected PersistentContinuousStreamPlayer copyPersistentPlayer() {
        // The stream source is shared by reference, while recorder state and device manager are
        // duplicated with copyMe, so later changes to the original's device list do not reach the
        // copy.
        return new PersistentContinuousStreamPlayer(mStreamSource,
                mContinuousRecorderState.copyMe(),
                mContinuousRecordingDeviceManager.copyMe()
        );
    }

}
