/*
 * Sends two-way audio analytics events through ADCAnalyticsUtilsActions.feature, and each event
 * carries the feature and location names given at construction. Each track method builds a
 * one-entry string map that describes the button state and passes it along with an event name. The
 * mic and speaker methods use fixed event-name constants, while the end-call method takes its
 * event name from the caller.
 */
package com.lorvirio.alarmmobile.android.feature.video.doorbell

import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import java.util.HashMap

class TwoWayAudioAnalyticsLogger(private val featureName: String, private val locationName: String) {

    companion object {
        private const val ACTION_FULL_DUPLEX = "Full_Duplex"
        private const val FULL_DUPLEX_ACTION = "FullDuplexAction"
        private const val ACTION_INCOMING_SPEAKER_AUDIO = "Incoming_speaker_audio"
        private const val ACTION = "Action"
    }

    fun trackMicButtonPressed(action: FullDuplexActionEnum) {
        val data = HashMap<String, String>()
        data[FULL_DUPLEX_ACTION] = action.value
        ADCAnalyticsUtilsActions.feature(featureName, locationName, ACTION_FULL_DUPLEX, data)
    }

    fun trackSpeakerMuteButtonPressed(mute: Boolean) {
        val actionType = if (mute) {
            "Mute"
        } else {
            "Unmute"
        }
        val data = HashMap<String, String>()
        data[ACTION] = actionType

        ADCAnalyticsUtilsActions.feature(featureName, locationName, ACTION_INCOMING_SPEAKER_AUDIO, data)
    }

    /**
     * endCallEvent is passed through unchanged as the event name, and the map only records whether
     * the call was full duplex, as "Yes" or "No".
     */
    fun trackEndCallPressed(isFullDuplex: Boolean, endCallEvent: String) {
        val actionType = if (isFullDuplex) "Yes" else "No"
        val data = HashMap<String, String>()
        data["IsFullDuplex"] = actionType

        ADCAnalyticsUtilsActions.feature(featureName, locationName, endCallEvent, data)
    }
}
