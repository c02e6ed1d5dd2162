/*
 * Client for the temperature sensors card that treats only thermostat list requests as relevant
 * updates.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CardTemperatureSensorsClientImpl extends AlarmClientImpl implements AlarmClient {

    public CardTemperatureSensorsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor,
            AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names as strings, so any other request class, or a null name,
        // returns false.
        return ThermostatsListRequest.class.getCanonicalName().equals(requestClass);
    }

}
