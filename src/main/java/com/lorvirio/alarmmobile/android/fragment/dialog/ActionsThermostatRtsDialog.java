/*
 * Builds a dialog with one row for the thermostat and one for each eligible remote temperature
 * sensor in the cached thermostat list. Each row has heat and cool checkboxes. Selections live in
 * heatRtsIds and coolRtsIds: they are seeded from the arguments on first creation or from saved
 * state after recreation, and checkbox listeners keep them current. Sensors used by other set
 * points are left out unless already selected here. On the positive button, the mode, thermostat
 * id and both id lists are written into the extra_args bundle of the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lets the user pick the remote temperature sensors used for heating and cooling.
 */

public class ActionsThermostatRtsDialog extends AlarmDialogFragmentNew {

    private ThermostatItem thermostatItem;
    /**
     * A value of 1 hides the cool controls and 2 hides the heat controls; any other value shows
     * both.
     */
    private int mode;
    /**
     * Any nonzero value makes getCustomView show the warning text.
     */
    private int setpointType;
    // sets track heat and cool separately so a device can be a member of both.
    private Set<Integer> usedRtsIds; // track rts that are used in other points. Only allow a rts to be added to one set point
    private Set<Integer> heatRtsIds; // track heat RTS
    private Set<Integer> coolRtsIds; // track cool RTS
    private static final String HEAT_RTS_IDS_KEY = "HEAT_RTS_IDS";
    private static final String COOL_RTS_IDS_KEY = "COOL_RTS_IDS";

    /**
     * The heat and cool lists may be null, and both null means a fresh selection seeded with the
     * thermostat itself. The listener must not be null, since its tag is read here.
     */
    public static ActionsThermostatRtsDialog newInstance(DialogListener dialogButtonClickedListener, int requestCode, int setpointType,
                                                         int mode, ThermostatItem thermostatItem, ArrayList<Integer> heatRtsIds,
                                                         ArrayList<Integer> coolRtsIds, ArrayList<Integer> otherUsedRts) {

        ActionsThermostatRtsDialog frag = new ActionsThermostatRtsDialog();

        Bundle args = new Bundle();
        args.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        args.putInt("MODE", mode);
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.select);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("SETPOINT_TYPE", setpointType);
        args.putString("tag", dialogButtonClickedListener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("title_resource_id", R.string.scenes_rts_dialog_title);
        args.putIntegerArrayList(HEAT_RTS_IDS_KEY, heatRtsIds);
        args.putIntegerArrayList(COOL_RTS_IDS_KEY, coolRtsIds);
        args.putIntegerArrayList("USED_RTS", otherUsedRts);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // The sets are rebuilt on every dialog creation, before initRtsIds fills them and
        // getCustomView reads them to decide rows and checkbox states.
        heatRtsIds = new HashSet<>();
        coolRtsIds = new HashSet<>();
        usedRtsIds = new HashSet<>();

        if (getArguments() != null) {
            thermostatItem = getArguments().getParcelable("THERMOSTAT_ITEM");
            mode = getArguments().getInt("MODE");
            setpointType = getArguments().getInt("SETPOINT_TYPE");

            // Must run before getCustomView, because addRow uses these sets to choose which rows
            // appear and which boxes start ticked.
            initRtsIds(getArguments(), savedInstanceState);

            builder.customView(getCustomView(), true);
            initButtons(getArguments(), builder);
            setTitle(getArguments(), builder);
        }
        // Without arguments, the dialog is built with no custom view, buttons or title.
        return builder.build();
    }

    @Override
    public void onSaveInstanceState (Bundle out)   {
        // The sets are copied into ArrayLists because a Bundle stores integer lists, not sets.
        // This lets the current ticks survive recreation. The used-by-others ids are not saved
        // because initRtsIds rereads them from the arguments.
        ArrayList<Integer> heatArray = new ArrayList<>();
        for (Integer i : heatRtsIds) {
            heatArray.add(i);
        }
        ArrayList<Integer> coolArray = new ArrayList<>();
        for (Integer i : coolRtsIds) {
            coolArray.add(i);
        }
        out.putIntegerArrayList(HEAT_RTS_IDS_KEY, heatArray);
        out.putIntegerArrayList(COOL_RTS_IDS_KEY, coolArray);
        super.onSaveInstanceState(out);
    }

