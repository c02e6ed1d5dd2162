/*
 * Declares what the continuous recording screen asks of its presenter. Most methods take the
 * ContinuousRecordingView to act on. The presenter is also a StreamListener, so it receives stream
 * callbacks. Through AlarmPresenter it is paired with a ContinuousRecordingClient for the web
 * requests, whose answers come back to it.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Presenter of the continuous recording screen: picks the recording device and playback type,
 * moves through the recording timeline, and starts, seeks and ends the recorded stream.
 */
public interface ContinuousRecordingPresenter extends AlarmPresenter<ContinuousRecordingView, ContinuousRecordingClient>, StreamListener
{
    /**
     * Entry point: the date to show and the kind of recording device to play.
     */
    void startWithArguments(Date selectDate, ContinuousVideoDeviceEnum playbackType);

    void onCreateOptionsMenu(ContinuousRecordingView view);

    void settingsMenuItemClicked(ContinuousRecordingView view);

    void onStartCalled(ContinuousRecordingView view);

    /**
     * The gap arrives as a ContinuousRecordingEvent, so a gap uses the same type as a recorded
     * event.
     */
    void gapFound(ContinuousRecordingView view, ContinuousRecordingEvent eventGap);

    void playbackSpeedButtonClicked(ContinuousRecordingView view);

    void goLiveButtonClicked(ContinuousRecordingView view);

    void restartStreamButtonClicked(ContinuousRecordingView view);

    void maximizeMinimizeScreenButtonClicked(ContinuousRecordingView view);

    void videoFrameTouched(ContinuousRecordingView view);

    /**
     * Takes no view, only whether the bottom sheets are faded.
     */
    void setBottomSheetsAreFadedOut(boolean faded);

    void userSwipedOnTimelineScrubberBottomSheet(ContinuousRecordingView view);

    /**
     * Carries the timeline sheet's collapsed state together with the new zoom factor.
     */
    void onScaleChanged(ContinuousRecordingView view, boolean timelineScrubberBottomSheetStateIsCollapsed, float newScaleFactor);

    void timelineScaleSelected(TimelineScaleEnum timelineScaleEnum);

    void onTabClicked(ContinuousRecordingView view);

    boolean hasMoreThanOneDevice();

    boolean shouldShowFullscreenSpinner(ContinuousRecordingView view);

    void cameraSelected(ContinuousRecordingView view, int position, boolean forceSelect);

    void newPlaybackTypeSelected(ContinuousRecordingView view, ContinuousRecordingPlaybackType newPlaybackTypeSelected);

    void onSpinnerItemSelected(ContinuousRecordingView view, int position);

    void playButtonClicked(ContinuousRecordingView view);

    /**
     * Returns two dates as an ImmutablePair for the date passed in.
     */
    ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date dateSelected);

    void dateDoneClicked(ContinuousRecordingView view, Date dateSelected);

    void timelineScrubberStartTrackingTouch();

    void timelineScrubberDateSelected(ContinuousRecordingView view, Date date);

    /**
     * Tells the presenter whether this page is now visible to the user.
     */
    void fragmentVisibilityChanged(ContinuousRecordingView view, boolean isVisibleToUser);

    void jumpBackwardClicked(ContinuousRecordingView view);

    void jumpForwardClicked(ContinuousRecordingView view);

    void previousVideoClipButtonClicked(ContinuousRecordingView view);

    void nextVideoClipButtonClicked(ContinuousRecordingView view);

    /**
     * The surface calls take no view; the view hands out the surface through
     * getSurfaceForVideoStream.
     */
    void surfaceCreated();

    void surfaceDestroyed();

    void onResetScaleAndPositionCalled();

    boolean hasMoreThanOnePlaybackTypeOption();
}
