/*
 * Screen built in code: a scroll view holding the selected zone names, a minutes picker and a
 * start button. The controller id, zone ids and multi-select flag come from the arguments set by
 * newInstance. The selection and the minutes survive recreation through the saved state. onStart
 * and a finished zone dialog call updateUI, which looks the controller up again in the cached
 * irrigation details and closes the screen if it is gone. Start queues one
 * TurnOnIrrigationZonesRequest with the same duration for every zone, closes the screen at once,
 * and begins polling only from the request's callback.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectZonesDialog;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Waters chosen zones of one irrigation controller for a chosen number of minutes. Opened from the
 * irrigation screen with either one zone or all zones of the controller; with all zones the user may
 * narrow the selection. The controller is read from the cached irrigation details.
 */
public class IrrigationRunZonesFragment extends AlarmFragment {

    /**
     * EXTRA_ keys are written by newInstance into the arguments; STATE_ keys are written into the
     * saved state.
     */
    private static final String EXTRA_CONTROLLER_ID = "EXTRA_CONTROLLER_ID";
    private static final String EXTRA_ZONE_IDS = "EXTRA_ZONE_IDS";
    private static final String EXTRA_ALLOW_MULTI_SELECT = "EXTRA_ALLOW_MULTI_SELECT";
    private static final String STATE_SELECTED_ZONES = "STATE_SELECTED_ZONES";
    private static final String STATE_MINUTES = "STATE_MINUTES";

    /**
     * Tells the zone dialog's result apart from other dialog results, which go on to super.
     */
    private static final int REQUEST_CODE_SELECT_ZONES = 1;

    /**
     * The picker is limited to 1 to 180 minutes. The default of 10 is used when there is no
     * single-zone history and no restored value.
     */
    private static final int MIN_MINUTES = 1;
    private static final int MAX_MINUTES = 180;
    private static final int DEFAULT_MINUTES = 10;

    /**
     * Only the id is kept; the controller object is looked up in the cache each time, so later
     * cache updates are picked up.
     */
    private int mControllerId;
    private boolean mAllowMultiSelect;
    /**
     * Zone ids in the order shown and sent. It is replaced wholesale after the dialog, so it never
     * holds duplicates from there.
     */
    private ArrayList<Integer> mSelectedZoneIds = new ArrayList<>();

    private TextView mZonesText;
    private NumberPicker mMinutesPicker;
    private Button mStartButton;

