/*
 * Client with no requests of its own. It uses the queueing and forwarding inherited from
 * AlarmClientImpl and treats every update as irrelevant.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class AlarmNoClientImpl extends AlarmClientImpl implements AlarmNoClient {

    public AlarmNoClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Returns false for any request class name, null included.
        return false;
    }
}
