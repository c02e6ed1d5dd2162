/*
 * After a mute command, sets the cached mute flag of the listed zones on the request's controller,
 * then starts the mute-unmute poll with the should-update-view flag in its bundle. The base
 * listener runs this cache update first and starts the poll only if the request asked for polling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class MuteAudioZonesRequestListener extends BaseAudioCommandRequestListener<MuteAudioZonesRequest, MuteAudioZonesResponse> {

    public MuteAudioZonesRequestListener(MuteAudioZonesRequest request, AlarmApplication application, boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForMuteUnmuteZone(
                getCustomerId(),
                getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(MuteAudioZonesRequest request) {
        final GetAudioControllersResponse cachedResponse = mApplication
                .getCachedResponse(GetAudioControllersResponse.class);

        List<AudioControllerItem> controllers = cachedResponse.getAudioControllersList();
        for (AudioControllerItem controller : controllers) {
            // Only the controller matching the request's id is changed, and the loop breaks after
            // it.
            if (controller.getId() == request.getControllerDeviceId()) {
                // update all cached zone for status indication
                for (AudioZoneItem audioZoneItem : controller.getZones()) {
                    // A zone in the mute set is muted even if it also appears in the unmute set,
                    // because this check comes first.
                    if (request.getZoneDeviceIdsToMute().contains(audioZoneItem.getDeviceId())) {
                        audioZoneItem.setMute(true);
                    } else if (request.getZoneDeviceIdsToUnmute().contains(audioZoneItem.getDeviceId())) {
                        // Zones in neither set keep their cached mute flag.
                        audioZoneItem.setMute(false);
                    }
                }
                // no need to continue searching through controllers
                break;
            }
        }
    }
}
