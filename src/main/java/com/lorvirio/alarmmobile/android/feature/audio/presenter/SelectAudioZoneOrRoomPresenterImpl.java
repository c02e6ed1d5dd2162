/*
 * Shows the zones or rooms of one selected audio controller and handles bulk pause/play, bulk
 * mute, per-item play options and returning with a chosen zone. initResponse picks the selected
 * controller from each controllers response, then updateView redraws the controller picker and the
 * item list. updateZonesOrRoomsView rebuilds the shown items and recomputes the all-muted and
 * all-paused flags, which the two bulk buttons read to decide what to send. Controllers that
 * support a rooms screen show one item per source with the zones playing it; others show one item
 * per zone with its source.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioRoomAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides implementation of the {@link SelectAudioZoneOrRoomPresenter}.
 */
public class SelectAudioZoneOrRoomPresenterImpl extends BaseAudioPresenterImpl<SelectAudioZoneOrRoomView, AudioClient> implements SelectAudioZoneOrRoomPresenter {

    /**
     * Controller whose items are shown; replaced on each response, keeping the same id when that
     * controller is still listed.
     */
    private AudioControllerItem mSelectedAudioController;
    /**
     * Controllers from the latest response in picker order; positions from onControllerSelected
     * index this list.
     */
    private List<AudioControllerItem> mAudioControllers;
    /**
     * Items currently shown; rebuilt by updateZonesOrRoomsView and read by pauseAllButtonClicked.
     */
    private List<AudioAdapterItem> mAudioAdapterItems = new ArrayList<>();
    /**
     * True when no shown item is playing, in which case pause-all sends PLAY instead of PAUSE.
     */
    private boolean mAllPaused;
    /**
     * True when every powered item is muted, in which case mute-all unmutes.
     */
    private boolean mAllMuted;

    /**
     * Instantiates a new presenter implementation.
     */
    public SelectAudioZoneOrRoomPresenterImpl(AlarmApplication alarmApplication, int initialSelectedControllerDeviceId) {
        super(alarmApplication);

        GetAudioControllersResponse response = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        initResponse(response, initialSelectedControllerDeviceId);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        // Keeps the current selection by id across refreshes, passing -1 when nothing is selected.
        initResponse(response, mSelectedAudioController == null ? -1 : mSelectedAudioController.getId());

        updateView(true);
    }

