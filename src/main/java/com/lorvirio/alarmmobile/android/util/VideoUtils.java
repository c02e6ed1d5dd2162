package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class VideoUtils {

    public static String EXPIRED_TOKEN = "EXPIRED_TOKEN";

    /**
     * A saved per-camera setting wins. Only when none is stored (-1) does the current network pick
     * the value.
     */
    public static int getResolutionForCamera(Context context, CameraListItem camera) {
        String videoResolutionPref = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getVideoResolutions();
        VideoResolutionMap resolutionMap = new VideoResolutionMap(videoResolutionPref);

        // check if this camera has a resolution setting already
        int resolutionSetting = resolutionMap.getResolution(camera.getMacAddress());

        if (resolutionSetting == -1) {
            // determine auto resolution
            resolutionSetting = VideoUtils.determineResolutionForAutoMode(context);
        }

        return resolutionSetting;
    }

    private static int determineResolutionForAutoMode(Context context) {
        // Higher resolution on wifi, lower otherwise
        if (Connectivity.isConnectedWifi(context)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns null for cameras that do not support mobile resolution commands, so callers must
     * check before sending.
     */
    public static SetCameraResolutionRequest getRtspResolutionRequestForCamera(CameraListItem camera, Context context, int customerId) {
        if (camera.supportsMobileResolutionCommands()) {
            return new SetCameraResolutionRequest(customerId, camera.getMacAddress(), VideoUtils.getResolutionForCamera(context, camera), 1);
        } else {
            return null;
        }
    }

    /**
     * The expiry is parsed as a GMT date and compared against the current UTC time. The token
     * counts as valid only while now is before the expiry.
     */
    public static boolean isTokenValid(String tokenExpiration) {
        Date expirationTimeGMT = BaseStringUtils.parseGmtXmlDate(tokenExpiration);
        Date currentTimeGMT = BaseDateUtils.getCurrentTimeUtc();

        BaseLogger.d("sessionTokenExipration in millis: " + expirationTimeGMT.getTime());
        BaseLogger.d("currentTime in millis: " + currentTimeGMT.getTime());
        boolean isTokenValid = BaseDateUtils.isDateABeforeDateB(currentTimeGMT, expirationTimeGMT);
        BaseLogger.d("isTokenValid: " + isTokenValid);
        return isTokenValid;
    }

    public static boolean containsVolumeAdjustmentCamera(List<CameraListItem> cameraListItems) {
        return containsCameraFeature(cameraListItems, (cameraListItem) -> cameraListItem.supportsVolumeAdjustment());
    }

    public static boolean containsResolutionCommands(List<CameraListItem> cameras) {
        return containsCameraFeature(cameras, CameraListItem::supportsMobileResolutionCommands);
    }

    public static boolean containsCameraCalibration(List<CameraListItem> cameras) {
        return containsCameraFeature(cameras, CameraListItem::supportsCameraCalibration);
    }

    /**
     * A null list counts as "no camera has the feature". The loop stops at the first match. The
     * predicate is a Kotlin Function1 so that method references work here.
     */
    private static boolean containsCameraFeature(List<CameraListItem> cameras, Function1<CameraListItem, Boolean> feature) {
        if (cameras  == null) {
            return false;
        }
        for (CameraListItem currentCamera : cameras) {
            if (feature.invoke(currentCamera)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the first camera with the given device id to the filtered list
     *
     * @param cameraList the cameras to search
     * @param filteredList a list that holds the filtered cameras
     * @param deviceId the id of the camera device to match
     */
    public static void filterCameraList(List<CameraListItem> cameraList, List<CameraListItem> filteredList, int deviceId) {
        // At most one camera is added, the first match. filteredList is appended to, not cleared.
        for (CameraListItem camera : cameraList) {
            if (camera.getDeviceId() == deviceId) {
                filteredList.add(camera);
                break;
            }
        }
    }

    /**
     * Adds the first camera with the given mac address to the filtered list
     *
     * @param cameraList the cameras to search
     * @param filteredList a list that holds the filtered cameras
     * @param mac the mac address of the camera device to match
     */
    public static void filterCameraList(List<CameraListItem> cameraList, List<CameraListItem> filteredList, String mac) {
        // Every camera must have a non-null MAC. The first match is added and the loop stops.
        for (CameraListItem camera : cameraList) {
            if (camera.getMacAddress().equals(mac)) {
                filteredList.add(camera);
                break;
            }
        }
    }

    /**
     * Calculate the coordinates of the center of the image compiled using
     * the container and the frame views
     *
     * @param container the image container view
     * @param frame the frame view
     * @param currentZoomLevel the current scale factor of the frame
     *
     * @return x and y coordinates of the image center
     */
    public static double[] computeCenterCoordinates(View container, View frame, float currentZoomLevel) {
        final Rect frameBounds = new Rect();
        final Rect containerBounds = new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
        frame.getHitRect(frameBounds);
        // The sum is divided as ints before widening, so odd sums are truncated. For example, (0 +
        // 1081) / 2 = 540.
        double containerCenterX = (containerBounds.left + containerBounds.right) / 2;
        double containerCenterY = (containerBounds.top + containerBounds.bottom) / 2;
        // The frame's hit rect moves to negative left/top when the zoomed frame is panned. abs
        // turns that into a positive offset from the container center.
        double frameCenterX = Math.abs(frameBounds.left) + containerCenterX;
        double frameCenterY = Math.abs(frameBounds.top) + containerCenterY;

        // Compute for x and y coordinates
        double cxf = (frameCenterX / currentZoomLevel) / containerBounds.right;
        double cyf = (frameCenterY / currentZoomLevel) / containerBounds.bottom;
        return new double[] {cxf, cyf};
    }
}
