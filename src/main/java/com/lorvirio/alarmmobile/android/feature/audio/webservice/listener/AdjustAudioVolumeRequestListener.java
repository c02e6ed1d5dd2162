/*
 * After a volume command, writes the requested volumes into the cached zones of the request's
 * controller, then starts the zone-volume poll with the should-update-view flag in its extra
 * bundle. The base listener runs the cache update first and starts the poll only if the request
 * asked for polling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class AdjustAudioVolumeRequestListener extends BaseAudioCommandRequestListener<AdjustAudioVolumeRequest, AdjustAudioVolumeResponse> {

    public AdjustAudioVolumeRequestListener(AdjustAudioVolumeRequest request, AlarmApplication application, boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForZoneVolume(
                getCustomerId(),
                getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(AdjustAudioVolumeRequest request) {
        final GetAudioControllersResponse cachedResponse = mApplication
                .getCachedResponse(GetAudioControllersResponse.class);

        List<AudioControllerItem> controllers = cachedResponse.getAudioControllersList();
        for (AudioControllerItem controller : controllers) {
            // Only the controller matching the request's id is updated; the loop stops at the
            // first match.
            if (controller.getId() == request.getControllerDeviceId()) {
                // update all cached zone for status indication
                for (AudioZoneItem audioZoneItem : controller.getZones()) {
                    // -1 is not a valid state
                    int newState = request.getZoneIdsAndVolumes().get(audioZoneItem.getDeviceId(), -1);
                    // The map lookup returns -1 for a zone absent from the request, so such zones
                    // keep their cached volume; e.g. with {12→30}, zone 12 becomes 30 and zone 15
                    // is untouched. A requested volume of 0 is still applied because the check is
                    // >= 0.
                    if (newState >= 0) {
                        audioZoneItem.setVolume(newState);
                    }
                }
                // no need to continue searching through controllers
                break;
            }
        }
    }
}
