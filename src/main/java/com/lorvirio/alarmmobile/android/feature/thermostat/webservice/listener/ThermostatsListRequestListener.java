package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

/**
 * Hands the thermostat list to the model delegates. When the server has asked a thermostat for a
 * fresh reading, polling is started so the new values come in as soon as it answers.
 */
public class ThermostatsListRequestListener extends BaseModelRequestListener<GetThermostatsListResponse> {

    private final String mComingFrom;
    private final boolean mIsFeatureScreenLoad;

    public ThermostatsListRequestListener(BaseTokenRequest<GetThermostatsListResponse> request, AlarmApplication appInstance, String comingFrom) {
        this(request, appInstance, comingFrom, false);
    }

    /**
     * @param isFeatureScreenLoad true when the list is loaded for the thermostats screen, whose
     *                            refresh timing event then ends with this reply
     */
    public ThermostatsListRequestListener(BaseTokenRequest<GetThermostatsListResponse> request, AlarmApplication appInstance, String comingFrom,
                                          boolean isFeatureScreenLoad) {
        super(request, appInstance);
        mComingFrom = comingFrom;
        mIsFeatureScreenLoad = isFeatureScreenLoad;
    }

    @Override
    protected void notifyTokenValid(GetThermostatsListResponse response) {
        super.notifyTokenValid(response);

        if (mIsFeatureScreenLoad) {
            ADCAnalyticsUtilsActions.endTimeEventRefresh();
        }

        if (response.getThermostatsList() != null) {
            for (ThermostatItem thermostatItem : response.getThermostatsList()) {
                if (thermostatItem.getUpdateCommandWasSent()) {
                    mApplication.getUberPollingManager().startPollingThermostats(getCustomerId(), mComingFrom);
                    break;
                }
            }
        }
    }
}
