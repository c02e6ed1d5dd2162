package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides implementation of the {@link AudioCastingPresenter}.
 * <p>
 * The user picks the zones the shown source plays on, and their volumes and mutes. Nothing is sent
 * while the user keeps changing them: once the screen times out (see onTimeout), the differences
 * from the zones' state are sent. Controller updates arriving meanwhile do not overwrite the
 * choices.
 */
public class AudioCastingPresenterImpl extends BaseAudioPresenterImpl<AudioCastingView, AudioClient> implements AudioCastingPresenter {

    private final List<AudioSourceItem> mSources = new ArrayList<>();
    private final List<AudioZoneItem> mZones = new ArrayList<>();
    private final List<AudioCastingAdapterItem> mZoneItems = new ArrayList<>();

    /**
     * The unique id of the source shown; null until one is shown.
     */
    private String mSelectedSourceUniqueId;
    private AudioSourceItem mCurrentSource;
    private boolean mIsListening;

    /**
     * @param selectedZoneUniqueId the unique id of the source to show first; with null or an
     *                             unknown id the first source is shown
     */
    public AudioCastingPresenterImpl(AlarmApplication alarmApplication, String selectedZoneUniqueId) {
        super(alarmApplication);
        mSelectedSourceUniqueId = selectedZoneUniqueId;
        initResponse(mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class));
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        // The choices the user is making are kept until they are sent.
        if (mIsListening) {
            return;
        }
        initResponse(response);
        updateView(true);
    }

    @Override
    protected void updateView(boolean skipPollingForAudioCommandCheck) {
        if (!isViewAttached()) {
            return;
        }
        if (mSources.isEmpty()) {
            getView().showNoAudioControllersView();
        } else {
            getView().setAudioSourcesAdapter(new ArrayList<>(mSources), getCurrentSourceIndex());
            if (!mIsListening) {
                buildZoneItems();
            }
            getView().setAudioZonesAdapter(mZoneItems);
        }

        getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), skipPollingForAudioCommandCheck);
    }

    @Override
    public void onSourceChanged(int position) {
        if (position < 0 || position >= mSources.size()) {
            return;
        }
        AudioSourceItem source = mSources.get(position);
        if (mCurrentSource != null && mCurrentSource.getUniqueId().equals(source.getUniqueId())) {
            return;
        }

        // Choices made for the source paged away from are sent first.
        if (mIsListening) {
            stopListening();
            sendChanges();
        }

        mCurrentSource = source;
        mSelectedSourceUniqueId = source.getUniqueId();
        buildZoneItems();

        if (isViewAttached()) {
            getView().setAudioZonesAdapter(mZoneItems);
        }
    }

    @Override
    public void onSelectOrDeselectAllClicked(boolean select) {
        for (AudioCastingAdapterItem item : mZoneItems) {
            item.setChecked(select);
        }
        if (isViewAttached()) {
            getView().updateAudioZonesAdapter();
        }
        startListening();
    }

    @Override
    public void onZoneChecked(int position, boolean isChecked) {
        AudioCastingAdapterItem item = getItem(position);
        if (item != null) {
            item.setChecked(isChecked);
            startListening();
        }
    }

    @Override
    public void onZoneMuteClicked(int position, boolean isMuted) {
        AudioCastingAdapterItem item = getItem(position);
        if (item != null) {
            item.setMuted(isMuted);
            startListening();
        }
    }

    @Override
    public void onZoneVolumeChanged(int position, int newVolume) {
        AudioCastingAdapterItem item = getItem(position);
        if (item != null) {
            item.setVolume(newVolume);
            startListening();
        }
    }

    @Override
    public void onTimeout() {
        if (!mIsListening) {
            return;
        }
        stopListening();
        sendChanges();
    }

    private void startListening() {
        mIsListening = true;
        if (isViewAttached()) {
            // Each change restarts the wait.
            getView().setListening(true);
        }
    }

    private void stopListening() {
        mIsListening = false;
        if (isViewAttached()) {
            getView().setListening(false);
        }
    }

    /**
     * Sends what differs from the zones' state: the zones to start or stop playing the source,
     * then the volumes and the mutes of the checked zones.
     */
    private void sendChanges() {
        if (mCurrentSource == null || mZoneItems.isEmpty()) {
            return;
        }
        int customerId = mAlarmApplication.getSelectedCustomerId();
        int controllerDeviceId = mCurrentSource.getControllerDeviceId();

        ArrayList<Integer> zonesToPlay = new ArrayList<>();
        ArrayList<Integer> zonesToTurnOff = new ArrayList<>();
        SparseIntArray volumes = new SparseIntArray();
        ArrayList<Integer> zonesToMute = new ArrayList<>();
        ArrayList<Integer> zonesToUnmute = new ArrayList<>();

        for (AudioCastingAdapterItem item : mZoneItems) {
            AudioZoneItem zone = item.getZone();
            boolean isPlayingSource = AudioUtils.zoneIsPlayingSource(zone, mCurrentSource);

            if (item.isChecked() && !isPlayingSource) {
                zonesToPlay.add(zone.getDeviceId());
            } else if (!item.isChecked() && isPlayingSource) {
                zonesToTurnOff.add(zone.getDeviceId());
            }

            if (item.isChecked()) {
                if (!zone.isVolumeFixed() && item.getVolume() != zone.getVolume()) {
                    volumes.put(zone.getDeviceId(), item.getVolume());
                }
                if (item.isMuted() && !zone.isMuted()) {
                    zonesToMute.add(zone.getDeviceId());
                } else if (!item.isMuted() && zone.isMuted()) {
                    zonesToUnmute.add(zone.getDeviceId());
                }
            }
        }

        if (!zonesToPlay.isEmpty() || !zonesToTurnOff.isEmpty()) {
            getClient().doChangeAudioSourceRequest(customerId, mCurrentSource, zonesToPlay, zonesToTurnOff, false);
        }
        if (volumes.size() > 0) {
            getClient().doAdjustAudioVolumesRequest(customerId, controllerDeviceId, volumes, true);
        }
        if (!zonesToMute.isEmpty() || !zonesToUnmute.isEmpty()) {
            getClient().doMuteAudioZonesRequest(customerId, controllerDeviceId, zonesToMute, zonesToUnmute, true);
        }
    }

    private AudioCastingAdapterItem getItem(int position) {
        return position >= 0 && position < mZoneItems.size() ? mZoneItems.get(position) : null;
    }

    /**
     * Keeps the sources that can play on several zones, and the zones of all controllers. The
     * shown source is looked up again by its unique id.
     */
    private void initResponse(GetAudioControllersResponse response) {
        mSources.clear();
        mZones.clear();
        mCurrentSource = null;

        if (response == null || response.getAudioControllersList() == null) {
            return;
        }

        for (AudioControllerItem controller : response.getAudioControllersList()) {
            mZones.addAll(controller.getZones());
            for (AudioSourceItem source : controller.getSources()) {
                boolean isSelected = source.getUniqueId() != null && source.getUniqueId().equals(mSelectedSourceUniqueId);
                if (isSelected || source.supportsPlayMultiple() || source.supportsCastingScreen()) {
                    mSources.add(source);
                }
            }
        }

        mCurrentSource = mSources.isEmpty() ? null : mSources.get(getCurrentSourceIndex());
        if (mCurrentSource != null) {
            mSelectedSourceUniqueId = mCurrentSource.getUniqueId();
        }
    }

    private int getCurrentSourceIndex() {
        for (int i = 0; i < mSources.size(); i++) {
            if (mSources.get(i).getUniqueId() != null && mSources.get(i).getUniqueId().equals(mSelectedSourceUniqueId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One item for each zone of the current source's controller, checked when the zone plays the
     * source.
     */
    private void buildZoneItems() {
        mZoneItems.clear();
        if (mCurrentSource == null) {
            return;
        }
        for (AudioZoneItem zone : mZones) {
            if (zone.getControllerDeviceId() == mCurrentSource.getControllerDeviceId()) {
                mZoneItems.add(new AudioCastingAdapterItem(zone, AudioUtils.zoneIsPlayingSource(zone, mCurrentSource)));
            }
        }
    }
}
