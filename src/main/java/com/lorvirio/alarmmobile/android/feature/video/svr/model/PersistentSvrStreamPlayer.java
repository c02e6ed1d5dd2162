/*
 * Extends the live-stream persistent player with SVR playback state, so a persisted or copied
 * player carries the selected recorder, camera, play date and speed along with its stream source.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;

public class PersistentSvrStreamPlayer extends PersistentStreamPlayer{
    private SVRPlayerState mSvrPlayerState;

    public PersistentSvrStreamPlayer() {
        mSvrPlayerState = new SVRPlayerState();
    }

    public PersistentSvrStreamPlayer(StreamSource streamSource,
                                     SVRPlayerState svrPlayerState) {
        init(streamSource, svrPlayerState);
    }

    public void init(StreamSource streamSource,
                     SVRPlayerState svrPlayerState) {
        super.init(streamSource);
        mSvrPlayerState = svrPlayerState;
    }

    public SVRPlayerState getSvrPlayerState() {
        return mSvrPlayerState;
    }

    @Override
    public PersistentSvrStreamPlayer persist(Context appContext) {
        return (PersistentSvrStreamPlayer) super.persist(appContext);
    }

    @Override
    protected PersistentSvrStreamPlayer copyPersistentPlayer() {
        // The copy keeps the same stream source but gets its own state object from makeDeepCopy,
        // so a later date change on one player does not move the other's.
        return new PersistentSvrStreamPlayer(
                mStreamSource,
                mSvrPlayerState.makeDeepCopy());
    }
}