    @Override
    public void onStartCalled() {
        super.onStartCalled();
        // The buttons follow the playback-control permission result, passed to the view as
        // returned.
        Boolean hasPermissions = new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager ->
                new AudioPermissionChecker().hasPlaybackControlPermissions(permissionsManager)
        );
        getView().enableButtons(hasPermissions);
    }

    @Override
    public void onControllerSelected(int position) {
        // Careful performing a list access like this if the adapter uses filtering/searching.
        mSelectedAudioController = mAudioControllers.get(position);

        updateZonesOrRoomsView();
    }

    @Override
    public void pauseAllButtonClicked() {
        // Example: with mAllPaused true the target is PLAY, and only sources in another state are
        // collected; the set drops duplicates since several items can share a source.
        SourcePlayStateEnum state = mAllPaused ? SourcePlayStateEnum.PLAY : SourcePlayStateEnum.PAUSE;
        Set<String> sourcesToUpdate = new HashSet<>();

        for (AudioAdapterItem item : mAudioAdapterItems) {
            if (!item.getSource().getPlayState().equals(state)) {
                sourcesToUpdate.add(item.getSource().getRemoteSourceId());
            }
        }

        // One request covers the whole controller; when every item already matches, nothing is
        // sent.
        if (!sourcesToUpdate.isEmpty()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedAudioController.getId(), new ArrayList<>(sourcesToUpdate), state);
        }
    }

    @Override
    public void muteAllButtonClicked() {
        // Toggles against mAllMuted; powered-off zones are skipped, and each local zone is updated
        // before the request is sent.
        boolean muted = !mAllMuted;
        ArrayList<Integer> zonesToUpdate = new ArrayList<>();

        for (AudioZoneItem zone : mSelectedAudioController.getZones()) {
            if (muted != zone.isMuted() && zone.isPowered()) {
                zone.setMute(muted);
                zonesToUpdate.add(zone.getDeviceId());
            }
        }

        if (!zonesToUpdate.isEmpty()) {
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedAudioController.getId(), zonesToUpdate, muted);
        }
    }

    @Override
    public void onItemOptionsButtonClicked(AudioAdapterItem item) {
        getView().showAudioSourceOptionsDialog(item.getSource(), item.getZone());
    }

    @Override
    public void onItemClicked(AudioAdapterItem item) {
        // Records the chosen zone on the view, then finishes with whether the item is powered.
        getView().setSelectedZoneId(item.getZone().getDeviceId());
        getView().finishFragment(item.isPowered());
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem selectedSource, AudioZoneItem selectedZone) {
        // PLAY_NOW targets the given zone, PLAY_ALL every zone of the selected controller, and
        // PLAY_MULTIPLE opens zone selection keyed by the source's unique id.
        switch (result) {
            case PLAY_NOW:
                playSourceOnZone(selectedSource, selectedZone);

                break;
            case PLAY_ALL:
                playSourceOnZones(selectedSource, mSelectedAudioController.getZones());

                break;
            case PLAY_MULTIPLE:
                getView().launchAudioChooseZonesForSourcesFragment(selectedSource.getUniqueId());
                break;
        }
    }

    private void initResponse(GetAudioControllersResponse response, int initialSelectedControllerDeviceId) {
        // Reset so the loop's first controller becomes the default. Example: ids 3, 5, 8 with 5
        // requested picks 3, then replaces it with 5; with 9 requested, 3 stays.
        mSelectedAudioController = null;

        mAudioControllers = response.getAudioControllersList();

        // Falls back to the first controller when none matches the requested id.
        for (AudioControllerItem controller : mAudioControllers) {
            if (mSelectedAudioController == null || controller.getId() == initialSelectedControllerDeviceId) {
                mSelectedAudioController = controller;
            }
        }
    }

    @Override
    protected void updateView(boolean skipPollingCheck) {
        updateAudioControllersView();
        updateZonesOrRoomsView();

        // Items are clickable only while no command is being polled for; the flag tells the view
        // whether to skip that check.
        getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), skipPollingCheck);
    }

    private void updateAudioControllersView() {
        List<String> controllers = new ArrayList<>();

        // Stays 0 when the selected id is not in the list.
        int position = 0;

        for (int i = 0; i < mAudioControllers.size(); i++) {
            AudioControllerItem controller = mAudioControllers.get(i);

            controllers.add(controller.getName());

            if (controller.getId() == mSelectedAudioController.getId()) {
                position = i;
            }
        }

        getView().setControllersAdapter(controllers, position);
    }

    private void updateZonesOrRoomsView() {
        mAllMuted = true;
        mAllPaused = true;
        mAudioAdapterItems.clear();

        if (mSelectedAudioController.supportsRoomsScreen()) {
            // The selected zone's source is remembered so the room holding that zone is marked
            // selected.
            int selectedZoneId = getView().getSelectedZoneId();
            String remoteSourceIdForSelectedZone = null;

            // Group zones by remote source Id, since we're displaying rooms.
            Map<String, List<AudioZoneItem>> zonesByRemoteSourceId = new HashMap<>();

            for (AudioZoneItem zone : mSelectedAudioController.getZones()) {
                if (!zonesByRemoteSourceId.containsKey(zone.getRemoteSourceId())) {
                    zonesByRemoteSourceId.put(zone.getRemoteSourceId(), new ArrayList<>());
                }

                zonesByRemoteSourceId.get(zone.getRemoteSourceId()).add(zone);

                if (zone.getDeviceId() == selectedZoneId) {
                    remoteSourceIdForSelectedZone = zone.getRemoteSourceId();
                }
            }

            // Add source item to rooms adapter item.
            for (AudioSourceItem source : mSelectedAudioController.getSources()) {
                // Sources that no zone plays get no room, and zones whose source is not among the
                // controller's sources appear in no room.
                List<AudioZoneItem> zonesForSource = zonesByRemoteSourceId.get(source.getRemoteSourceId());

                if (zonesForSource != null && !zonesForSource.isEmpty()) {
                    mAudioAdapterItems.add(new AudioRoomAdapterItem(source, zonesForSource, source.getRemoteSourceId().equals(remoteSourceIdForSelectedZone)));
                }
            }
        } else {
            Map<String, AudioSourceItem> sourcesById = new HashMap<>();

            for (AudioSourceItem source : mSelectedAudioController.getSources()) {
                sourcesById.put(source.getRemoteSourceId(), source);
            }

            for (AudioZoneItem zone : mSelectedAudioController.getZones()) {
                // Every zone gets an item; sourceForZone is null when the zone's source id is not
                // in the map.
                AudioSourceItem sourceForZone = sourcesById.get(zone.getRemoteSourceId());

                mAudioAdapterItems.add(new AudioZoneAdapterItem(zone, sourceForZone, getView().getSelectedZoneId() == zone.getDeviceId()));
            }
        }

        getView().setTitle(mSelectedAudioController.supportsRoomsScreen());

        getView().setItemsAdapter(mAudioAdapterItems);

        // Only powered items can clear mAllMuted, and one playing item clears mAllPaused. Example:
        // one powered muted item plus one unpowered unmuted item leaves mAllMuted true.
        for (AudioAdapterItem item : mAudioAdapterItems) {
            if (item.isPowered() && !item.isMuted()) {
                mAllMuted = false;
            }

            if (item.isPlaying()) {
                mAllPaused = false;
            }
        }

        // Only if all powered zones are muted should we show that the mute view on all powered zones.
        getView().setMuteUnmuteAllButton(!mAllMuted);
        getView().setPausePlayAllButton(!mAllPaused);
    }
}
