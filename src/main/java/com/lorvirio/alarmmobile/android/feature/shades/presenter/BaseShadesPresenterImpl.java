/*
 * Holds shade presentables built from the shades list response and turns user slider and button
 * actions into single-shade open/close commands. A response replaces the presentable list,
 * rebuilds the set of shade ids whose status is closed, and re-renders. On each render those
 * closed shades are pinned to level 0. Each action first updates that set and resolves the level
 * to send, then sends one command, then updates the presentable's status in the view.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClientImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public abstract class BaseShadesPresenterImpl<V extends ShadesView> extends AlarmPresenterImpl<V, ShadesClient> implements AlarmPresenter<V, ShadesClient>, SeekBarDeviceStateAdapter.SeekBarChangeListener<ShadePresentable> {

    /**
     * Replaced as a whole on every shades list response; subclasses read it for rendering and bulk
     * actions.
     */
    protected ArrayList<ShadePresentable> mShadePresentables;
    /**
     * Ids of shades last reported or last told to be closed; updateUi forces their slider value to
     * 0 even if the presentable holds another value.
     */
    private HashSet<Integer> mShadesSetToZero;

    BaseShadesPresenterImpl(AlarmApplication applicationContext) {
        super(applicationContext);
        // Starts with an empty list and set, so updateUi before the first response takes the
        // no-devices branch.
        init(null);
    }

    private void init(ArrayList<ShadePresentable> devicePresentables) {
        mShadePresentables = devicePresentables == null ? new ArrayList<>() : devicePresentables;
        // The set must exist before refreshShadesSetToZero runs, because that method clears and
        // fills it.
        mShadesSetToZero = new HashSet<>();
        refreshShadesSetToZero();
    }

    @Override
    protected ShadesClient createClient() {
        return new ShadesClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T item, Bundle extras) {
        if (item instanceof GetShadesListResponse) {
            handleGetShadesListResponse((GetShadesListResponse) item);
        }
    }

    private void refreshShadesSetToZero() {
        // Rebuilt from scratch, so ids of shades that are no longer closed, or no longer listed,
        // drop out.
        mShadesSetToZero.clear();
        for (ShadePresentable shadePresentable : mShadePresentables) {
            // Status 2 means closed
            if (shadePresentable.getDeviceStatus() == 2) {
                mShadesSetToZero.add(shadePresentable.getId());
            }
        }
    }

    void handleGetShadesListResponse(GetShadesListResponse item) {
        // Order matters: the closed set must be rebuilt from the new list before updateUi pins
        // levels.
        mShadePresentables = getDevicePresentables(item.getShadesList());
        refreshShadesSetToZero();
        updateUi();
    }

    @Override
    public void onPollingStarted(Bundle extras) {
        updateUi();
    }

    @Override
    public void doRefreshCalled() {
        super.doRefreshCalled();
        updateUi();
    }

    protected void updateUi() {
        // Nothing is rendered while no view is attached; the list and set stay as they are.
        if(getView() == null) return;

        if (mShadePresentables.size() == 0) {
            getView().showNoDevices();
        } else {

            // Keep shades that were told to close at level 0
            for (ShadePresentable shade : mShadePresentables) {
                int shadeId = shade.getId();
                if (mShadesSetToZero.contains(shadeId)) {
                    shade.setSeekBarValue(0);
                }
            }

            updateAdapter();
        }
    }

    /**
     * Example: releasing at 0 gives status 2 and shows 0 on the slider, but sends the shade's last
     * open level with the close command; releasing at 45 gives status 3 and sends 45.
     */
    public void onStopTrackingTouch(ShadePresentable shadePresentable, int newLevel) {
        // 3 is open, 2 is closed
        int newStatus = newLevel > 0 ? 3 : 2;
        shadePresentable.setSeekBarValue(newLevel);
        int previousOpenLevel = processStateLevelChange(shadePresentable, newStatus, newLevel);
        doOpenCloseShade(shadePresentable.getId(), previousOpenLevel, newStatus);
        updateDevicePresentableIfNeeded(shadePresentable, newStatus);
    }

    public void onPositiveButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        int previousOpenLevel = processStateLevelChange(shadePresentable, 3, newLevel);
        doOpenCloseShade(shadePresentable.getId(), previousOpenLevel, 3);
        updateDevicePresentableIfNeeded(shadePresentable, 3);
    }

    public void onNegativeButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        int previousOpenLevel = processStateLevelChange(shadePresentable, 2, newLevel);
        doOpenCloseShade(shadePresentable.getId(), previousOpenLevel, 2);
        updateDevicePresentableIfNeeded(shadePresentable, 2);
    }

    /**
     * Keeps the closed set in step with the new status and returns the level to send. A level of 0
     * is replaced by the shade's last open level. Example: with a last open level of 60, opening
     * at 0 sends 60 and moves the slider to 60, while closing at 0 sends 60 and leaves the slider
     * where it is.
     */
    protected int processStateLevelChange(ShadePresentable shadePresentable, int newStatus, int newLevel) {
        int shadeId = shadePresentable.getId();
        if (newStatus == 3) {
            mShadesSetToZero.remove(shadeId);
        } else {
            mShadesSetToZero.add(shadeId);
        }

        if (newLevel == 0) {
            newLevel = shadePresentable.getLastOpenLevel();
            //Only need to update the SeekbarValue if we're going to open the Shade
            if (newStatus == 3) {
                shadePresentable.setSeekBarValue(newLevel);
            }
        }

        return newLevel;
    }

    private void doOpenCloseShade(int shadeId, int level, int newStatus) {
        // With no view or client, no command is sent and nothing is spoken.
        if (getView() == null || getClient() == null) return;

        // The single command is copied into an ArrayList because the client takes that type.
        ArrayList<SingleShadeCommand> command = new ArrayList<SingleShadeCommand>(Collections.singletonList(new SingleShadeCommand(shadeId, level, newStatus)));
        getClient().doOpenCloseShades(command, getComingFrom());
        getView().speakCommand(newStatus);
    }

    void updateAdapter() {
        if(getView() == null) return;

        getView().updateAdapter(mShadePresentables);
    }

    void updateDevicePresentableIfNeeded(ShadePresentable presentable, int newStatus) {
        if (getView() == null) return;

        // The view is refreshed only on an actual status change; with no view attached, the
        // presentable's status is left unchanged as well.
        if (presentable.getDeviceStatus() != newStatus) {
            presentable.setDeviceStatus(newStatus);
            getView().updateDevicePresentable(presentable);
        }
    }

    protected ArrayList<ShadePresentable> getDevicePresentables(ArrayList<ShadeItem> deviceItems) {
        // The presentables need the view's context for resources, so an empty list is returned
        // without a view.
        if (getView() == null) return new ArrayList<>();

        // One permission flag decides both the factory chosen and the params given to each
        // presentable.
        boolean isBulkWriteAllowed = hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP);
        PresentableParams presentableParams = new PresentableParams(isBulkWriteAllowed, ItemResourceUtils.getShadeResources(getView().getViewContext()));

        return PresentableFactoryUtils.getShadePresentableListCreator(mAlarmApplication, isBulkWriteAllowed).createPresentableList(deviceItems, presentableParams);
    }

    public abstract String getComingFrom();
}
