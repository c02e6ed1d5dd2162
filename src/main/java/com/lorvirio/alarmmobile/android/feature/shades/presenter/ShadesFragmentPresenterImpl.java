/*
 * Drives the full shades screen, which shows every shade and, when there are at least two, a
 * synthetic All entry with id -1 at the head of the list. Starting the screen shows any cached
 * list at once and then requests a fresh one. A button press on the All entry updates every real
 * shade, sends one batched command for all of them and marks every entry with the new status. Any
 * single-shade action or refresh clears the remembered All status, so the next rebuilt All entry
 * starts at 0.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public class ShadesFragmentPresenterImpl extends BaseShadesPresenterImpl<ShadesFragmentView> implements ShadesFragmentPresenter {

    public ShadesFragmentPresenterImpl(AlarmApplication applicationContext) {
        super(applicationContext);
    }

    /**
     * Status last applied through the All entry; it becomes the All item's state when the list is
     * rebuilt, and is 0 otherwise.
     */
    private int mLastAllOnOffStatus;

    @Override
    public void onStart() {
        super.onStart();

        //First, handle the cached response, if available...
        GetShadesListResponse cachedResponse = mAlarmApplication.getCachedResponse(GetShadesListResponse.class);

        if (cachedResponse != null) {
            // Showing the cached list first avoids an empty screen while the fresh request is
            // pending.
            handleGetShadesListResponse(cachedResponse);
        }

        //... then send a new request
        doRefreshCalled();
    }

    @Override
    public void doRefreshCalled() {
        super.doRefreshCalled();

        // Reset before the request, so the All entry built from the fresh response starts with
        // state 0.
        mLastAllOnOffStatus = 0;

        if (getClient() != null) {
            getClient().getShadesList();
        }
    }

    private void showProgressIndicator() {
        if (getView() == null) {
            return;
        }

        getView().showProgressIndicator();
    }

    @Override
    protected ArrayList<ShadePresentable> getDevicePresentables(ArrayList<ShadeItem> deviceItems) {
        ArrayList<ShadePresentable> tempPresentables = super.getDevicePresentables(deviceItems);

        //With fewer than two shades, no "All" entry is added.
        if (tempPresentables.size() < 2) {
            return tempPresentables;
        }

        //Otherwise, add an "All" presentable to the head of the list
        tempPresentables.add(0, getAllOnOffPresentable());
        return tempPresentables;
    }

    private ShadePresentable getAllOnOffPresentable() {
        // Built from a placeholder ShadeItem: id -1 routes its button presses to the bulk handler,
        // and it is marked as not multilevel.
        ShadeItem item = new ShadeItem();
        item.setId(-1);
        item.setCustomerId(mAlarmApplication.getSelectedCustomerId());
        item.setShadeName(mAlarmApplication.getContext().getString(R.string.all));
        item.setShadeState(mLastAllOnOffStatus);
        item.setSupportsMultilevel(false);

        // Falls back to the application context when no view is attached.
        Context context = getView() != null ? getView().getViewContext() : mAlarmApplication.getContext();
        boolean isBulkWriteAllowed = hasWritePermission(PermissionEnum.VIEW_CHANGE_ALL_SHADE_TYPES_IN_APP);
        PresentableParams presentableParams = new PresentableParams(isBulkWriteAllowed, ItemResourceUtils.getShadeResources(context));
        return new ShadePresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                mAlarmApplication.getContext(),
                presentableParams
        );
    }

    @Override
    public void onStopTrackingTouch(ShadePresentable shadePresentable, int newLevel) {
        mLastAllOnOffStatus = 0;
        super.onStopTrackingTouch(shadePresentable, newLevel);
        showProgressIndicator();
    }

    @Override
    public void onPositiveButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        // Id -1 goes to the bulk path; any other id clears the remembered All status and sends a
        // single command.
        if (shadePresentable.getId() == -1) {
            handleAllOnOffButtonClicked(shadePresentable, 3);
        } else {
            mLastAllOnOffStatus = 0;
            super.onPositiveButtonClicked(shadePresentable, newLevel);
        }
        showProgressIndicator();
    }

    @Override
    public void onNegativeButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        if (shadePresentable.getId() == -1) {
            handleAllOnOffButtonClicked(shadePresentable, 2);
        } else {
            mLastAllOnOffStatus = 0;
            super.onNegativeButtonClicked(shadePresentable, newLevel);
        }
        showProgressIndicator();
    }

    private void handleAllOnOffButtonClicked(ShadePresentable allOptionPresentable, int desiredStatus) {
        for (ShadePresentable presentable : mShadePresentables) {
            if (presentable.getId() != -1) {
                // Run for each shade to update the closed set and, when opening a shade whose
                // slider is at 0, to restore its slider to the last open level; the returned level
                // is not used here.
                processStateLevelChange(presentable, desiredStatus, presentable.getSeekBarValue());
            }
        }

        // The batched command uses each shade's last open level, not its slider value.
        doOpenCloseShades(desiredStatus);

        //Update the state of every shade after sending one request for all of them.
        setAllShadeStates(desiredStatus);
        mLastAllOnOffStatus = desiredStatus;

        updateDevicePresentableIfNeeded(allOptionPresentable, desiredStatus);
    }

    private void setAllShadeStates(int status) {
        for (ShadePresentable presentable : mShadePresentables) {
            // Loops over the whole list, so the All entry held in it is updated here too.
            updateDevicePresentableIfNeeded(presentable, status);
        }
    }

    private void doOpenCloseShades(int newStatus) {
        if (getView() == null || getClient() == null) return;

        ArrayList<SingleShadeCommand> commands = new ArrayList<SingleShadeCommand>(
                CollectionsKt.map(
                        CollectionsKt.filter(mShadePresentables, shadePresentable -> shadePresentable.getId() != -1),
                        shadePresentable -> new SingleShadeCommand(shadePresentable.getId(), shadePresentable.getLastOpenLevel(), newStatus)
                )
        );
        getClient().doOpenCloseShades(commands, getComingFrom());
        getView().speakCommand(newStatus);
    }

    @Override
    public String getComingFrom() {
        return "Feature Screen";
    }
}
