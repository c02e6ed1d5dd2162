/*
 * Holds the mutable playback selection for recorder video: the recorder list, the selected
 * recorder and camera, the play start date, current progress, timeline scale, speed and streamer
 * state. update rebuilds the list model and reselects the camera by its global position, which
 * also snaps the speed to one the new recorder supports. The stream property builders read from
 * the selected recorder and may pull the play date back so it stays clear of the truncated recent
 * segment. Many accessors dereference the selected recorder, so a successful selectCamera or
 * setSelectedSVRAndCamera must come before them.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.openeye.OpenEyeStreamProperties;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class SVRPlayerState {
    private SVRListModel mSVRListModel;
    private SVRModel mSelectedSvr;
    private Date mSelectedPlayDate;
    private Date mCurrentProgressDate;
    private SVRScale mCurrentTimelineScale;
    private int mCurrentPlaybackSpeed;
    private int mSelectedCameraPosition = 0;
    private int mSelectedCameraPositionInSvrList;
    private SVRState mStreamerState;

    public SVRPlayerState() {
        mCurrentTimelineScale = SVRScale.HOUR;
        mCurrentPlaybackSpeed = 1;
        // mSelectedPlayDate is still null here, so the lazy getter sets it to one hour before now,
        // and progress starts at that same instant.
        mSelectedPlayDate = getSelectedPlayDate();
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
        mStreamerState = SVRState.STOPPED;
    }

    /**
     * The dates are copied into new Date objects, while the list model and the selected recorder
     * are shared by reference with the source.
     */
    private SVRPlayerState(SVRPlayerState svrPlayerState) {
        mSVRListModel = svrPlayerState.mSVRListModel;
        mSelectedSvr = svrPlayerState.mSelectedSvr;
        mSelectedPlayDate = svrPlayerState.mSelectedPlayDate == null ? null : new Date(svrPlayerState.mSelectedPlayDate.getTime());
        mCurrentProgressDate = svrPlayerState.mCurrentProgressDate == null ? null : new Date(svrPlayerState.mCurrentProgressDate.getTime());
        mCurrentTimelineScale = svrPlayerState.mCurrentTimelineScale;
        mStreamerState = svrPlayerState.mStreamerState;
        mCurrentPlaybackSpeed = svrPlayerState.mCurrentPlaybackSpeed;
        mSelectedCameraPosition = svrPlayerState.mSelectedCameraPosition;
        mSelectedCameraPositionInSvrList = svrPlayerState.mSelectedCameraPositionInSvrList;
    }

    public void update(List<SVRListItem> svrListItems) {
        mSVRListModel = new SVRListModel(svrListItems);
        // Reselects by the stored global position, so after a list change the same index may land
        // on a different camera; a position past the end leaves the previous recorder selected.
        selectCamera(mSelectedCameraPosition);
        // The play date is already set here, so the getter returns it unchanged; the effect is to
        // reset progress to the start.
        mSelectedPlayDate = getSelectedPlayDate();
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
    }

    public List<String> getCamerasList() {
        return mSVRListModel.getCamerasList();
    }

    public void setSelectedSVRAndCamera(int selectedSvrId, int selectedCameraId) {
        // Non-positive or unknown ids give null and leave the selection as it was.
        ImmutablePair<SVRModel, Integer> selectedSVRAndPosition = mSVRListModel.getSVRAndCameraPositionWithId(selectedSvrId, selectedCameraId);
        if (selectedSVRAndPosition != null) {
            mSelectedSvr = selectedSVRAndPosition.left;
            // The returned position is global across all recorders: it counts the cameras of
            // earlier recorders before this one.
            mSelectedCameraPosition = selectedSVRAndPosition.right;
        }
    }

    public void selectCamera(int position) {
        BaseLogger.d("Selected Camera position: " + position);
        mSelectedCameraPosition = position;

        // For example, with recorders of 3 and 2 cameras, position 4 maps to the second recorder
        // at index 1.
        ImmutablePair<SVRModel, Integer> selectedSVRAndPosition = mSVRListModel.getSVRAndCameraPositionAtPosition(position);
        if (selectedSVRAndPosition != null) {
            mSelectedSvr = selectedSVRAndPosition.left;
            mSelectedCameraPositionInSvrList = selectedSVRAndPosition.right;

            // Runs before the responding check, so the speed fits the newly selected recorder's
            // supported list even when that recorder is not responding.
            updateNewSvrCurrentPlaybackSpeed();

            if (!isResponding()) {
                setStreamerState(SVRState.STOPPED);
            }
        }
    }

    public boolean isResponding() {
        return mSelectedSvr.isResponding();
    }

    public EndPointUrl getConnectionProperties(StreamEndpointEnum streamEndpointEnum) {

        SupportedPlaybackSpeed svrSupportedPlaybackSpeed = getSupportedPlaybackSpeed();
        Date currentTime = GregorianCalendar.getInstance().getTime();

        int hourSegmentTruncationMs = getTruncateTimelineInSeconds() * 1000;

        // Keeps the start plus the truncation at or before now. For example, a truncation of 300 s
        // and a start two minutes ago moves the start to five minutes ago, and setSelectedPlayDate
        // also resets progress.
        if ((mSelectedPlayDate.getTime() + hourSegmentTruncationMs) > currentTime.getTime()) {
            setSelectedPlayDate(new Date(currentTime.getTime() - hourSegmentTruncationMs));
        }

        return mSelectedSvr.getConnectionProperties(
                mSelectedPlayDate,
                svrSupportedPlaybackSpeed,
                streamEndpointEnum,
                mSelectedCameraPositionInSvrList);
    }

    private SupportedPlaybackSpeed getSupportedPlaybackSpeed() {

        SupportedPlaybackSpeed supportedPlaybackSpeed;

        // Matches the value exactly against the selected recorder's speeds and returns null when
        // the current speed is not listed; the recorder model answers a null speed with an empty
        // URL.
        for (SupportedPlaybackSpeed currentSpeed : getSupportedPlaybackSpeeds()) {
            if (currentSpeed.getValue() == mCurrentPlaybackSpeed) {
                supportedPlaybackSpeed = currentSpeed;
                return supportedPlaybackSpeed;
            }
        }
        supportedPlaybackSpeed = null;
        return supportedPlaybackSpeed;
    }

    public RtspStreamProperties toRtspProperties() {
        // Java evaluates arguments left to right, so both endpoint calls run before getIdentifier
        // and have already stored the identifier for the selected camera.
        return new RtspStreamProperties(
                getConnectionProperties(StreamEndpointEnum.VPN),
                getConnectionProperties(StreamEndpointEnum.DIRECT),
                getDirectConnectionMayWork(),
                getVpnForcedDelayMs(),
                getIdentifier());
    }

    public OpenEyeStreamProperties toOpenEyeStreamProperties() {

        SupportedPlaybackSpeed svrSupportedPlaybackSpeed = getSupportedPlaybackSpeed();
        String streamName = "";

        if (svrSupportedPlaybackSpeed != null) {
            streamName = svrSupportedPlaybackSpeed.getStreamName();
        }
        else{
            BaseLogger.e("svrSupportedPlaybackSpeed was equal to null");
        }

        // Here getIdentifier is evaluated first, so it returns the identifier stored by an earlier
        // endpoint build, or an empty one if none has run. The progress date is passed rather than
        // the selected start date.
        return new OpenEyeStreamProperties(
                getIdentifier(),
                getConnectionProperties(StreamEndpointEnum.VPN),
                getConnectionProperties(StreamEndpointEnum.DIRECT),
                mSelectedSvr.getChannel(mSelectedCameraPositionInSvrList),
                mCurrentPlaybackSpeed,
                mCurrentProgressDate,
                streamName,
                mSelectedSvr.getLogin(),
                mSelectedSvr.getPassword(),
                mSelectedSvr.getProxyToken(),
                mSelectedSvr.getDirectConnectionMayWork(),
                getVpnForcedDelayMs());
    }

    private boolean getDirectConnectionMayWork() {
        return mSelectedSvr.getDirectConnectionMayWork();
    }

    private int getVpnForcedDelayMs() {
        return mSelectedSvr.getVpnForcedDelayMs();
    }

    public boolean isTokenValid() {
        return mSelectedSvr.isTokenValid();
    }

    public void setCurrentPlaybackSpeed(int speed) {

        // Without a list model any speed is accepted; once one exists, a speed outside the
        // selected recorder's list throws IllegalArgumentException.
        if (hasListModel())
        {
            ArrayList<Integer> playbackSpeeds = new ArrayList<>();

            for (SupportedPlaybackSpeed currentSpeed : getSupportedPlaybackSpeeds()) {
                playbackSpeeds.add(currentSpeed.getValue());
            }

            if (playbackSpeeds.contains(speed)) {
                mCurrentPlaybackSpeed = speed;
            }
            else {
                throw new IllegalArgumentException(String.format(Locale.US, "Speed %d not supported", speed));
            }
        }
        else{
            mCurrentPlaybackSpeed = speed;
        }
    }

    private void updateNewSvrCurrentPlaybackSpeed(){
        int currentSpeed = -1;
        for (SupportedPlaybackSpeed playbackSpeed : getSupportedPlaybackSpeeds()) {
            int nextPlaybackSpeed = playbackSpeed.getValue();
            // Picks the largest supported speed that is not above the current one. For example,
            // supported speeds 1, 2, 4, 8 with current 5 give 4; if every supported speed is
            // higher, the speed becomes -1.
            if (nextPlaybackSpeed <= mCurrentPlaybackSpeed && currentSpeed < nextPlaybackSpeed ) {
                currentSpeed = nextPlaybackSpeed;
            }
        }
        mCurrentPlaybackSpeed = currentSpeed;
    }

    public int getCurrentPlaybackSpeed() {
        return mCurrentPlaybackSpeed;
    }

    public ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSelectedSvr.getSupportedPlaybackSpeeds();
    }

    public void setCurrentTimelineScale(SVRScale timelineScale) {
        mCurrentTimelineScale = timelineScale;
    }

    public SVRScale getCurrentTimelineScale() {
        return mCurrentTimelineScale;
    }

    public void setSelectedPlayDate(Date selectedPlayDate) {
        // A null date is ignored; a new date also moves progress back to it.
        if (selectedPlayDate != null) {
            mSelectedPlayDate = selectedPlayDate;
            mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
        }
    }

    public Date getSelectedPlayDate() {
        // Lazily defaults to one hour before now, so this getter writes state the first time it is
        // called.
        if (mSelectedPlayDate == null) {
            Calendar currentTime = GregorianCalendar.getInstance();
            currentTime.add(Calendar.HOUR_OF_DAY, -1);
            mSelectedPlayDate = currentTime.getTime();
        }
        return mSelectedPlayDate;
    }

    public Date getCurrentProgressDate() {
        return mCurrentProgressDate;
    }

    public void streamProgressChanged(long streamProgress) {
        if (streamProgress < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Progress value must be >= 0; progress was: %d", streamProgress));
        }

        // Progress is scaled by speed. For example, 30 at speed 4 gives 30 × 1000 × 4 = 120000 ms,
        // two minutes after the start.
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime() + (streamProgress * 1000L * mCurrentPlaybackSpeed));
    }

    public Date getFirstRecordDate() {
        return mSelectedSvr.getFirstRecordDate();
    }

    public Date getLastRecordDate() {
        return mSelectedSvr.getLastRecordDate();
    }

    public int getTruncateTimelineInSeconds() {
        return mSelectedSvr.getTruncateTimelineInSeconds();
    }

    public int getSelectedCameraPosition() {
        return mSelectedCameraPosition;
    }

    public int getTotalNumberOfCameras() {
        int totalNumberOfCameras = 0;
        if (hasListModel()) {
            totalNumberOfCameras = mSVRListModel.getNumberOfCameras();
        }
        return totalNumberOfCameras;
    }

    public int currentSVRId() {
        return mSelectedSvr.getSVRId();
    }

    public boolean isSelectedSVROpenEyeStream() {
        return mSelectedSvr.isOpenEyeStream();
    }

    public boolean hasListModel() {
        return mSVRListModel != null;
    }

    public boolean hasCameras() {
        // Returns false both before the first update and when no recorder in the list has any
        // cameras.
        return hasListModel() && getTotalNumberOfCameras() > 0;
    }

    public SVRPlayerState makeDeepCopy() {
        return new SVRPlayerState(this);
    }

    public void setStreamerState(SVRState streamerState) {
        mStreamerState = streamerState;
    }

    public SVRState getStreamerState() {
        return mStreamerState;
    }

    public Identifier getIdentifier() {
        // Falls back to an empty identifier while no recorder is selected.
        return mSelectedSvr == null ? new Identifier("", "") : mSelectedSvr.getIdentifier();
    }
}
