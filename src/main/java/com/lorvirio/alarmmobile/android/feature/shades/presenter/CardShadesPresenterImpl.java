/*
 * Drives the dashboard shades card. It shows at most the first five shades, shows a See All
 * control when there are more, and opens the full shades screen from it. Refreshes reuse the
 * cached shades list instead of sending a request, and every shade action shows a progress
 * indicator after the base class sends its command.
 */
package com.lorvirio.alarmmobile.android.feature.shades.presenter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public class CardShadesPresenterImpl extends BaseShadesPresenterImpl<CardShadesView> implements CardShadesPresenter {

    private final int MAX_ROWS = 5;


    public CardShadesPresenterImpl(final AlarmApplication context) {
        super(context);

    }

    @Override
    public void doRefreshCalled() {
        // Does not call the base refresh and sends no request; without a cached list nothing
        // changes.
        if (mAlarmApplication.getCachedResponse(GetShadesListResponse.class) == null) return;
        handleGetShadesListResponse(mAlarmApplication.getCachedResponse(GetShadesListResponse.class));
    }

    @Override
    public void updateUi() {
        super.updateUi();
        if(getView() == null) return;

        // Example: six shades show five rows plus See All, and five or fewer hide it. The base
        // updateUi has already called this class's updateAdapter, which trims the list to five.
        boolean showSeeAll = mShadePresentables.size() > MAX_ROWS;
        getView().showSeeAll(showSeeAll);

    }

    @Override
    public void seeAllButtonClicked() {
        if(getView() == null) return;

        ADCAnalyticsUtilsActions.feature("Shade", getComingFrom(), "See All Shades");
        getView().launchShadesFragment();
    }

    @Override
    public void onStopTrackingTouch(ShadePresentable shadePresentable, int newLevel) {
        super.onStopTrackingTouch(shadePresentable, newLevel);
        showProgressIndicator();
    }

    @Override
    public void onPositiveButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        super.onPositiveButtonClicked(shadePresentable, newLevel);
        showProgressIndicator();
    }

    @Override
    public void onNegativeButtonClicked(ShadePresentable shadePresentable, int newLevel) {
        super.onNegativeButtonClicked(shadePresentable, newLevel);
        showProgressIndicator();
    }

    private void showProgressIndicator() {
        if (getView() == null) {
            return;
        }

        getView().showProgressIndicator();
    }

    @Override
    void updateAdapter() {
        if(getView() == null) return;

        // take yields up to MAX_ROWS items, copied into a new ArrayList for the view.
        ArrayList<ShadePresentable> trimmedDevices = new ArrayList<>(CollectionsKt.take(mShadePresentables, MAX_ROWS));
        getView().updateAdapter(trimmedDevices);
    }

    @Override
    public String getComingFrom() {
        // Origin label passed to the client with every command.
        return "Dashboard";
    }
}
