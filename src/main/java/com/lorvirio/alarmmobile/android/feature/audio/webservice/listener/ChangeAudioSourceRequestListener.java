/*
 * After a source change, updates the cached zones and sources of the request's controller, then
 * starts the change-source poll with the should-update-view flag in its bundle. Zones listed to
 * play are pointed at the new source and switched on if off; zones listed to turn off are powered
 * down; the new source is marked as playing. The base listener runs this update before starting
 * the poll.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

public class ChangeAudioSourceRequestListener extends BaseAudioCommandRequestListener<ChangeAudioSourceRequest, ChangeAudioSourceResponse> {

    public ChangeAudioSourceRequestListener(ChangeAudioSourceRequest request, AlarmApplication application, boolean shouldUpdateView) {
        super(request, application, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForChangeAudioSourceRequest(
                getCustomerId(),
                getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(ChangeAudioSourceRequest request) {
        final GetAudioControllersResponse cachedResponse = mApplication
                .getCachedResponse(GetAudioControllersResponse.class);

        List<AudioControllerItem> controllers = cachedResponse.getAudioControllersList();
        for (AudioControllerItem controller : controllers) {
            // Only the matching controller is changed, and the loop breaks after it.
            if (controller.getId() == request.getControllerDeviceId()) {
                // update all cached zone for status indication
                for (AudioZoneItem audioZoneItem : controller.getZones()) {
                    // A zone to play gets the new source id; a zone that was off is also powered
                    // on, unmuted and set to its turn-on volume, while a zone already on keeps its
                    // mute and volume.
                    if (request.getZoneDeviceIdsToPlay().contains(audioZoneItem.getDeviceId())) {
                        audioZoneItem.setRemoteSourceId(request.getRemoteSourceId());
                        if (!audioZoneItem.isPowered()) {
                            audioZoneItem.setPower(true);
                            audioZoneItem.setMute(false);
                            audioZoneItem.setVolume(audioZoneItem.getTurnOnVolume());
                        }
                    } else if (request.getZoneDeviceIdsToTurnOff().contains(audioZoneItem.getDeviceId())) {
                        // A zone listed both to play and to turn off is treated as play, since
                        // that check comes first; zones in neither set are untouched.
                        audioZoneItem.setPower(false);
                    }
                }

                // An empty source id marks no source; otherwise only the first source with that id
                // is set to PLAY.
                if (!request.getRemoteSourceId().isEmpty()) {
                    for (AudioSourceItem source : controller.getSources()) {
                        if (source.getRemoteSourceId().equals(request.getRemoteSourceId())) {
                            source.setPlayState(SourcePlayStateEnum.PLAY);
                            break;
                        }
                    }
                }
                // no need to continue searching through controllers
                break;
            }
        }
    }
}
