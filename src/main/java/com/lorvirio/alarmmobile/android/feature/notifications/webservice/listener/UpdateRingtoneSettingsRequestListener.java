/*
 * Handles the reply to a push sound report. It adds a warning only when the server refuses the
 * report and leaves all other handling to the base model listener.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Logs a refused push sound report; the settings are reported again on the next dashboard start.
 */
public class UpdateRingtoneSettingsRequestListener extends BaseModelRequestListener<UpdateRingtoneSettingsResponse> {

    public UpdateRingtoneSettingsRequestListener(BaseTokenRequest<UpdateRingtoneSettingsResponse> request, AlarmApplication appInstance) {
        super(request, appInstance);
    }

    @Override
    protected void notifyTokenValid(UpdateRingtoneSettingsResponse response) {
        // A refusal is only logged, and nothing here changes any state or retries the report.
        if (!response.isSuccess()) {
            BaseLogger.w("Ringtone settings were not accepted: " + response.getErrorMessage());
        }
        // The base handling runs for accepted and refused replies alike, after the warning, so any
        // work the base class does is never skipped.
        super.notifyTokenValid(response);
    }
}
