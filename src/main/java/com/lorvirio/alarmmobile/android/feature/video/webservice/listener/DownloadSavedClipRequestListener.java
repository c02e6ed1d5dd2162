package com.lorvirio.alarmmobile.android.feature.video.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * Listener of a clip download. The file comes straight from the clip address, not from the app's
 * server, so a failed transfer is not a server error: it is passed to the delegates as a download
 * whose clip does not exist, and the screen shows its own message.
 */
public class DownloadSavedClipRequestListener extends BaseModelRequestListener<DownloadSavedClipResponse> {

    public DownloadSavedClipRequestListener(AlarmApplication appInstance, DownloadSavedClipRequest request) {
        super(request, appInstance);
    }

    @Override
    protected void notifyUnexpectedError() {
        notifyTokenValid(new DownloadSavedClipResponse(false));
    }
}
