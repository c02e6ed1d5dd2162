package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This holds all the state information for the Continuous Recorder Fragment.
 */
public class ContinuousRecorderState {

    /**
     * Used only by copyMe. The field initializers run before init, and init overwrites what it
     * copies.
     */
    private ContinuousRecorderState(ContinuousRecorderState state) {
        init(state);
    }

    /**
     * Constructs an unannotated Continuous Recorder State instance.
     */
    public ContinuousRecorderState() {

        mCurrentPlaybackSpeed = null;
        mSupportedPlaybackSpeeds = new ArrayList<>();
        // The scale must be set before setClipTimeline, which reads it.
        mCurrentTimelineScale = TimelineScaleEnum._1_HOUR;
        mState = ContinuousRecordingStateEnum.STOPPED;
        mSupportedPlaybackTypes = new ArrayList<>();
        // Centers the clip one clip length before now. For a clip length of 3,600,000 ms that is
        // -60 minutes. Integer division drops any partial minute. With no device selected yet, the
        // flag setters return early and the overlap check is skipped.
        setClipTimeline(BaseDateUtils.getDateFromMinutesInFutureOrPast(-(int) (getCurrentTimelineScale().getClipLengthInMilliSec() / 60000L)), false);
        // The device-dependent flags start true until a device is selected.
        mHasPreviousVideoClip = true;
        mHasNextVideoClip = true;
        mCanJumpBackward = true;
        mCanJumpForward = true;
        mIsAutoPlaying = false;
    }

    private void init(ContinuousRecorderState state) {
        mIsAutoPlaying = state.isAutoPlaying();
        mCurrentPlaybackSpeed = state.getCurrentPlaybackSpeed();
        // Lists and the device model are shared with the source, not copied. Only the four dates
        // are duplicated.
        mSupportedPlaybackSpeeds = state.getSupportedPlaybackSpeeds();
        mCurrentTimelineScale = state.getCurrentTimelineScale();
        mState = state.getState();
        mCurrentPlaybackType = state.getCurrentPlaybackType();
        mSupportedPlaybackTypes = state.getSupportedPlaybackTypes();
        mClipStartDate = state.getClipStartDate() == null ? null : new Date(state.getClipStartDate().getTime());
        mCurrentProgressDate = state.getCurrentProgressDate() == null ? null : new Date(state.getCurrentProgressDate().getTime());
        mStreamStartDate = state.getCurrentStreamStartDate() == null ? null : new Date(state.getCurrentStreamStartDate().getTime());
        mClipEndDate = state.getClipEndDate() == null ? null : new Date(state.getClipEndDate().getTime());
        mHasPreviousVideoClip = state.hasPreviousVideoClip();
        mHasNextVideoClip = state.hasNextVideoClip();
        mCanJumpBackward = state.canJumpBackward();
        mCanJumpForward = state.canJumpForward();
        mSelectedRecordingDeviceModel = state.getSelectedContinuousRecordingDeviceModel();
        // Scrubbing, seeking and pending-playback flags are not copied, so they start false in the
        // copy.
        mIsInitialized = state.isInitialized();
    }

    private ContinuousRecordingStateEnum mState = ContinuousRecordingStateEnum.INITIALIZING;
    private TimelineScaleEnum mCurrentTimelineScale;
    private SupportedPlaybackSpeed mCurrentPlaybackSpeed;
    private List<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds; // All playback speeds for selected camera/playback type
    private ContinuousRecordingPlaybackType mCurrentPlaybackType = ContinuousRecordingPlaybackType.SD_CARD_RECORDING;
    private List<ContinuousRecordingPlaybackType> mSupportedPlaybackTypes; // All playback types for selected camera

    private Date mClipStartDate; // Start date for the current video clip (with respect to the timeline that is shown by the user)
    private Date mCurrentProgressDate; // The current date that is shown when paused
    private Date mStreamStartDate; // The first date shown in the stream that is currently playing
    private Date mClipEndDate; // The end date of the current clip, positioned at the right edge of the timeline
    private boolean mHasPreviousVideoClip;
    private boolean mHasNextVideoClip;
    private boolean mCanJumpBackward;
    private boolean mCanJumpForward;
    private boolean mIsAutoPlaying;

    private boolean mIsInitialized;
    private boolean mIsUserScrubbingTimeline;
    private boolean mIsUserSeeking;
    private boolean mPendingPlayback;