    private void initRtsIds(Bundle intentBundle, Bundle savedBundle) {
        // first creation: read the ids passed in
        if (savedBundle == null) {
            ArrayList<Integer> heatArray = intentBundle.getIntegerArrayList(HEAT_RTS_IDS_KEY);
            if (heatArray != null) {
                for (Integer i : heatArray) {
                    heatRtsIds.add(i);
                }
            }
            ArrayList<Integer> coolArray = intentBundle.getIntegerArrayList(COOL_RTS_IDS_KEY);
            if (coolArray != null) {
                for (Integer i : coolArray) {
                    coolRtsIds.add(i);
                }
            }
            // if this is new just seed the list with the selected thermostat
            if (heatArray == null && coolArray == null) {
                heatRtsIds.add(thermostatItem.getId());
                coolRtsIds.add(thermostatItem.getId());
            }
        } else {
            // After recreation the saved selection is used instead of the passed-in one, so ticks
            // changed before a rotation are kept.
            ArrayList<Integer> heatArray = savedBundle.getIntegerArrayList(HEAT_RTS_IDS_KEY);
            if (heatArray != null) {
                for (Integer i : heatArray) {
                    heatRtsIds.add(i);
                }
            }
            ArrayList<Integer> coolArray = savedBundle.getIntegerArrayList(COOL_RTS_IDS_KEY);
            if (coolArray != null) {
                for (Integer i : coolArray) {
                    coolRtsIds.add(i);
                }
            }
        }
        // initialize other used rts values
        ArrayList<Integer> usedRts = intentBundle.getIntegerArrayList("USED_RTS");
        if (usedRts != null) {
            for (Integer i : usedRts) {
                usedRtsIds.add(i);
            }
        }
    }


    public View getCustomView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_actions_rts_dialog, null);
        // The cached list supplies sensor names; if nothing is cached, only the thermostat's own
        // row is added.
        GetThermostatsListResponse response = AlarmMobile.getApplicationInstance().getCachedResponse(GetThermostatsListResponse.class);

        if (mode == 1) {
            v.findViewById(R.id.cool_layout).setVisibility(View.GONE);
        } else if (mode == 2) {
            v.findViewById(R.id.heat_layout).setVisibility(View.GONE);
        }
        LinearLayout rowLayout = v.findViewById(R.id.rts_row_layout);
        // The thermostat's row comes first and is keyed by its own id, so that id can be ticked
        // for heat or cool like any sensor.
        addRow(rowLayout, thermostatItem.getThermostatName(), thermostatItem.getId());

        if (response != null) {
            // add the rts
            for (Integer item : thermostatItem.getEligibleRemoteTemperatureSensorIdsList()) {
                RemoteTemperatureSensorItem rtsItem = response.getRemoteTemperatureSensorsMap().get(item);
                // Eligible ids missing from the cached sensor map get no row.
                if (rtsItem != null) {
                    addRow(rowLayout, rtsItem.getDescription(), rtsItem.getDeviceId());
                }
            }
        }

        if (setpointType != 0) {
            v.findViewById(R.id.scenes_rts_warning).setVisibility(View.VISIBLE);
        }

        return v;
    }

    private void addRow(ViewGroup parent, String name, final int id) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // only add if the device is not used by another set point, or is already selected here.
        if (!usedRtsIds.contains(id) || heatRtsIds.contains(id) || coolRtsIds.contains(id)) {
            // For example, id 7 in usedRtsIds and in neither set gets no row, while id 7 in
            // usedRtsIds and in heatRtsIds still gets a row with heat ticked.
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.thermostat_actions_rts_row, parent, false);
            ((TextView) row.findViewById(R.id.rts_name)).setText(name);
            CheckBox heatCheckbox = row.findViewById(R.id.heat_checkbox);
            CheckBox coolCheckbox = row.findViewById(R.id.cool_checkbox);
            // Every row reuses the same checkbox ids, so letting Android restore state by id would
            // give all rows the same state. Initial state comes from the sets instead.
            heatCheckbox.setSaveEnabled(false);
            coolCheckbox.setSaveEnabled(false);
            // Checked before the listeners are attached, so presetting a box does not call them.
            if (heatRtsIds.contains(id)) {
                heatCheckbox.setChecked(true);
            }
            if (coolRtsIds.contains(id)) {
                coolCheckbox.setChecked(true);
            }
            heatCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // Each listener captures its row's id, so it only changes that sensor.
                        // Adding an id already present or removing an absent one leaves the set
                        // unchanged.
                        heatRtsIds.add(id);
                    } else {
                        heatRtsIds.remove(id);
                    }
                }
            });
            coolCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        coolRtsIds.add(id);
                    } else {
                        coolRtsIds.remove(id);
                    }
                }
            });
            // Applies the dialog-level mode rule to each row. Ids in a hidden column stay in their
            // set and are still returned on select.
            if (mode == 1) {
                row.findViewById(R.id.cool_layout).setVisibility(View.GONE);
            } else if (mode == 2) {
                row.findViewById(R.id.heat_layout).setVisibility(View.GONE);
            }
            parent.addView(row);
        }
    }

    @Override
    protected void positiveButtonClicked() {
        // Reuses any extra_args bundle already in the arguments so its other entries are kept,
        // then writes the bundle back into the arguments with the selection added.
        Bundle data = getArguments().getBundle("extra_args");
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("CURRENT_MODE", mode);
        data.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());
        // HashSet iteration has no defined order, so the returned lists carry no ordering.
        data.putIntegerArrayList(HEAT_RTS_IDS_KEY, setToIntegerArray(heatRtsIds));
        data.putIntegerArrayList(COOL_RTS_IDS_KEY, setToIntegerArray(coolRtsIds));
        getArguments().putBundle("extra_args", data);
    }

    private ArrayList<Integer> setToIntegerArray(Set<Integer> set) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer i : set) {
            list.add(i);
        }
        return list;
    }

}
