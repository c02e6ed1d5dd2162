/*
 * Lists the user's doorbells as tappable rows and hands taps to a DoorbellSelectionPresenter,
 * which this fragment builds in createPresenter. onCreateView inflates the screen and keeps the
 * row container. onResume passes any pending fragment results to the presenter and then clears
 * them. The view methods fill the container with one row per camera, plus an add row and a
 * divider, and open the settings or installation screens.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class DoorbellSelectionFragment extends AlarmMvpFragment<DoorbellClient, DoorbellSelectionView, DoorbellSelectionPresenter>
        implements DoorbellSelectionView {

    /**
     * Row container found in onCreateView; initList and addCameraLayout both write into it, so
     * they only work after onCreateView has run.
     */
    private LinearLayout mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.select_device_layout, container, false);
        mLayout = rootView.findViewById(R.id.select_a_thermostat_list);

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Results are cleared right after being handed over, so a later resume does not feed the
        // same result to the presenter a second time.
        getPresenter().onResumeCalled(getFragmentResults());
        clearFragmentResults();
    }

    @Override
    public DoorbellSelectionPresenter createPresenter() {
        return new DoorbellSelectionPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager());
    }

    @Override
    public void launchSettingsFragment(int cameraId, String mac, boolean isNestCamera, String deviceDescription) {
        startNewFragment(DoorbellSettingsFragment.getInstance(cameraId, mac, isNestCamera, deviceDescription), true);

    }

    @Override
    public void initList(ArrayList<CameraListItem> listItems) {

        LayoutInflater vi = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first lets initList be called again without duplicating rows. It also removes
        // any add row and divider added earlier, so addCameraLayout has to run after initList for
        // that row to stay.
        mLayout.removeAllViews();
        for (int i = 0; i < listItems.size(); i++) {
            CameraListItem doorbell = listItems.get(i);
            // The inflate call passes mLayout as parent so the row gets the container's layout
            // params, but with attachToRoot false; addView below does the actual attaching.
            LinearLayout cameraLayout = (LinearLayout) vi.inflate(R.layout.device_selection_item, mLayout, false);

            TextView titleTV = cameraLayout.findViewById(R.id.settings_title);

            titleTV.setText(doorbell.getCameraDescription());

            // The loop index is copied into a final local so the lambda can capture it. The click
            // reports the position in listItems: a tap on the third row calls itemClicked(2).
            final int index = i;
            cameraLayout.setOnClickListener(v -> getPresenter().itemClicked(index));

            mLayout.addView(cameraLayout);
        }
    }

    @Override
    public void addCameraLayout() {

        LinearLayout addCameraLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.basic_settings_layout, mLayout, false);

        TextView title = addCameraLayout.findViewById(R.id.settings_title);
        TextView subtitle = addCameraLayout.findViewById(R.id.settings_subtitle);

        title.setText(R.string.add_camera);
        subtitle.setText(R.string.install_doorbell_text);

        addCameraLayout.setOnClickListener(v -> getPresenter().addCameraButtonClicked());

        mLayout.addView(addCameraLayout);
        // The divider goes in after the add row, so it sits below it in the container.
        mLayout.addView(createDivider());
    }

    @Override
    public void launchInstallFragment(ArrayList<Integer> supportedVideoTypes) {
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
        // The installer is scoped to the selected customer id and only offers the video device
        // types passed in by the caller.
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(),
                supportedVideoTypes), true);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public int getTitleResource() {
        return R.string.select_a_doorbell;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

}
