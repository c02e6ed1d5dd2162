/*
 * Applies a guessed update to the cached audio controllers response after a favorite is activated,
 * then starts the favorite-activation poll. The base listener calls updateCachedResponse with the
 * stored request and only then startPolling, and only if the request asked for polling. The update
 * finds the request's controller and favorite, collects the sources that the target zones are
 * currently tuned to, and marks those sources as playing with the favorite's content creator.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.HashSet;

public class ActivateFavoriteRequestListener extends BaseAudioCommandRequestListener<ActivateFavoriteRequest, ActivateFavoriteResponse> {

    public ActivateFavoriteRequestListener(ActivateFavoriteRequest request, AlarmApplication application) {
        super(request, application);
    }

    @Override
    protected void startPolling() {
        // Only the customer id is passed, so this poll gets no extra bundle carrying the
        // should-update-view flag; this listener's constructor also always takes the base default
        // of true.
        mApplication.getUberPollingManager().startPollingForActivateFavorite(
                getCustomerId());
    }

    @Override
    protected void updateCachedResponse(ActivateFavoriteRequest request) {
        final GetAudioControllersResponse cachedResponse = mApplication
                .getCachedResponse(GetAudioControllersResponse.class);

        // Target zones are the requested zone ids plus, when play-on-current-zone is set, the
        // request's own zone id; because it is a set, listing the current zone twice still counts
        // it once.
        HashSet<Integer> zonesToPlay = request.getZoneDeviceIdsToActivate();
        if (request.getPlayOnCurrentZone()) {
            zonesToPlay.add(request.getZoneDeviceId());
        }

        // update cached response
        for (AudioControllerItem controller : cachedResponse.getAudioControllersList()) {

            // Only the controller whose id matches the request is touched, and the loop breaks
            // after it whether or not the favorite is found there.
            if (controller.getId() == request.getControllerDeviceId()) {

                // get the favorite item so we can get it's content creator
                AudioFavoriteItem currentFavorite = null;
                for (AudioFavoriteItem favorite : controller.getFavorites()) {
                    // The first cached favorite whose remote id equals the request's is used; if
                    // none matches, the cache is left unchanged for this command.
                    if (favorite.getRemoteFavoriteId().equals(request.getRemoteFavoriteId())) {
                        currentFavorite = favorite;
                        break;
                    }
                }

                // update all cached zone for status indication
                if (currentFavorite != null) {
                    // use a hash set so that when *each* audio source is iterated over below,
                    // we can just do a simple contains() check instead iterating over the entire
                    // zones list each time.
                    HashSet<String> remoteSourceIds = new HashSet<>();
                    // Gathers the source ids that target zones point at, e.g. zones 4 and 7 both
                    // tuned to source "A" give the set {"A"}; zones outside zonesToPlay add
                    // nothing.
                    for (AudioZoneItem zone : controller.getZones()) {
                        if (zonesToPlay.contains(zone.getDeviceId())) {
                            remoteSourceIds.add(zone.getRemoteSourceId());
                        }
                    }
                    // Every source on this controller whose id is in the set is marked PLAY and
                    // takes the favorite's content creator; sources no target zone uses keep their
                    // cached state.
                    for (AudioSourceItem source : controller.getSources()) {
                        if (remoteSourceIds.contains(source.getRemoteSourceId())) {
                            source.setPlayState(SourcePlayStateEnum.PLAY);
                            source.setContentCreator(currentFavorite.getContentCreator());
                        }
                    }
                }
                // we've found our controller, no need to continue
                break;
            }
        }
    }
}
