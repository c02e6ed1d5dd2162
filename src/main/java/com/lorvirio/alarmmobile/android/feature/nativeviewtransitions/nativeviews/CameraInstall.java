/*
 * Pushes the camera installation launch fragment, through the transition inherited from
 * BaseNativeView, with a device type list holding only the ADC camera value.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.ArrayList;

/**
 * Starts installing a camera.
 */
public class CameraInstall extends BaseNativeView {

    @Override
    AlarmFragment getFragmentToPush() {
        // DoorbellInstall builds the same fragment and differs only in listing DOORBELL here.
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
        videoDeviceTypes.add(VideoDeviceTypeEnum.ADC_CAMERA.getValue());
        return CameraInstallationsLaunchFragment.newInstance(videoDeviceTypes, false, null);
    }
}
