/*
 * Declares what SVRVideoPresenter can ask of the SVR screen: choose among the loading, error,
 * no-camera and no-permission views, fill the camera spinner, supply the video surface, and redraw
 * the timeline and controls. As a StreamAdapter it also serves the recorded stream.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View of the SVR (recorder) video screen, driven by SVRVideoPresenter.
 */
public interface SVRVideoView extends AlarmView<SVRVideoPresenter>, StreamAdapter
{
    void changeFullScreenButtonVisibility(boolean visible);

    void detachSurfaceView();

    /**
     * The surface the recorded stream is rendered into; detachSurfaceView above is its
     * counterpart.
     */
    Surface getSurfaceForVideoStream();

    void initSvr();

    boolean isFullscreen();

    void minimizeView(PresenterMailboxDelegate mailboxDelegate);

    /**
     * defaultPosition is the index in the list to show as selected.
     */
    void setCameraList(List<String> list, int defaultPosition);

    void showCameraNotRespondingView(int svrId);

    void showCameraSettings();

    void showControls();

    void showErrorConnecting();

    void showLoadingView();

    void showNoCamerasView();

    void showNoStreamPermissionsView();

    void showVideoOverlay();

    void startFullScreenVideoView(PresenterMailboxDelegate mailboxDelegate);

    /**
     * Takes the selected date together with the first and last recording dates, so the calendar
     * can be shown against the recorded range.
     */
    void updateSelectedCalendarDate(Date selectedPlayDate, Date firstRecordDate, Date lastRecordDate, int durationInSeconds);

    /**
     * Redraws the player from one full snapshot of state, speed, scale, dates, progress and
     * allowed speeds, rather than from separate updates.
     */
    void updateView(SVRState state, int speedInt, SVRScale scale, Date selectedPlayDate, Date firstRecordDate, Date lastRecordDate, Date currentProgressDate, ArrayList<SupportedPlaybackSpeed> speedSet);
}
