/*
 * Lists the device settings that affect location tracking (Wi-Fi off, location mode, device-wide
 * and app-specific battery optimization) and opens the matching Android settings screen when a row
 * is tapped. Each resume re-reads the settings through AndroidServiceManager and shows only the
 * rows that need action, so coming back from a settings screen refreshes the list. Once
 * isLocationOptimized reports true, the fragment closes itself instead of showing rows.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.core.view.AlarmRowView;
import com.sectoralarm.sectoradc.R;

public class LocationIssuesFragment extends AlarmFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AlarmRowView mWifiOffRow;
    private AlarmRowView mLocationServicesRow;
    private AlarmRowView mBatteryOptimizationForDeviceRow;
    private AlarmRowView mBatteryOptimizationForAppRow;
    /**
     * Created in onCreateView, so update must not run before the view exists; onResume, its caller
     * here, comes after view creation.
     */
    private AndroidServiceManager mAndroidServiceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.location_issues_fragment, container, false);

        TextView description = rootView.findViewById(R.id.location_issues_description);
        description.setText(R.string.location_issues_description);

        mWifiOffRow = rootView.findViewById(R.id.location_issue_wifi_off);
        mLocationServicesRow = rootView.findViewById(R.id.location_issue_location_services);
        mBatteryOptimizationForDeviceRow = rootView.findViewById(R.id.location_issue_battery);
        mBatteryOptimizationForAppRow = rootView.findViewById(R.id.location_issue_battery_app_specific);

        mWifiOffRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mLocationServicesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        mBatteryOptimizationForDeviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
            }
        });

        mBatteryOptimizationForAppRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });

        // Built from the fragment's context here rather than in onCreate, so it exists only once
        // the view has been created.
        mAndroidServiceManager = new AndroidServiceManager(getContext());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    public void update() {
        // All four readings are taken before the optimized check, though they are only used when
        // the rows are updated.
        boolean isWifiOff = !mAndroidServiceManager.isWifiEnabled();
        boolean isBatteryOptimizationOnForDevice = mAndroidServiceManager.isBatteryOptimizationOnForDevice();
        boolean isBatteryOptimizationOnForApp = mAndroidServiceManager.isBatteryOptimizationOnForApp();
        int locationServicesMode = mAndroidServiceManager.getLocationServicesMode();

        if (mAndroidServiceManager.isLocationOptimized()) {
            // no issues left to show, so close this screen
            finishFragment();
        } else {
            showHideRow(mWifiOffRow, isWifiOff);
            showHideRow(mBatteryOptimizationForDeviceRow, isBatteryOptimizationOnForDevice);
            showHideRow(mBatteryOptimizationForAppRow, isBatteryOptimizationOnForApp);
            // The location row is hidden only when the mode equals 3. Mode 0 selects the
            // location-off text, and any other value, such as 1 or 2, selects the accuracy text.
            showHideRow(mLocationServicesRow, locationServicesMode != 3);

            int locationServicesDescr;
            if (locationServicesMode == 0) {
                locationServicesDescr = R.string.location_issue_location_services_off;
            } else {
                locationServicesDescr = R.string.location_issue_location_accuracy;
            }
            mLocationServicesRow.setText(getString(locationServicesDescr));
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden rows take no space in the list.
     */
    private void showHideRow(View row, boolean visible) {
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_geo_services;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
