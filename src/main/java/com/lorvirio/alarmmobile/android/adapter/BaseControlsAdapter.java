/*
 * Builds a set of command controls from a subclass's ID list and resource tuples, attaches them to
 * a controls view once, and then switches them on or off by list index. getControls builds the
 * list lazily, and every other method goes through it. Optionally, disabled controls are hidden
 * and the remaining ones share the row width. The constructor already calls the abstract hooks
 * through buildControlViews, so subclass overrides must not depend on subclass fields set later.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.view.BaseControlsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for extracting common CommandControl behavior.
 */
public abstract class BaseControlsAdapter<V extends BaseControlsView, C extends CommandControl, L extends CommandControlActionListener, T extends ResTuple,
        R extends BaseResourcesCollection<T>> {
    /**
     * Stays null until the first getControls call, then holds the controls in the order given by
     * getControlIdsList.
     */
    private List<C> mControlsList;
    private R mResources;
    private V mControlsView;
    protected L mListener;

    public BaseControlsAdapter(final Context context, final V pView, final L pListener) {
        // Must come before buildControlViews, because building the controls looks up tuples in
        // mResources.
        mResources = getResourcesCollection(context);
        mControlsView = pView;
        mControlsView.setControlsAdapter(this);
        mListener = pListener;

        buildControlViews();
    }

    protected void hideDisabledControls() {
        List<C> enabledControlsList = new ArrayList<C>();
        for (C cb : getControls()) {
            if (cb.isEnabled()) {
                enabledControlsList.add(cb);
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setVisibility(View.GONE);
            }
        }
        // With no enabled controls the weights are left untouched; one control gets 0.5 so it
        // fills half the row.
        if (enabledControlsList.size() == 1) {
            /*
             * If one control shows, give it half the width
             */
            enabledControlsList.get(0).setLayoutWeight(.5f);
        } else if (enabledControlsList.size() > 1) {
            for (C button : enabledControlsList) {
                // For example, three enabled controls each get a weight of 1/3.
                button.setLayoutWeight(1f / (float) enabledControlsList.size());
            }
        }
    }

    /**
     * Set up the controls array that is then used to update the views and set as visible/invisible
     */
    private List<C> buildControls() {
        List<C> controlsList = new ArrayList<C>();
        int[] resList = getControlIdsList();
        for (int resId : resList) {
            // The value from the ID list is passed as the control's position, not its index; four
            // IDs give each control a starting weight of 0.25.
            controlsList.add(createIndividualControl(mResources.getResTuple(resId), resId, 1f / (float) resList.length));
        }
        return controlsList;
    }

    /**
     * Keys are list indices 0 to n-1, which matches how enableDisableControls reads the array.
     */
    private SparseBooleanArray buildMapWithState(boolean pEnabled) {
        SparseBooleanArray mapOfEnabledControls = new SparseBooleanArray();
        for (int i = 0; i < getControlIdsList().length; i++) {
            mapOfEnabledControls.put(i, pEnabled);
        }
        return mapOfEnabledControls;
    }

    /**
     * Adds the controlButtons to the layout so they show on the screen.
     */
    private void buildControlViews() {
        // The list is built even when the view already holds controls; the early return only
        // prevents adding them twice.
        List<C> controlsArray = getControls();
        // check if we've already attached these buttons
        if (mControlsView.haveAttachedControlsToView()) {
            return;
        }
        for (C control : controlsArray) {
            mControlsView.addControlToView(control);
            control.setCommandControlActionListener(mListener);
        }
    }

    /**
     * A missing index in the array reads as false, so any control without an entry is disabled.
     */
    public void enableDisableControls(SparseBooleanArray pButtonEnabledArray, boolean pHideDisabledCommands) {
        for (int i = 0; i < getControls().size(); i++) {
            getControls().get(i).setEnabled(pButtonEnabledArray.get(i));
        }
        if (pHideDisabledCommands) {
            hideDisabledControls();
        }
    }

    protected void enableAllControls() {
        // Call to enableDisable so we don't
        // hideDisabledControls on this call
        enableDisableControls(buildMapWithState(true), false);
    }

    /**
     * An empty array disables every control, because each lookup falls back to false.
     */
    protected void disableAllControls() {
        // Call to enableDisable so we don't
        // hideDisabledControls on this call
        enableDisableControls(new SparseBooleanArray(), false);
    }

    public List<C> getControls() {
        if (mControlsList == null) {
            mControlsList = buildControls();
        }
        return mControlsList;
    }

    /**
     * Matches against the position each control was created with, which is the ID value from
     * getControlIdsList; returns null when none matches.
     */
    public C getControlByPosition(int pPosition) {
        List<C> list = getControls();
        for (C bc : list) {
            if (bc.getControlPosition() == pPosition) {
                return bc;
            }
        }
        return null;
    }

    protected abstract R getResourcesCollection(final Context pContext);

    protected abstract C createIndividualControl(T pResTuple, final int pPosition, final float pWeight);

    /**
     * The order of these IDs fixes the list order and so the indices used for enabling.
     */
    protected abstract int[] getControlIdsList();
}
