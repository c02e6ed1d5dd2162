/*
 * Shows a given set of sensors with check boxes and, on confirm, turns the gap between each box
 * and the sensor's current bypass state into either a bypass request or an arming command for the
 * partitions, then closes. Factory packs the mode, target state, sensor ids, partition items and
 * option codes into the arguments Bundle under the ARG keys, and every later read uses the same
 * keys. Each onStart resolves the ids against the cached security system response and hands the
 * presentables to SensorStatusView. onConfirm then reads the checked state from that same list.
 * Request results are handled by the attached listeners.
 */
package com.lorvirio.alarmmobile.android.feature.security.bypasssensors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.AdtArmingViewUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists sensors with a check box each; a checked sensor is to be bypassed. In bypass-only mode
 * (from the sensors footer) the changes are sent as a bypass command; otherwise the partitions are
 * armed to the desired state with the checked sensors bypassed.
 */
public class BypassSensorsFragment extends AlarmFragment {

    /**
     * Bundle keys written by Factory and read back by the getters below. If a key differs between
     * the two sides, the read falls back to the Bundle default: true for the mode, 0 for the
     * state, null for the arrays.
     */
    private static final String ARG_BYPASS_ONLY = "BYPASS_ONLY";
    private static final String ARG_DESIRED_STATE = "DESIRED_STATE";
    private static final String ARG_SENSOR_IDS = "SENSOR_IDS";
    private static final String ARG_ARMING_STATE_ITEMS = "ARMING_STATE_ITEMS";
    private static final String ARG_ARMING_OPTIONS = "ARMING_OPTIONS";

    /**
     * Built by loadSensors and read by onConfirm. It is cleared and refilled on every start, so
     * the diff in onConfirm uses the objects from the latest fill.
     */
    private final ArrayList<SensorStatusPresentable> mSensorPresentables = new ArrayList<>();
    private SensorStatusView mSensorStatusView;

    /**
     * Both entry points end in the five-argument newInstance.
     */
    public static class Factory {

        /**
         * Bypass-only mode: change which sensors are bypassed.
         */
        public static BypassSensorsFragment newInstance(boolean bypassOnly, List<SensorStatusItem> sensors,
                                                        List<ArmingStateItem> armingStateItems) {
            // Bypass-only callers have no target state or options, so UNKNOWN and an empty option
            // array fill those slots. bypassOnly is passed through as given, so false here still
            // gives arming mode.
            return newInstance(bypassOnly, ArmingStateEnum.UNKNOWN, sensors, armingStateItems, new int[0]);
        }

        /**
         * Arming mode: arm the partitions to desiredState with the given options, bypassing the
         * sensors the user checks.
         */
        public static BypassSensorsFragment newInstance(boolean bypassOnly, ArmingStateEnum desiredState, List<SensorStatusItem> sensors,
                                                        List<ArmingStateItem> armingStateItems, int[] armingOptions) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_BYPASS_ONLY, bypassOnly);
            // A null state is stored as UNKNOWN's value rather than being left out of the Bundle.
            args.putInt(ARG_DESIRED_STATE, desiredState == null ? ArmingStateEnum.UNKNOWN.getValue() : desiredState.getValue());
            // Only the ids travel in the Bundle, and loadSensors looks the items up again. A null
            // list gives an empty array and an empty screen.
            int[] sensorIds = new int[sensors == null ? 0 : sensors.size()];
            for (int i = 0; i < sensorIds.length; i++) {
                sensorIds[i] = sensors.get(i).getId();
            }
            args.putIntArray(ARG_SENSOR_IDS, sensorIds);
            // putParcelableArrayList takes an ArrayList, so the list is copied into one. A null
            // list becomes empty, which later gives arming mode no partitions to arm.
            args.putParcelableArrayList(ARG_ARMING_STATE_ITEMS,
                    armingStateItems == null ? new ArrayList<>() : new ArrayList<>(armingStateItems));
            args.putIntArray(ARG_ARMING_OPTIONS, armingOptions == null ? new int[0] : armingOptions);

