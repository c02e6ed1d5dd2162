package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.Debouncer;

/**
 * The presenter of one video page (a single camera or a camera group). It is a LiveVideoPresenter
 * that hands each call to the presenter of the bound camera(s), and it owns the timer that shows
 * and hides the camera controls.
 */
public interface LiveVideoGroupPresenter extends LiveVideoPresenter, Debouncer.DebouncerListener<CameraMemberModel> {

    /**
     * True while the bound camera is handled by the doorbell presenter.
     */
    boolean isDoorbellGroupPresenter();

    /**
     * A single tap on a player shows or hides the camera controls.
     */
    void onLivePlayerSingleTap(CameraMemberModel model);

    /**
     * Restarts the timer that hides the controls of this camera.
     */
    void debounceCameraControls(CameraMemberModel values);
}
