package com.lorvirio.alarmmobile.android.feature.scenes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parent adapter for Scene button setup screens.
 */

public abstract class ScenesEditDeviceAdapter<A extends BaseAction> extends RecyclerView.Adapter<ScenesViewHolder> {

    protected ArrayList<A> mItems;

    protected AlarmApplication mAlarmApplication;



    protected ScenesEditDeviceAdapterHelper mHelper;

    public ScenesEditDeviceAdapter(AlarmApplication app, HashMap<Integer, BaseAction> scene, ArrayList<A> devicesAsActions) {
        this.mAlarmApplication = app;
        // getAdapterHelper is abstract and runs inside this constructor, before subclass fields
        // are initialized, so an override must not rely on them.
        this.mHelper = getAdapterHelper();
        // initAdapter runs before any binding, so mItems is already filtered when the first card
        // is bound.
        initAdapter(scene, devicesAsActions);
        notifyDataSetChanged();
    }

    @Override
    public ScenesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.scenes_card_stub, parent, false);
        return createViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(ScenesViewHolder viewHolder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        onBindScenesViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Reports zero items while mItems is null, so binding never runs without a list.
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }

    }

    /**
     *  Used to pare down the action list to only include actions where a device exists in the scene
     */
    public final void initAdapter(HashMap<Integer, BaseAction> hashMap, ArrayList<A> deviceList) {
        // Each call starts from a new list, so calling this again replaces the earlier filtering
        // instead of adding to it. deviceList must not be null.
        mItems = new ArrayList<>();
        for (A device : deviceList) {
            // A device is kept only if its device id is a key in the scene map. deviceList order
            // is kept, and a device listed twice appears twice.
            if (hashMap.containsKey(device.getDeviceId())) {
                mItems.add(device);
            }
        }
    }

    /**
     *  Populate the card with the correct text and set button colors.
     *  Also determine what action should be taken when a button is clicked, and handle card views for recycling
     *
     * @param scenesViewHolder The composite view holder
     * @param deviceName       String that is the name of the device
     * @param itemPosition     int that, based on its use, is the index of the device in the scene action array,
     *                         but can also be the index of the scene button state in the Scene
     */
    protected void initCard(final ScenesViewHolder scenesViewHolder, String deviceName, final int itemPosition) {

        // Deselect any buttons that may have been previously selected in case this is recycled
        clearRecycledViewUI(scenesViewHolder);

        // If hasHeader is false, the header is hidden rather than left showing a name from a
        // recycled card.
        if (hasHeader()) {
            scenesViewHolder.mmDeviceName.setText(deviceName);
        } else {
            scenesViewHolder.mmHeader.setVisibility(View.GONE);
        }

        // Make the correct button selected if it is found in the scene
        int[] states = mHelper.getButtonDeviceStates();
        // Only the first state index that matches is selected. If none match, every button keeps
        // the off styling set by clearRecycledViewUI.
        for (int i = 0; i < states.length; i++) {
            if (desiredStateEqualsCurrentState(i, itemPosition)) {
                selectButtonAtIndex(i, scenesViewHolder, itemPosition);
                break;
            }
        }

        // refer to final field needs to be instantiated within this loop.
        for (int i=0; i < scenesViewHolder.mmButtons.length; i++) {

            // Each listener keeps its own copy of the index, so a click acts on the button the
            // listener was set on.
            final int buttonNum = i;
            // Listeners are replaced on every bind, so a recycled card never acts on the
            // itemPosition it was bound to before.
            scenesViewHolder.mmButtons[i].setOnClickListener((View view) -> {
                // Tapping the button whose state already matches does nothing: it is not restyled
                // and updateAction is not called.
                if (!desiredStateEqualsCurrentState(buttonNum, itemPosition)) {
                    // The card is restyled before updateAction runs, so the selection shows even
                    // if updateAction changes nothing else.
                    selectButtonAtIndex(buttonNum, scenesViewHolder, itemPosition);

                    updateAction(buttonNum, scenesViewHolder, itemPosition);
                }
            });
        }
    }

    /**
     *  Reset the state of the UI so a recycled view won't have artifacts from previous use
     *
     * @param scenesViewHolder The composite view holder
     */
    protected void clearRecycledViewUI(final ScenesViewHolder scenesViewHolder) {

        // mmDeviceName will not need to be cleared because it should always be updated.

        int[] offRes = mHelper.getButtonBackgroundOffResourceIds();
        int[] colorRes = mHelper.getButtonColors();
        // Get the appropriate resources.
        for (int i = 0; i < scenesViewHolder.mmButtons.length; i++) {
            View button = scenesViewHolder.mmButtons[i];
            ImageView icon = scenesViewHolder.mmButtonGlyphs[i];
            // Button labels are optional; a null or empty array means no text. If labels exist,
            // they need one entry per button, like mmButtonGlyphs.
            TextView text = scenesViewHolder.mmButtonTexts != null && scenesViewHolder.mmButtonTexts.length > 0 ? scenesViewHolder.mmButtonTexts[i] : null;

            // offRes and colorRes are indexed by button position, so the helper arrays must have
            // at least as many entries as mmButtons.
            button.setBackgroundResource(offRes[i]);
            // colorRes holds color resource ids, which are resolved to color values before
            // tinting.
            setGlyphTintColor(icon, scenesViewHolder.itemView.getContext().getResources().getColor(colorRes[i]));
            if (text != null) {
                text.setTextColor(scenesViewHolder.itemView.getContext().getResources().getColor(colorRes[i]));
            }
        }
    }

    /**
     * Make the button in the passed index be the selected button
     *
     * @param index            int that is the index of the button to be selected
     * @param scenesViewHolder The composite view holder
     * @param itemPosition     int that, based on its use, is the index of the device in the scene action array,
     *                         but can also be the index of the scene button state in the Scene
     */
    protected void selectButtonAtIndex(final int index, final ScenesViewHolder scenesViewHolder, int itemPosition) {
        int[] onRes = mHelper.getButtonBackgroundOnResourceIds();
        int[] offRes = mHelper.getButtonBackgroundOffResourceIds();
        int[] colorRes = mHelper.getButtonColors();
        // Get the appropriate resources.
        for (int i = 0; i < scenesViewHolder.mmButtons.length; i++) {
            View button = scenesViewHolder.mmButtons[i];
            ImageView icon = scenesViewHolder.mmButtonGlyphs[i];
            TextView text = scenesViewHolder.mmButtonTexts != null && scenesViewHolder.mmButtonTexts.length > 0 ? scenesViewHolder.mmButtonTexts[i] : null;

            // If the button being called to select is the one selected
            if (i == index) {
                // The selected button gets its on background with a white glyph and white text.
                // All other buttons get their off background and their own color.
                button.setBackgroundResource(onRes[i]);
                setGlyphTintColor(icon, scenesViewHolder.itemView.getContext().getResources().getColor(R.color.white));
                if (text != null) {
                    text.setTextColor(scenesViewHolder.itemView.getContext().getResources().getColor(R.color.white));
                }
            } else {
                button.setBackgroundResource(offRes[i]);
                setGlyphTintColor(icon, scenesViewHolder.itemView.getContext().getResources().getColor(colorRes[i]));
                if (text != null) {
                    text.setTextColor(scenesViewHolder.itemView.getContext().getResources().getColor(colorRes[i]));
                }
            }
        }

    }

    /**
     * Returns true if the desired state at buttonNum for the device represented by itemPosition is
     * the same as the current state represented
     *
     * @param buttonNum    int that is the index of the button among the different states available
     * @param itemPosition int that, based on its use, is the index of the device in the scene action array,
     *                     but can also be the index of the scene button state in the Scene
     * @return desired state equal current state
     */
    protected abstract boolean desiredStateEqualsCurrentState(int buttonNum, int itemPosition);

    /**
     * Returns the ScenesEditDeviceAdapterHelper object class that helps this adapter configure the view holder
     *
     * @return ScenesEditDeviceAdapterHelper
     */
    public abstract ScenesEditDeviceAdapterHelper getAdapterHelper();


    /**
     * Called from the onBindViewHolder function in the RecyclerView.Adapter super class. Going to contain an if statement
     * to decide, based on the index, which action needs to be called.
     *
     * @param scenesViewHolder The composite view holder
     * @param itemPosition     int that, based on its use, is the index of the device in the scene action array,
     *                         but can also be the index of the scene button state in the Scene
     */
    public abstract void onBindScenesViewHolder(ScenesViewHolder scenesViewHolder, int itemPosition);

    /**
     *  Update the action in the device at itemPosition to buttonNum
     *
     * @param buttonNum int that is the index of the button among the different states available
     * @param scenesViewHolder The composite view holder
     * @param itemPosition int that, based on its use, is the index of the device in the scene action array,
     *                     but can also be the index of the scene button state in the Scene
     */
    protected abstract void updateAction(int buttonNum, final ScenesViewHolder scenesViewHolder, int itemPosition);

    /**
     * Set up the view holder to contain all the necessary views to load information into them later.
     * @param linearLayout the inflated card layout
     * @return ScenesViewHolder that contains LinearLayout as its View
     */
    public abstract ScenesViewHolder createViewHolder(LinearLayout linearLayout);

    /**
     *  If there is a card header then it can be shown, but if not you need to make it gone. Used to make sure that the
     *  header isn't still there because of view holder recycling
     * @return boolean is there a card header
     */
    protected boolean hasHeader() {
        // Defaults to showing the header; subclasses return false to hide it on every bind.
        return true;
    }

    /**
     * Correctly apply color tinting for glyph
     *
     * @param view  ImageView
     * @param color int representing android color
     */
    public void setGlyphTintColor(ImageView view, int color) {
        BaseBrandingUtils.setImageViewTint(view, color);
    }
}
