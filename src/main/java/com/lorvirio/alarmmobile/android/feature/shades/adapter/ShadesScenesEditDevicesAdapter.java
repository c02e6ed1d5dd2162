/*
 * Adapts the shared scene-editing device list to shades, where each card carries an ActionShade
 * whose desired open/closed status and level are edited in place. On bind, the card looks up the
 * shade in the cached shades list to choose between a multilevel layout (name, seek bar and label)
 * and a centered name alone. The seek bar and the open/close buttons feed each other. Releasing
 * the slider sets the action's level and status and then selects the matching button, while
 * picking a button stores its status and puts the slider back at the stored level.
 */
package com.lorvirio.alarmmobile.android.feature.shades.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder.ShadesAdapterHelper;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder.ShadesViewHolder;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadesUtils;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShadesScenesEditDevicesAdapter extends ScenesEditDeviceAdapter<ActionShade> {

    public ShadesScenesEditDevicesAdapter(AlarmApplication alarmApplication, HashMap<Integer, BaseAction> actions, ArrayList<ActionShade> allDevicesAsActions) {
        super(alarmApplication, actions, allDevicesAsActions);
    }

    /**
     * Returns the shade-specific holder; updateAction, clearRecycledViewUI, onBindScenesViewHolder
     * and selectButtonAtIndex all cast to ShadesViewHolder and rely on this.
     */
    @Override
    public ScenesViewHolder createViewHolder(LinearLayout layout) {
        return new ShadesViewHolder(layout);
    }

    @Override
    protected void updateAction(int selectedPosition, ScenesViewHolder holder, int adapterPosition) {
        // The selected button index is mapped through the helper's button state array to a status
        // code, which becomes the action's desired status.
        ActionShade action = mItems.get(adapterPosition);
        int newState = mHelper.getButtonDeviceStates()[selectedPosition];
        // State 3 means open
        boolean isOpen = newState == 3;
        action.setDesiredOpenCloseStatus(newState);
        ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;
        // The slider goes back to the action's stored level rather than to an end, so picking open
        // after a drag keeps the dragged level.
        shadesViewHolder.mSeekBar.setProgress(action.getShadeLevel());

        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), shadesViewHolder.mSeekBar, isOpen);
    }

    @Override
    protected boolean desiredStateEqualsCurrentState(int selectedPosition, int adapterPosition) {
        // True when the action already holds the status that the selected button maps to.
        return mItems.get(adapterPosition).getDesiredOpenCloseStatus() ==  mHelper.getButtonDeviceStates()[selectedPosition];
    }

    @Override
    protected void clearRecycledViewUI(ScenesViewHolder holder) {
        super.clearRecycledViewUI(holder);
        ShadesViewHolder shadesHolder = (ShadesViewHolder) holder;
        // Clears what the previous binding set, so a recycled card shows no stale name, listener
        // or slider; setupView sets these fields again on the next bind.
        shadesHolder.mShadeGlyphFrame.setOnClickListener(null);
        shadesHolder.mShadeName.setText("");
        shadesHolder.mShadeNameCenter.setText("");
        shadesHolder.mSeekBar.setVisibility(View.INVISIBLE);
        shadesHolder.mSeekBarLabel.setVisibility(View.GONE);
    }

    @Override
    public void onBindScenesViewHolder(final ScenesViewHolder holder, final int position) {
        final ActionShade item = mItems.get(position);
        super.initCard(holder, item.getDeviceName(), position);

        final GetShadesListResponse shadesListResponse = mAlarmApplication.getCachedResponse(GetShadesListResponse.class);
        ShadeItem tempItem = getShadeItemFromId(shadesListResponse, item.getDeviceId());
        // A shade missing from the cached list is treated as multilevel, so its slider stays
        // visible.
        boolean supportsMultiLevel = tempItem == null ? true : tempItem.getSupportsMultilevel();

        final ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;
        setupView(shadesViewHolder, item, supportsMultiLevel);

    }

    private ShadeItem getShadeItemFromId(GetShadesListResponse shadesListResponse, int id){
        // Linear search by id; returns the first match, or null when no shade has that id.
        for(ShadeItem item : shadesListResponse.getShadesList()){
            if(item.getId() == id){
                return item;
            }
        }

        return null;
    }

    @Override
    protected void selectButtonAtIndex(int index, ScenesViewHolder holder, int adapterIndex) {
        super.selectButtonAtIndex(index, holder, adapterIndex);
        final ShadesViewHolder shadesViewHolder = (ShadesViewHolder) holder;
        // Any index other than 0 colors the slider as open.
        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), shadesViewHolder.mSeekBar,
                index != 0);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    protected void setupView(final ShadesViewHolder holder, final ActionShade item, boolean supportsMultiLevel) {
        // The slider color follows the stored level: level 0 shows as closed and any other level
        // as open.
        boolean isOpen = item.getShadeLevel() != 0;
        ShadesUtils.setSeekBarColorOpenClosed(holder.itemView.getContext(), holder.mSeekBar, isOpen);
        // Only one of the two name views is visible: the centered name for single-level shades, or
        // the top name beside the slider and its label otherwise.
        holder.mShadeNameCenter.setVisibility(supportsMultiLevel ? View.GONE : View.VISIBLE);
        holder.mShadeName.setVisibility(supportsMultiLevel ? View.VISIBLE : View.GONE);
        holder.mSeekBarLabel.setVisibility(supportsMultiLevel ? View.VISIBLE : View.GONE);
        holder.mSeekBar.setVisibility(supportsMultiLevel ? View.VISIBLE : View.GONE);
        holder.mShadeName.setText(item.getDeviceName());
        holder.mShadeNameCenter.setText(item.getDeviceName());
        holder.mSeekBar.setProgress(item.getShadeLevel());
        holder.mSeekBarLabel.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.seekbar_label), holder.mSeekBar.getProgress()));
        holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with the slider while dragging; the action itself
                // changes only when the touch ends.
                holder.mSeekBarLabel.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.seekbar_label), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //no op
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int shadeLevel = seekBar.getProgress();
                // Example: releasing at 40 stores level 40 and status 3 and selects button 1;
                // releasing at 0 stores level 0 and status 2 and selects button 0.
                item.setShadeLevel(shadeLevel);
                // 2 is closed, 3 is open
                int desiredStatus = shadeLevel == 0 ? 2 : 3;
                item.setDesiredOpenCloseStatus(desiredStatus);
                // Button 0 is closed, button 1 is open
                int equivalentButtonIndex = shadeLevel == 0 ? 0 : 1;
                // Going through this class's override also recolors the slider; -1 is passed as
                // the adapter index.
                selectButtonAtIndex(equivalentButtonIndex, holder, -1);
            }
        });

    }

    @Override
    public ScenesEditDeviceAdapterHelper getAdapterHelper() {
        return new ShadesAdapterHelper();
    }
}