    private ContinuousRecordingDeviceModel mSelectedRecordingDeviceModel;

    /**
     * Gets the current playback speed.
     */
    public SupportedPlaybackSpeed getCurrentPlaybackSpeed() {
        return mCurrentPlaybackSpeed;
    }

    /**
     * Gets the supported playback speeds for the selected camera/playback type.
     */
    private List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSupportedPlaybackSpeeds;
    }

    /**
     * Set the current playback speed.
     *
     * @param playbackSpeed The playback speed to use.
     */
    public void setCurrentPlaybackSpeed(SupportedPlaybackSpeed playbackSpeed) {
        mCurrentPlaybackSpeed = playbackSpeed;
    }

    /**
     * Set the current timeline scale.
     *
     * @param timelineScale The timeline scale.
     */
    public void setCurrentTimelineScale(TimelineScaleEnum timelineScale) {
        mCurrentTimelineScale = timelineScale;
    }

    /**
     * Get the current timeline scale.
     *
     * @return The current timeline scale.
     */
    public TimelineScaleEnum getCurrentTimelineScale() {
        return mCurrentTimelineScale;
    }

    /**
     * Returns whether or not the current scale is longer than the stream time limit.
     */
    public boolean isTimelineScaleLongerThanStreamLimit() {
        // When true, a stream starts at the progress date and ends at the stream limit instead of
        // the clip end.
        return mCurrentTimelineScale.getClipLengthInMilliSec() > TimelineScaleEnum.getVideoStreamTimeLimit().getClipLengthInMilliSec();
    }

    /**
     * Get the non-localized string for the current timeline scale.
     *
     * @return The non-localized string for the current timeline scale.
     */
    public String getTimelineScaleNonLocalizedString() {
        return getCurrentTimelineScale().getNonLocalizedString();
    }

    /**
     * Get the view state.
     *
     * @return The view state.
     */
    public ContinuousRecordingStateEnum getState() {
        return mState;
    }

    /**
     * Set the view state. Also sets the initialized flag to true if the state is Ready, false if the state is Initializing.
     *
     * @param state The view state.
     */
    public void setState(ContinuousRecordingStateEnum state) {
        // Any other state leaves mIsInitialized as it was.
        if (state == ContinuousRecordingStateEnum.READY) {
            mIsInitialized = true;
        } else if (state == ContinuousRecordingStateEnum.INITIALIZING) {
            mIsInitialized = false;
        }
        this.mState = state;
    }

    /**
     * Return whether or not the view fragment is going to automatically start playing once the video has been initialized.
     *
     * @return True if will automatically play once initialized.
     */
    public boolean isPendingPlayback() {
        return mPendingPlayback;
    }

    /**
     * Change whether or not we will automatically play once the video has been initialized.
     *
     * @param bValue The value to be set.
     */
    public void setPendingPlayback(boolean bValue) {
        mPendingPlayback = bValue;
    }

    /**
     * Returns whether or not we will automatically start playing once the video has been initialized.
     *
     * @return True if the view will automatically start playing after video has initialized.
     */
    public boolean isAutoPlaying() {
        return mIsAutoPlaying;
    }

    /**
     * Set whether or not we should automatically play once we are initialized.
     *
     * @param isAutoPlaying True if we should automatically play once we are initialized.
     */
    public void setIsAutoPlaying(boolean isAutoPlaying) {
        mIsAutoPlaying = isAutoPlaying;
    }

    /**
     * Get the current playback type.
     */
    public ContinuousRecordingPlaybackType getCurrentPlaybackType() {
        return mCurrentPlaybackType;
    }

    /**
     * Set the current playback type.
     *
     * @param playbackType The current playback type to use.
     */
    public void setCurrentPlaybackType(ContinuousRecordingPlaybackType playbackType) {
        mCurrentPlaybackType = playbackType;
    }

    /**
     * Gets the supported playback types for the selected camera
     */
    public List<ContinuousRecordingPlaybackType> getSupportedPlaybackTypes() {
        return mSupportedPlaybackTypes;
    }

    /**
     * Returns whether or not the currently selected playback type uses the local SD card.
     */
    public boolean isSDCardStream() {
        return getCurrentPlaybackType() == ContinuousRecordingPlaybackType.SD_CARD_RECORDING;
    }

    /**
     * Sets the clip timeline centered on the given date, using the same date as the current progress date.
     *
     * @param date The date to use as the starting date.
     */
    public void setClipTimeline(Date date, boolean shouldStartStreamingAtCurrentProgress) {
        // The progress date equals the center date. It is copied so the caller's Date is never
        // changed through streamProgressChanged.
        initAllTimelineDates(date, new Date(date.getTime()), shouldStartStreamingAtCurrentProgress);
    }

    /**
     * Set the clip timeline without adjusting the current progress date.
     *
     * @param date The date to use as the starting date.
     */
    public void setClipTimelineWithoutAdjustCurrentProgress(Date date) {
        // Only the clip bounds and the flags move. The progress date and the stream start stay as
        // they were.
        initClipStartAndEndDates(date);
    }

    /**
     * Set the clip timeline with a specific starting date and current progress date.
     *
     * @param startDate           The date to use as the starting date.
     * @param currentProgressDate The date to use as the current progress date.
     */
    public void setClipTimeline(Date startDate, Date currentProgressDate) {
        initAllTimelineDates(startDate, currentProgressDate, false);
    }

    /**
     * Initializes all the timeline dates for the given starting date and current progress date.
     *
     * @param startDate                           The date to use as the starting date.
     * @param currentProgressDate                 The date to use as the current progress date.
     * @param shouldStartStreamingAtCurrentProgress Whether or not the stream should start at the current progress date.
     */
    private void initAllTimelineDates(Date startDate, Date currentProgressDate, boolean shouldStartStreamingAtCurrentProgress) {

        initClipStartAndEndDates(startDate);

        // Copied because streamProgressChanged later calls setTime on this object.
        mCurrentProgressDate = new Date(currentProgressDate.getTime());
        mStreamStartDate = getStreamStartDateFromCurrentProgress(shouldStartStreamingAtCurrentProgress);
    }

    /**
     * Sets the clip start and end dates based on the current timeline scale, centered around the given start date.
     *
     * @param startDate The starting date.
     */
    private void initClipStartAndEndDates(Date startDate) {
        // Example: with a half length of 1,800,000 ms and a center T, the clip spans T-30 min to
        // T+30 min.
        long halfClipLengthInMillis = getCurrentTimelineScale().getHalfClipLengthInMilliSec();
        this.mClipStartDate = new Date(startDate.getTime() - halfClipLengthInMillis);
        this.mClipEndDate = new Date(startDate.getTime() + halfClipLengthInMillis);

        setPreviousNextVideoClipFlags();
        setBackwardForwardJumpFlags();
    }

    /**
     * Gets the date that the stream should start at based on the timeline scale and the current progress date, if the given boolean is false.
     * Otherwise, if the given boolean is true, return the current progress date as the stream start date.
     *
     * @param shouldStartStreamingAtCurrentProgress Whether or not the stream should start at the current progress date.
     * @return The date that the stream should start at, given the current clip dates, the timeline scale, and the current progress date.
     */
    private Date getStreamStartDateFromCurrentProgress(boolean shouldStartStreamingAtCurrentProgress) {
        Date desiredStreamStartDate;
        // When the scale exceeds the stream limit, the stream starts at the progress date.
        // Otherwise it starts half a clip earlier, which puts the progress date in the middle of
        // the stream.
        if (shouldStartStreamingAtCurrentProgress || isTimelineScaleLongerThanStreamLimit()) {
            // Handle the case where we want the stream to start at the current progress date.
            desiredStreamStartDate = new Date(mCurrentProgressDate.getTime());
        } else {
            // Otherwise, move back by half the clip length.
            long streamHalfLengthInMillis = getCurrentTimelineScale().getHalfClipLengthInMilliSec();
            desiredStreamStartDate = new Date(mCurrentProgressDate.getTime() - streamHalfLengthInMillis);
        }

        ContinuousRecordingDeviceModel selectedContinuousRecordingDeviceModel = getSelectedContinuousRecordingDeviceModel();
        // The overlap check runs only with a selected device.
        if (selectedContinuousRecordingDeviceModel != null) {
            // Compute overlap with an existing clip
            List<ContinuousRecordingEvent> events = selectedContinuousRecordingDeviceModel.getEventsWithinTimelineRange(
                    new ContinuousRecordingEvent(desiredStreamStartDate, desiredStreamStartDate, null));
            // Only the first returned event is used. The start moves to one second after that
            // event's stop time.
            if (events.size() > 0) {
                desiredStreamStartDate = new Date(events.get(0).getParsedStopTimeUtc().getTime() + 1000);
            }
        }

        return desiredStreamStartDate;
    }

    /**
     * Sets the previous/next video clip flags based on the earliest and latest recording dates.
     */
    private void setPreviousNextVideoClipFlags() {
        // With no device the flags keep their previous values.
        if (mSelectedRecordingDeviceModel == null) {
            return;
        }

        // The previous flag is false once the clip end minus one clip length falls before the
        // earliest recording. For a 60-minute clip ending at T, the tested date is T-60 min.
        mHasPreviousVideoClip = !isBeforeEarliestRecordingDate(new Date(getClipEndDate().getTime() - getCurrentTimelineScale().getClipLengthInMilliSec()));
        // The next flag uses the mirror test: the clip start plus one clip length, checked against
        // the latest recording.
        mHasNextVideoClip = !isAfterLatestRecordingDate(new Date(getClipStartDate().getTime() + getCurrentTimelineScale().getClipLengthInMilliSec()));
    }

    /**
     * Gets the start date of the current clip.
     *
     * @return The start date of the current clip.
     */
    public Date getClipStartDate() {
        return mClipStartDate;
    }

    /**
     * Gets the end date of the current clip.
     *
     * @return The end date of the current clip.
     */
    public Date getClipEndDate() {
        return mClipEndDate;
    }

    /**
     * Sets the current progress date which is shown when the video is paused.  Determines whether or not the stream should start at this date.
     *
     * @param progressDate      The progress date to use.
     * @param shouldUpdateStreamStartDate Whether or not we should set the stream start date based on the given progress date.
     */
    public void setCurrentProgressDate(Date progressDate, boolean shouldUpdateStreamStartDate) {
        // Copied, because streamProgressChanged mutates this Date in place.
        mCurrentProgressDate = new Date(progressDate.getTime());

        if (shouldUpdateStreamStartDate) {
            // Passing false recenters by half a clip unless the scale exceeds the stream limit,
            // then applies the overlap shift.
            mStreamStartDate = getStreamStartDateFromCurrentProgress(false);
        }

        setBackwardForwardJumpFlags();
    }

    /**
     * Sets the time travel jump forward/backward flags.
     */
    private void setBackwardForwardJumpFlags() {
        if (mSelectedRecordingDeviceModel == null) {
            return;
        }

        // Uses the progress date as it is at this moment. When called from initAllTimelineDates,
        // that is the progress date from before the update.
        mCanJumpBackward = !isBeforeEarliestRecordingDate(TimelineScaleEnum.getBackwardJumpDate(getCurrentTimelineScale(), getCurrentProgressDate()));
        mCanJumpForward = !isAfterLatestRecordingDate(TimelineScaleEnum.getForwardJumpDate(getCurrentTimelineScale(), getCurrentProgressDate()));
    }

    /**
     * Gets the progress date which is shown when the video is paused.
     *
     * @return The progress date.
     */
    public Date getCurrentProgressDate() {
        return mCurrentProgressDate;
    }

    /**
     * Gets start date of the currently streaming video clip.
     *
     * @return The start date.
     */
    public Date getCurrentStreamStartDate() {
        return mStreamStartDate;
    }

    /**
     * Gets end date of the currently streaming video clip.  This may be earlier than the clip end, since we have a set max length
     * for each individually streamed clip.
     *
     * @return The end date.
     */
    public Date getCurrentStreamEndDate() {
        // The stream end is the start plus the stream limit, capped at the clip end. Example: a
        // 1-hour cap would give S+60 min when that is earlier than the clip end. When capped, the
        // internal mClipEndDate object itself is returned.
        long streamEndDateMillis = getCurrentStreamStartDate().getTime() + TimelineScaleEnum.getVideoStreamTimeLimit().getClipLengthInMilliSec();
        return streamEndDateMillis < mClipEndDate.getTime() ? new Date(streamEndDateMillis) : mClipEndDate;
    }

    /**
     * Returns true if the selected date is between the currently streaming clip's start and end times, inclusive
     *
     * @param date The date to test.
     * @return True if the selected date is between the currently streaming clip's start and end times, inclusive.
     */
    public boolean isDateBetweenCurrentStreamTime(Date date) {
        // Both bounds are inclusive.
        return !date.before(getCurrentStreamStartDate()) && !date.after(getCurrentStreamEndDate());
    }

    /**
     * Update the internal progress date based on the progress reported from the video player.
     *
     * @param playbackProgressInSeconds The currently reported playback progress in seconds.
     */
    public void streamProgressChanged(long playbackProgressInSeconds) {
        // The progress date is the stream start plus the reported seconds converted to
        // milliseconds.
        long progressDateMillis = mStreamStartDate.getTime() + (playbackProgressInSeconds * 1000);
        // When the stream start is before the earliest recording, the difference between the two
        // dates is added to the progress. This requires a selected device.
        if (isBeforeEarliestRecordingDate(mStreamStartDate)) {
            progressDateMillis += BaseDateUtils.getMilliSecondsDiff(mStreamStartDate, getParsedEarliestRecordingDateUtc());
        }
        // Mutates in place. This is why every setter stores its own copy.
        mCurrentProgressDate.setTime(progressDateMillis);

        setBackwardForwardJumpFlags();
    }

    /**
     * Return the formatted date for when the video stream starts.
     *
     * @return The formatted date.
     */
    public String getFormattedStreamStartTimeUtc() {
        return BaseStringUtils.getGmtDateFormatted(mStreamStartDate);
    }

    /**
     * Return the formatted date for when the video stream ends.
     *
     * @return The formatted date.
     */
    public String getFormattedStreamEndTimeUtc() {
        // The end is the capped stream end only when the scale exceeds the stream limit. Otherwise
        // it is the full clip end.
        return BaseStringUtils.getGmtDateFormatted(isTimelineScaleLongerThanStreamLimit() ? getCurrentStreamEndDate() : mClipEndDate);
    }

    /**
     * Returns current selected recording device details.
     *
     * @return The selected recording device details.
     */
    public ContinuousRecordingDeviceModel getSelectedContinuousRecordingDeviceModel() {
        return mSelectedRecordingDeviceModel;
    }

    /**
     * Sets the recording device to be selected, sets the supported playback types and changed the current playback speed if necessary.
     *
     * @param recordingDevice The recording device.
     */
    public void setSelectedRecordingDeviceModel(ContinuousRecordingDevice recordingDevice) {

        // Copied so later changes to the device's list do not affect this state.
        mSupportedPlaybackTypes = new ArrayList<>(recordingDevice.getSupportedPlaybackTypes());

        // The playback type must be settled first, because the speed list below depends on it.
        if (!recordingDevice.supportsPlaybackType(mCurrentPlaybackType)) {
            setNextSupportedPlaybackTypeForDevice(recordingDevice);
        }

        mSupportedPlaybackSpeeds = recordingDevice.getSupportedPlaybackSpeedsForPlaybackType(mCurrentPlaybackType);

        // The current speed is kept only if the new list contains it. Otherwise the first speed in
        // the list is taken.
        mCurrentPlaybackSpeed = (mCurrentPlaybackSpeed == null || !mSupportedPlaybackSpeeds.contains(mCurrentPlaybackSpeed)) ?
                getNextSupportedPlaybackSpeed() : mCurrentPlaybackSpeed;

        // Any playback type other than these two leaves the properties null.
        ContinuousRecordingProperties continuousRecordingProperties = null;
        switch (mCurrentPlaybackType) {
            case CLOUD_RECORDING:
                continuousRecordingProperties = recordingDevice.getCloudRecordingProperties();
                break;
            case SD_CARD_RECORDING:
                continuousRecordingProperties = recordingDevice.getSDCardRecordingProperties();
                break;
        }
        mSelectedRecordingDeviceModel = new ContinuousRecordingDeviceModel(recordingDevice.getAssociatedCamera(), continuousRecordingProperties);
    }

    /**
     * A utility method to set the next supported playback type for the selected camera.
     */
    private void setNextSupportedPlaybackTypeForDevice(ContinuousRecordingDevice recordingDevice) {
        // Walks from the current type using next(). The loop only limits the walk to as many steps
        // as there are types.
        ContinuousRecordingPlaybackType nextPlaybackType = mCurrentPlaybackType;
        for (ContinuousRecordingPlaybackType type : ContinuousRecordingPlaybackType.values()) {
            // Stops at the first supported type, or at null, and stores it. If neither is met, the
            // current type stays unchanged.
            if (recordingDevice.supportsPlaybackType(nextPlaybackType) || (nextPlaybackType == null)) {
                mCurrentPlaybackType = nextPlaybackType;
                break;
            } else {
                nextPlaybackType = nextPlaybackType.next();
            }
        }
    }

    /**
     * Gets the next supported playback speed based on the existing supported playback speeds.
     *
     * @return The next supported PlaybackSpeed.
     */
    public SupportedPlaybackSpeed getNextSupportedPlaybackSpeed() {
        // A null speed, or one not in the list, gives -1 and so selects index 0.
        int currentPlaybackSpeedValue = (mCurrentPlaybackSpeed == null) ? -1 : mSupportedPlaybackSpeeds.indexOf(mCurrentPlaybackSpeed);

        // Wraps around. With three speeds, index 2 goes to 0, and index 0 goes to 1. The list must
        // not be empty, or get(0) throws.
        if (currentPlaybackSpeedValue == mSupportedPlaybackSpeeds.size() - 1 || currentPlaybackSpeedValue == -1) {
            currentPlaybackSpeedValue = 0;
        } else {
            currentPlaybackSpeedValue++;
        }
        return mSupportedPlaybackSpeeds.get(currentPlaybackSpeedValue);
    }

    /**
     * Determine which the given date is before the earliest recording date.
     *
     * @param date The date to test against.
     * @return True if the given date is before the earliest recording date.
     */
    public boolean isBeforeEarliestRecordingDate(Date date) {
        return date.before(getParsedEarliestRecordingDateUtc());
    }

    /**
     * Returns the parsed earliest recording date in UTC time.
     *
     * @return The parsed earliest recording date in UTC time.
     */
    public Date getParsedEarliestRecordingDateUtc() {
        // Requires a selected device. The model is dereferenced without a null check, and the
        // other recording-date methods work the same way.
        return mSelectedRecordingDeviceModel.getParsedEarliestRecordingDateUtc();
    }

    /**
     * Returns the earliest recording date in UTC time.
     *
     * @return The earliest recording date in UTC time.
     */
    public String getEarliestRecordingDateUtc() {
        return mSelectedRecordingDeviceModel.getEarliestRecordingDateUtc();
    }

    /**
     * Determine which the given date is after the latest recording date.
     *
     * @param date The date to test against.
     * @return True if the given date is after the latest recording date.
     */
    public boolean isAfterLatestRecordingDate(Date date) {
        return date.after(getParsedLatestRecordingDateUtc());
    }

    /**
     * Returns the parsed latest recording date in UTC time.
     *
     * @return The parsed latest recording date in UTC time.
     */
    public Date getParsedLatestRecordingDateUtc() {
        return mSelectedRecordingDeviceModel.getParsedLatestRecordingDateUtc();
    }

    /**
     * Returns the latest recording date in UTC time.
     *
     * @return The latest recording date in UTC time.
     */
    public String getLatestRecordingDateUtc() {
        return mSelectedRecordingDeviceModel.getLatestRecordingDateUtc();
    }

    /**
     * Returns whether or not there is a video clip before the current one based on the earliest recording date.
     *
     * @return True if there is a previous video clip.
     */
    public boolean hasPreviousVideoClip() {
        return mHasPreviousVideoClip;
    }

    /**
     * Returns whether or not there is a video clip after the current one based on the latest recording date.
     *
     * @return True if there is a next video clip.
     */
    public boolean hasNextVideoClip() {
        return mHasNextVideoClip;
    }

    /**
     * Returns whether or not we can jump backward based on the earliest recording date.
     *
     * @return True if we can jump backward.
     */
    public boolean canJumpBackward() {
        return mCanJumpBackward;
    }

    /**
     * Returns whether or not we can jump forward based on the latest recording date.
     *
     * @return True if we can jump forward.
     */
    public boolean canJumpForward() {
        return mCanJumpForward;
    }

    /**
     * Return the identifier for the given settings.
     *
     * @return The identifier.
     */
    public Identifier getIdentifier() {

        ContinuousRecordingDeviceModel selectedRecordingDeviceModel = getSelectedContinuousRecordingDeviceModel();
        if (selectedRecordingDeviceModel == null) {
            // Without a device, the identifier is built from empty strings and has no playback
            // type.
            return new Identifier<>("", "");
        }

        // Joins the playback type and the device id with a hyphen.
        String identifierResourceString = String.format(Locale.US, "%s-%d", getCurrentPlaybackType(), selectedRecordingDeviceModel.getDeviceId());
        // Indices 1 and 2 are the clip start and clip end in milliseconds.
        String streamCacheFileString = String.format(Locale.US, "%s s:%d e:%d", selectedRecordingDeviceModel.getAssociatedCamera().getCameraDescription(), getCurrentVideoSegment()[1], getCurrentVideoSegment()[2]);
        return new Identifier<>(identifierResourceString, streamCacheFileString, getCurrentPlaybackType());
    }

    /**
     * Gets an array containing the current video segment represented by the current clip for the selected recording device:
     * the device id, the clip start time and the clip end time.
     *
     * @return The current video segment array.
     */
    public long[] getCurrentVideoSegment() {
        ContinuousRecordingDeviceModel selectedRecordingDeviceModel = getSelectedContinuousRecordingDeviceModel();
        if ((selectedRecordingDeviceModel == null) || (mClipStartDate == null) || (mClipEndDate == null)) {
            // Three zeros. Any two states lacking a device or clip dates compare equal in
            // equalsCurrentVideoSegment.
            return new long[3];
        }

        return new long[]{(long) selectedRecordingDeviceModel.getDeviceId(), mClipStartDate.getTime(), mClipEndDate.getTime()};
    }

    /**
     * Tells whether or not the current video segment equals the passed in video segment array.
     *
     * @return True if the current video segment is the same as the passed in video segment.
     */
    public boolean equalsCurrentVideoSegment(long[] videoSegment) {
        // Compares element by element. A null argument gives false.
        return Arrays.equals(this.getCurrentVideoSegment(), videoSegment);
    }

    /**
     * Gets a copy of the continuous recorder state.
     *
     * @return A copy of the current recorder state.
     */
    public ContinuousRecorderState copyMe() {
        return new ContinuousRecorderState(this);
    }

    /**
     * Gets whether or not the view fragment is initialized.
     *
     * @return True if the view fragment is initialized.
     */
    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Set whether or not the user is currently scrubbing the timeline.
     *
     * @param val Whether or not the user is currently scrubbing the timeline.
     */
    public void setIsUserScrubbingTimeline(boolean val) {
        mIsUserScrubbingTimeline = val;
    }

    /**
     * Returns whether or not the user is currently scrubbing the timeline.
     *
     * @return Whether or not the user is currently scrubbing the timeline.
     */
    public boolean isUserScrubbingTimeline() {
        return mIsUserScrubbingTimeline;
    }

    /**
     * Set whether or not the user is currently seeking.
     *
     * @param val Whether or not the user is currently seeking.
     */
    public void setIsUserSeeking(boolean val) {
        mIsUserSeeking = val;
    }

    /**
     * Returns whether or not the user is currently seeking.
     *
     * @return Whether or not the user is currently seeking.
     */
    public boolean isUserSeeking() {
        return mIsUserSeeking;
    }

    /**
     * Returns whether or not there is available video for the selected device, i.e. whether the earliest
     * and latest recording dates differ.
     *
     * @return Whether or not there is available video for the selected device.
     */
    public boolean hasAvailableVideo() {
        String earliestDate = getEarliestRecordingDateUtc();
        String latestDate = getLatestRecordingDateUtc();

        // Compares the raw date strings, not parsed dates. Equal strings mean no video.
        return !earliestDate.equals(latestDate);
    }

    /**
     * Calibrates the clip dates and sets them, in preparation for a new playback.
     */
    public void calibrateAndSetClipTimeline() {

        // Centers the clip one clip length before now, the same as the constructor.
        Date clipStartDate = BaseDateUtils.getDateFromMinutesInFutureOrPast(-(int) (getCurrentTimelineScale().getClipLengthInMilliSec() / 60000L));

        // Clamps the center into the recorded range. The clip still extends half a clip on each
        // side of the clamped date.
        if (clipStartDate.after(getParsedLatestRecordingDateUtc())) {
            clipStartDate = getParsedLatestRecordingDateUtc();
        } else if (clipStartDate.before(getParsedEarliestRecordingDateUtc())) {
            clipStartDate = getParsedEarliestRecordingDateUtc();
        }

        // Passing false recenters the stream start as well.
        setClipTimeline(clipStartDate, false);
    }
}
