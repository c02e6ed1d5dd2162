/*
 * Lists what the doorbell selection screen gives its DoorbellSelectionPresenter: the camera list,
 * an add-camera layout, and launching settings for a chosen camera or installation for the
 * supported video types.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import java.util.ArrayList;

public interface DoorbellSelectionView extends AlarmView<DoorbellSelectionPresenter> {

    void launchSettingsFragment(int cameraId, String mac, boolean isNestCamera, String deviceDescription);

    void launchInstallFragment(ArrayList<Integer> supportedVideoTypes);

    void initList(ArrayList<CameraListItem> listItems);

    void addCameraLayout();
}
