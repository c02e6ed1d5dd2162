/*
 * Pushes the camera installation launch fragment, through the transition inherited from
 * BaseNativeView, with a device type list holding only the doorbell value.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.ArrayList;

/**
 * Starts installing a video doorbell.
 */
public class DoorbellInstall extends BaseNativeView {

    @Override
    AlarmFragment getFragmentToPush() {
        // A new list is built on each call; CameraInstall uses the same arguments with ADC_CAMERA
        // instead.
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
        videoDeviceTypes.add(VideoDeviceTypeEnum.DOORBELL.getValue());
        return CameraInstallationsLaunchFragment.newInstance(videoDeviceTypes, false, null);
    }
}
