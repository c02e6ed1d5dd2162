/*
 * Builds the sensor rows without any network request, from a GetThermostatsListResponse that must
 * already be cached; without it, or without a matching thermostat, the list stays empty. Rows are
 * rebuilt on each onStart, one TemperatureSensorViewHolder per sensor whose paired device id
 * equals the thermostat's id.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.TemperatureSensorViewHolder;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Lists the remote temperature sensors paired with one thermostat, taken from the cached
 * thermostat list. The thermostat comes from the "SELECTED_THERMOSTAT_ID" argument; sensors the
 * thermostat currently uses are shown as selected.
 */
public class ThermostatRemoteTemperatureSensorsFragment extends AlarmFragment {

    /**
     * Read with a default of -1, so a missing argument finds no thermostat unless one has id -1.
     */
    private static final String ARG_SELECTED_THERMOSTAT_ID = "SELECTED_THERMOSTAT_ID";

    /**
     * Created in onCreateView; updateList does nothing until it exists.
     */
    private LinearLayout mList;

    @Override
    public int getTitleResource() {
        return R.string.remote_temp_sensors;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ScrollView scrollView = new ScrollView(inflater.getContext());
        mList = new LinearLayout(inflater.getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        // The list wraps its content height inside the ScrollView, so a long list of sensors
        // scrolls instead of being cut off.
        scrollView.addView(mList, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateList();
    }

    private void updateList() {
        if (mList == null) {
            return;
        }
        // onStart runs each time the screen shows, so the rows are rebuilt from scratch.
        mList.removeAllViews();

        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        Bundle args = getArguments();
        if (response == null || args == null) {
            return;
        }

        // findThermostat gives null for a null list or an unknown id, and then no rows are added.
        ThermostatItem thermostat = findThermostat(response.getThermostatsList(), args.getInt(ARG_SELECTED_THERMOSTAT_ID, -1));
        if (thermostat == null || response.getRemoteTemperatureSensorsList() == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mList.getContext());
        for (RemoteTemperatureSensorItem rts : response.getRemoteTemperatureSensorsList()) {
            // Only sensors paired with this thermostat are listed; the rest of the response's
            // sensors are skipped.
            if (rts.getPairedDeviceId() != thermostat.getId()) {
                continue;
            }
            // A null selected-id list leaves every sensor unselected.
            boolean isSelected = thermostat.getSelectedRemoteTemperatureSensorIdsList() != null
                    && thermostat.getSelectedRemoteTemperatureSensorIdsList().contains(rts.getDeviceId());

            // Inflated with mList as parent for layout params but not attached, because addView
            // below attaches it.
            TemperatureSensorViewHolder holder = new TemperatureSensorViewHolder((LinearLayout) inflater.inflate(
                    R.layout.remote_temperature_sensor_view_holder, mList, false));
            holder.update(rts, isSelected);
            mList.addView(holder.itemView);
        }
    }

    /**
     * Linear search: the first thermostat with the id wins, and a null list or no match gives
     * null.
     */
    private static ThermostatItem findThermostat(List<ThermostatItem> thermostats, int thermostatId) {
        if (thermostats == null) {
            return null;
        }
        for (ThermostatItem thermostat : thermostats) {
            if (thermostat.getId() == thermostatId) {
                return thermostat;
            }
        }
        return null;
    }
}
