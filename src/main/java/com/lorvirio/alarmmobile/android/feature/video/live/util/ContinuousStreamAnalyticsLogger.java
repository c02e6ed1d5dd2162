/*
 * Adds analytics for onboard SD card playback on top of the base stream logger's debug lines.
 * Every stream callback first runs the base implementation, then acts only when the identifier's
 * type is SD_CARD_RECORDING. A duration timer starts on start and resume and ends on pause, stop
 * or end. Separate load timers are kept for VPN and direct connections. Each load timer is guarded
 * by a flag under mLoggerLock, so an end is logged only after a matching start. Static helpers
 * send one-off playback events and errors under "Continuous Video".
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;

import java.util.HashMap;

public class ContinuousStreamAnalyticsLogger extends StreamAnalyticsLogger
{
    /**
     * True between a VPN load start and its end; read and written only while holding mLoggerLock.
     */
    private boolean mIsVPNStreamLoading;
    private boolean mIsDirectStreamLoading;
    private final Object mLoggerLock;

    private final Context mContext;

    public ContinuousStreamAnalyticsLogger(Context context)
    {
        mIsVPNStreamLoading = false;
        mIsDirectStreamLoading = false;
        mLoggerLock = new Object();
        mContext = context;
    }

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum streamTypeSucc, Identifier identifier)
    {
        super.onVpnForcedDelaySingleStreamSucceeded(streamTypeSucc, identifier);
        // Sends "<type>-Succeeded" to the continuous-recording direct connection result, after the
        // base debug line.
        ADCAnalyticsUtilsActions.logDirectConnectionResultForContinuousRecording(super.getVpnForcedDelayConnectionResult(streamTypeSucc, true));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum streamTypeFail, Identifier identifier)
    {
        super.onVpnForcedDelaySingleStreamFailed(streamTypeFail, identifier);
        ADCAnalyticsUtilsActions.logDirectConnectionResultForContinuousRecording(super.getVpnForcedDelayConnectionResult(streamTypeFail, false));
    }

    @Override
    public void onStreamStart(Identifier identifier, StreamEndpointEnum streamEndpointEnum)
    {
        super.onStreamStart(identifier, streamEndpointEnum);
        logSDStartStreamDuration(identifier);
    }

    @Override
    public void onStreamPause(Identifier identifier, StreamEndpointEnum streamEndpointEnum)
    {
        super.onStreamPause(identifier, streamEndpointEnum);
        // Always passes true, so a pause of an SD stream closes the duration timer; a later resume
        // opens a new one.
        logSDEndStreamDuration(identifier, true);
    }

    @Override
    public void onStreamResume(Identifier identifier, StreamEndpointEnum streamEndpointEnum)
    {
        super.onStreamResume(identifier, streamEndpointEnum);
        logSDStartStreamDuration(identifier);
    }

    @Override
    public void onStreamStop(Identifier identifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum)
    {
        super.onStreamStop(identifier, isStreaming, streamEndpointEnum);
        // Closes the duration timer only if the stream was actually streaming; a stop with
        // isStreaming false leaves no end event.
        logSDEndStreamDuration(identifier, isStreaming);
    }

    @Override
    public void onStreamEnd(Identifier identifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum)
    {
        super.onStreamEnd(identifier, isStreaming, streamEndpointEnum);
        logSDEndStreamDuration(identifier, isStreaming);
    }

    /**
     * Log SD Playback Events and the playback speed of the event
     */
    public static void logSDEventAndSpeed(int speed, String event)
    {
        HashMap<String, String> attributes = new HashMap<>();
        // Speed is sent as its decimal string, for example 4 becomes "4".
        attributes.put("Speed", Integer.toString(speed));
        ADCAnalyticsUtilsActions.feature("Continuous Video", "Onboard", event, attributes);
    }

    public static void logInteraction(int speed, String interactionName)
    {
        ADCAnalyticsUtilsActions.trackContinuousOnboardVideoInteraction(speed, interactionName);
    }

    public static void logCalendarDoneClicked(String calendarSelection)
    {
        ADCAnalyticsUtilsActions.trackContinuousOnboardVideoCalendar(calendarSelection);
    }

    /**
     * Log a continuous video event for the given location
     */
    public static void logEventForLocation(String location, String event)
    {
        ADCAnalyticsUtilsActions.feature("Continuous Video", location, event);
    }

    /**
     * Log SD Playback errors and playback speed of the error
     */
    public static void logSDStreamError(GStreamerError error, int speed) {
        HashMap<String,String> attributes = new HashMap<>();
        // All three error fields go into the attribute map unchanged; a null from any getter is
        // stored as a null value, which HashMap allows.
        attributes.put("Source", error.getSource());
        attributes.put("Message", error.getMessage());
        attributes.put("Debug Info", error.getDebug());
        attributes.put("Speed", Integer.toString(speed));
        ADCAnalyticsUtilsActions.feature("Continuous Video", "Onboard", "Video Error", attributes);
    }

    @Override
    public void logStartPlaybackLoad(Identifier identifier, StreamEndpointEnum streamType)
    {
        if (isSDCardStream(identifier))
        {
            switch (streamType)
            {
                case VPN:
                    // Only setting the flag is locked; the timer is started after the lock is
                    // released.
                    synchronized (mLoggerLock)
                    {
                        mIsVPNStreamLoading = true;
                    }
                    ADCAnalyticsUtilsActions.startTimeEventPlaybackLoad(mContext, "Playback VPN Loading Time");
                    break;
                case DIRECT:
                    synchronized (mLoggerLock)
                    {
                        mIsDirectStreamLoading = true;
                    }
                    ADCAnalyticsUtilsActions.startTimeEventPlaybackLoad(mContext, "Playback Direct Loading Time");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void logEndPlaybackLoad(Identifier identifier, boolean succeeded, StreamEndpointEnum streamType)
    {
        if (isSDCardStream(identifier))
        {
            switch (streamType)
            {
                case VPN:
                    // The check and the clear sit in one synchronized block, so when two ends race
                    // only the first sees true and logs. For example, VPN start then DIRECT end
                    // logs nothing and leaves the VPN flag set.
                    synchronized (mLoggerLock)
                    {
                        logEndPlaybackLoadIfLoading(succeeded, "Playback VPN Loading Time", mIsVPNStreamLoading);
                        mIsVPNStreamLoading = false;
                    }
                    break;
                case DIRECT:
                    synchronized (mLoggerLock)
                    {
                        logEndPlaybackLoadIfLoading(succeeded, "Playback Direct Loading Time", mIsDirectStreamLoading);
                        mIsDirectStreamLoading = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips the analytics call when no matching start set the flag, which keeps a stray or
     * repeated end from closing a timer that was never opened.
     */
    private void logEndPlaybackLoadIfLoading(boolean succeeded, String track, boolean isLoading)
    {
        if (isLoading)
        {
            ADCAnalyticsUtilsActions.endTimeEventPlaybackLoad(track, succeeded);
        }
    }

    private void logSDStartStreamDuration(Identifier identifier)
    {
        if (isSDCardStream(identifier))
        {
            ADCAnalyticsUtilsActions.startTimeEvent_eventName("Playback Stream Duration", "Continuous Video", "Onboard", mContext);
        }
    }

    private void logSDEndStreamDuration(Identifier identifier, boolean isStreaming)
    {
        if (isSDCardStream(identifier) && isStreaming)
        {
            ADCAnalyticsUtilsActions.endTimeEvent_eventName("Playback Stream Duration");
        }
    }

    /**
     * Dereferences identifier.type, so a null identifier throws here and in every callback that
     * checks it.
     */
    private boolean isSDCardStream(Identifier identifier)
    {
        return (identifier.type == ContinuousRecordingPlaybackType.SD_CARD_RECORDING);
    }
}
