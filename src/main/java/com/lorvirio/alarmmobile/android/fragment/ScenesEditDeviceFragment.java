/*
 * Lets the user choose which devices of one feature type belong in an action set, then set a
 * target state for each. It works on deep copies, so the shared action set changes only on save.
 * One RecyclerView runs in two modes: a select list built by ScenesSelectDeviceAdapter, which
 * loads every cached device of the type and preselects those already in the action set, and an
 * edit list whose adapter depends on the type. Both modes share mSelectedDevices and the per-type
 * action lists, which saved state carries across recreation. Thermostat edits go through numbered
 * dialogs whose results onDialogFinished writes back. Saving clears the type from the action set,
 * re-adds the selected actions and closes the fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder.GarageViewHolder;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.adapters.GateDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder.LightsAdapterHelper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.adapter.ShadesScenesEditDevicesAdapter;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatRtsDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatSetpointDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.holder.AccessControlDoorViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.CommonAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.LightsViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.LocksViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.SecurityAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.SecurityViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The inner adapters are non-static, so they read and write this fragment's selection map and
 * per-type lists directly. The select adapter is also the one that fills those lists from the
 * cached responses.
 */
public class ScenesEditDeviceFragment extends AlarmFragment {
    /**
     * Used both as the argument key written by newInstance and as the saved-state key, so both
     * paths read the device type from the same int.
     */
    private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";

    /**
     * Decides the title, which edit adapter initEditDeviceAdapter builds, which cache
     * ScenesSelectDeviceAdapter loads and which save routine runs. onCreateView sets it to UNKNOWN
     * when there are no arguments.
     */
    private DeviceTypeEnumForActions mDeviceTypeEnum;
    private String                   mTitle;
    /**
     * The shared action set from ActionSetManager. This fragment reads it to preselect devices
     * already in a scene and writes it only in saveSelectedDevices.
     */
    private ActionSet                mActionSet;

    /**
     * Every device of the current type, as actions in load order; select-list rows index into it
     * by position. When it holds exactly one entry, initAdapter selects that device automatically.
     */
    private ArrayList<BaseAction>      mActions;
    private ArrayList<ActionPartition> mAllPartitionsAsActions;
    /**
     * Holds the actions for locks, garage doors, water valves, access control doors and gates. A
     * fragment instance handles a single type, so the list never mixes them.
     */
    private ArrayList<SimpleAction>    mAllLGGWACAsActions;
    private ArrayList<ActionLight>     mAllLightsAsActions;
    private ArrayList<ActionThermostat> mAllThermostatsAsActions;
    private ArrayList<ActionShade>     mAllShadesAsActions;
    /**
     * Light groups keyed 0, 1, 2 and so on in display order, with the last key for the remaining
     * ungrouped lights. It is filled only for LIGHTS and feeds the section headers.
     */
    private SparseArray<Group>         mGroupedLights            = new SparseArray<>();
    /**
     * Selected devices keyed by device id, with each value the same action object held in the
     * per-type list. A null map means nothing has been loaded yet, and that is what triggers the
     * cache load in the select adapter's constructor.
     */
    private HashMap<Integer, BaseAction> mSelectedDevices;
    /**
     * Remote sensor ids already assigned to selected thermostats. It is rebuilt by initUsedRts and
     * handed to the sensor dialog so that dialog can tell which sensors are taken.
     */
    private HashSet<Integer>           usedRts;
    /**
     * Chooses between the select list and the edit list on view creation, on the menu button and
     * on back. It is saved across recreation.
     */
    private boolean                    isInEditMode;

    private LinearLayout mLayout;
    private RecyclerView mRecyclerView;
    private TextView     mNextDoneButton;

    /**
     * The current edit-mode adapter. Dialog results and checkbox handlers call
     * notifyDataSetChanged on it so the cards redraw from the changed actions.
     */
    private RecyclerView.Adapter  mAdapter;

