/*
 * Lists the events the SVR screen passes to its presenter, from camera, date, scale and speed
 * choices to surface and visibility changes. As a StreamListener it also receives the recorded
 * stream's events, and as an AlarmPresenter it is bound to an SVRVideoView and an SVRClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

/**
 * Presenter of the SVR (recorder) video screen: the recorder's cameras, the timeline, and the recorded stream.
 */
public interface SVRVideoPresenter extends AlarmPresenter<SVRVideoView, SVRClient>, StreamListener
{
    void cameraSelected(int position);

    void dateSelected(Date selectedDate);

    void fragmentVisibilityChanged(boolean isVisibleToUser);

    void fullScreenClicked();

    void onControlsVisibilityChanged(boolean isVisible);

    void onCreateOptionsMenu();

    void onSingleTapConfirmed();

    /**
     * Paired with surfaceReady below, which reports the opposite surface change.
     */
    void onSurfaceDestroyed();

    void playButtonClicked();

    void playbackScaleSelected(SVRScale scale);

    void playbackSpeedSelected(int speed);

    /**
     * Names the recorder and camera to play, by their ids.
     */
    void setSVRAndCamera(int svrId, int cameraId);

    void setSvrPlayDate(Date svrPlayDate);

    void settingsMenuButtonClicked();

    boolean shouldShowSpinner();

    void surfaceReady();
}