    public static IrrigationRunZonesFragment newInstance(IrrigationControllerItem controller, ArrayList<Integer> zoneIds, boolean allowMultiSelect) {
        IrrigationRunZonesFragment fragment = new IrrigationRunZonesFragment();
        Bundle args = new Bundle();
        // The controller itself is not kept; only its id goes into the arguments.
        args.putInt(EXTRA_CONTROLLER_ID, controller.getId());
        args.putIntegerArrayList(EXTRA_ZONE_IDS, zoneIds);
        args.putBoolean(EXTRA_ALLOW_MULTI_SELECT, allowMultiSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        mControllerId = args.getInt(EXTRA_CONTROLLER_ID);
        mAllowMultiSelect = args.getBoolean(EXTRA_ALLOW_MULTI_SELECT);
        // A saved selection takes precedence over the arguments, so zones narrowed in the dialog
        // survive recreation.
        ArrayList<Integer> zoneIds = savedInstanceState != null
                ? savedInstanceState.getIntegerArrayList(STATE_SELECTED_ZONES)
                : args.getIntegerArrayList(EXTRA_ZONE_IDS);
        // Copied so later edits never change the list inside the Bundle. A missing list becomes
        // empty, which keeps the start button disabled.
        mSelectedZoneIds = zoneIds != null ? new ArrayList<>(zoneIds) : new ArrayList<Integer>();

        int padding = (int) ScreenUtils.dpToPixels(16);
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);

        mZonesText = new TextView(getActivity());
        mZonesText.setPadding(0, 0, 0, padding);
        content.addView(mZonesText);
        // Only in multi-select mode can the zone text be tapped to change the selection.
        if (mAllowMultiSelect) {
            mZonesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectZonesDialog();
                }
            });
        }

        TextView minutesLabel = new TextView(getActivity());
        minutesLabel.setText(R.string.irrigation_run_zones_minutes);
        content.addView(minutesLabel);

        mMinutesPicker = new NumberPicker(getActivity());
        mMinutesPicker.setMinValue(MIN_MINUTES);
        mMinutesPicker.setMaxValue(MAX_MINUTES);
        // After recreation the saved minutes are used, falling back to 10 if the key is absent;
        // otherwise getInitialMinutes picks the value.
        mMinutesPicker.setValue(savedInstanceState != null
                ? savedInstanceState.getInt(STATE_MINUTES, DEFAULT_MINUTES) : getInitialMinutes());
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(mMinutesPicker, pickerParams);

        mStartButton = new Button(getActivity());
        mStartButton.setText(R.string.irrigation_start_watering);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWatering();
            }
        });
        content.addView(mStartButton);

        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start, so returning to the screen reflects the latest cached details
        // and polling state.
        updateUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when empty, so an emptied selection is not replaced by the arguments after
        // recreation.
        outState.putIntegerArrayList(STATE_SELECTED_ZONES, mSelectedZoneIds);
        // The picker is null if the view was never created, in which case no minutes are saved and
        // the default applies on restore.
        if (mMinutesPicker != null) {
            outState.putInt(STATE_MINUTES, mMinutesPicker.getValue());
        }
    }

    /**
     * Linear search by id. Returns null when there is no cached response, no controller list, or
     * no controller with mControllerId.
     */
    private IrrigationControllerItem getController() {
        GetIrrigationDetailsResponse response = getCachedResponse(GetIrrigationDetailsResponse.class);
        if (response == null || response.getIrrigationControllerList() == null) {
            return null;
        }
        for (IrrigationControllerItem controller : response.getIrrigationControllerList()) {
            if (controller.getId() == mControllerId) {
                return controller;
            }
        }
        return null;
    }

    /**
     * A single zone starts from the length of its last watering, when it had one.
     */
    private int getInitialMinutes() {
        IrrigationControllerItem controller = getController();
        // With several zones, or when the controller is missing, the default of 10 minutes is
        // used.
        if (controller != null && mSelectedZoneIds.size() == 1) {
            IrrigationZoneItem zone = IrrigationUtils.getZoneFromController(controller, mSelectedZoneIds.get(0));
            if (zone != null && zone.getLastWateringDuration() > 0) {
                // The duration is divided by 60 with integer division and clamped to the picker
                // range. For example, 900 gives 15, 30 gives 0 which is raised to 1, and 14400
                // gives 240 which is lowered to 180.
                return Math.max(MIN_MINUTES, Math.min(MAX_MINUTES, zone.getLastWateringDuration() / 60));
            }
        }
        return DEFAULT_MINUTES;
    }

    private void updateUI() {
        IrrigationControllerItem controller = getController();
        if (controller == null) {
            // The controller is gone from the cached details, so there is nothing to water.
            finishFragment();
            return;
        }
        setActionBarText(controller.getControllerName());

        // Zones no longer found on the controller are skipped. For example, ids [3, 7] where 7 is
        // gone show only zone 3's name, with no leading comma.
        StringBuilder names = new StringBuilder();
        for (Integer zoneId : mSelectedZoneIds) {
            IrrigationZoneItem zone = IrrigationUtils.getZoneFromController(controller, zoneId);
            if (zone == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(zone.getZoneName());
        }
        mZonesText.setText(names.length() > 0 ? names.toString() : getString(R.string.irrigation_no_zones));
        // Disabled while nothing is selected or while a turn-on for this controller is still being
        // polled, which blocks a second request.
        mStartButton.setEnabled(!mSelectedZoneIds.isEmpty() && !IrrigationUtils.isPollingForTurnOnZones(mControllerId));
    }

    private void showSelectZonesDialog() {
        IrrigationControllerItem controller = getController();
        if (controller == null) {
            return;
        }
        // The dialog starts with the current selection, passed as a fresh HashSet.
        showFragmentDialog(IrrigationSelectZonesDialog.newInstance(getActivity(), getListenerTag(), REQUEST_CODE_SELECT_ZONES,
                controller.getControllerName(), true, controller.getZones(), new HashSet<>(mSelectedZoneIds)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive result with data for this request code is handled here. A cancelled zone
        // dialog falls through to super.
        if (requestCode == REQUEST_CODE_SELECT_ZONES && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE && data != null) {
            Bundle extras = data.getBundleExtra("extra_args");
            if (extras != null && extras.getSerializable("selected_multi_choice_items") != null) {
                // The unchecked cast assumes the dialog puts a HashSet<Integer> under this key.
                HashSet<Integer> selected = (HashSet<Integer>) extras.getSerializable("selected_multi_choice_items");
                // Keeps the controller's zone order rather than the set's.
                ArrayList<Integer> ordered = new ArrayList<>();
                IrrigationControllerItem controller = getController();
                // If the controller has vanished, the selection becomes empty and updateUI then
                // closes the screen.
                if (controller != null) {
                    for (IrrigationZoneItem zone : controller.getZones()) {
                        if (selected.contains(zone.getZoneId())) {
                            ordered.add(zone.getZoneId());
                        }
                    }
                }
                mSelectedZoneIds = ordered;
                updateUI();
            }
            return;
        }
        super.onDialogFinished(requestCode, resultCode, data);
    }

    private void startWatering() {
        // Guards against starting with no zones, although updateUI already disables the button in
        // that case.
        if (mSelectedZoneIds.isEmpty()) {
            return;
        }
        final int customerId = getSelectedCustomerId();
        // Copied so the request and the polling call share a list that later changes to the
        // selection cannot alter.
        final ArrayList<Integer> zoneIds = new ArrayList<>(mSelectedZoneIds);
        ArrayList<Integer> durations = new ArrayList<>();
        // Each zone gets the same duration in seconds, in a list parallel to zoneIds. For example,
        // 15 minutes and zones [2, 5] give durations [900, 900].
        int seconds = mMinutesPicker.getValue() * 60;
        for (int i = 0; i < zoneIds.size(); i++) {
            durations.add(seconds);
        }

        TurnOnIrrigationZonesRequest request = new TurnOnIrrigationZonesRequest(customerId, mControllerId, zoneIds, durations);
        request.setListener(new BaseModelRequestListener<TurnOnIrrigationZonesResponse>(request, getApplicationInstance()) {
            @Override
            protected void notifyTokenValid(TurnOnIrrigationZonesResponse response) {
                super.notifyTokenValid(response);
                // Runs only in the listener's notifyTokenValid callback after the base handling.
                // It reaches the polling manager through the listener's application reference,
                // since the fragment has already closed by then.
                mApplication.getUberPollingManager().startPollingTurnOnIrrigationZonesController(customerId, mControllerId, zoneIds, "Feature Screen");
            }
        });
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        // Closes without waiting for the response; the outcome is followed only through the
        // listener and the polling.
        finishFragment();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_irrigation;
    }
}
