/*
 * Lists the timeline zoom levels and maps each one to its description string resource.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.sectoralarm.sectoradc.R;

public enum SVRScale {
    HOUR,
    DAY,
    WEEK;

    public int getDisplayResource() {
        switch (this) {
            case DAY:
                return R.string.svr_timeline_scale_day_description;
            case WEEK:
                return R.string.svr_timeline_scale_week_description;
            // HOUR shares the default branch, so any unmatched value also shows the hour
            // description.
            case HOUR:
            default:
                return R.string.svr_timeline_scale_hour_description;
        }
    }
}
