/*
 * Wraps one recorder entry from the web service and turns it into playback connection data for one
 * of its associated cameras. The list model creates one instance per entry and uses the camera
 * count, names and id lookup to map global camera positions. The player state then asks the
 * selected instance for record dates, speeds, credentials and endpoint URLs.
 * getConnectionProperties also stores a stream identifier for the chosen camera, which
 * getIdentifier returns afterwards, so that call must come first for the identifier to be
 * non-empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class SVRModel{
    private SVRListItem mSVRListItem;
    private Date mFirstRecordDate;
    private Date mLastRecordDate;
    private Identifier mSvrStreamIdentifier;

    public SVRModel() {}

    SVRModel(SVRListItem svrListItem) {
        mSVRListItem = svrListItem;
        // The recording range starts at the parsed install date and ends at the moment this model
        // is built; the end date is never reassigned, so it keeps the time of the last list
        // update.
        mFirstRecordDate = BaseStringUtils.parseGmtXmlDate(svrListItem.getInstallDate());
        mLastRecordDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    Date getFirstRecordDate() {
        return mFirstRecordDate;
    }

    Date getLastRecordDate() {
        return mLastRecordDate;
    }

    ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSVRListItem.getSupportedPlaybackSpeeds();
    }

    public String getChannel(int selectedCameraPosition) {

        int numberOfCameras = mSVRListItem.getAssociatedCameras().size();

        // A position at or past the camera count is logged and answered with an empty channel
        // string rather than an exception.
        if (selectedCameraPosition < numberOfCameras) {
            return mSVRListItem.getAssociatedCameras().get(selectedCameraPosition).getChannel();
        } else {
            BaseLogger.e(String.format("Invalid position %s for camera list size %s",
                    selectedCameraPosition,
                    numberOfCameras));
        }

        return "";
    }

    public String getLogin() {
        return mSVRListItem.getLogin();
    }

    public String getPassword() {
        return mSVRListItem.getPassword();
    }

    public HashMap<String, String> getProxyToken() {
        return mSVRListItem.getProxyToken();
    }

    EndPointUrl getConnectionProperties(Date selectedPlayDate,
                                        SupportedPlaybackSpeed svrSupportedPlaybackSpeed,
                                        StreamEndpointEnum streamEndpointType,
                                        int selectedCameraPosition) {

        // Without the placeholder mapping or a resolved speed, an endpoint with an empty URL is
        // returned; the buffer still follows the endpoint type, direct or VPN.
        if (mSVRListItem.getPlaybackUrlEnumToFlagMapping() == null) {
            BaseLogger.e("getConnectionProperties() - SVRListItem#getPlaybackUrlEnumToFlagMapping is null");
            return new EndPointUrl(
                    streamEndpointType,
                    "",
                    streamEndpointType == StreamEndpointEnum.DIRECT ? mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() : mSVRListItem.getBufferForMobileRtspVpnStreamingInMs());
        }

        if (svrSupportedPlaybackSpeed == null) {
            BaseLogger.e("getConnectionProperties() - svrSupportedPlaybackSpeed is null");
            return new EndPointUrl(
                    streamEndpointType,
                    "",
                    streamEndpointType == StreamEndpointEnum.DIRECT ? mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() : mSVRListItem.getBufferForMobileRtspVpnStreamingInMs());
        }

        String mPlaybackUrl = "";
        // The position is relative to this recorder's own camera list and is used as an index with
        // no bounds check.
        SVRAssociatedCameraListItem selectedAssociatedCamera = mSVRListItem.getAssociatedCameras().get(selectedCameraPosition);
        // Records the recorder and camera pair as the current stream identifier, which
        // getIdentifier returns from now on, in both the OESP and RTSP branches.
        setSvrStreamIdentifier(selectedAssociatedCamera);

        // OESP recorders use the camera endpoint as given; only the RTSP branch rewrites the URL
        // with a new scheme and placeholder substitutions.
        if (mSVRListItem.supportsOespSvrStreaming()) {
            if (streamEndpointType == StreamEndpointEnum.DIRECT) {
                mPlaybackUrl = selectedAssociatedCamera.getDirectEndpoint();
            }
            else {
                mPlaybackUrl = selectedAssociatedCamera.getVpnEndpoint();
            }
        }
        else {
            // Get RTSP ws connection point
            if (streamEndpointType == StreamEndpointEnum.DIRECT) {
                mPlaybackUrl = selectedAssociatedCamera.getRtspDirectEndpoint();
            }
            else {
                mPlaybackUrl = selectedAssociatedCamera.getVpnRtspEndpoint();
            }
            mPlaybackUrl = mPlaybackUrl.replace("rtsp://","rtspsh://");

            // Start and end times are written with the recorder's own pattern and time zone, so
            // the same instant can give different text for different recorders.
            SimpleDateFormat sdf = new SimpleDateFormat(mSVRListItem.getPlaybackUrlDateTimeFormat(), Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone(mSVRListItem.getPlaybackUrlTimeZoneInfo()));

            // Each mapping names a placeholder string; String.replace substitutes every
            // occurrence, and a placeholder that is absent from the URL leaves it unchanged.
            for (DynamicPlaybackUrlFormatStringMap urlMap : mSVRListItem.getPlaybackUrlEnumToFlagMapping()) {
                switch (urlMap.getPlaybackUrlEnumKey()) {
                    case UNKNOWN:
                        BaseLogger.d("Unknown DynamicPlaybackUrlEnum. Key is: " + urlMap.getPlaybackUrlEnumKey());
                        break;
                    case SPEED:
                        mPlaybackUrl = mPlaybackUrl.replace(urlMap.getPlaybackUrlEnumFormatString(), svrSupportedPlaybackSpeed.getPlaybackUrlRepresentation());
                        break;
                    case START_TIME:
                        mPlaybackUrl = mPlaybackUrl.replace(urlMap.getPlaybackUrlEnumFormatString(), sdf.format(selectedPlayDate));
                        break;
                    case END_TIME:
                        Calendar presentTime = GregorianCalendar.getInstance();
                        presentTime.setTime(selectedPlayDate);
                        // The window ends ten minutes per speed unit after the start. For example,
                        // speed 4 starting at 12:00 gives 12:40 before formatting.
                        presentTime.add(Calendar.MINUTE, 10 * svrSupportedPlaybackSpeed.getValue());
                        mPlaybackUrl = mPlaybackUrl.replace(urlMap.getPlaybackUrlEnumFormatString(), sdf.format(presentTime.getTime()));
                        break;
                    default:
                        break;
                }
            }
        }

        // The buffer length depends only on the endpoint type: direct uses the direct RTSP buffer,
        // and any other type uses the VPN one.
        int bufferSizeMs = streamEndpointType == StreamEndpointEnum.DIRECT ? mSVRListItem.getBufferForMobileRtspDirectStreamingInMs() : mSVRListItem.getBufferForMobileRtspVpnStreamingInMs();

        return new EndPointUrl(
                streamEndpointType,
                mPlaybackUrl,
                bufferSizeMs);
    }

    boolean getDirectConnectionMayWork() {
        return mSVRListItem.getDirectConnectionMayWork();
    }

    int getVpnForcedDelayMs() {
        return mSVRListItem.getVpnForcedDelayMs();
    }

    boolean isTokenValid() {
        return isTokenValid(BaseDateUtils.getCurrentTimeUtc());
    }

    boolean isTokenValid(Date currentTime) {
        // The expiration is parsed from the entry's GMT XML date string on every call and then
        // compared with the given time. The no-argument overload passes the current UTC time.
        Date sessionTokenExpiration = BaseStringUtils.parseGmtXmlDate(mSVRListItem.getCameraSessionTokenExpirationTimeUtc());
        BaseLogger.d("sessionTokenExipration in millis: " + sessionTokenExpiration.getTime());
        BaseLogger.d("currentTime in millis: " + currentTime.getTime());
        boolean valid = BaseDateUtils.isDateABeforeDateB(currentTime, sessionTokenExpiration);
        BaseLogger.d("isTokenValid: " + valid);
        return valid;
    }

    /**
     * Names come out in camera-list order, which the list model relies on when it joins names
     * across recorders to match global positions.
     */
    List<String> getCameraNames() {
        List<String> cameraList = new ArrayList<>();
        for (int i=0; i<mSVRListItem.getAssociatedCameras().size(); i++) {
            cameraList.add(mSVRListItem.getAssociatedCameras().get(i).getCameraDescription());
        }
        return cameraList;
    }

    int getNumberOfCameras() {
        return mSVRListItem.getAssociatedCameras().size();
    }

    int getSVRId() {
        return mSVRListItem.getDeviceId();
    }

    /**
     * Returns the index of the first camera with this device id, or -1 when none matches; the list
     * model treats a negative result as not found.
     */
    int selectCameraWithId(int cameraId) {
        for (int i=0; i<mSVRListItem.getAssociatedCameras().size(); i++) {
            if (mSVRListItem.getAssociatedCameras().get(i).getDeviceId() == cameraId) {
                return i;
            }
        }
        return -1;
    }

    public boolean isOpenEyeStream() {
        return mSVRListItem.supportsOespSvrStreaming();
    }

    public boolean isResponding() {
        return mSVRListItem.isResponding();
    }

    public int getTruncateTimelineInSeconds() {
        // Returns the processing time only when the entry asks for timeline truncation, and 0
        // otherwise, so callers can subtract it unconditionally.
        return mSVRListItem.shouldTruncateTimeline() ? mSVRListItem.getProcessingTimeSeconds() : 0;
    }

    public Identifier getIdentifier() {
        // Before getConnectionProperties has run, a new empty identifier is returned rather than
        // null.
        return mSvrStreamIdentifier == null ? new Identifier("", "") : mSvrStreamIdentifier;
    }

    private void setSvrStreamIdentifier(SVRAssociatedCameraListItem associatedCameraListItem) {

        // Joins the recorder and camera MAC addresses with a hyphen to form the id, and their
        // descriptions the same way to form the display name.
        mSvrStreamIdentifier = new Identifier(
                mSVRListItem.getMacAddress() + "-" + associatedCameraListItem.getMacAddress(),
                mSVRListItem.getCameraDescription() + "-" + associatedCameraListItem.getCameraDescription());
    }
}