            BypassSensorsFragment fragment = new BypassSensorsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    private boolean isBypassOnly() {
        // With no arguments at all this is false (arming mode). With arguments that lack the key
        // it is true, through the default.
        return getArguments() != null && getArguments().getBoolean(ARG_BYPASS_ONLY, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view from super is not used. The screen is built in code as a vertical stack of the
        // scrolling sensor list and one confirm button.
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(getContext());
        mSensorStatusView = new SensorStatusView(getContext());
        scrollView.addView(mSensorStatusView);
        // Height 0 with weight 1 lets the list take all the space left above the button, so the
        // button stays on screen however many sensors are listed.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button confirmButton = new Button(getContext());
        // The label names the action that onConfirm will take in the current mode.
        confirmButton.setText(isBypassOnly() ? R.string.scenes_bypass : R.string.arming_dialog_confirmation_button_positive);
        confirmButton.setOnClickListener(v -> onConfirm());
        layout.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start so the list follows the latest cached security system response.
        loadSensors();
    }

    private void loadSensors() {
        // Cleared first; otherwise each restart would append a second copy of every sensor.
        mSensorPresentables.clear();
        // With no cached response, no sensor items in it or no ids, the list stays empty and
        // confirming sends only what the empty diff allows.
        GetSecuritySystemListResponse response = getCachedResponse(GetSecuritySystemListResponse.class);
        int[] sensorIds = getArguments() == null ? null : getArguments().getIntArray(ARG_SENSOR_IDS);
        ArrayList<SensorStatusItem> sensors = new ArrayList<>();
        if (response != null && response.getSensorStatusItems() != null && sensorIds != null) {
            // The outer loop over the ids keeps the caller's order. An id missing from the
            // response is dropped, and an id given twice adds that sensor twice. With ids [7, 4]
            // and cached sensors 4, 5 and 7, the list is 7 then 4.
            for (int sensorId : sensorIds) {
                for (SensorStatusItem item : response.getSensorStatusItems()) {
                    if (item.getId() == sensorId) {
                        sensors.add(item);
                        break;
                    }
                }
            }
        }
        mSensorPresentables.addAll(AdtArmingViewUtils.getSensorStatusPresentables(sensors, getAlarmApplication().getUberPollingManager()));
        // The view receives the very list object that onConfirm later reads.
        mSensorStatusView.setSensorsUI(mSensorPresentables, getArmingStateItems(), new OnRecyclerViewClickListener<SensorStatusPresentable>() {
            @Override
            public void onItemClicked(SensorStatusPresentable item) {
                // The presentable already holds the new checked state.
            }
        });
    }

    private ArrayList<ArmingStateItem> getArmingStateItems() {
        // Null arguments or a missing key give an empty list rather than null.
        ArrayList<ArmingStateItem> items = getArguments() == null ? null : getArguments().getParcelableArrayList(ARG_ARMING_STATE_ITEMS);
        return items == null ? new ArrayList<>() : items;
    }

    private void onConfirm() {
        // Only changes are collected. For A checked and not bypassed, B unchecked and bypassed,
        // and C checked and bypassed, toBypass is [A] and toUnbypass is [B]. C already matches its
        // box.
        ArrayList<Integer> toBypass = new ArrayList<>();
        ArrayList<Integer> toUnbypass = new ArrayList<>();
        for (SensorStatusPresentable sensor : mSensorPresentables) {
            // A sensor without bypass support enters neither list, whatever its box shows.
            if (!sensor.supportsBypass()) {
                continue;
            }
            if (sensor.isChecked() && !sensor.isSensorBypassed()) {
                toBypass.add(sensor.getSensorId());
            } else if (!sensor.isChecked() && sensor.isSensorBypassed()) {
                toUnbypass.add(sensor.getSensorId());
            }
        }

        if (isBypassOnly()) {
            // With nothing changed no request is sent, yet the fragment still closes below.
            if (!toBypass.isEmpty() || !toUnbypass.isEmpty()) {
                BypassSensorsRequest request = new BypassSensorsRequest(getSelectedCustomerId(), toBypass, toUnbypass);
                request.setListener(new BaseModelRequestListener<SendArmingCommandForPartitionsResponse>(request, getApplicationInstance()) {
                    @Override
                    protected void notifyTokenValid(SendArmingCommandForPartitionsResponse response) {
                        // Bypass polling starts only from this callback, for the same two lists
                        // that were sent.
                        mApplication.getUberPollingManager().startPollingBypass(toBypass, toUnbypass, getCustomerId());
                    }
                });
                // Queued, not awaited: the fragment closes right after this, so only the listener
                // sees the response.
                queueRequest(request);
                showProgressIndicator(false);
            }
        } else {
            // Every partition item passed to Factory is armed, each by its device id.
            ArrayList<Integer> partitionIds = new ArrayList<>();
            for (ArmingStateItem item : getArmingStateItems()) {
                partitionIds.add(item.getDeviceId());
            }
            // Stored as an int by Factory and turned back into the enum here; the bypass-only
            // factory's UNKNOWN never reaches this branch unless bypassOnly was false.
            ArmingStateEnum desiredState = ArmingStateEnum.fromInt(getArguments().getInt(ARG_DESIRED_STATE));
            int[] optionsArray = getArguments().getIntArray(ARG_ARMING_OPTIONS);
            Set<ArmingOptionEnum> options = ArmingUtils.deserializeArmingOptionsFromIntArray(optionsArray == null ? new int[0] : optionsArray);
            // The sensors are now chosen one by one, so the option asking for that is not sent.
            options.remove(ArmingOptionEnum.SELECTIVELY_BYPASS_SENSORS);

            // The two id lists are sent as strings built by buildIntegerList, and either list may
            // be empty.
            SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(), partitionIds,
                    desiredState, options, BaseStringUtils.buildIntegerList(toBypass), BaseStringUtils.buildIntegerList(toUnbypass));
            // The visible state comes from the state and the trimmed options. The listener and the
            // report receive it, while the request itself carries desiredState.
            ArmingStateEnum desiredVisibleState = ArmingUtils.getDesiredStateForStateAndOptions(desiredState, options);
            request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getApplicationInstance(), partitionIds,
                    desiredVisibleState, "Bypass Sensors"));
            queueRequest(request);
            showProgressIndicator(false);
            // Reported with the same visible state, options and source label that the listener was
            // given.
            ArmingUtils.flurrySendArmingCommand(desiredVisibleState, options, "Bypass Sensors");
        }
        // Runs in both modes, including bypass-only with nothing changed.
        finishFragment();
    }

    @Override
    public int getTitleResource() {
        return R.string.security_sensors;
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
