/*
 * Declares the doorbell selection presenter: resuming with the screen's extras, choosing a listed
 * item by position, and adding a camera.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface DoorbellSelectionPresenter extends AlarmPresenter<DoorbellSelectionView, DoorbellClient> {

    void onResumeCalled(Bundle extras);

    void itemClicked(int position);

    void addCameraButtonClicked();
}
