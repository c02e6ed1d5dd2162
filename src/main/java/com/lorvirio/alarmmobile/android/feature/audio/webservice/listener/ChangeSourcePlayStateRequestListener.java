/*
 * After a play or pause command, sets the cached play state of the listed sources on the request's
 * controller, then starts the play-pause poll. The base listener runs this cache update before the
 * poll, and starts the poll only if the request asked for it.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class ChangeSourcePlayStateRequestListener extends BaseAudioCommandRequestListener<ChangeSourcePlayStateRequest, ChangeSourcePlayStateResponse> {

    public ChangeSourcePlayStateRequestListener(ChangeSourcePlayStateRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void startPolling() {
        // Only the customer id is passed, so this poll gets no should-update-view bundle; this
        // listener's constructor always takes the base default of true.
        mApplication.getUberPollingManager().startPollingForPlayPauseAudioSource(
                getCustomerId());
    }

    @Override
    protected void updateCachedResponse(ChangeSourcePlayStateRequest request) {
        final GetAudioControllersResponse cachedResponse = mApplication
                .getCachedResponse(GetAudioControllersResponse.class);

        List<AudioControllerItem> controllers = cachedResponse.getAudioControllersList();
        for (AudioControllerItem controllerItem : controllers) {
            // Only the controller matching the request's id is changed, and the loop stops there.
            if (controllerItem.getId() == request.getControllerDeviceId()) {
                // update all cached source for status indication
                for (AudioSourceItem audioSourceItem : controllerItem.getSources()) {
                    // Every source on that controller whose remote id is in the request's id set
                    // is updated; others keep their cached state.
                    if (request.getRemoteSourceIds().contains(audioSourceItem.getRemoteSourceId())) {
                        // Any requested state other than PAUSE, including null, is cached as PLAY;
                        // only PAUSE is cached as PAUSE.
                        audioSourceItem.setPlayState(request.getSourcePlayState() != SourcePlayStateEnum.PAUSE ?
                                SourcePlayStateEnum.PLAY : SourcePlayStateEnum.PAUSE);
                    }
                }
                // no need to continue searching through controllers
                break;
            }
        }
    }
}
