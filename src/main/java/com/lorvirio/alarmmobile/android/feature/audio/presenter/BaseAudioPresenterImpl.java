/*
 * Base for audio presenters that render controller state and keep it current through short polling
 * of the controllers list. Starting the screen renders held data through updateView and starts
 * short polling unless it already runs; each controllers response restarts polling if needed and
 * goes to the subclass's handleGetAudioControllersResponse unless a command is being polled for.
 * When polling of the controllers list starts after one of five listed playback, volume, mute,
 * source or favorite commands, the view is redrawn with the command-polling check kept. Shared
 * helpers turn playing a source into either a source change for zones or a plain play request.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a base implementation of the audio presenters.
 */
public abstract class BaseAudioPresenterImpl<V extends AlarmView, C extends AudioClient> extends AlarmPresenterImpl<V, C> implements AlarmPresenter<V, C> {

    /**
     * Instantiates a new presenter implementation.
     */
    public BaseAudioPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    public void onStartCalled() {
        // Passing true lets subclasses skip the command-polling check for this render.
        updateView(true);

        if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication)) {
            getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        if (response instanceof GetAudioControllersResponse) {
            if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication)) {
                getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
            }

            // While a command is being polled for, controllers responses are not handed to the
            // subclass.
            if (!AudioUtils.isPollingForAudioCommand(mAlarmApplication)) {
                handleGetAudioControllersResponse((GetAudioControllersResponse) response);
            }
        }
    }

    @Override
    public void onPollingStarted(Bundle extras) {
        String requestClass = extras.getString("PROPERTY_REQUEST_CLASS");

        // The update flag defaults to true when absent, REQUEST_CLASS must be the controllers
        // request, and PROPERTY_REQUEST_CLASS names the command that led to this polling.
        if (extras.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true) && extras.getString("REQUEST_CLASS").equals(GetAudioControllersRequest.class.getCanonicalName()) && requestClass != null) {
            if (requestClass.equals(ChangeSourcePlayStateRequest.class.getCanonicalName()) ||
                requestClass.equals(AdjustAudioVolumeRequest.class.getCanonicalName()) ||
                requestClass.equals(MuteAudioZonesRequest.class.getCanonicalName()) ||
                requestClass.equals(ChangeAudioSourceRequest.class.getCanonicalName()) ||
                requestClass.equals(ActivateFavoriteRequest.class.getCanonicalName())) {
                updateView(false);
            }
        }
    }

    /**
     * Subclasses redraw from held state; the flag tells whether to skip the command-polling check.
     */
    protected abstract void updateView(boolean skipPollingForAudioCommandCheck);

    public abstract void handleGetAudioControllersResponse(GetAudioControllersResponse response);

    /**
     * Wraps one zone in a list so both play paths follow the same rules.
     */
    protected void playSourceOnZone(AudioSourceItem selectedSource, AudioZoneItem selectedZone) {
        List<AudioZoneItem> zones = new ArrayList<>();
        zones.add(selectedZone);

        playSourceOnZones(selectedSource, zones);
    }

    protected void playSourceOnZones(AudioSourceItem selectedSource, List<AudioZoneItem> selectedZones) {
        ArrayList<Integer> zonesToUpdate = new ArrayList<>();

        // Only zones on the source's controller count, and a zone is added when it plays another
        // source or is powered off. Example: source S on controller 7, zones A (7, on S, powered),
        // B (7, on T), C (controller 9): only B is added.
        for (AudioZoneItem zone : selectedZones) {
            if (zone.getControllerDeviceId() == selectedSource.getControllerDeviceId()) {
                if (!zone.getRemoteSourceId().equals(selectedSource.getRemoteSourceId()) || !zone.isPowered()) {
                    zonesToUpdate.add(zone.getDeviceId());
                }
            }
        }

        // One change-source request covers all zones that need switching; if none do and the
        // source is not playing, a play request is sent; otherwise nothing is sent.
        if (!zonesToUpdate.isEmpty()) {
            getClient().doChangeAudioSourceRequest(mAlarmApplication.getSelectedCustomerId(), zonesToUpdate, selectedSource);
        } else if (!selectedSource.isPlaying()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), selectedSource, SourcePlayStateEnum.PLAY);
        }
    }
}
