/*
 * Binds a list of open/close device presentables to checkbox rows and acts as the state source for
 * a MultiDeviceView, registering itself with that view on construction. Each row shows a device's
 * name, status text and tinted icon; a device with status 13 instead gets an error glyph and
 * warning text in place of an enabled checkbox. Tapping an enabled row flips both the checkbox and
 * the presentable's checked flag, then notifies the listener. The checked flags on the
 * presentables are the only selection state: the query methods read them, validateShortcut and
 * uncheckAllDevices write them, and setDevicesList carries them over by id when the list is
 * replaced.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.MultiDeviceView;
import com.lorvirio.alarmmobile.android.view.StateAdapter;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * RecyclerView Adapter to show information about how many open/closed devices logic reliant on there being only binary device choices.
 */
public class CheckBoxItemRecyclerViewAdapter<P extends OpenCloseDevicePresentable> extends RecyclerView.Adapter<CheckBoxItemRecyclerViewAdapter.ViewHolder> implements StateAdapter<MultiDeviceView, Integer> {

    /**
     * Called after a row tap has flipped a device's checked flag, so the owner can react to the
     * new selection.
     */
    public interface BasicSingleMultiViewClickListener {
        void onDeviceChecked();
    }

    private MultiDeviceView mMultiDeviceView;
    private BasicSingleMultiViewClickListener mClickListener;
    private ArrayList<P> mmOpenCloseDevicePresentables;

    /**
     * The adapter is handed to the MultiDeviceView here, before the listener is stored. A null
     * list is tolerated by getItemCount, which then reports zero rows.
     */
    public CheckBoxItemRecyclerViewAdapter(MultiDeviceView multiDeviceView, ArrayList<P> openCloseDevicePresentables, BasicSingleMultiViewClickListener clickListener) {
        mMultiDeviceView = multiDeviceView;
        mmOpenCloseDevicePresentables = openCloseDevicePresentables;
        multiDeviceView.setAdapter(this);
        mClickListener = clickListener;
    }

    /**
     * Replaces the backing list but calls no RecyclerView notify method itself. Before the swap,
     * checked flags from the current list are copied onto presentables with matching ids, so the
     * selection survives a refresh.
     */
    public void setDevicesList(ArrayList<P> openCloseDevicePresentables) {
        // copy selection state from previous list into new list
        if (!ListUtils.isNullOrEmpty(mmOpenCloseDevicePresentables)) {
            copyPresentablesCheckedState(mmOpenCloseDevicePresentables, openCloseDevicePresentables);
        }

        mmOpenCloseDevicePresentables = openCloseDevicePresentables;
    }

    /**
     * Indexes the old list by id, then copies isChecked onto each new presentable whose id was
     * present. Example: old ids 4 (checked) and 7 (unchecked), new ids 7 and 9 gives 7 unchecked,
     * while 9 keeps whatever flag it arrived with. If old ids repeat, the later entry wins the
     * SparseArray slot.
     */
    private void copyPresentablesCheckedState(ArrayList<P> oldCheckedList, ArrayList<P> newPresentableList) {
        SparseArray<OpenCloseDevicePresentable> oldKeyedSet = new SparseArray<>();
        for (OpenCloseDevicePresentable presentable : oldCheckedList) {
            oldKeyedSet.append(presentable.getId(), presentable);
        }

        for (OpenCloseDevicePresentable presentable : newPresentableList) {
            OpenCloseDevicePresentable oldPresentable = oldKeyedSet.get(presentable.getId());
            if (oldPresentable != null) {
                presentable.setChecked(oldPresentable.isChecked());
            }
        }

    }

