/*
 * Decides when the temperature sensors card refreshes and what it shows, using responses the
 * application has cached. shouldRefreshCard compares the cached thermostat list with the last one
 * it saw and remembers the new one. doRefreshCalled either shows that remembered list or hides the
 * card when the dashboard response has no data for it. Client updates simply rerun
 * doRefreshCalled.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * Presenter for the temperature sensors dashboard card.
 */
public class CardTemperatureSensorsPresenterImpl extends
        AlarmPresenterImpl<CardTemperatureSensorsView,AlarmClient> implements
        CardTemperatureSensorsPresenter {

    private final TemperatureSensorsDashboardCard mDashboardCard;
    private GetThermostatsListResponse mLastResponse;

    public CardTemperatureSensorsPresenterImpl(AlarmApplication instance,IMultiSystemAccessManager msaManager,
                                               TemperatureSensorsDashboardCard dashboardCard){
        super(instance,msaManager);
        mDashboardCard = dashboardCard;
    }

    @Override
    protected AlarmClient createClient() {
        return new CardTemperatureSensorsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public boolean shouldRefreshCard() {
        // Example: the first call with cached response A returns true and stores A, a second call
        // with A returns false, and a later B returns true. With nothing cached it returns false
        // and keeps the stored response.
        GetThermostatsListResponse currentResponse = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);

        if (currentResponse == null) {
            return false;
        }

        if (mLastResponse == null) {
            mLastResponse = currentResponse;
            return true;
        } else {
            boolean differentFromLastResponse = !mLastResponse.equals(currentResponse);
            mLastResponse = currentResponse;
            return differentFromLastResponse;
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // The incoming response is ignored; the card is redrawn from mLastResponse, which only
        // shouldRefreshCard updates.
        doRefreshCalled();
    }

    @Override
    public void doRefreshCalled() {
        if (getView() == null) return;

        GetDashboardResponse dashboardResponse = mAlarmApplication.getCachedResponse(GetDashboardResponse.class);
        if (mDashboardCard.cardHasData(dashboardResponse)) {
            // If the dashboard has data for the card but no thermostat list has been recorded yet,
            // the view is left unchanged.
            if (mLastResponse != null) {
                getView().setTemperatureSensorsAdapter(mLastResponse.getRemoteTemperatureSensorsList());
            }
        } else {
            getView().showHideCard(false);
        }
    }
}
