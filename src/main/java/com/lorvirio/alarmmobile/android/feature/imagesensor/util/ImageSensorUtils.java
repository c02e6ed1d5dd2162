/*
 * Static helpers for the image sensor feature that keep no state of their own. Most of them read
 * the camera-list response cached on the application and combine it with peek-in permission checks
 * to decide what the screen should offer. The rest load event frames into image views, turn an
 * uploaded-frame string into frame numbers, read the gallery time-frame preference and work out
 * upload counts and percentages.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ImageSensorUtils {

    /**
     * True only when read permission for peek-in requests is granted and at least one camera
     * supports peek-in now or on motion. The camera list is not scanned without that permission,
     * and an empty list gives false.
     */
    public static boolean showPeekInButton(ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
        boolean showPeekInButton = false;
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        if (multiSystemAccessManager.hasReadPermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN)) {
            ArrayList<ImageSensorCameraItem> peekableCameras = getPeekableCameras(imageSensorCameraItems);
            showPeekInButton = peekableCameras.size() > 0;
        }
        return showPeekInButton;
    }

    /**
     * Returns a new list in input order and leaves the input unchanged. A camera that supports
     * both peek-in modes is added once, because the two checks share one condition.
     */
    public static ArrayList<ImageSensorCameraItem> getPeekableCameras(ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
       ArrayList<ImageSensorCameraItem> peekableCameras = new ArrayList<>();
        for (ImageSensorCameraItem imageSensorCameraItem : imageSensorCameraItems) {
            if (imageSensorCameraItem.supportsPeekInNow() || imageSensorCameraItem.supportsPeekInMotion()) {
                peekableCameras.add(imageSensorCameraItem);
            }
        }
        return peekableCameras;
    }

    /**
     * Gives false when nothing is cached yet or the cached response has a null camera list.
     * Otherwise it applies the permission and peek-in checks above.
     */
    public static boolean showPeekInButton(AlarmApplication alarmApplication) {
        boolean showPeekIn = false;
        GetImageSensorCameraListResponse imageSensorCameraListResponse = alarmApplication.getCachedResponse(GetImageSensorCameraListResponse.class);
        if(imageSensorCameraListResponse != null && imageSensorCameraListResponse.getImageSensorCameraItems() != null){
            showPeekIn = showPeekInButton(imageSensorCameraListResponse.getImageSensorCameraItems());
        }
        return showPeekIn;
    }

    /**
     * Checks write permission for peek-in, while showing the button needs only read permission.
     */
    public static boolean canRequestPeekIn() {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        return multiSystemAccessManager.hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN);
    }

    /**
     * True only when a cached camera-list response exists and holds at least one camera.
     */
    public static boolean hasImageSensors(AlarmApplication alarmApplication) {
        boolean hasImageSensors = false;
        GetImageSensorCameraListResponse imageSensorCameraListResponse = alarmApplication.getCachedResponse(GetImageSensorCameraListResponse.class);
        if(imageSensorCameraListResponse != null
                && imageSensorCameraListResponse.getImageSensorCameraItems().size() > 0){
            hasImageSensors = true;
        }
        return hasImageSensors;
    }

    /**
     * Stops at the first camera that supports image upload. It gives false when nothing is cached
     * or the list is empty.
     */
    public static boolean hasCameraThatSupportsImageUpload(AlarmApplication alarmApplication) {
        boolean hasCameraThatSupportsImageUpload = false;
        GetImageSensorCameraListResponse imageSensorCameraListResponse = alarmApplication.getCachedResponse(GetImageSensorCameraListResponse.class);
        if(imageSensorCameraListResponse != null
                && imageSensorCameraListResponse.getImageSensorCameraItems().size() > 0){
            for (ImageSensorCameraItem imageSensorCameraItem : imageSensorCameraListResponse.getImageSensorCameraItems()) {
                if (imageSensorCameraItem.supportsImageUpload()) {
                    hasCameraThatSupportsImageUpload = true;
                    break;
                }
            }

        }
        return hasCameraThatSupportsImageUpload;
    }

    /**
     * The preference is stored as a string. The default is the LAST_25_EVENTS value turned into
     * text, and a stored value that is not a number makes parseInt throw NumberFormatException.
     */
    public static int getTimeFrameTypeFromSharedPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return Integer.parseInt(prefs.getString("gallery_time_frame_filter", Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue())));
    }

    /**
     * Builds the frame URL from the fragment's selected customer, the event, the frame and the
     * thumbnail flag. The stub drawable shows until the download finishes.
     */
    public static void loadImage(AlarmFragment fragment, final long eventId, final int frameNumber, BrandedProgressBar loadingBar, ImageView imageView, boolean thumbnail) {
        fragment.getAlarmApplication().getUrlBuilder()
                .getImageSensorEventUrl(
                        fragment.getSelectedCustomerId(),
                        eventId,
                        frameNumber,
                        thumbnail)
                .downloadDrawableWith(fragment)
                .placeholder(R.drawable.image_sensor_stub)
                .loadingViews(loadingBar)
                .crossFade()
                .into(imageView);
    }

    /**
     * Frame numbers start at 1. A null or empty string with numberOfFrames 3 gives [1, 2, 3], and
     * "2,4" gives [2, 4]. Entries are not trimmed, so "2, 4" makes parseInt throw.
     */
    public static int[] getUploadedFrame(String framesUploadedString, int numberOfFrames) {
        int[] framesUploaded;
        if (BaseStringUtils.isNullOrEmpty(framesUploadedString)) {
            framesUploaded = new int[numberOfFrames];
            for (int i = 0; i < framesUploaded.length; i++) {
                framesUploaded[i] = i + 1;
            }
        } else {
            String[] framesUploadedStringArray = framesUploadedString.split(",");
            framesUploaded = new int[framesUploadedStringArray.length];
            for (int i = 0; i < framesUploadedStringArray.length; i++) {
                framesUploaded[i] = Integer.parseInt(framesUploadedStringArray[i]);
            }
        }

        return framesUploaded;
    }

    /**
     * Integer division truncates: 7 used of 30 gives 700 / 30 = 23. A zero total returns 0 instead
     * of dividing by zero.
     */
    public static int getUploadPercentage(int numberOfUploadsUsed, int numberOfTotalUploads) {
        if(numberOfTotalUploads == 0)
            return 0;

        return (numberOfUploadsUsed * 100) / numberOfTotalUploads;
    }

    /**
     * Remaining broadband uploads (total minus used) plus remaining cell uploads. For example,
     * total 50, used 20 and 5 cell left gives 35. A null response gives 0.
     */
    public static int getRemainingTotalUploads(GetImageSensorCameraListResponse response) {
        if(response == null)
            return 0;

        return (response.getTotalUploadsBroadband() - response.getNumberOfImageUploadsBroadband()) + response.getRemainingImageUploadsCell();
    }
}
