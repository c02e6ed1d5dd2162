/*
 * Base for the cloud and SD card properties. It holds the earliest and latest recording dates both
 * as received strings and as parsed Dates. The parsed setters are private, so the public string
 * setters are the only way the Date fields change, and the two forms stay matched.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

/**
 * Abstract super class for Continuous Recording Device properties. Properties shared by every
 * recording method go here.
 */
public abstract class ContinuousRecordingProperties {
    private String mEarliestRecordingDateUtc;
    private String mLatestRecordingDateUtc;

    // Parsed once whenever the matching string date is set
    private Date mParsedEarliestRecordingDateUtc;
    private Date mParsedLatestRecordingDateUtc;

    public String getEarliestRecordingDateUtc() {
        return mEarliestRecordingDateUtc;
    }

    public void setEarliestRecordingDateUtc(final String earliestRecordingDateUtc) {
        // Parses first, then stores the raw string. Going through the private setter keeps this
        // method the only writer of the parsed earliest date.
        setParsedEarliestRecordingDateUtc(BaseStringUtils.parseGmtXmlDate(earliestRecordingDateUtc));
        mEarliestRecordingDateUtc = earliestRecordingDateUtc;
    }

    public String getLatestRecordingDateUtc() {
        return mLatestRecordingDateUtc;
    }

    public void setLatestRecordingDateUtc(final String latestRecordingDateUtc) {
        // Same pairing as the earliest date: the parsed Date and the string are replaced together.
        setParsedLatestRecordingDateUtc(BaseStringUtils.parseGmtXmlDate(latestRecordingDateUtc));
        mLatestRecordingDateUtc = latestRecordingDateUtc;
    }

    /**
     * Null until setEarliestRecordingDateUtc is called.
     */
    public Date getParsedEarliestRecordingDateUtc() {
        return mParsedEarliestRecordingDateUtc;
    }

    private void setParsedEarliestRecordingDateUtc(Date parsedEarliestRecordingDateUtc) {
        mParsedEarliestRecordingDateUtc = parsedEarliestRecordingDateUtc;
    }

    public Date getParsedLatestRecordingDateUtc() {
        return mParsedLatestRecordingDateUtc;
    }

    private void setParsedLatestRecordingDateUtc(Date parsedLatestRecordingDateUtc) {
        mParsedLatestRecordingDateUtc = parsedLatestRecordingDateUtc;
    }
}
