/*
 * Lets the user pick irrigation zones of one controller from a checkbox list, either one zone or
 * several. The chosen zone ids live in a HashSet owned by the inner ZoneAdapter: rows read it when
 * bound, clicks and the select/deselect-all buttons change it, and positiveButtonClicked passes it
 * on through extra_args. The set is seeded from the caller's preselection on first creation and
 * from the saved instance state after recreation, so selections survive configuration changes.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;

public class IrrigationSelectZonesDialog extends AlarmDialogFragmentNew {

    private ArrayList<IrrigationZoneItem> mZoneItems;
    private ZoneAdapter mZoneAdapter;
    private RecyclerView mRecyclerView;
    private boolean mAllowMultiSelect;
    private TextView mSelectAllBtn;
    private TextView mDeselectAllBtn;

    /**
     * selectedZones holds zone ids, not list positions, and is applied only when no saved state
     * exists.
     */
    public static IrrigationSelectZonesDialog newInstance(Context context, String dialogTag, int requestCode, String controllerName, boolean allowMultiSelect, ArrayList<IrrigationZoneItem> zones, HashSet<Integer> selectedZones) {
        IrrigationSelectZonesDialog fragment = new IrrigationSelectZonesDialog();

        Bundle args = new Bundle();
        args.putString("tag", dialogTag);
        args.putBoolean("EXTRA_ALLOW_MULTI_SELECT", allowMultiSelect);
        args.putParcelableArrayList("ZONE_ITEMS", zones);
        args.putSerializable("SELECTED_ZONES", selectedZones);
        args.putString("title_string", String.format(context.getString(R.string.irrigation_run_zones_dialog_title), controllerName));
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            // Both fields are read before getCustomView, which uses them to build the adapter and
            // to decide whether the bulk buttons show.
            mZoneItems = args.getParcelableArrayList("ZONE_ITEMS");
            mAllowMultiSelect = args.getBoolean("EXTRA_ALLOW_MULTI_SELECT");
            builder.customView(getCustomView(), false);
            initButtons(args, builder);
            setTitle(args, builder);

            // Seeding comes after getCustomView because mZoneAdapter is created there. On
            // recreation, the caller's preselection is skipped in favour of the saved set below.
            if (savedInstanceState == null) {
                HashSet<Integer> status = (HashSet<Integer>) args.getSerializable("SELECTED_ZONES");
                mZoneAdapter.setStatus(status);
            }
        }

        if (savedInstanceState != null) {
            HashSet<Integer> status = (HashSet<Integer>) savedInstanceState.getSerializable("STATUS");
            mZoneAdapter.setStatus(status);
        }

        return builder.build();
    }

    private View getCustomView() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_zones_dialog, null);

        // The select-all and deselect-all buttons and their divider are made visible and wired
        // only in multi-select mode; otherwise they are left as inflated.
        if (mAllowMultiSelect) {
            // select / deselect all buttons
            mSelectAllBtn =  customView.findViewById(R.id.select_all_button);
            mSelectAllBtn.setVisibility(View.VISIBLE);
            mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mZoneAdapter.selectAllZones();
                    // The adapter only changes its set, so the whole list is rebound here to
                    // refresh every checkbox.
                    mZoneAdapter.notifyDataSetChanged();
                }
            });
            mDeselectAllBtn =  customView.findViewById(R.id.deselect_all_button);
            mDeselectAllBtn.setVisibility(View.VISIBLE);
            mDeselectAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mZoneAdapter.deselectAllZones();
                    mZoneAdapter.notifyDataSetChanged();
                }
            });
            customView.findViewById(R.id.buttons_divider).setVisibility(View.VISIBLE);
        }

        // recycler view
        mRecyclerView = customView.findViewById(R.id.zones_list);
        mZoneAdapter = new ZoneAdapter(mZoneItems);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mZoneAdapter);

        return customView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current selection under STATUS so onCreateDialog can restore it after
        // recreation.
        outState.putSerializable("STATUS", mZoneAdapter.getStatus());
    }

    @Override
    protected void positiveButtonClicked() {
        if(mZoneAdapter.getStatus() != null) {
            Bundle extra_args = getArguments().getBundle("extra_args");
            if (extra_args == null){
                extra_args = new Bundle();
            }
            // The set holds zone ids, e.g. {4, 7} when the zones with ids 4 and 7 are ticked.
            extra_args.putSerializable("selected_multi_choice_items", mZoneAdapter.getStatus());
            getArguments().putBundle("extra_args", extra_args);
        }
    }

    /**
     * Binds zone items to checkbox rows and owns the selection set, keyed by zone id, from which
     * each enabled row's checked state is taken on bind.
     */
    public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ViewHolder> {
        private ArrayList<IrrigationZoneItem> zones;
        private HashSet<Integer> status;

        public ZoneAdapter(ArrayList<IrrigationZoneItem> zones) {
            this.zones = zones;
            this.status = new HashSet<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.irrigation_select_zones_row, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            IrrigationZoneItem item = zones.get(position);
            final int zoneId = item.getZoneId();

            // The checkbox view id becomes the zone id, so each row's view carries the zone it
            // shows.
            holder.zoneCheckBox.setId(zoneId);
            holder.zoneCheckBox.setText(item.getZoneName());

            // enabled
            if(item.isEnabled()) {
                holder.zoneCheckBox.setEnabled(true);
                // Rows are recycled, so for enabled zones the checked state is reset from the set
                // on every bind rather than left over from a previous zone.
                holder.zoneCheckBox.setChecked(status.contains(zoneId));

                holder.zoneCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.zoneCheckBox.isChecked()) {
                            holder.zoneCheckBox.setChecked(true);

                            // In single mode, ticking a zone empties the set first and rebinds all
                            // rows. For example, with zone 2 ticked, ticking zone 5 unticks 2 and
                            // leaves the set as {5}.
                            if (!mAllowMultiSelect) {
                                // Can only select one at a time
                                status.clear();
                                status.add(zoneId);
                                notifyDataSetChanged();
                            } else {
                                status.add(zoneId);
                            }
                        } else {
                            holder.zoneCheckBox.setChecked(false);
                            status.remove(zoneId);
                        }

                    }
                });
            }
            else{
                // disabled
                holder.zoneCheckBox.setEnabled(false);
                // Disabled zones are shown unticked and are never added by selectAllZones.
                holder.zoneCheckBox.setOnCheckedChangeListener(null);
                holder.zoneCheckBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null zone list shows as an empty list.
            return zones == null ? 0 : zones.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private CheckBox zoneCheckBox;

            public ViewHolder(View view) {
                super(view);
                zoneCheckBox = view.findViewById(R.id.zones_checkbox_list_item);
            }
        }

        /**
         * Adds every enabled zone's id and leaves disabled ones out; callers rebind the list
         * afterwards.
         */
        public void selectAllZones() {
            for(IrrigationZoneItem zone :zones) {
                if(zone.isEnabled()) {
                    status.add(zone.getZoneId());
                }
            }
        }

        public void deselectAllZones() {
            status.clear();
        }

        public HashSet<Integer> getStatus() {
            return status;
        }

        /**
         * Merges into the existing set rather than replacing it; newStatus must not be null, since
         * it is iterated.
         */
        public void setStatus(HashSet<Integer> newStatus) {
            for(Integer i: newStatus) {
                status.add(i);
            }
        }
    }

}
