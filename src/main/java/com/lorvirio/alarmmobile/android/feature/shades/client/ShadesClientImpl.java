/*
 * Sends shade commands and shade list requests for the selected customer through the shared
 * request queue of AlarmClientImpl. Open/close commands are batched into one
 * OpenCloseShadesRequest, and its listener receives the same commands and origin label. Only list
 * requests count as relevant updates for this client.
 */
package com.lorvirio.alarmmobile.android.feature.shades.client;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.listener.OpenCloseShadesRequestListener;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.OpenCloseShadesRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.ShadesListRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class ShadesClientImpl extends AlarmClientImpl implements ShadesClient {
    public ShadesClientImpl(AlarmApplication alarmApplication,
                            IRequestProcessor requestProcessor,
                            AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares by canonical name, so only ShadesListRequest results are treated as relevant;
        // open/close requests are not.
        return requestClass.equals(ShadesListRequest.class.getCanonicalName());
    }

    /**
     * Sends a request to open or close the given shades and logs the analytics event.
     *
     * @param commands    the list of shade commands, each wrapped in a SingleShadeCommand
     * @param comingFrom where the request originated from
     */
    @Override
    public void doOpenCloseShades(ArrayList<SingleShadeCommand> commands, String comingFrom) {
        // An empty list returns early, so neither the analytics event nor a request is produced.
        if(commands.isEmpty()) {
            BaseLogger.w("List of shades commands is empty");
            return;
        }

        // The event records whether this is a bulk command: true for two or more shades, false for
        // one.
        ADCAnalyticsUtilsActions.logShadeEvent(commands.size() > 1, mViewMetricLocation);
        OpenCloseShadesRequest request = new OpenCloseShadesRequest(mAlarmApplication.getSelectedCustomerId(), commands);
        queueBaseModelRequest(request, new OpenCloseShadesRequestListener(request, mAlarmApplication, commands, comingFrom));
    }

    @Override
    public void getShadesList() {
        // Queued without a dedicated listener, unlike open/close requests.
        queueBaseModelRequest(new ShadesListRequest(mAlarmApplication.getSelectedCustomerId()));
    }


}
