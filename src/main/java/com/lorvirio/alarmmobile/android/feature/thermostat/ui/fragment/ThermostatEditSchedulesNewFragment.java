/*
 * On each start the fragment drops any cached schedule response and queues a fresh
 * GetThermostatSchedulesRequest built from its arguments. The answer comes back through
 * doHandleUpdate, which showSchedule turns into view settings. showSchedule reads everything from
 * the shared ThermostatScheduleManager singleton after init loads the response into it, so init
 * must run first. onDestroyView unregisters the view's receivers and clears that singleton, so no
 * schedule outlives the screen.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatScheduleView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.GetThermostatSchedulesRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

/**
 * Shows the heat (temperature mode 1) or cool schedule of one thermostat. The schedule is fetched
 * with GetThermostatSchedulesRequest, loaded into ThermostatScheduleManager and drawn by a
 * ThermostatScheduleView. The schedule is shown read-only: there is no request to send an edited
 * schedule back.
 */
public class ThermostatEditSchedulesNewFragment extends AlarmFragment {

    /**
     * Bundle keys: newInstance writes all six, and getTitleString, doRefresh and showSchedule read
     * them back.
     */
    private static final String ARG_THERMOSTAT_NAME = "ARG_THERMOSTAT_NAME";
    private static final String ARG_THERMOSTAT_ID = "ARG_THERMOSTAT_ID";
    private static final String ARG_TEMPERATURE_MODE = "ARG_TEMPERATURE_MODE";
    private static final String ARG_TEMPERATURE_UNITS = "ARG_TEMPERATURE_UNITS";
    private static final String ARG_SETPOINT_STEP = "ARG_SETPOINT_STEP";
    private static final String ARG_SUPPORTS_CUSTOM_SETPOINT = "ARG_SUPPORTS_CUSTOM_SETPOINT";

    /**
     * Exists only between onCreateView and onDestroyView; showSchedule returns early while it is
     * null, so a response that arrives after the view is gone is dropped.
     */
    private ThermostatScheduleView mScheduleView;

    /**
     * Every value travels in the argument bundle rather than in fields, so a fragment the
     * framework recreates from its arguments still knows its thermostat, mode and display
     * settings.
     */
    public static ThermostatEditSchedulesNewFragment newInstance(String thermostatName, int thermostatId, int temperatureMode,
                                                                 int temperatureUnits, double setpointStep, boolean supportsCustomSetpoint) {
        Bundle args = new Bundle();
        args.putString(ARG_THERMOSTAT_NAME, thermostatName);
        args.putInt(ARG_THERMOSTAT_ID, thermostatId);
        args.putInt(ARG_TEMPERATURE_MODE, temperatureMode);
        args.putInt(ARG_TEMPERATURE_UNITS, temperatureUnits);
        args.putDouble(ARG_SETPOINT_STEP, setpointStep);
        args.putBoolean(ARG_SUPPORTS_CUSTOM_SETPOINT, supportsCustomSetpoint);

        ThermostatEditSchedulesNewFragment fragment = new ThermostatEditSchedulesNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_thermostats;
    }

    /**
     * The thermostat's name when there is one, else the thermostats title.
     */
    @Override
    public String getTitleString() {
        // getArguments is null when the fragment was made without newInstance; an empty name such
        // as "" counts as missing and falls back to the superclass title.
        String name = getArguments() != null ? getArguments().getString(ARG_THERMOSTAT_NAME) : null;
        return name != null && !name.isEmpty() ? name : super.getTitleString();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout root = new FrameLayout(inflater.getContext());
        mScheduleView = new ThermostatScheduleView(inflater.getContext(), null);
        // The view is always read-only here, whatever setSupportsCustomSetpoint is given later.
        mScheduleView.setReadOnly(true);
        root.addView(mScheduleView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A schedule cached for another thermostat or mode must not be shown.
        clearCachedResponse(GetThermostatSchedulesResponse.class);
        doRefresh();
    }

    @Override
    public void doRefresh() {
        // -1 means no customer is selected; then, as with missing arguments, nothing is queued and
        // the view stays empty.
        int customerId = getSelectedCustomerId();
        Bundle args = getArguments();
        if (customerId == -1 || args == null) {
            return;
        }
        // getInt returns 0 for a missing key, so thermostat id and mode are 0 if the bundle lacks
        // them; the mode argument decides which of the thermostat's schedules is asked for.
        GetThermostatSchedulesRequest request = new GetThermostatSchedulesRequest(customerId,
                args.getInt(ARG_THERMOSTAT_ID), args.getInt(ARG_TEMPERATURE_MODE));
        request.setListener(new BaseModelRequestListener<GetThermostatSchedulesResponse>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches on the request's canonical class name, so updates from any other request type
        // are ignored by this screen.
        return GetThermostatSchedulesRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {
        // Any other response type, or null, fails the instanceof check and is ignored.
        if (response instanceof GetThermostatSchedulesResponse) {
            showSchedule((GetThermostatSchedulesResponse) response);
        }
    }

    private void showSchedule(GetThermostatSchedulesResponse response) {
        Bundle args = getArguments();
        if (mScheduleView == null || args == null) {
            return;
        }
        ThermostatScheduleManager manager = ThermostatScheduleManager.getInstance();
        // Loads the response into the shared singleton with the units argument;
        // getNumberOfSetpoints, getScheduleType and getScheduleAsListOfList below read what this
        // call stored.
        manager.init(response, args.getInt(ARG_TEMPERATURE_UNITS));

        // Temperature mode 1 is heat; every other mode is drawn as cool.
        mScheduleView.setCold(args.getInt(ARG_TEMPERATURE_MODE) != 1);
        // The display settings and set point count are applied before setResponse, so they are
        // already in place when the schedule lists reach the view.
        mScheduleView.setSetpointStep(args.getDouble(ARG_SETPOINT_STEP));
        mScheduleView.setSupportsCustomSetpoint(args.getBoolean(ARG_SUPPORTS_CUSTOM_SETPOINT));
        mScheduleView.setNumberOfSetpoints(manager.getNumberOfSetpoints());
        mScheduleView.setScheduleType(manager.getScheduleType());
        mScheduleView.setResponse(manager.getScheduleAsListOfList());
    }

    @Override
    public void onDestroyView() {
        if (mScheduleView != null) {
            // Receivers are unregistered before the reference is dropped; setting the field to
            // null then makes a late showSchedule return early.
            mScheduleView.unregisterReceivers();
            mScheduleView = null;
        }
        // Clears the singleton so the next schedule screen cannot reuse this thermostat's data.
        ThermostatScheduleManager.clear();
        super.onDestroyView();
    }
}