    /**
     * Looks up the row's child views once per inflated row. It also owns a pulse animation wrapper
     * that animates the status icon and status text while the device is polling.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mmRow;
        private CheckBox mmDeviceCheckBox;
        private TextView mmDeviceName;
        private TextView mmDeviceStatus;
        private ImageView mmDeviceStatusGlyph;
        private ImageView mmDeviceErrorGlyph;
        private TextView mmDeviceWarningText;

        private ProgressPulseAnimationWrapper mmAnimation;

        public ViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            mmRow = linearLayout;
            mmDeviceCheckBox = mmRow.findViewById(R.id.check_box);
            mmDeviceName = mmRow.findViewById(R.id.device_name);
            mmDeviceStatus = mmRow.findViewById(R.id.device_status_text);
            mmDeviceStatusGlyph = mmRow.findViewById(R.id.device_status_icon);
            mmDeviceErrorGlyph = mmRow.findViewById(R.id.insecure_glyph);
            mmDeviceWarningText = mmRow.findViewById(R.id.insecure_warning_text);

            mmAnimation = new ProgressPulseAnimationWrapper();
        }

        public void startPolling() {
            mmAnimation.startPolling(mmDeviceStatusGlyph, mmDeviceStatus);
        }

        public void clearPolling() {
            mmAnimation.clearPolling(true);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_checkbox_row, viewGroup, false);
        return new ViewHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Reads the item at the holder's current adapter position rather than the position
        // argument.
        final OpenCloseDevicePresentable presentable = mmOpenCloseDevicePresentables.get(holder.getAdapterPosition());

        // A device with status 13 is drawn as an error row. The checkbox is INVISIBLE, so it still
        // takes up space, and disabled, which makes the row click listener ignore taps. The error
        // glyph replaces the status icon, and the warning text is shown.
        boolean shouldShowError = presentable.getDeviceStatus() == 13;
        holder.mmDeviceCheckBox.setVisibility(shouldShowError ? View.INVISIBLE : View.VISIBLE);
        holder.mmDeviceCheckBox.setEnabled(!shouldShowError);
        holder.mmDeviceStatusGlyph.setVisibility(shouldShowError ? View.GONE :View.VISIBLE);
        holder.mmDeviceErrorGlyph.setVisibility(shouldShowError ? View.VISIBLE :View.GONE);


        holder.mmDeviceName.setText(presentable.getDeviceDescription());
        holder.mmDeviceStatus.setText(presentable.getDeviceStatusDescription());
        holder.mmDeviceStatus.setTextColor(presentable.getDeviceStatusDescriptionColor());
        holder.mmDeviceStatusGlyph.setImageResource(presentable.getIcon());
        BaseBrandingUtils.setImageViewTint(holder.mmDeviceStatusGlyph, presentable.getDeviceStatusColor());
        holder.mmDeviceWarningText.setVisibility(shouldShowError ? View.VISIBLE : View.GONE);

        holder.mmRow.setOnClickListener(null); // clear existing listener

        // The checkbox is set from the model before the listener is attached. This lets the later
        // toggle and the flag flip keep both in step.
        holder.mmDeviceCheckBox.setChecked(presentable.isChecked());
        // The listener captures this bind's presentable and holder. A tap toggles the view and the
        // model separately, then tells the owner, which can then query the new selection.
        holder.mmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mmDeviceCheckBox.isEnabled()) {
                    holder.mmDeviceCheckBox.toggle();
                    presentable.setChecked(!presentable.isChecked());
                    mClickListener.onDeviceChecked();
                }
            }
        });

        // Polling is started or cleared on every bind because rows are recycled. Without the
        // clear, a reused row would keep animating for a device that is not polling.
        if (presentable.isDevicePolling()) {
            holder.startPolling();
        } else {
            holder.clearPolling();
        }

    }

    @Override
    public int getItemCount() {
        if (mmOpenCloseDevicePresentables == null) {
            return 0;
        }

        return mmOpenCloseDevicePresentables.size();
    }

    public void updateView() {
        mMultiDeviceView.update();
    }

    /**
     * Returns the status shared by every checked device. It returns 0 when nothing is checked or
     * when two checked devices differ. Example: checked statuses 3 and 3 give 3; checked statuses
     * 3 and 2 give 0.
     */
    public Integer getState() {

        boolean isFirstItem = true;
        int commonDeviceStatus = 0;

        for (OpenCloseDevicePresentable presentable : mmOpenCloseDevicePresentables) {
            if (!presentable.isChecked()) {
                continue;
            }

            int deviceStatus = presentable.getDeviceStatus();
            if (isFirstItem) {
                isFirstItem = false;
                commonDeviceStatus = deviceStatus;
                continue;
            }

            if (commonDeviceStatus != deviceStatus) {
                return 0;
            }
        }

        return commonDeviceStatus;
    }


    /**
     * Ids of the checked devices, in list order.
     */
    public ArrayList<Integer> getSelectedDevicesIds() {
        ArrayList<Integer> deviceIds = new ArrayList<>();

        ArrayList<P> selectedDevicesPresentables = getSelectedDevicesPresentables();
        for (P presentable : selectedDevicesPresentables) {
            deviceIds.add(presentable.getId());
        }

        return deviceIds;
    }


    private ArrayList<P> getSelectedDevicesPresentables() {
        ArrayList<P> presentables = new ArrayList<>();

        for (P presentable : mmOpenCloseDevicePresentables) {
            if (presentable.isChecked()) {
                presentables.add(presentable);
            }
        }

        return presentables;
    }

    /**
     * Clears all device selection
     */
    public void uncheckAllDevices() {
        for (P presentable : mmOpenCloseDevicePresentables) {
            presentable.setChecked(false);
        }
    }


    /**
     * Checks the first device with the given id and returns true; otherwise returns false. Other
     * devices' flags are left as they are.
     */
    public boolean validateShortcut(int shortcutDeviceId) {
        for (P presentable : mmOpenCloseDevicePresentables) {
            if (presentable.getId() == shortcutDeviceId) {
                presentable.setChecked(true);
                return true;
            }
        }

        return false;
    }

    /**
     * True only if every checked device has status 2 or 3. It is also true when nothing is checked
     * or the list is empty.
     */
    public boolean getSelectedDeviceStateAllOpenOrClosed() {
        for (P presentable : mmOpenCloseDevicePresentables) {
            if (presentable.isChecked() && presentable.getDeviceStatus() != 3 && presentable.getDeviceStatus() != 2) {
                return false;
            }
        }

        return true;
    }

    /**
     * The item id is the device id.
     */
    @Override
    public long getItemId(int position) {
        return mmOpenCloseDevicePresentables.get(position).getId();
    }

}
