/*
 * Lists the two playback sources, SD card and cloud, each with a hierarchy position and a
 * description string resource. next cycles through the types by position, and
 * fromContinuousVideoDeviceEnum maps device enum values onto them.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

/**
 * Different types of playback type in the continuous recording feature.
 */

public enum ContinuousRecordingPlaybackType {

    SD_CARD_RECORDING(0, R.string.continuous_recording_sd_card_playback_type_description),
    CLOUD_RECORDING(1, R.string.continuous_recording_cloud_playback_type_description);

    private int mHierarchyPosition;
    private int mDescriptionRes;

    ContinuousRecordingPlaybackType(int hierarchyPosition, int descriptionRes) {
        mHierarchyPosition = hierarchyPosition;
        mDescriptionRes = descriptionRes;
    }

    public int getHierarchyPosition() {
        return mHierarchyPosition;
    }

    public int getDescriptionResource() {
        return mDescriptionRes;
    }

    public ContinuousRecordingPlaybackType next() {
        // Wraps around: CLOUD_RECORDING at 1 gives (1 + 1) % 2 = 0, so SD_CARD_RECORDING. This
        // works only while positions run 0 to n-1 without gaps; otherwise the loop finds nothing
        // and null is returned.
        int nextPosition = (getHierarchyPosition() + 1) % ContinuousRecordingPlaybackType.values().length;

        for(ContinuousRecordingPlaybackType type : ContinuousRecordingPlaybackType.values()) {
            if(type.getHierarchyPosition() == nextPosition) {
                return type;
            }
        }

        return null;
    }

    public static ContinuousRecordingPlaybackType fromContinuousVideoDeviceEnum(ContinuousVideoDeviceEnum continuousVideoDeviceEnum) {
        ContinuousRecordingPlaybackType playbackType = null;

        // A null argument throws NullPointerException, because a switch on a null enum does.
        switch (continuousVideoDeviceEnum) {
            case ONBOARD:
                playbackType = SD_CARD_RECORDING;
                break;
            case CLOUD_RECORDING:
                playbackType = CLOUD_RECORDING;
                break;
            // Any other device kind is logged and yields null, so callers must handle a null
            // playback type.
            default:
                BaseLogger.i("Invalid conversion from ContinuousVideoDeviceEnum to ContinuousRecordingPlaybackType");
                break;
        }

        return  playbackType;
    }

}