    /**
     * Only the enum's int value is stored in the arguments; onCreateView turns it back into the
     * enum with fromInt.
     */
    public static ScenesEditDeviceFragment newInstance(DeviceTypeEnumForActions deviceTypeEnum) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceTypeEnum.getValue());
        ScenesEditDeviceFragment fragment = new ScenesEditDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the lists are restored as they were saved. Because mSelectedDevices comes
        // back non-null, the select adapter reuses these lists instead of loading the cache again
        // and duplicating entries.
        if (savedInstanceState != null) {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(savedInstanceState.getInt(EXTRA_DEVICE_TYPE));
            mSelectedDevices = (HashMap<Integer, BaseAction>) savedInstanceState.getSerializable("EXTRA_SELECTED_DEVICES ");
            isInEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
            mAllPartitionsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_PARTITION_ACTIONS ");
            mAllLGGWACAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_LGWAC_ACTIONS");
            mAllLightsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_LIGHT_ACTIONS");
            mGroupedLights = savedInstanceState.getSparseParcelableArray("EXTRA_GROUPED_LIGHT_ACTIONS");
            mAllThermostatsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_THERMOSTAT_ACTIONS");
            mAllShadesAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_SHADE_ACTIONS");
            mActions = savedInstanceState.getParcelableArrayList("EXTRA_ACTIONS");
            // Each saved collection comes back as separate copies, so the selection map and the
            // select list are pointed at the per-type list objects that edits and save use.
            relinkRestoredActions(mAllPartitionsAsActions);
            relinkRestoredActions(mAllLGGWACAsActions);
            relinkRestoredActions(mAllLightsAsActions);
            relinkRestoredActions(mAllThermostatsAsActions);
            relinkRestoredActions(mAllShadesAsActions);
        }
    }

    /**
     * For each restored action of one type, this replaces the selection-map value with the same
     * device id (only if that device is already selected) and every mActions entry with that id.
     * Example: the restored partition list holds device 7 and mActions holds a separate copy of 7
     * at index 2. After relinking, map key 7 and mActions[2] both refer to the list's object, so a
     * state set in the edit list is the one the save routine reads.
     */
    private void relinkRestoredActions(ArrayList<? extends BaseAction> typeActions) {
        // A type that was never loaded is saved as null, so a null list here just means there is
        // nothing to relink.
        if (typeActions == null) {
            return;
        }
        for (BaseAction action : typeActions) {
            if (mSelectedDevices != null && mSelectedDevices.containsKey(action.getDeviceId())) {
                mSelectedDevices.put(action.getDeviceId(), action);
            }
            if (mActions != null) {
                for (int i = 0; i < mActions.size(); i++) {
                    if (mActions.get(i).getDeviceId() == action.getDeviceId()) {
                        mActions.set(i, action);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mLayout = (LinearLayout) inflater.inflate(R.layout.scenes_edit_device_fragment, container, false);

        mRecyclerView = mLayout.findViewById(R.id.scenes_edit_device_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAlarmActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        final Bundle args = getArguments();

        // Arguments win over the restored value read in onCreate; without arguments the type stays
        // UNKNOWN and the title uses UNKNOWN's name resource.
        mDeviceTypeEnum = DeviceTypeEnumForActions.UNKNOWN;

        if (args != null) {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(args.getInt(EXTRA_DEVICE_TYPE));
        }

        mTitle = getResources().getString(DeviceTypeEnumForActions.getNameResource(mDeviceTypeEnum));
        // Fetched again on every view creation, so the fragment always works against the action
        // set the manager currently holds.
        mActionSet = ActionSetManager.getInstance().getActionSet();

        // The restored mode picks the adapter. After recreation in edit mode the edit list is
        // rebuilt directly from the restored selection.
        if (isInEditMode) {
            initEditDeviceAdapter();
        } else {
            initSelectAdapter();
        }

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_DEVICE_TYPE, mDeviceTypeEnum.getValue());
        outState.putSerializable("EXTRA_SELECTED_DEVICES ", mSelectedDevices);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isInEditMode);
        outState.putParcelableArrayList("EXTRA_ALL_PARTITION_ACTIONS ", mAllPartitionsAsActions);
        outState.putParcelableArrayList("EXTRA_ALL_LGWAC_ACTIONS", mAllLGGWACAsActions);
        outState.putParcelableArrayList("EXTRA_ALL_LIGHT_ACTIONS", mAllLightsAsActions);
        // The light groups are written through Group's Parcelable code so the section headers can
        // be rebuilt without reloading the cache.
        outState.putSparseParcelableArray("EXTRA_GROUPED_LIGHT_ACTIONS", mGroupedLights);
        outState.putParcelableArrayList("EXTRA_ALL_THERMOSTAT_ACTIONS", mAllThermostatsAsActions);
        outState.putParcelableArrayList("EXTRA_ALL_SHADE_ACTIONS", mAllShadesAsActions);
        outState.putParcelableArrayList("EXTRA_ACTIONS", mActions);
    }

    @Override
    public boolean handleBackArrow() {
        if (isInEditMode) {
            isInEditMode = false;
            initSelectAdapter();
        } else {
            finishFragment();
        }
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.action_set_title;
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
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same menu item serves as Next in select mode and Done in edit mode; the click
        // handler below reads isInEditMode to decide what a press means.
        mNextDoneButton = addMenuItem(menu, 1, isInEditMode ? R.string.scenes_done : R.string.scenes_next);
        mNextDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing while no device is selected. When any selected action still
                // has no value set, an information dialog appears instead of saving; otherwise the
                // selection is written to the action set.
                if (isInEditMode) {
                    if (mSelectedDevices.size() > 0) {
                        if (itemsRemainInNeutralState()) {
                            showFragmentDialog(createInformationDialog(R.string.scenes_select_device_state));
                        } else {
                            saveSelectedDevices();
                        }
                    }
                } else {
                    // Next moves to the edit list only when something is selected. With nothing
                    // selected it asks for confirmation, and a positive answer (dialog 6) saves,
                    // which clears this device type from the action set.
                    if (mSelectedDevices.size() > 0) {
                        isInEditMode = true;
                        mNextDoneButton.setText(R.string.scenes_done);
                        initEditDeviceAdapter();
                    } else {
                        showFragmentDialog(createConfirmationDialog(R.string.scenes_remove_devices));
                    }
                }
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent intent) {
        int thermostatId;
        int selectedMode;
        ThermostatItem thermostatItem;
        switch (dialogId) {
            case 1:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    thermostatId = intent.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    selectedMode = intent.getIntExtra("selected_single_choice_item", -1);
                    thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);

                    // The dialog reports -1 when no item was chosen, and then the action is left
                    // as it was.
                    if (selectedMode != -1) {
                        for (int i = 0; i < mAllThermostatsAsActions.size(); i++) {
                            final ActionThermostat actionThermostat = mAllThermostatsAsActions.get(i);
                            if (actionThermostat.getDeviceId() == thermostatId) {
                                // The dialog returns a position, which is mapped through the
                                // thermostat's supported modes list to the stored mode value.
                                // Example: with a supported list of [0, 1, 3], choosing position 2
                                // stores 3.0 in the mode item.
                                double selectedModeAsDouble = thermostatItem.getSupportedModesList().get(selectedMode);
                                ThermostatActionValueItem heat = actionThermostat.getValueItemMap().get(2);
                                ThermostatActionValueItem cool = actionThermostat.getValueItemMap().get(3);
                                // Heat and cool values are checked against the newly chosen mode
                                // before both setpoints are enabled, so the card shows setpoints
                                // that belong to that mode.
                                ActionsUtils.ensureValidTempValues(heat, cool, thermostatItem, (int) selectedModeAsDouble);

                                heat.setEnabled(true);
                                cool.setEnabled(true);

                                actionThermostat.getValueItemMap().get(1).getValues().set(0, selectedModeAsDouble);
                                actionThermostat.getValueItemMap().get(1).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                // The refresh also runs on cancel. The checkbox handlers disable the item before
                // opening the dialog, so a cancelled dialog leaves it disabled and the redraw
                // shows it unchecked.
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    thermostatId = intent.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    selectedMode = intent.getIntExtra("selected_single_choice_item", -1);
                    thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);

                    if (selectedMode != -1) {
                        for (int i = 0; i < mAllThermostatsAsActions.size(); i++) {
                            if (mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId) {

                                // The chosen position is stored as the schedule value itself.
                                // Positions follow getScheduleModesList: 0 for off, 1 for basic
                                // schedules or on, 2 for smart schedules.
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(5).getValues().set(0, (double) selectedMode);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(5).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    thermostatId = intent.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    // Unlike the list dialogs, the setpoint dialog returns its mode and both
                    // setpoints inside the extra-args bundle.
                    int currentMode = intent.getBundleExtra("extra_args").getInt("CURRENT_MODE");
                    double newHeatSetpoint = intent.getBundleExtra("extra_args").getDouble("HEAT_SETPOINT");
                    double newCoolSetpoint = intent.getBundleExtra("extra_args").getDouble("COOL_SETPOINT");

                    for (int i = 0; i < mAllThermostatsAsActions.size(); i++) {
                        if (mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId) {
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(2).getValues().set(0, newHeatSetpoint);
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(3).getValues().set(0, newCoolSetpoint);

                            // Heat stays enabled unless the mode is cool (2), and cool stays
                            // enabled unless the mode is heat (1) or emergency heat (4). Example:
                            // mode 3 (auto) or -1 (no mode set) enables both; mode 2 enables only
                            // cool.
                            if (currentMode != 2) {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(2).setEnabled(true);
                            } else {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(2).setEnabled(false);
                            }

                            if (currentMode != 1 && currentMode != 4) {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(3).setEnabled(true);
                            } else {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(3).setEnabled(false);
                            }

                            break;
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
                break;
            case 4:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    thermostatId = intent.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    selectedMode = intent.getIntExtra("selected_single_choice_item", -1);

                    if (selectedMode != -1) {
                        for (int i = 0; i < mAllThermostatsAsActions.size(); i++) {
                            if (mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId) {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).setEnabled(true);
                                // The fan item keeps a pair: index 0 holds the fan mode and index
                                // 1 the duration of the chosen supported entry.
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).getValues().set(0, (double) thermostatItem.getSupportedFanModeAndDurationList().get(selectedMode).getMode());
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).getValues().set(1, (double) thermostatItem.getSupportedFanModeAndDurationList().get(selectedMode).getDuration());
                                break;
                            }
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
                break;
            case 5:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    thermostatId = intent.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(thermostatId);
                    ArrayList<Integer> heatRtsIds = intent.getBundleExtra("extra_args").getIntegerArrayList("HEAT_RTS_IDS");
                    ArrayList<Integer> coolRtsIds = intent.getBundleExtra("extra_args").getIntegerArrayList("COOL_RTS_IDS");
                    int currentMode = intent.getBundleExtra("extra_args").getInt("CURRENT_MODE");
                    // The sensor ids come back as integers and are stored as doubles, because the
                    // value items hold doubles.
                    for (int i = 0; i < mAllThermostatsAsActions.size(); i++) {
                        if (mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId) {
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRtsIds));
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRtsIds));

                            // With no sensor chosen for either side, both items are disabled and
                            // emptied, so the card shows the section unchecked.
                            if (heatRtsIds.size() <= 0 && coolRtsIds.size() <= 0) {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(false);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(false);

                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(new ArrayList<Double>());
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(new ArrayList<Double>());
                            } else {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);

                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRtsIds));
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRtsIds));

                                // The same mode rule as the setpoints applies: heat sensors are
                                // dropped in cool mode, and cool sensors in heat or emergency heat
                                // mode.
                                if (currentMode != 2) {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                                } else {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(false);
                                }

                                if (currentMode != 1 && currentMode != 4) {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);
                                } else {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(false);
                                }
                            }
                            // Recomputed right after the change so the next sensor dialog, for any
                            // thermostat, sees this thermostat's new assignment.
                            initUsedRts();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 6:
                // A positive answer to the removal confirmation saves with whatever is selected;
                // after an empty selection that simply clears this type from the action set.
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    saveSelectedDevices();
                }
                break;
        }
    }

    /**
     * The message resource takes one format argument, filled with the feature title. The dialog id
     * 6 routes the answer to onDialogFinished.
     */
    private AlarmDialogFragmentNew createConfirmationDialog(final int idMessage) {
        final String message = String.format(getResources().getString(idMessage), mTitle);
        return new AlarmDialogFragmentNew.Builder(this, 6)
                .message(message)
                .positiveButton(R.string.proceed)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .build();
    }

    /**
     * Dialog id 7 offers only an OK button, and onDialogFinished has no case for it, so closing it
     * changes nothing.
     */
    private AlarmDialogFragmentNew createInformationDialog(final int idMessage) {
        final String message = String.format(getResources().getString(idMessage), mTitle);
        return new AlarmDialogFragmentNew.Builder(this, 7)
               .message(message)
               .negativeButton(R.string.okay)
               .build();
    }

    /**
     * Returning from edit mode resets the button label to Next. A new select adapter is built each
     * time, but it reuses the loaded lists because mSelectedDevices is already non-null. For
     * lights the rows are wrapped with group headers.
     */
    private void initSelectAdapter() {

        if (mNextDoneButton != null){
            mNextDoneButton.setText(R.string.scenes_next);
        }

        setActionBarText(String.format(getResources().getString(R.string.scenes_select_feature), mTitle));
        RecyclerView.Adapter mRecyclerViewAdapter;
        mRecyclerViewAdapter = new ScenesSelectDeviceAdapter();
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(R.layout.recycler_view_section_header, R.id.section_text, mRecyclerViewAdapter);

        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS) {
            mSectionedAdapter.setSections(getLightSections());
        }

        mRecyclerView.setAdapter(mSectionedAdapter);
        mRecyclerView.setBackgroundColor(getColor(R.color.background_base));
    }

    @SuppressWarnings("unchecked")
    private void initEditDeviceAdapter() {
        switch (mDeviceTypeEnum) {
            case SECURITY:
                mAdapter = new SecurityDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllPartitionsAsActions);
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
                mAdapter = new CommonDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLGGWACAsActions);
                break;
            case LIGHTS:
                mAdapter = new LightsDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLightsAsActions);
                break;
            case THERMOSTATS:
                mAdapter = new ThermostatDeviceAdapter();
                break;
            case SHADES:
                mAdapter = new ShadesScenesEditDevicesAdapter(getAlarmApplication(), mSelectedDevices, mAllShadesAsActions);
                break;
            case GATE:
                mAdapter = new GateDeviceAdapter(getAlarmApplication(), mSelectedDevices, mAllLGGWACAsActions);
                break;
            default:
                break;
        }

        setActionBarText(mTitle);
        RecyclerView.Adapter mRecyclerViewAdapter = mAdapter;
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new
                SimpleSectionedRecyclerViewAdapter(R.layout.recycler_view_section_header, R.id.section_text, mRecyclerViewAdapter);

        // In edit mode only selected lights are listed, so headers come from
        // getSelectedLightSections, which counts selected lights only.
        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS) {
            mSectionedAdapter.setSections(getSelectedLightSections());
        }

        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    /**
     * Each header sits at the row where its group starts, found by summing the sizes of earlier
     * groups. Example: groups of 3 and 2 lights give headers at positions 0 and 3. This lines up
     * with mActions because getActionLights appends lights to mActions group by group in the same
     * order.
     */
    private ArrayList<SimpleSectionedRecyclerViewAdapter.Section> getLightSections() {
        final ArrayList<SimpleSectionedRecyclerViewAdapter.Section> mSections =
                new ArrayList<>();

        int sectionCount = 0;
        for (int i = 0; i < mGroupedLights.size(); i++) {
            mSections.add(new SimpleSectionedRecyclerViewAdapter.Section(sectionCount, mGroupedLights.valueAt(i).name));
            sectionCount += mGroupedLights.valueAt(i).lights.size();
        }
        return mSections;
    }

    /**
     * Rebuilds each group with only its selected lights, then places headers at running offsets
     * and skips groups left empty. Example: group A has 1 selected light of 3, group B has 0, and
     * group C has 2. Headers go to A at 0 and C at 1, and B gets none.
     */
    private ArrayList<SimpleSectionedRecyclerViewAdapter.Section> getSelectedLightSections() {
        final ArrayList<SimpleSectionedRecyclerViewAdapter.Section> mSections =
                new ArrayList<>();
        SparseArray<Group> groups = new SparseArray<>();

        for (int i = 0; i < mGroupedLights.size(); i++) {
            final Group group = mGroupedLights.valueAt(i);
            ArrayList<ActionLight> lights = new ArrayList<>();

            // The outer loop runs over selected ids, so the lights inside a rebuilt group follow
            // the map's key order rather than the group's own order.
            for (Integer id : mSelectedDevices.keySet()) {
                for (ActionLight light : group.lights) {
                    if (light.getDeviceId() == id) {
                        lights.add(light);
                    }
                }
            }
            Group newGroup = new Group();
            newGroup.name = group.name;
            newGroup.lights = lights;

            groups.put(i, newGroup);
        }

        int sectionCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            final Group group = groups.valueAt(i);
            if (group.lights.size() > 0) {
                mSections.add(new SimpleSectionedRecyclerViewAdapter.Section(sectionCount, group.name));
                sectionCount += group.lights.size();
            }
        }
        return mSections;
    }

    /**
     * Returns true as soon as any selected action reports no value set, which blocks saving until
     * every selected device has a target state.
     */
    private boolean itemsRemainInNeutralState() {
        for (Integer key : mSelectedDevices.keySet()) {
            if (!mSelectedDevices.get(key).isValueSet()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The action set's entries for this type are cleared first, so devices that were deselected
     * drop out and only the current selection is written back. The manager is then flagged as
     * having saved changes before the fragment closes.
     */
    private void saveSelectedDevices() {
        mActionSet.clearDeviceType(mDeviceTypeEnum);
        switch (mDeviceTypeEnum) {
            case SECURITY:
                saveSecurityDevices();
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
            // Gates share the common list and the common save path, even though their edit adapter
            // is GateDeviceAdapter.
            case GATE:
                saveCommonDevices();
                break;
            case LIGHTS:
                saveLightDevices();
                break;
            case THERMOSTATS:
                saveThermostatDevices();
                break;
            case SHADES:
                saveShadeDevices();
                break;
            default:
                break;
        }
        ActionSetManager.getInstance().setHasSavedChanges(true);
        finishFragment();
    }

    /**
     * Walks the per-type list rather than the selection map, so actions reach the action set in
     * load order and only devices still selected are added.
     */
    private void saveSecurityDevices() {
        for (ActionPartition action : mAllPartitionsAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())) {
                mActionSet.addActionPartition(action);
            }
        }
    }

    private void saveCommonDevices() {
        for (SimpleAction action : mAllLGGWACAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())) {
                mActionSet.addSimpleAction(action);
            }
        }
    }

    private void saveLightDevices() {
        for (ActionLight action : mAllLightsAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())) {
                mActionSet.addActionLight(action);
            }
        }
    }

    private void saveThermostatDevices() {
        for (ActionThermostat action : mAllThermostatsAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())) {
                mActionSet.addActionThermostat(action);
            }
        }
    }

    private void saveShadeDevices() {
        for (ActionShade action : mAllShadesAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())) {
                mActionSet.addActionShade(action);
            }
        }
    }

    /**
     * Gives the on and off buttons spoken labels that combine the action text with the light's
     * name, for screen readers. Either button may be absent from a holder, so each is checked for
     * null first.
     */
    private void setContentDescriptions(LightsViewHolder holder, LightItem light) {
        if (holder.mmOffButton != null) {
            holder.mmOffButton.setContentDescription(String.format("%s %s", getString(R.string.lights_turn_off_device_name), light.getLightName()));
        }
        if (holder.mmOnButton != null) {
            holder.mmOnButton.setContentDescription(String.format("%s %s", getString(R.string.lights_turn_on_device_name), light.getLightName()));
        }
    }

    // Collects the sensor ids already assigned to selected thermostats
    private void initUsedRts() {
        // Starts from an empty set on every call, so sensors that were cleared or whose thermostat
        // was deselected drop out. A thermostat counts only while both its heat and cool sensor
        // items are enabled, which is why the sensor checkbox disables both before opening the
        // dialog: the thermostat's own sensors are then not reported as taken.
        usedRts = new HashSet<>();
        for (ActionThermostat action : mAllThermostatsAsActions) {
            if (mSelectedDevices.containsKey(action.getDeviceId())
                    && action.getValueItemMap().get(7).isEnabled()
                    && action.getValueItemMap().get(6).isEnabled()) {
                addRtsIds(action.getValueItemMap().get(7).getValuesAsIntegers());
                addRtsIds(action.getValueItemMap().get(6).getValuesAsIntegers());
            }
        }
    }

    /**
     * Adding to a HashSet drops duplicates, so a sensor listed on both sides or on two thermostats
     * appears once.
     */
    private void addRtsIds(List<Integer> rtsIds) {
        for (Integer id : rtsIds) {
            usedRts.add(id);
        }
    }

    /**
     * The select-mode adapter: one checkbox row per device in mActions. Its constructor is also
     * where the per-type lists and the selection are first filled from the cached responses.
     */
    public class ScenesSelectDeviceAdapter extends RecyclerView.Adapter<ScenesSelectDeviceAdapter
            .ScenesSelectDeviceViewHolder> {

        /**
         * Null lists are replaced with empty ones, and lists that are already filled, whether
         * restored or left from an earlier pass, are kept as they are.
         */
        public ScenesSelectDeviceAdapter() {

            mActions = mActions == null ? new ArrayList<BaseAction>() : mActions;
            mAllPartitionsAsActions = mAllPartitionsAsActions == null ? new ArrayList<ActionPartition>() : mAllPartitionsAsActions;
            mAllLGGWACAsActions = mAllLGGWACAsActions == null ? new ArrayList<SimpleAction>() : mAllLGGWACAsActions;
            mAllLightsAsActions = mAllLightsAsActions == null ? new ArrayList<ActionLight>() : mAllLightsAsActions;
            mAllThermostatsAsActions = mAllThermostatsAsActions == null ? new ArrayList<ActionThermostat>() : mAllThermostatsAsActions;
            mAllShadesAsActions = mAllShadesAsActions == null ? new ArrayList<ActionShade>() : mAllShadesAsActions;

            // Loading runs only when there is no selection map yet, so going back from edit mode
            // or restoring state never adds devices to the lists twice.
            if (mSelectedDevices == null) {
                mSelectedDevices = new HashMap<>();
                initAdapter(mDeviceTypeEnum);
            }

            notifyDataSetChanged();
        }

        /**
         * Turns the cached device list for one type into actions. Each device reuses its existing
         * action-set entry when there is one, or gets a new action otherwise. A type whose cached
         * response is missing adds nothing, and the list stays empty.
         */
        private void initAdapter(DeviceTypeEnumForActions deviceTypeEnum) {
            GetLocksListResponse getLocksListResponse = null;
            GetGarageDoorsListResponse getGarageDoorsListResponse = null;
            GetWaterListResponse getWaterListResponse = null;
            GetReadersListResponse getReadersListResponse = null;
            GetGatesListResponse getGatesListResponse = null;

            // grab all items from data cache into mActions
            switch (deviceTypeEnum) {
                case SECURITY:
                    initSecurityDevices();
                    break;
                case LOCKS:
                    getLocksListResponse = getCachedResponse(GetLocksListResponse.class);

                    if (getLocksListResponse != null) {
                        initCommonDevices(getLocksListResponse.getLocksList(), mActionSet.getLockActions(), mActionSet.getUnlockActions(), deviceTypeEnum);
                    }
                    break;
                case GARAGE_DOOR:
                    getGarageDoorsListResponse = getCachedResponse(GetGarageDoorsListResponse.class);

                    if (getGarageDoorsListResponse != null) {
                        initCommonDevices(getGarageDoorsListResponse.getGarageDoorsList(), mActionSet.getGarageCloseActions(), mActionSet.getGarageOpenActions(), deviceTypeEnum);
                    }
                    break;
                case WATER:
                    getWaterListResponse = getCachedResponse(GetWaterListResponse.class);

                    if (getWaterListResponse != null) {
                        initCommonDevices(getWaterListResponse.getWaterMeterValvesList(), mActionSet.getWaterCloseActions(), mActionSet.getWaterOpenActions(), deviceTypeEnum);
                    }
                    break;
                case ACCESS_CONTROL_DOOR:
                    getReadersListResponse = getCachedResponse(GetReadersListResponse.class);

                    if (getReadersListResponse != null) {
                        initCommonDevices(getReadersListResponse.getReaderItems(), mActionSet.getAccessControlDoorLockActions(), mActionSet.getAccessControlDoorUnlockActions(), deviceTypeEnum);
                    }
                    break;
                case LIGHTS:
                    initLightsDevices();
                    break;
                case THERMOSTATS:
                    initThermostatDevices();
                    break;
                case SHADES:
                    initShadeDevices();
                    break;
                case GATE:
                    getGatesListResponse = getCachedResponse(GetGatesListResponse.class);

                    if (getGatesListResponse != null) {
                        initCommonDevices(getGatesListResponse.getGatesList(), mActionSet.getGateCloseActions(), mActionSet.getGateOpenActions(), deviceTypeEnum);
                    }
                    break;
            }

            // A type with exactly one device gets that device selected automatically, whether or
            // not it was already in the action set.
            if (mActions.size() == 1) {
                mSelectedDevices.put(mActions.get(0).getDeviceId(), mActions.get(0));
            }
        }

        /**
         * Builds one partition action per arming state item. Existing disarm, arm-stay and
         * arm-away entries are checked in that order, and the first match is used and preselected.
         */
        private void initSecurityDevices() {
            GetSecuritySystemListResponse getSecuritySystemListResponse;
            getSecuritySystemListResponse = getCachedResponse(GetSecuritySystemListResponse.class);

            if (getSecuritySystemListResponse != null) {
                for (final ArmingStateItem armingState : getSecuritySystemListResponse.getArmingStateItems()) {
                    boolean usePreevaluated = true;
                    ActionPartition action;

                    if (mActionSet.getDisarmActions().containsKey(armingState.getDeviceId())) {
                        action = mActionSet.getDisarmActions().get(armingState.getDeviceId());
                    } else if (mActionSet.getArmStayActions().containsKey(armingState.getDeviceId())) {
                        action = mActionSet.getArmStayActions().get(armingState.getDeviceId());
                    } else if (mActionSet.getArmAwayActions().containsKey(armingState.getDeviceId())) {
                        action = mActionSet.getArmAwayActions().get(armingState.getDeviceId());
                    } else {
                        action = ActionsUtils.createActionPartition(armingState);
                        usePreevaluated = false;
                    }

                    // The deep copy keeps edits off the action set's own objects until
                    // saveSelectedDevices adds the selected copies back. Backing out without
                    // saving therefore leaves the scene unchanged.
                    BaseAction deepCopy = ParcelableExtensionsKt.immediateDeepCopy(action);
                    if (usePreevaluated) {
                        mSelectedDevices.put(deepCopy.getDeviceId(), deepCopy);
                    }
                    mActions.add(deepCopy);
                    mAllPartitionsAsActions.add((ActionPartition) deepCopy);
                }
            }
        }

        /**
         * Groups lights for the select list. Each qualifying named group becomes a section, and
         * lights that belong to no such group are collected last under an "other lights" heading.
         * A light appears in only one section.
         */
        private void initLightsDevices() {
            GetLightsListResponse getLightsListResponse = getCachedResponse(GetLightsListResponse.class);

            if (getLightsListResponse != null) {
                // Only lights whose type is in this one-entry list take part. getActionLights
                // keeps group members that are also in filteredLights.
                List<Integer> filter = Arrays.asList(2);
                final ArrayList<LightItem> filteredLights = getLightsListResponse.getLightsOfTypes(new ArrayList<>(filter));
                // Shared across all groups: the first qualifying group to contain a light claims
                // it, and later groups and the final other-lights pass skip it.
                HashSet<Integer> usedLights = new HashSet<>();
                int groupCount = 0;
                for (LightGroupItem lightGroupItem : getLightsListResponse.getLightGroupsList()) {
                    // Groups of these four types are never turned into sections, so their lights
                    // reach the select list through a named group of another type or through the
                    // other-lights pass.
                    if (lightGroupItem.getGroupType() != LightGroupTypeEnum.FAVORITE
                            && lightGroupItem.getGroupType() != LightGroupTypeEnum.DASHBOARD
                            && lightGroupItem.getGroupType() != LightGroupTypeEnum.FEATURE_SCREEN
                            && lightGroupItem.getGroupType() != LightGroupTypeEnum.WEARABLE) {
                        if (lightGroupItem.getLightIds().size() > 0) {
                            final ArrayList<ActionLight> lights = getActionLights(getLightsListResponse.getLightsFromIds(lightGroupItem.getLightIds()), usedLights, filteredLights);
                            // Groups left with no lights get no entry, and groupCount advances
                            // only for groups that are added, so the SparseArray keys stay
                            // contiguous from 0.
                            if (lights.size() > 0) {
                                addGroupedLights(lightGroupItem.getGroupName(), lights, groupCount);
                                groupCount++;
                            }
                        }
                    }
                }
                // Runs over every light, but only lights not already claimed by a group are added,
                // and they go under the next free key.
                final ArrayList<ActionLight> lights = getActionLights(getLightsListResponse.getLightsList(), usedLights, filteredLights);
                if (lights.size() > 0) {
                    addGroupedLights(getResources().getString(R.string.scenes_lights_other_lights), lights, groupCount);
                }
            }
        }

        /**
         * For each cached thermostat, an existing thermostat action is copied and preselected; a
         * thermostat not yet in the scene gets a new action that starts unselected.
         */
        private void initThermostatDevices() {
            GetThermostatsListResponse getThermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);

            if (getThermostatsListResponse != null) {
                for (final ThermostatItem item : getThermostatsListResponse.getThermostatsList()) {
                    boolean usePreevaluated = true;
                    ActionThermostat action;

                    if (mActionSet.getThermostatActions().containsKey(item.getId())) {
                        action = mActionSet.getThermostatActions().get(item.getId());
                    } else {
                        action = ActionsUtils.createActionThermostat(item, 0);
                        usePreevaluated = false;
                    }

                    BaseAction deepCopy = ParcelableExtensionsKt.immediateDeepCopy(action);

                    if (usePreevaluated) {
                        mSelectedDevices.put(deepCopy.getDeviceId(), deepCopy);
                    }

                    mActions.add(deepCopy);
                    mAllThermostatsAsActions.add((ActionThermostat) deepCopy);
                }
            }
        }

        /**
         * Open actions are checked before close actions, and a shade with neither gets a new
         * unselected action.
         */
        private void initShadeDevices() {
            GetShadesListResponse getShadesListResponse = getCachedResponse(GetShadesListResponse.class);

            if (getShadesListResponse == null) {
                return;
            }

            for (final ShadeItem item : getShadesListResponse.getShadesList()) {
                boolean usePreevaluated = true;
                ActionShade action;

                if (mActionSet.getShadeOpenActions().containsKey(item.getId())) {
                    action = mActionSet.getShadeOpenActions().get(item.getId());
                } else if (mActionSet.getShadeCloseActions().containsKey(item.getId())) {
                    action = mActionSet.getShadeCloseActions().get(item.getId());
                } else {
                    action = ActionsUtils.createActionShade(item);
                    usePreevaluated = false;
                }

                BaseAction deepCopy = ParcelableExtensionsKt.immediateDeepCopy(action);

                if (usePreevaluated) {
                    mSelectedDevices.put(deepCopy.getDeviceId(), deepCopy);
                }

                mActions.add(deepCopy);
                mAllShadesAsActions.add((ActionShade) deepCopy);
            }
        }

        /**
         * Shared by locks, garage doors, water valves, access control doors and gates. Each item's
         * id is looked up in the closed map, then in the open map, and when it is in neither a new
         * action is built for the given type.
         */
        private void initCommonDevices(ArrayList<? extends MultiStateItem> allDeviceList, HashMap<Integer, SimpleAction>
                closedActions, HashMap<Integer, SimpleAction> openActions, DeviceTypeEnumForActions deviceTypeEnum) {

            for (final MultiStateItem item : allDeviceList) {
                boolean usePreevaluated = true;
                SimpleAction action;

                if (closedActions.containsKey(item.getItemId())) {
                    action = closedActions.get(item.getItemId());
                } else if (openActions.containsKey(item.getItemId())) {
                    action = openActions.get(item.getItemId());
                } else {
                    action = ActionsUtils.createActionCommon(item, deviceTypeEnum);
                    usePreevaluated = false;
                }

                BaseAction deepCopy = ParcelableExtensionsKt.immediateDeepCopy(action);

                if (usePreevaluated) {
                    mSelectedDevices.put(deepCopy.getDeviceId(), deepCopy);
                }

                mActions.add(deepCopy);
                mAllLGGWACAsActions.add((SimpleAction) deepCopy);
            }
        }

        /**
         * The group keeps the same action objects that went into mActions and mAllLightsAsActions,
         * so the sections describe the rows' own data.
         */
        private void addGroupedLights(String groupName, ArrayList<ActionLight> groupedLights, int groupCount) {
            final Group group = new Group();
            group.name = groupName;
            group.lights = groupedLights;
            mGroupedLights.put(groupCount, group);
        }

        /**
         * The outer loop runs over filteredLights, so lights inside a group come out in the
         * filtered list's order rather than the group's own order. Each matching, unclaimed light
         * is turned into an action, appended to mActions, to the light list and to the returned
         * group list, and marked as used.
         */
        private ArrayList<ActionLight> getActionLights(ArrayList<LightItem> allLights, HashSet<Integer>
                usedLights, ArrayList<LightItem> filteredLights) {

            final ArrayList<ActionLight> actionLightArrayList = new ArrayList<>();

            for (LightItem filteredLight : filteredLights) {
                for (LightItem allLight : allLights) {
                    if (filteredLight.getLightId() == allLight.getLightId() && !usedLights.contains(allLight.getLightId())) {
                        boolean usePreevaluated = true;
                        ActionLight action;

                        // Turn-off actions are checked before turn-on actions; a light in neither
                        // map gets a new action and starts unselected.
                        if (mActionSet.getTurnOffActions().containsKey(allLight.getLightId())) {
                            action = mActionSet.getTurnOffActions().get(allLight.getLightId());
                        } else if (mActionSet.getTurnOnActions().containsKey(allLight.getLightId())) {
                            action = mActionSet.getTurnOnActions().get(allLight.getLightId());
                        } else {
                            action = ActionsUtils.createActionLight(allLight);
                            usePreevaluated = false;
                        }

                        BaseAction deepCopy = ParcelableExtensionsKt.immediateDeepCopy(action);

                        if (usePreevaluated) {
                            mSelectedDevices.put(deepCopy.getDeviceId(), deepCopy);
                        }

                        // Marking the light here is what stops a later group or the other-lights
                        // pass from adding it again.
                        usedLights.add(allLight.getLightId());
                        mActions.add(deepCopy);
                        mAllLightsAsActions.add((ActionLight) deepCopy);
                        actionLightArrayList.add((ActionLight) deepCopy);
                    }
                }
            }

            return actionLightArrayList;
        }

        @Override
        public ScenesSelectDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scenes_select_device_row, parent, false);
            ScenesSelectDeviceViewHolder viewHolder = new ScenesSelectDeviceViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ScenesSelectDeviceViewHolder holder, final int position) {
            // Rows are read straight from mActions by position, and the checkbox state comes from
            // whether the device id is in the selection map, so recycled rows always show the
            // current selection.
            final BaseAction action = mActions.get(position);
            holder.mmDeviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(mDeviceTypeEnum));
            setGlyphTintColor(holder.mmDeviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(mDeviceTypeEnum)));
            holder.mmDeviceName.setText(action.getDeviceName());
            holder.mmCheckbox.setChecked(mSelectedDevices.containsKey(action.getDeviceId()));

            // A tap on the row flips the checkbox in code and then records the new state, so a row
            // tap and a checkbox tap have the same effect.
            holder.mmContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mmCheckbox.setChecked(!holder.mmCheckbox.isChecked());
                    toggleSelect(holder.mmCheckbox.isChecked(), action);
                }
            });

            // By the time this runs the CheckBox has already toggled itself, so its current state
            // is the one to record.
            holder.mmCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isChecked = holder.mmCheckbox.isChecked();
                    toggleSelect(isChecked, action);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mActions == null ? 0 : mActions.size();
        }

        /**
         * Selection is keyed by device id, so selecting a device twice keeps one entry. With
         * nothing selected the label reads Done, and a press then leads to the removal
         * confirmation rather than the edit list.
         */
        protected void toggleSelect(final boolean isChecked, BaseAction action) {
            if (isChecked) {
                mSelectedDevices.put(action.getDeviceId(), action);
            } else {
                mSelectedDevices.remove(action.getDeviceId());
            }

            if (mNextDoneButton != null) {
                mNextDoneButton.setText(mSelectedDevices.size() == 0 ? R.string.scenes_done : R.string.scenes_next);
            }
        }

        /**
         * Holds the four views of one select row, looked up once when the row is inflated.
         */
        class ScenesSelectDeviceViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mmContentLayout;
            public CheckBox     mmCheckbox;
            public ImageView    mmDeviceGlyph;
            public TextView     mmDeviceName;

            public ScenesSelectDeviceViewHolder(final View view) {
                super(view);
                mmContentLayout = (LinearLayout) view.findViewById(R.id.scenes_select_device_row_layout);
                mmCheckbox = (CheckBox) view.findViewById(R.id.scenes_select_device_check_box);
                mmDeviceGlyph = (ImageView) view.findViewById(R.id.scenes_select_device_image);
                mmDeviceName = (TextView) view.findViewById(R.id.scenes_select_device_name);
            }
        }
    }

    /**
     * Edit-mode adapter for lights. Besides the on and off buttons, it shows a dimmer for lights
     * that show one, and a color badge for lights that support color control, which opens the
     * color screen.
     */
    public class LightsDeviceAdapter extends ScenesEditDeviceAdapter<ActionLight> {

        public LightsDeviceAdapter(AlarmApplication AlarmApplication, HashMap<Integer, BaseAction> selectedDevices, ArrayList<
                ActionLight> allDevicesAsActions) {
            super(AlarmApplication, selectedDevices, allDevicesAsActions);
        }

        @Override
        public ScenesViewHolder createViewHolder(final LinearLayout linearLayout) {
            return new LightsViewHolder(linearLayout);
        }

        @Override
        protected void updateAction(final int buttonIndex, ScenesViewHolder scenesViewHolder, int devicePosition) {
            ActionLight action = mItems.get(devicePosition);
            final LightItem light = getCachedResponse(GetLightsListResponse.class).getLightItemFromId(action.getDeviceId());
            // In the helper's button states, 3 means on; 2 is the off state used elsewhere in this
            // adapter.
            final boolean clickedOn = mHelper.getButtonDeviceStates()[buttonIndex] == 3;

            action.setDesiredOpenCloseStatus(mHelper.getButtonDeviceStates()[buttonIndex]);

            if (light.supportsDimming()) {
                LightsViewHolder viewHolder = (LightsViewHolder) scenesViewHolder;
                if (clickedOn && action.getLightLevel() == 0) {
                    action.setLightLevel(100);
                    viewHolder.mmDimmer.setProgress(100);
                }
                LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), viewHolder.mmDimmer, clickedOn);
            } else {
                action.setLightLevel(clickedOn ? 100 : 0);
            }
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int devicePosition) {
            ActionLight action = mItems.get(devicePosition);
            return action.getDesiredOpenCloseStatus() == mHelper.getButtonDeviceStates()[buttonIndex];
        }

        @Override
        protected void clearRecycledViewUI(ScenesViewHolder scenesViewHolder) {
            super.clearRecycledViewUI(scenesViewHolder);
            final LightsViewHolder viewHolder = (LightsViewHolder) scenesViewHolder;
            viewHolder.mmLightColorBadge.setVisibility(View.GONE);
            viewHolder.mmLightGlyphFrame.setOnClickListener(null);
            viewHolder.mmLightName.setText("");
            viewHolder.mmLightNameCenter.setText("");
            viewHolder.mmDimmer.setVisibility(View.INVISIBLE);
            viewHolder.mmDimmerLabel.setVisibility(View.GONE);
        }

        @Override
        public void onBindScenesViewHolder(final ScenesViewHolder scenesViewHolder, final int AdapterPosition) {
            final ActionLight action = mItems.get(AdapterPosition);
            super.initCard(scenesViewHolder, action.getDeviceName(), AdapterPosition);
            final LightsViewHolder viewHolder = (LightsViewHolder) scenesViewHolder;

            LightItem light, lightItem;
            lightItem = getCachedResponse(GetLightsListResponse.class).getLightItemFromId(action.getDeviceId());
            // LightManager carries the edited light back from the color options screen that
            // showColorBadge opened.
            light = LightManager.getInstance().getLightItem();

            // The returned light is applied only to the card for the same light id; other cards
            // keep their cached state.
            if (light != null && light.getLightId() == lightItem.getLightId()) {
                lightItem = light;
                action.setLightLevel(lightItem.getLightLevel());
                action.setLightColorFormat(lightItem.getLightColorFormat());

                // Color format 1 keeps a hex color string and format 3 keeps a kelvin percentage,
                // stored as its string form; other formats set no color value.
                switch (lightItem.getLightColorFormat()) {
                    case 1:
                        action.setColorValue(lightItem.getHexStringColorCode());
                        break;
                    case 3:
                        action.setColorValue(String.valueOf(lightItem.getKelvinPercentage()));
                        break;
                }

                // When the action already carries any status, level or color, its on or off status
                // is taken from the returned light. Button index 0 is shown as off (status 2) and
                // index 1 as on (status 3).
                if (action.getDesiredOpenCloseStatus() != 0
                        || action.getLightLevel() > 0
                        || action.getLightColorFormat() != 0) {
                    action.setDesiredOpenCloseStatus(lightItem.getLightOnState() ? 3 : 2);
                    selectButtonAtIndex(action.getDesiredOpenCloseStatus() == 2 ? 0 : 1, viewHolder, -1);
                }

                // The hand-off is cleared once applied, so later binds use the action's own values
                // instead of the returned light.
                LightManager.clear();
            }

            if (lightItem.supportsColorControl()) {
                showColorBadge(viewHolder, lightItem, action);
            }

            if (lightItem.shouldShowDimmerIfSupported()) {
                setupDimmingView(viewHolder, action);
            } else {
                setupView(viewHolder, lightItem, action);
            }
            setContentDescriptions(viewHolder, lightItem);
        }

        @Override
        protected void selectButtonAtIndex(final int buttonIndex, ScenesViewHolder scenesViewHolder, int devicePosition) {
            super.selectButtonAtIndex(buttonIndex, scenesViewHolder, devicePosition);
            LightsViewHolder viewHolder = (LightsViewHolder) scenesViewHolder;
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), viewHolder.mmDimmer, buttonIndex != 0);
        }

        /**
         * Shows the name above a visible dimmer whose label tracks the slider. The action is
         * updated only when the user lets go of the slider, not on every step.
         */
        protected void setupDimmingView(final LightsViewHolder holder, final ActionLight action) {
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), holder.mmDimmer, action.getLightLevel() != 0);
            holder.mmLightNameCenter.setVisibility(View.GONE);
            holder.mmLightName.setVisibility(View.VISIBLE);
            holder.mmDimmerLabel.setVisibility(View.VISIBLE);
            holder.mmDimmer.setVisibility(View.VISIBLE);

            holder.mmLightName.setText(action.getDeviceName());
            holder.mmDimmer.setProgress(action.getLightLevel());
            holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), holder.mmDimmer.getProgress()));

            holder.mmDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing at 0 makes the action off (status 2, button 0), and any other
                    // level makes it on (status 3, button 1). Example: letting go at 40 stores
                    // level 40 and status 3, and selects button 1.
                    final int progress = seekBar.getProgress();
                    action.setLightLevel(progress);
                    action.setDesiredOpenCloseStatus(progress == 0 ? 2 : 3);
                    selectButtonAtIndex(progress == 0 ? 0 : 1, holder, -1);
                }
            });
        }

        /**
         * For lights without a dimmer, the name is centered and the slider and its label are
         * hidden.
         */
        protected void setupView(LightsViewHolder holder, LightItem light, ActionLight action) {
            holder.mmLightNameCenter.setVisibility(View.VISIBLE);
            holder.mmLightName.setVisibility(View.INVISIBLE);
            holder.mmDimmerLabel.setVisibility(View.GONE);
            holder.mmDimmer.setVisibility(View.INVISIBLE);

            holder.mmLightNameCenter.setText(action.getDeviceName());
        }

        /**
         * Tints the badge from the action's color. A tap on the light glyph opens the color
         * options screen for this light.
         */
        private void showColorBadge(LightsViewHolder viewHolder, final LightItem lightItem, final ActionLight action) {
            LightsUtils.setBadgeColor(viewHolder.mmLightColorBadge, action, getResources());
            viewHolder.mmLightGlyphFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A deep copy of the cached light is seeded with the action's level, on state
                    // and color and handed to LightManager. The cache itself is not changed, and
                    // the copy is what onBindScenesViewHolder reads back later.
                    final LightItem lightItemCopy = ParcelableExtensionsKt.immediateDeepCopy(lightItem);
                    LightManager.getInstance().init(lightItemCopy);

                    lightItemCopy.setLightLevel(action.getLightLevel());
                    lightItemCopy.setLightOnState(action.getDesiredOpenCloseStatus() == 3);
                    lightItemCopy.setLightColorFormat(action.getLightColorFormat());

                    switch (action.getLightColorFormat()) {
                        case 1:
                            lightItemCopy.setHexStringColorCode(action.getColorValue());
                            break;
                        case 3:
                            // For format 3 the color value is the string form of the kelvin
                            // percentage written during bind, parsed back to an int here.
                            lightItemCopy.setKelvinPercentage(Integer.valueOf(action.getColorValue()));
                            break;
                    }

                    final Bundle extras = new Bundle();
                    // The color screen gets false for this flag, so choices made there come back
                    // through LightManager into the action.
                    extras.putBoolean("EXTRA_CAN_SEND_COMMAND", false);

                    final LightColorOptionsFragment lightOptionsFragment = new LightColorOptionsFragment();
                    lightOptionsFragment.setArguments(extras);
                    startNewFragment(lightOptionsFragment, true);
                }
            });

            viewHolder.mmLightGlyphFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            viewHolder.mmLightGlyphFrame.setContentDescription(getString(R.string.change_light_color));
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper() {
            return new LightsAdapterHelper();
        }

        @Override
        protected boolean hasHeader() {
            return false;
        }
    }

    /**
     * Edit-mode adapter for thermostats. Each card has mode, schedule, setpoint, fan and
     * remote-sensor sections, each backed by one value item of the action: 1 mode, 2 heat, 3 cool,
     * 4 fan, 5 schedule, 6 heat sensors, 7 cool sensors. Checkbox and row taps open fragment
     * dialogs whose results onDialogFinished writes into these items before the list is refreshed.
     */
    public class ThermostatDeviceAdapter extends RecyclerView.Adapter<ThermostatDeviceAdapter.ThermostatsViewHolder> {
        /**
         * The selected thermostat actions, in the order of mAllThermostatsAsActions; they are the
         * same objects the save routine reads.
         */
        protected ArrayList<ActionThermostat> mmThermostatActionItems;

        public ThermostatDeviceAdapter() {
            initAdapter();
        }

        /**
         * Resets the used-sensor set and collects the selected thermostats. Since the constructor
         * runs it, each new adapter starts from the current selection.
         */
        public void initAdapter() {
            usedRts = new HashSet<>();

            mmThermostatActionItems = new ArrayList<>();

            for (ActionThermostat action : mAllThermostatsAsActions) {
                if (mSelectedDevices.containsKey(action.getDeviceId())) {
                    mmThermostatActionItems.add(action);
                }
            }
        }

        @Override
        public ThermostatsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.actions_thermostats_card_view, parent, false);
            return new ThermostatsViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(final ThermostatsViewHolder viewHolder, int position) {
            final ActionThermostat actionThermostat = mmThermostatActionItems.get(position);
            final ThermostatItem thermostatItem = getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(actionThermostat.getDeviceId());

            viewHolder.mThermostatNameText.setText(actionThermostat.getDeviceName());

            initModeLayout(viewHolder, actionThermostat, thermostatItem);
            initScheduleLayout(viewHolder, actionThermostat, thermostatItem);
            initTemperatureLayout(viewHolder, actionThermostat, thermostatItem);
            initFanLayout(viewHolder, actionThermostat, thermostatItem);
            initRtsLayout(viewHolder, actionThermostat, thermostatItem);

        }

        /**
         * Hides the setpoint values when neither heat nor cool is enabled. Otherwise the values
         * shown depend on whether a mode is part of the action. A tap on the row opens the
         * setpoint dialog.
         */
        private void initTemperatureLayout(final ThermostatsViewHolder viewHolder, final ActionThermostat actionThermostat, final ThermostatItem
                thermostatItem) {

            final ThermostatActionValueItem heat = actionThermostat.getValueItemMap().get(2);
            final ThermostatActionValueItem cool = actionThermostat.getValueItemMap().get(3);

            if (!heat.isEnabled() && !cool.isEnabled()) {
                viewHolder.mTemperatureCheckbox.setChecked(false);
                viewHolder.mTemperatureDashText.setVisibility(View.GONE);
                viewHolder.mTemperatureHighImage.setVisibility(View.GONE);
                viewHolder.mTemperatureHighText.setVisibility(View.GONE);
                viewHolder.mTemperatureLowImage.setVisibility(View.GONE);
                viewHolder.mTemperatureLowText.setVisibility(View.GONE);
            } else {
                viewHolder.mTemperatureCheckbox.setChecked(true);

                if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
                    final int mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
                    switch (mode) {
                        // Cool mode (2) shows only the cool setpoint, in the high field.
                        case 2:
                            viewHolder.mTemperatureDashText.setVisibility(View.GONE);
                            viewHolder.mTemperatureHighImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            viewHolder.mTemperatureLowImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureLowText.setVisibility(View.GONE);

                            viewHolder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(cool.getValues().get(0), thermostatItem
                                    .getSetpointStepValue(), true, getResources()));
                            viewHolder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                            break;
                        // Auto mode (3) shows a heat–cool range, both in the auto color, joined by
                        // the dash.
                        case 3:
                            viewHolder.mTemperatureDashText.setVisibility(View.VISIBLE);
                            viewHolder.mTemperatureHighImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            viewHolder.mTemperatureLowImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureLowText.setVisibility(View.VISIBLE);

                            viewHolder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(heat.getValues().get(0), thermostatItem
                                    .getSetpointStepValue(), true, getResources()));
                            viewHolder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_auto));

                            viewHolder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(cool.getValues().get(0), thermostatItem
                                    .getSetpointStepValue(), true, getResources()));
                            viewHolder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_auto));
                            break;
                        // Heat (1) and emergency heat (4) show only the heat setpoint, in the low
                        // field.
                        case 4:
                        case 1:
                            viewHolder.mTemperatureDashText.setVisibility(View.GONE);
                            viewHolder.mTemperatureHighImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureHighText.setVisibility(View.GONE);
                            viewHolder.mTemperatureLowImage.setVisibility(View.GONE);
                            viewHolder.mTemperatureLowText.setVisibility(View.VISIBLE);

                            viewHolder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(heat.getValues().get(0), thermostatItem
                                    .getSetpointStepValue(), true, getResources()));
                            viewHolder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                            break;
                    }
                } else {
                    // Without a mode in the action both setpoints are shown, each with its icon,
                    // and the dash is kept invisible so the layout keeps its spacing.
                    viewHolder.mTemperatureDashText.setVisibility(View.INVISIBLE);
                    viewHolder.mTemperatureHighImage.setVisibility(View.VISIBLE);
                    viewHolder.mTemperatureHighText.setVisibility(View.VISIBLE);
                    viewHolder.mTemperatureLowImage.setVisibility(View.VISIBLE);
                    viewHolder.mTemperatureLowText.setVisibility(View.VISIBLE);

                    viewHolder.mTemperatureHighImage.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor(viewHolder.mTemperatureHighImage, getColor(R.color.thermostat_cool));

                    viewHolder.mTemperatureLowImage.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(viewHolder.mTemperatureLowImage, getColor(R.color.thermostat_heat));

                    viewHolder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(cool.getValues().get(0), thermostatItem
                            .getSetpointStepValue(), true, getResources()));
                    viewHolder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));

                    viewHolder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(heat.getValues().get(0), thermostatItem
                            .getSetpointStepValue(), true, getResources()));
                    viewHolder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                    viewHolder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                }

            }

            viewHolder.mTemperatureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSetpointDialog(actionThermostat, thermostatItem, heat, cool);
                }
            });

            // A tap that checks the box disables both setpoints before opening the dialog. Only a
            // positive dialog result (case 3) turns them on again, so cancelling leaves the
            // section unchecked. Unchecking disables both and redraws.
            viewHolder.mTemperatureCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.mTemperatureCheckbox.isChecked()) {
                        heat.setEnabled(false);
                        cool.setEnabled(false);
                        showSetpointDialog(actionThermostat, thermostatItem, heat, cool);
                    } else {
                        actionThermostat.getValueItemMap().get(2).setEnabled(false);
                        actionThermostat.getValueItemMap().get(3).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * Opens the setpoint dialog with the action's mode, or -1 when no mode is part of the
         * action, and with start values taken from the action after they are checked against that
         * mode.
         */
        private void showSetpointDialog(final ActionThermostat actionThermostat, final ThermostatItem thermostatItem, final
        ThermostatActionValueItem heat, final ThermostatActionValueItem cool) {

            int currentMode = -1;

            if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
                currentMode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ActionsUtils.ensureValidTempValues(heat, cool, thermostatItem, currentMode);

            double currentHeat = heat.getValues().get(0);
            double currentCool = cool.getValues().get(0);
            // When both setpoints are off, preset types 1, 2 and 3 take their start values from
            // the thermostat's preset maps under that key; any other preset type keeps the
            // action's own values.
            if (!heat.isEnabled() && !cool.isEnabled()) {
                switch (mActionSet.getThermostatPresetType()) {
                    case 1:
                        currentHeat = thermostatItem.getHeatPresetSetpointMap().get(1);
                        currentCool = thermostatItem.getCoolPresetSetpointMap().get(1);
                        break;
                    case 2:
                        currentHeat = thermostatItem.getHeatPresetSetpointMap().get(2);
                        currentCool = thermostatItem.getCoolPresetSetpointMap().get(2);
                        break;
                    case 3:
                        currentHeat = thermostatItem.getHeatPresetSetpointMap().get(3);
                        currentCool = thermostatItem.getCoolPresetSetpointMap().get(3);
                        break;
                }
            }

            // Dialog id 3 routes the result to the setpoint case in onDialogFinished.
            showFragmentDialog(ActionsThermostatSetpointDialog.newInstance(ScenesEditDeviceFragment.this, 3, mActionSet.getThermostatPresetType(),
                    mActionSet.getActionSetName(), currentMode, mActionSet.getActionSetType(), currentHeat, currentCool, thermostatItem));
        }

        /**
         * Shows the chosen mode with its icon and text when the mode item is enabled. Each known
         * mode also runs updateUiForMode, which adjusts the other items and controls for that
         * mode.
         */
        private void initModeLayout(final ThermostatsViewHolder viewHolder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem) {
            final ThermostatActionValueItem mode = actionThermostat.getValueItemMap().get(1);

            if (mode.isEnabled()) {
                viewHolder.mModeCheckbox.setChecked(true);
                viewHolder.mModeImage.setVisibility(View.VISIBLE);
                viewHolder.mModeText.setVisibility(View.VISIBLE);
                final int selectedMode = mode.getValuesAsIntegers().get(0);
                // Modes: 4 emergency heat, 0 off, 2 cool, 1 heat, 3 auto. Any other value leaves
                // the image and text as they were.
                switch (selectedMode) {
                    case 4:
                        viewHolder.mModeImage.setImageResource(R.drawable.icn_heat_emergency);
                        setGlyphTintColor(viewHolder.mModeImage, getColor(R.color.thermostat_heat));
                        viewHolder.mModeText.setText(R.string.emer);
                        viewHolder.mModeText.setTextColor(getColor(R.color.thermostat_heat));
                        updateUiForMode(viewHolder, actionThermostat, mode.getValuesAsIntegers().get(0));
                        break;
                    case 0:
                        viewHolder.mModeImage.setImageResource(R.drawable.icn_power);
                        setGlyphTintColor(viewHolder.mModeImage, getColor(R.color.card_text_color));
                        viewHolder.mModeText.setText(R.string.off);
                        viewHolder.mModeText.setTextColor(getColor(R.color.card_text_color));
                        updateUiForMode(viewHolder, actionThermostat, mode.getValuesAsIntegers().get(0));
                        break;
                    case 2:
                        viewHolder.mModeImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(viewHolder.mModeImage, getColor(R.color.thermostat_cool));
                        viewHolder.mModeText.setText(R.string.cool);
                        viewHolder.mModeText.setTextColor(getColor(R.color.thermostat_cool));
                        updateUiForMode(viewHolder, actionThermostat, mode.getValuesAsIntegers().get(0));
                        break;
                    case 1:
                        viewHolder.mModeImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(viewHolder.mModeImage, getColor(R.color.thermostat_heat));
                        viewHolder.mModeText.setText(R.string.heat);
                        viewHolder.mModeText.setTextColor(getColor(R.color.thermostat_heat));
                        updateUiForMode(viewHolder, actionThermostat, mode.getValuesAsIntegers().get(0));
                        break;
                    // Auto's icon is left untinted; only its text takes the auto color.
                    case 3:
                        viewHolder.mModeImage.setImageResource(R.drawable.icn_auto_c);
                        viewHolder.mModeText.setText(R.string.auto);
                        viewHolder.mModeText.setTextColor(getColor(R.color.thermostat_auto));
                        updateUiForMode(viewHolder, actionThermostat, mode.getValuesAsIntegers().get(0));
                        break;
                }
            } else {
                viewHolder.mModeCheckbox.setChecked(false);
                viewHolder.mModeImage.setVisibility(View.GONE);
                viewHolder.mModeText.setVisibility(View.GONE);
            }

            viewHolder.mModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayModeDialog(actionThermostat, thermostatItem);
                }
            });

            viewHolder.mModeCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking the box disables the mode item and opens the mode dialog, and only
                    // a positive result enables it again. Unchecking removes the mode and
                    // re-enables the other controls. If either setpoint was on, both are turned
                    // on, since without a mode both setpoints apply. The values are then checked
                    // with mode -1.
                    if (viewHolder.mModeCheckbox.isChecked()) {
                        actionThermostat.getValueItemMap().get(1).setEnabled(false);
                        displayModeDialog(actionThermostat, thermostatItem);
                    } else {
                        actionThermostat.getValueItemMap().get(1).setEnabled(false);
                        updateUiForModeOn(viewHolder);
                        final ThermostatActionValueItem heat = actionThermostat.getValueItemMap().get(2);
                        final ThermostatActionValueItem cool = actionThermostat.getValueItemMap().get(3);

                        if (heat.isEnabled() || cool.isEnabled()) {
                            heat.setEnabled(true);
                            cool.setEnabled(true);
                        }

                        ActionsUtils.ensureValidTempValues(heat, cool, thermostatItem, -1);

                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * The dialog preselects the current mode's position in the thermostat's mode list, or -1
         * when none matches. The thermostat id travels in the extras so the result can find its
         * action.
         */
        private void displayModeDialog(final ActionThermostat action, final ThermostatItem thermostatItem) {
            final ArrayList<Integer> modesList = ThermostatUtils.getModeList(thermostatItem);
            final ArrayList<String> modesDisplayList = ThermostatUtils.getModeDisplayList(thermostatItem, getResources());
            final int selectedModePosition = getSelectedModeIndexFromList(action, modesList);

            final Bundle extras = new Bundle();
            extras.putInt("EXTRA_THERMOSTAT_ID", action.getDeviceId());

            BaseAlarmDialogFragment.Builder alarmBuilder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 1)
                    .title(R.string.scenes_thermostat_change_mode)
                    .singleChoiceItems(modesDisplayList)
                    .setSelectedSingleChoiceItem(selectedModePosition)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extras);

            showFragmentDialog(alarmBuilder.build());
        }

        /**
         * Re-enables the schedule, setpoint and sensor controls that off mode disables.
         */
        private void updateUiForModeOn(final ThermostatsViewHolder viewHolder) {
            viewHolder.mScheduleLayout.setEnabled(true);
            viewHolder.mScheduleCheckbox.setEnabled(true);
            viewHolder.mTemperatureLayout.setEnabled(true);
            viewHolder.mTemperatureCheckbox.setEnabled(true);
            viewHolder.mRtsCheckbox.setEnabled(true);
            viewHolder.mRtsLayout.setEnabled(true);
        }

        /**
         * Heat modes (1, 4) empty the cool sensor list, and cool mode (2) empties the heat sensor
         * list; the set of used sensors is then rebuilt. Off (0) disables schedule, setpoints and
         * sensors, empties both sensor lists and disables their controls. Auto and other values
         * only re-enable the controls.
         */
        private void updateUiForMode(final ThermostatsViewHolder viewHolder, ActionThermostat action, int selectedMode) {
            switch (selectedMode) {
                case 4:
                case 1:
                    action.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(viewHolder);
                    break;
                case 2:
                    action.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(viewHolder);
                    break;
                case 0:
                    action.getValueItemMap().get(5).setEnabled(false);
                    action.getValueItemMap().get(3).setEnabled(false);
                    action.getValueItemMap().get(2).setEnabled(false);
                    action.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    action.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                    action.getValueItemMap().get(6).setEnabled(false);
                    action.getValueItemMap().get(7).setEnabled(false);
                    initUsedRts();

                    viewHolder.mScheduleLayout.setEnabled(false);
                    viewHolder.mScheduleCheckbox.setEnabled(false);
                    viewHolder.mTemperatureLayout.setEnabled(false);
                    viewHolder.mTemperatureCheckbox.setEnabled(false);
                    viewHolder.mRtsCheckbox.setEnabled(false);
                    viewHolder.mRtsLayout.setEnabled(false);
                    break;
                default:
                    updateUiForModeOn(viewHolder);
            }
        }

        /**
         * The schedule section is shown only when the thermostat supports schedules and the user
         * may change basic thermostat schedules; otherwise the row is hidden.
         */
        private void initScheduleLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem) {

            final boolean schedulesSupported = thermostatItem.getSupportsSchedules();
            final boolean writeScheduleSecurityPermission = hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);

            if (schedulesSupported && writeScheduleSecurityPermission) {
                final ThermostatActionValueItem schedule = actionThermostat.getValueItemMap().get(5);
                if (schedule.isEnabled()) {
                    holder.mScheduleCheckbox.setChecked(true);
                    holder.mScheduleText.setVisibility(View.VISIBLE);
                    holder.mScheduleImage.setVisibility(View.VISIBLE);

                    // Values 0, 1 and 2 match the positions in getScheduleModesList: off, basic or
                    // on, and smart. Value 1 reads "basic schedules" when smart schedules are
                    // readable and "on" otherwise.
                    final int selectedOption = schedule.getValuesAsIntegers().get(0);
                    switch (selectedOption) {
                        case 0:
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.card_text_color));
                            // Off keeps the plain schedule icon but draws it at half opacity.
                            holder.mScheduleImage.setAlpha(.5f);
                            holder.mScheduleText.setText(R.string.off);
                            break;
                        case 1:
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.card_text_color));
                            holder.mScheduleImage.setAlpha(1f);
                            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES)) {
                                holder.mScheduleText.setText(R.string.basic_schedules);
                            } else {
                                holder.mScheduleText.setText(R.string.on);
                            }
                            break;
                        case 2:
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule_smart);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.smart_schedule));
                            holder.mScheduleImage.setAlpha(1f);
                            holder.mScheduleText.setText(R.string.smart_schedules);
                            break;
                    }
                } else {
                    holder.mScheduleCheckbox.setChecked(false);
                    holder.mScheduleText.setVisibility(View.GONE);
                    holder.mScheduleImage.setVisibility(View.GONE);
                }

                holder.mScheduleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displaySchedulesDialog(actionThermostat, thermostatItem);
                    }
                });

                holder.mScheduleCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same pattern as the other sections: checking disables the item and
                        // opens the dialog (id 2); unchecking disables it and redraws.
                        if (holder.mScheduleCheckbox.isChecked()) {
                            actionThermostat.getValueItemMap().get(5).setEnabled(false);
                            displaySchedulesDialog(actionThermostat, thermostatItem);
                        } else {
                            actionThermostat.getValueItemMap().get(5).setEnabled(false);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
            } else {
                holder.mScheduleLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Hidden when the thermostat has no fan modes. Otherwise the enabled fan item's mode and
         * duration pair is looked up in the supported list to pick the text and icon.
         */
        private void initFanLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem
                thermostatItem) {
            final ThermostatActionValueItem fanMode = actionThermostat.getValueItemMap().get(4);

            if (!thermostatItem.getSupportsFanMode()) {
                holder.mFanModeLayout.setVisibility(View.GONE);
            } else {
                if (fanMode.isEnabled()) {
                    holder.mFanModeCheckbox.setChecked(true);

                    final int selectedMode = fanMode.getValuesAsIntegers().get(0);
                    final int selectedDuration = fanMode.getValuesAsIntegers().get(1);

                    // When the stored pair matches no supported entry, the image and text keep
                    // whatever visibility they had before.
                    for (final FanMode currentNode : thermostatItem.getSupportedFanModeAndDurationList()) {
                        if (currentNode.getMode() == selectedMode && currentNode.getDuration() == selectedDuration) {
                            holder.mFanModeImage.setVisibility(View.VISIBLE);
                            holder.mFanModeText.setVisibility(View.VISIBLE);
                            holder.mFanModeText.setText(ThermostatUtils.getFanModeText(currentNode.getMode(), currentNode.getDuration(), getResources()));

                            // Fan mode 0 gets the off icon and mode 1 the on icon; other modes
                            // leave the image as it was.
                            if (currentNode.getMode() == 0) {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_off);
                            } else if (currentNode.getMode() == 1) {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_on);
                            }

                            break;
                        }
                    }

                } else {
                    holder.mFanModeCheckbox.setChecked(false);
                    holder.mFanModeImage.setVisibility(View.GONE);
                    holder.mFanModeText.setVisibility(View.GONE);
                }
            }
            holder.mFanModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayFanDialog(actionThermostat, thermostatItem, fanMode);
                }
            });

            holder.mFanModeCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.mFanModeCheckbox.isChecked()) {
                        actionThermostat.getValueItemMap().get(4).setEnabled(false);
                        displayFanDialog(actionThermostat, thermostatItem, fanMode);
                    } else {
                        actionThermostat.getValueItemMap().get(4).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Shows how many remote sensors are assigned to heat and to cool. The section appears only
         * when the thermostat supports pairing, the user may use remote sensors and the cached
         * response lists at least one sensor.
         */
        private void initRtsLayout(final ThermostatsViewHolder viewHolder, final ActionThermostat actionThermostat, final ThermostatItem
                thermostatItem) {
            final ThermostatActionValueItem heatRts = actionThermostat.getValueItemMap().get(6);
            final ThermostatActionValueItem coolRts = actionThermostat.getValueItemMap().get(7);
            final boolean hasRemoteSensors = getCachedResponse(GetThermostatsListResponse.class).getRemoteTemperatureSensorsList().size() > 0;

            if (thermostatItem.supportsRemoteTempSensorPairing() && hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS) && hasRemoteSensors) {

                if (!heatRts.isEnabled() && !coolRts.isEnabled()) {
                    viewHolder.mRtsCheckbox.setChecked(false);
                    viewHolder.mRtsHeatImage.setVisibility(View.GONE);
                    viewHolder.mRtsHeatText.setVisibility(View.GONE);
                    viewHolder.mRtsCoolImage.setVisibility(View.GONE);
                    viewHolder.mRtsCoolText.setVisibility(View.GONE);
                } else {
                    viewHolder.mRtsCheckbox.setChecked(true);

                    // Heat (1) and emergency heat (4) show only the heat count, cool (2) only the
                    // cool count, and other modes or no mode show both counts with heat and cool
                    // icons. Example: mode 1 with sensors 4 and 9 shows "2" in the heat color.
                    if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
                        final int selectedMode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
                        switch (selectedMode) {
                            case 1:
                                viewHolder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                viewHolder.mRtsHeatText.setVisibility(View.VISIBLE);
                                viewHolder.mRtsCoolImage.setVisibility(View.GONE);
                                viewHolder.mRtsCoolText.setVisibility(View.GONE);

                                viewHolder.mRtsHeatImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(viewHolder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                viewHolder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                viewHolder.mRtsHeatText.setText(String.valueOf(heatRts.getValues().size()));
                                break;
                            case 2:
                                viewHolder.mRtsHeatImage.setVisibility(View.GONE);
                                viewHolder.mRtsHeatText.setVisibility(View.GONE);
                                viewHolder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                viewHolder.mRtsCoolText.setVisibility(View.VISIBLE);

                                viewHolder.mRtsCoolImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(viewHolder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                viewHolder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                viewHolder.mRtsCoolText.setText(String.valueOf(coolRts.getValues().size()));
                                break;
                            case 4:
                                viewHolder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                viewHolder.mRtsHeatText.setVisibility(View.VISIBLE);
                                viewHolder.mRtsCoolImage.setVisibility(View.GONE);
                                viewHolder.mRtsCoolText.setVisibility(View.GONE);

                                viewHolder.mRtsHeatImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(viewHolder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                viewHolder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                viewHolder.mRtsHeatText.setText(String.valueOf(heatRts.getValues().size()));
                                break;
                            default:
                                viewHolder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                viewHolder.mRtsHeatText.setVisibility(View.VISIBLE);
                                viewHolder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                viewHolder.mRtsCoolText.setVisibility(View.VISIBLE);

                                viewHolder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                                setGlyphTintColor(viewHolder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                viewHolder.mRtsHeatText.setText(String.valueOf(heatRts.getValues().size()));
                                viewHolder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));

                                viewHolder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                                setGlyphTintColor(viewHolder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                viewHolder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                viewHolder.mRtsCoolText.setText(String.valueOf(coolRts.getValues().size()));
                                break;
                        }
                    } else {
                        viewHolder.mRtsHeatImage.setVisibility(View.VISIBLE);
                        viewHolder.mRtsHeatText.setVisibility(View.VISIBLE);
                        viewHolder.mRtsCoolImage.setVisibility(View.VISIBLE);
                        viewHolder.mRtsCoolText.setVisibility(View.VISIBLE);

                        viewHolder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(viewHolder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                        viewHolder.mRtsHeatText.setText(String.valueOf(heatRts.getValues().size()));
                        viewHolder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));

                        viewHolder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(viewHolder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                        viewHolder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                        viewHolder.mRtsCoolText.setText(String.valueOf(coolRts.getValues().size()));
                    }
                }

                viewHolder.mRtsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayRtsDialog(actionThermostat, thermostatItem, heatRts, coolRts);
                    }
                });

                viewHolder.mRtsCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Before the dialog opens, both sensor items are disabled and the used set
                        // is rebuilt, so this thermostat's own sensors are not reported as taken.
                        // Unchecking also empties both lists before rebuilding and redrawing.
                        if (viewHolder.mRtsCheckbox.isChecked()) {
                            coolRts.setEnabled(false);
                            heatRts.setEnabled(false);
                            initUsedRts();
                            displayRtsDialog(actionThermostat, thermostatItem, heatRts, coolRts);
                        } else {
                            coolRts.setEnabled(false);
                            heatRts.setEnabled(false);
                            heatRts.setValues(new ArrayList<Double>());
                            coolRts.setValues(new ArrayList<Double>());
                            initUsedRts();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

            } else {
                viewHolder.mRtsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Passes the mode (or -1), the current sensor ids and a copy of the used set. Dialog id 5
         * routes the result to the sensor case in onDialogFinished.
         */
        private void displayRtsDialog(final ActionThermostat actionThermostat, final ThermostatItem thermostatItem, ThermostatActionValueItem
                heatRts, ThermostatActionValueItem coolRts) {

            int currentMode = -1;

            if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
                currentMode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ArrayList<Integer> heatRtsIds = heatRts.getValuesAsIntegers();
            ArrayList<Integer> coolRtsIds = coolRts.getValuesAsIntegers();
            // Preset types 1, 2 and 3 replace the action's own sensor ids with the thermostat's
            // preset sensors under that key, even when the action already has sensors.
            switch (mActionSet.getThermostatPresetType()) {
                case 1:
                    heatRtsIds = thermostatItem.getHeatPresetRtsMap().get(1);
                    coolRtsIds = thermostatItem.getCoolPresetRtsMap().get(1);
                    break;
                case 2:
                    heatRtsIds = thermostatItem.getHeatPresetRtsMap().get(2);
                    coolRtsIds = thermostatItem.getCoolPresetRtsMap().get(2);
                    break;
                case 3:
                    heatRtsIds = thermostatItem.getHeatPresetRtsMap().get(3);
                    coolRtsIds = thermostatItem.getCoolPresetRtsMap().get(3);
                    break;
            }

            showFragmentDialog(ActionsThermostatRtsDialog.newInstance(ScenesEditDeviceFragment.this, 5, mActionSet.getThermostatPresetType(),
                    currentMode, thermostatItem, heatRtsIds, coolRtsIds, new ArrayList<>(usedRts)));
        }

        /**
         * Preselects the position whose mode and duration both equal the fan item's pair, or -1
         * when none does. Dialog id 4 routes the result back.
         */
        private void displayFanDialog(final ActionThermostat action, final ThermostatItem thermostatItem, final ThermostatActionValueItem fan) {
            final ArrayList<String> modesDisplayList = ThermostatUtils.getFanModeAsDisplayString(thermostatItem.getSupportedFanModeAndDurationList(),
                    getResources());
            final Bundle extras = new Bundle();
            extras.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());

            int fanModeIndex = -1;
            for (int i = 0; i < thermostatItem.getSupportedFanModeAndDurationList().size(); i++) {
                if ((thermostatItem.getSupportedFanModeAndDurationList().get(i).getMode() == fan.getValuesAsIntegers().get(0)) &&
                        (thermostatItem.getSupportedFanModeAndDurationList().get(i).getDuration() == fan.getValuesAsIntegers().get(1))) {
                    fanModeIndex = i;
                    break;
                }
            }

            BaseAlarmDialogFragment.Builder alarmBuilder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 4)
                    .singleChoiceItems(modesDisplayList)
                    .setSelectedSingleChoiceItem(fanModeIndex)
                    .title(R.string.scenes_thermostat_set_fan)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extras);

            showFragmentDialog(alarmBuilder.build());
        }

        private void displaySchedulesDialog(final ActionThermostat actionThermostat, final ThermostatItem item) {
            final ArrayList<String> schedulesList = getScheduleModesList();

            final Bundle extras = new Bundle();
            extras.putInt("EXTRA_THERMOSTAT_ID", item.getId());

            // The stored schedule value is used directly as the preselected position, which works
            // because values and list positions share the same order.
            final int selectedSchedule = actionThermostat.getValueItemMap().get(5).getValuesAsIntegers().get(0);

            BaseAlarmDialogFragment.Builder alarmBuilder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 2)
                    .title(R.string.scenes_thermostat_schedule)
                    .singleChoiceItems(schedulesList)
                    .setSelectedSingleChoiceItem(selectedSchedule)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extras);

            showFragmentDialog(alarmBuilder.build());
        }

        /**
         * The list has two entries (off, on) without smart-schedule permission and three (off,
         * basic, smart) with it, so a stored value of 2 has no row in the short list.
         */
        private ArrayList<String> getScheduleModesList() {
            final ArrayList<String> schedules = new ArrayList<>();

            schedules.add(ScenesEditDeviceFragment.this.getString(R.string.off));

            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES)) {
                schedules.add(ScenesEditDeviceFragment.this.getString(R.string.basic_schedules));
                schedules.add(ScenesEditDeviceFragment.this.getString(R.string.smart_schedules));
            } else {
                schedules.add(ScenesEditDeviceFragment.this.getString(R.string.on));
            }

            return schedules;
        }

        /**
         * Returns the position of the action's mode in modesList, or -1 when the mode is not in
         * the list.
         */
        private int getSelectedModeIndexFromList(ActionThermostat actionThermostat, ArrayList<Integer> modesList) {
            final int selectedMode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);

            for (int i = 0; i < modesList.size(); i++) {
                // The list holds Integer objects and selectedMode is an int, so the element is
                // unboxed and compared by value.
                if (modesList.get(i) == selectedMode) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return mmThermostatActionItems.size();
        }

        /**
         * Holds one thermostat card; each control is looked up inside its own section layout, so
         * ids only need to be unique within a section.
         */
        public class ThermostatsViewHolder extends RecyclerView.ViewHolder {
            public TextView mThermostatNameText;
            public RelativeLayout mTemperatureLayout;
            public RelativeLayout mModeLayout;
            public RelativeLayout mScheduleLayout;
            public RelativeLayout mFanModeLayout;
            public RelativeLayout mRtsLayout;

            public CheckBox mTemperatureCheckbox;
            public CheckBox mModeCheckbox;
            public ImageView mModeImage;
            public TextView mModeText;
            public CheckBox mScheduleCheckbox;
            public ImageView mScheduleImage;
            public TextView mScheduleText;

            public TextView mTemperatureLowText;
            public TextView mTemperatureHighText;
            public TextView mTemperatureDashText;
            public ImageView mTemperatureLowImage;
            public ImageView mTemperatureHighImage;


            public CheckBox mFanModeCheckbox;
            public ImageView mFanModeImage;
            public TextView mFanModeText;

            public CheckBox mRtsCheckbox;
            public ImageView mRtsHeatImage;
            public TextView mRtsHeatText;
            public ImageView mRtsCoolImage;
            public TextView mRtsCoolText;

            public ThermostatsViewHolder(View v) {
                super(v);
                mThermostatNameText = (TextView) v.findViewById(R.id.thermostat_name);
                mTemperatureLayout = (RelativeLayout) v.findViewById(R.id.temperature_layout);
                mModeLayout = (RelativeLayout) v.findViewById(R.id.mode_layout);
                mScheduleLayout = (RelativeLayout) v.findViewById(R.id.schedule_layout);
                mFanModeLayout = (RelativeLayout) v.findViewById(R.id.fan_layout);
                mRtsLayout = (RelativeLayout) v.findViewById(R.id.rts_layout);

                mTemperatureCheckbox = (CheckBox) mTemperatureLayout.findViewById(R.id.temperature_checkbox);
                mModeCheckbox = (CheckBox) mModeLayout.findViewById(R.id.mode_checkbox);
                mModeImage = (ImageView) mModeLayout.findViewById(R.id.mode_image);
                mModeText = (TextView) mModeLayout.findViewById(R.id.mode_text);
                mScheduleCheckbox = (CheckBox) mScheduleLayout.findViewById(R.id.schedule_checkbox);
                mScheduleImage = (ImageView) mScheduleLayout.findViewById(R.id.schedule_image);
                mScheduleText = (TextView) mScheduleLayout.findViewById(R.id.schedule_text);

                mTemperatureLowText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_low_text);
                mTemperatureHighText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_high_text);
                mTemperatureDashText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_dash);
                mTemperatureLowImage = (ImageView) mTemperatureLayout.findViewById(R.id.low_glyph);
                mTemperatureHighImage = (ImageView) mTemperatureLayout.findViewById(R.id.high_glyph);

                mFanModeCheckbox = (CheckBox) mFanModeLayout.findViewById(R.id.fan_checkbox);
                mFanModeImage = (ImageView) mFanModeLayout.findViewById(R.id.fan_image);
                mFanModeText = (TextView) mFanModeLayout.findViewById(R.id.fan_text);

                mRtsCheckbox = (CheckBox) mRtsLayout.findViewById(R.id.rts_checkbox);
                mRtsHeatImage = (ImageView) mRtsLayout.findViewById(R.id.rts_heat_image);
                mRtsHeatText = (TextView) mRtsLayout.findViewById(R.id.rts_heat_text);
                mRtsCoolImage = (ImageView) mRtsLayout.findViewById(R.id.rts_cool_image);
                mRtsCoolText = (TextView) mRtsLayout.findViewById(R.id.rts_cool_text);
            }
        }
    }

    /**
     * Edit adapter for two-state devices: locks, garage doors, water valves and access control
     * doors. Each button stores its helper state as the action's desired open or closed status.
     */
    public class CommonDeviceAdapter extends ScenesEditDeviceAdapter<SimpleAction> {
        public CommonDeviceAdapter(AlarmApplication AlarmApplication, HashMap<Integer, BaseAction> selectedDevices, ArrayList<SimpleAction> allDevicesAsActions) {
            super(AlarmApplication, selectedDevices, allDevicesAsActions);
        }

        @Override
        public ScenesViewHolder createViewHolder(final LinearLayout linearLayout) {
            switch (mDeviceTypeEnum) {
                case LOCKS:
                    return new LocksViewHolder(linearLayout);
                case GARAGE_DOOR:
                    return new GarageViewHolder(linearLayout);
                case WATER:
                    return new WaterValveViewHolder(linearLayout);
                case ACCESS_CONTROL_DOOR:
                    return new AccessControlDoorViewHolder(linearLayout);
                default:
                    throw new IllegalStateException("Trying to initialize an unknown SceneViewHolder");
            }
        }

        @Override
        public void onBindScenesViewHolder(final ScenesViewHolder scenesViewHolder, final int devicePosition) {
            final SimpleAction action = mItems.get(devicePosition);
            super.initCard(scenesViewHolder, action.getDeviceName(), devicePosition);
        }

        @Override
        protected void updateAction(final int buttonIndex, ScenesViewHolder scenesViewHolder, int devicePosition) {
            mItems.get(devicePosition).setDesiredOpenCloseStatus(mHelper.getButtonDeviceStates()[buttonIndex]);
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int devicePosition) {
            SimpleAction action = mItems.get(devicePosition);
            return action.getDesiredOpenCloseStatus() == mHelper.getButtonDeviceStates()[buttonIndex];
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper() {
            switch (mDeviceTypeEnum) {
                case LOCKS:
                case GARAGE_DOOR:
                case ACCESS_CONTROL_DOOR:
                case GATE:
                    return new CommonAdapterHelper();
                case WATER:
                    return new WaterValveAdapterHelper();
                default:
                    throw new IllegalStateException("Trying to initialize an unknown ScenesAdapterHelper");
            }
        }
    }

    /**
     * Edit adapter for partitions. A button sets the desired arming state, and rows of arming
     * options are shown, checked, enabled or dimmed from the cached arming state item's valid and
     * invalid option sets.
     */
    public class SecurityDeviceAdapter extends ScenesEditDeviceAdapter<ActionPartition> {
        public SecurityDeviceAdapter(AlarmApplication AlarmApplication, HashMap<Integer, BaseAction> selectedDevices, ArrayList<ActionPartition> allDevicesAsActions) {
            super(AlarmApplication, selectedDevices, allDevicesAsActions);
        }

        @Override
        public ScenesViewHolder createViewHolder(final LinearLayout linearLayout) {
            return new SecurityViewHolder(linearLayout);
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper() {
            return new SecurityAdapterHelper();
        }

        @Override
        protected void updateAction(final int buttonIndex, ScenesViewHolder scenesViewHolder, int devicePosition) {
            ActionPartition action = mItems.get(devicePosition);
            ArmingStateEnum desiredState = ArmingStateEnum.fromInt(mHelper.getButtonDeviceStates()[buttonIndex]);

            action.setDeviceArmingState(desiredState);
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int devicePosition) {
            ActionPartition action = mItems.get(devicePosition);
            ArmingStateEnum desiredState = ArmingStateEnum.fromInt(mHelper.getButtonDeviceStates()[buttonIndex]);

            return action.getDeviceArmingState() == desiredState;
        }

        @Override
        protected void clearRecycledViewUI(ScenesViewHolder scenesViewHolder) {
            super.clearRecycledViewUI(scenesViewHolder);
            SecurityViewHolder svHolder = (SecurityViewHolder) scenesViewHolder;

            for (ArmingOptionEnum option : svHolder.mmRows.keySet()) {
                svHolder.mmCheckBoxes.get(option).setChecked(false);
            }
        }

        @Override
        public void onBindScenesViewHolder(final ScenesViewHolder scenesViewHolder, final int devicePosition) {
            final ActionPartition actionPartition = mItems.get(devicePosition);
            super.initCard(scenesViewHolder, actionPartition.getDeviceName(), devicePosition);

            final SecurityViewHolder svHolder = (SecurityViewHolder) scenesViewHolder;
            final ArmingStateItem armingStateItem = getCachedResponse(GetSecuritySystemListResponse.class)
                    .getArmingStateItemFromDeviceId(actionPartition.getDeviceId());

            // The union over all arming states, so an option stays visible even when only another
            // state allows it.
            Set<ArmingOptionEnum> supportedArmingOptions = new HashSet<>();

            for (ArmingStateWithValidArmingOptions item : armingStateItem.getArmingStatesWithValidOptions()) {
                supportedArmingOptions.addAll(item.getArmingOptions());
            }

            for (final ArmingOptionEnum option : svHolder.mmRows.keySet()) {
                if (supportedArmingOptions.contains(option)) {
                    svHolder.mmRows.get(option).setVisibility(View.VISIBLE);
                    svHolder.mmRows.get(option).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickArmingOptionRow(svHolder, armingStateItem, actionPartition, option);
                        }
                    });
                } else {
                    svHolder.mmRows.get(option).setVisibility(View.GONE);
                }
            }

            Set<ArmingOptionEnum> deviceArmingOptions = actionPartition.getDeviceArmingOptions();
            for (ArmingOptionEnum option : deviceArmingOptions) {
                svHolder.mmCheckBoxes.get(option).setChecked(true);
            }

            // No invalid-option entry for the current state means no rows are dimmed here.
            ArmingStateWithInvalidArmingOptions invalidOptions = armingStateItem.getArmingStateWithInvalidOptions(actionPartition.getDeviceArmingState());

            if (invalidOptions != null) {
                Set<InvalidArmingOption> invalidArmingOptions = invalidOptions.getInvalidOptions();
                for (ArmingOptionEnum option : svHolder.mmRows.keySet()) {
                    if (!svHolder.mmCheckBoxes.get(option).isChecked() && supportedArmingOptions.contains(option)) {
                        if (!ArmingUtils.isValidOption(invalidArmingOptions, deviceArmingOptions, option)) {
                            disableRow(svHolder, option);
                        }
                    }
                }
            }
        }

        @Override
        protected void selectButtonAtIndex(final int buttonIndex, ScenesViewHolder scenesViewHolder, int devicePosition) {
            super.selectButtonAtIndex(buttonIndex, scenesViewHolder, devicePosition);
            final ActionPartition action = mItems.get(devicePosition);

            final ArmingStateItem armingStateItem = getCachedResponse(GetSecuritySystemListResponse.class).getArmingStateItemFromDeviceId(action.getDeviceId());
            final ArmingStateWithValidArmingOptions armingState = armingStateItem.getArmingStatesWithValidOptions().get(buttonIndex);
            final SecurityViewHolder securityViewHolder = (SecurityViewHolder) scenesViewHolder;

            toggleRowStatus(armingState, securityViewHolder);

            if (!desiredStateEqualsCurrentState(buttonIndex, devicePosition)) {
                action.setDeviceArmingOptions(new HashSet<ArmingOptionEnum>());
                for (ArmingOptionEnum option : securityViewHolder.mmCheckBoxes.keySet()) {
                    securityViewHolder.mmCheckBoxes.get(option).setChecked(false);
                }
            }
        }

        /**
         * Flips the option's checkbox and mirrors the new state into the action's option set, then
         * stores the set on the action again.
         */
        private void selectArmingOption(SecurityViewHolder securityViewHolder, ActionPartition action, ArmingOptionEnum selectedOption) {
            CheckBox checkBox = securityViewHolder.mmCheckBoxes.get(selectedOption);
            checkBox.toggle();

            Set<ArmingOptionEnum> armingOptions = action.getDeviceArmingOptions();

            if (checkBox.isChecked()) {
                armingOptions.add(selectedOption);
            } else {
                armingOptions.remove(selectedOption);
            }

            action.setDeviceArmingOptions(armingOptions);
        }

        /**
         * Handles a tap on an option row: toggles it, then enables or dims every other unchecked,
         * visible row. Validity is judged against the options now checked and the current state's
         * invalid combinations. Checked rows are never dimmed, so the user can always uncheck
         * them.
         */
        private void doClickArmingOptionRow(SecurityViewHolder securityViewHolder, ArmingStateItem armingStateItem, ActionPartition action,
                                            ArmingOptionEnum selectedOption) {

            ArmingStateEnum deviceArmingState = action.getDeviceArmingState();

            selectArmingOption(securityViewHolder, action, selectedOption);

            // Only rows that are visible and checked count as enabled options; hidden options do
            // not affect the validity check.
            Set<ArmingOptionEnum> enabledOptions = new HashSet<>();
            for (ArmingOptionEnum option : securityViewHolder.mmRows.keySet()) {
                if (securityViewHolder.mmRows.get(option).getVisibility() == View.VISIBLE) {
                    if (securityViewHolder.mmCheckBoxes.get(option).isChecked()) {
                        enabledOptions.add(option);
                    }
                }
            }

            ArmingStateWithValidArmingOptions validOptions = armingStateItem.getArmingStateWithValidOptions(deviceArmingState);
            ArmingStateWithInvalidArmingOptions invalidOptions = armingStateItem.getArmingStateWithInvalidOptions(deviceArmingState);

            // When the current state has no valid or no invalid option entry, the rows are left as
            // they are after the toggle.
            if (validOptions == null || invalidOptions == null) {
                return;
            }

            Set<ArmingOptionEnum> armingOptions = validOptions.getArmingOptions();
            Set<InvalidArmingOption> existingInvalidOptions = invalidOptions.getInvalidOptions();

            for (ArmingOptionEnum option : securityViewHolder.mmRows.keySet()) {
                if (!securityViewHolder.mmCheckBoxes.get(option).isChecked()) {
                    if (securityViewHolder.mmRows.get(option).getVisibility() == View.VISIBLE) {
                        if (armingOptions.contains(option)) {
                            if (ArmingUtils.isValidOption(existingInvalidOptions, enabledOptions, option)) {
                                enableRow(securityViewHolder, option);
                            } else {
                                disableRow(securityViewHolder, option);
                            }
                        } else {
                            // An option that the current state does not allow is dimmed even if no
                            // invalid combination names it.
                            disableRow(securityViewHolder, option);
                        }
                    }
                }
            }
        }

        /**
         * Enables the rows listed as valid for the chosen arming state and dims all others.
         */
        private void toggleRowStatus(final ArmingStateWithValidArmingOptions armingState, SecurityViewHolder securityViewHolder) {
            Set<ArmingOptionEnum> armingOptions = armingState.getArmingOptions();

            for (ArmingOptionEnum option : securityViewHolder.mmRows.keySet()) {
                if (armingOptions.contains(option)) {
                    enableRow(securityViewHolder, option);
                } else {
                    disableRow(securityViewHolder, option);
                }
            }
        }

        /**
         * Enabled rows are drawn at full opacity and respond to taps.
         */
        private void enableRow(SecurityViewHolder securityViewHolder, ArmingOptionEnum armingOptionEnum) {
            securityViewHolder.mmRows.get(armingOptionEnum).setAlpha(1.0f);
            securityViewHolder.mmRows.get(armingOptionEnum).setEnabled(true);
        }

        /**
         * Disabled rows are drawn at 40% opacity and stop responding to taps, while staying
         * visible.
         */
        private void disableRow(SecurityViewHolder securityViewHolder, ArmingOptionEnum armingOptionEnum) {
            securityViewHolder.mmRows.get(armingOptionEnum).setAlpha(0.4f);
            securityViewHolder.mmRows.get(armingOptionEnum).setEnabled(false);
        }
    }

    /**
     * A named light group that can be written to saved instance state, so mGroupedLights survives
     * recreation inside a SparseArray.
     */
    static class Group implements Parcelable {
        String name;
        ArrayList<ActionLight> lights;

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel in) {
                return new Group(in);
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };

        public Group() {
        }

        /**
         * Fields are read in the order writeToParcel writes them: the name first, then the typed
         * list of lights.
         */
        public Group(Parcel in) {
            name = in.readString();
            lights = new ArrayList<>();
            in.readTypedList(lights, ActionLight.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeTypedList(lights);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
