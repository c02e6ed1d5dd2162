/*
 * Presenter for the playback screen of one zone: it reads the cached audio controllers response,
 * splits it into sources, zones and favorites, picks the shown zone and its source, and pushes
 * them to the view. Button, dialog and volume callbacks turn into client requests for the selected
 * zone or source. The selection and the lists are rebuilt on each updateView, so handlers act on
 * the state of the last update and return early while no zone is selected. Two flags, set by the
 * volume callbacks, stop updateView from redrawing the zone views while the user adjusts volumes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides implementation of the {@link AudioPlaybackPresenter}.
 * <p>
 * The screen shows the zone last selected (kept by the activity), or the first zone. Volume changes
 * made in the list of single zone volumes are collected and sent when the list times out; changes
 * made to all zones together while the list is hidden are sent when the user lets go.
 */
public class AudioPlaybackPresenterImpl extends BaseAudioPresenterImpl<AudioPlaybackView, AudioClient> implements AudioPlaybackPresenter {

    /**
     * These lists are handed with the cached response to AudioUtils.initResponse on each
     * updateView; the rest of the class reads only these lists, never the response itself.
     */
    private final List<AudioSourceItem> mAllSources = new ArrayList<>();
    private final List<AudioZoneItem> mAllZones = new ArrayList<>();
    private final List<AudioFavoriteItem> mAllFavorites = new ArrayList<>();
    /**
     * Rebuilt in updateZoneViews; onSpeakerButtonClicked uses its size to choose between toggling
     * the zone volumes list and opening the zone chooser.
     */
    private final List<AudioZoneVolumeAdapterItem> mVolumeItems = new ArrayList<>();

    /**
     * Null until updateView finds at least one zone; most handlers check it first and do nothing
     * while it is null.
     */
    private AudioZoneItem mSelectedZone;
    private AudioSourceItem mSelectedSource;
    /**
     * Toggled by the speaker button and cleared on the volume timeout. While true, updateView
     * leaves the zone views alone and an all-zones volume change is not sent when the drag
     * finishes.
     */
    private boolean mIsShowingZoneVolumes;
    /**
     * Set when a volume drag starts and cleared when it finishes or the volume view times out; it
     * also stops updateView from redrawing.
     */
    private boolean mIsTrackingVolume;
    /**
     * Never reset, so an empty setup opens the provisioning screen at most once for each presenter
     * instance.
     */
    private boolean mProvisioningLaunched;

    /**
     * Instantiates a new presenter implementation.
     */
    public AudioPlaybackPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStartCalled() {
        // Without any controllers data yet, it is fetched while the progress bar shows.
        if (mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class) == null) {
            if (isViewAttached()) {
                getView().showProgressBar();
            }
            getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), false);
        }
        super.onStartCalled();
    }

    @Override
    public void doRefreshCalled() {
        super.doRefreshCalled();
        if (isViewAttached()) {
            getView().setIsRefreshing(true);
        }
        // Unlike onStartCalled, this requests even when a cached response exists, and passes true
        // as the last argument.
        getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), true);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        if (isViewAttached()) {
            getView().setIsRefreshing(false);
        }
        // Passing true forwards the flag as the second argument of view.setClickable.
        updateView(true);
    }

    @Override
    protected void updateView(boolean skipPollingForAudioCommandCheck) {
        // While detached nothing is rebuilt, so the lists and selection keep the values of the
        // last attached update.
        if (!isViewAttached()) {
            return;
        }
        AudioPlaybackView view = getView();
        GetAudioControllersResponse response = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);

        if (response == null) {
            // Still waiting for the first response, unless no request is on its way.
            if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication)) {
                view.showProgressBar();
            } else {
                view.showErrorMessage();
            }
            return;
        }

        if (!AudioUtils.audioControllersResponseHasZone(response)) {
            // Nothing is set up to play on: the provisioning screen is opened once.
            if (!mProvisioningLaunched) {
                mProvisioningLaunched = true;
                view.launchAudioProvisioningFragment();
            }
            return;
        }

        // The selection is recomputed on each update from the zone id the view keeps, so a zone
        // that vanished from the response falls back to the first zone.
        AudioUtils.initResponse(response, mAllSources, mAllZones, mAllFavorites);
        selectZone(view.getSelectedZoneId());

        // While the user works in the list of zone volumes, the screen is left as it is.
        if (!mIsShowingZoneVolumes && !mIsTrackingVolume) {
            view.showMainContent();
            updateZoneViews(view);
        }

        // Runs even while the zone views are frozen, so the screen stops taking input while a
        // command is being polled.
        view.setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), skipPollingForAudioCommandCheck);
    }

    /**
     * The first zone is taken, then replaced by any later zone whose id matches. With zone ids 5,
     * 7, 9 and selected id 7, the loop picks 5 and then 7, and keeps 7; with selected id 42 it
     * keeps 5. With no zones both the zone and the source end up null; otherwise the source is
     * whatever AudioUtils.getSource returns, which the class treats as possibly null.
     */
    private void selectZone(int selectedZoneId) {
        mSelectedZone = null;
        for (AudioZoneItem zone : mAllZones) {
            if (mSelectedZone == null || zone.getDeviceId() == selectedZoneId) {
                mSelectedZone = zone;
            }
        }
        mSelectedSource = mSelectedZone == null ? null
                : AudioUtils.getSource(mAllSources, mSelectedZone.getControllerDeviceId(), mSelectedZone.getRemoteSourceId());
    }

    private void updateZoneViews(AudioPlaybackView view) {
        if (mSelectedZone == null) {
            return;
        }
        // The permission only affects the control buttons; volumes and lists are shown either way.
        boolean allowControl = hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES);

        // The volumes shown are those of the zones playing the same source, or of this zone alone.
        mVolumeItems.clear();
        if (mSelectedSource != null && mSelectedZone.isPowered()) {
            for (AudioZoneItem zone : mAllZones) {
                if (AudioUtils.zoneIsPlayingSource(zone, mSelectedSource)) {
                    mVolumeItems.add(new AudioZoneVolumeAdapterItem(zone));
                }
            }
        }
        // The fallback leaves at least one item, so the multiple flag given to initVolumeView is
        // true only when two or more zones play the selected source; a zone that is off always
        // gets its own single item.
        if (mVolumeItems.isEmpty()) {
            mVolumeItems.add(new AudioZoneVolumeAdapterItem(mSelectedZone));
        }

        if (mSelectedSource != null && mSelectedZone.isPowered()) {
            view.updateZoneOnView(mSelectedZone, mSelectedSource, mVolumeItems.size());
        } else {
            view.resetAutoScrollText();
            view.updateZoneOffView(mSelectedZone);
        }
        // Without a source the control buttons are not updated at all.
        if (mSelectedSource != null) {
            view.updateControlButtonsView(mSelectedZone, mSelectedSource, allowControl);
        }
        view.initVolumeView(mVolumeItems, mVolumeItems.size() > 1);

        // The sources of the zone's controller, and its favorites: those of the controller and
        // those of this zone.
        List<AudioSourceItem> sources = new ArrayList<>();
        for (AudioSourceItem source : mAllSources) {
            if (source.getControllerDeviceId() == mSelectedZone.getControllerDeviceId()) {
                sources.add(source);
            }
        }
        List<AudioFavoriteItem> favorites = new ArrayList<>();
        for (AudioFavoriteItem favorite : mAllFavorites) {
            if (favorite.getControllerDeviceId() == mSelectedZone.getControllerDeviceId()
                    && (favorite.isControllerLevelFavorite() || favorite.getZoneDeviceId() == mSelectedZone.getDeviceId())) {
                favorites.add(favorite);
            }
        }

        if (sources.isEmpty() && favorites.isEmpty()) {
            view.showNoFavoritesMessage();
        } else {
            view.showSourcesAndFavoritesList(sources, favorites,
                    mSelectedSource == null ? null : mSelectedSource.getUniqueId(), mSelectedZone.isPowered());
        }
    }

    /*
     * Play controls
     */

    @Override
    public void onPlayPauseButtonClicked() {
        if (mSelectedZone == null) {
            return;
        }
        if (mSelectedSource == null) {
            // Nothing to play yet: the sources are shown to pick one.
            if (isViewAttached()) {
                getView().showSelectSourcesView();
            }
        } else if (!mSelectedZone.isPowered()) {
            // A zone that is off is turned on with its source.
            playSourceOnZone(mSelectedSource, mSelectedZone);
        } else if (mSelectedSource.isPlaying()) {
            // The choice between PAUSE and PLAY rests on isPlaying of the source from the last
            // update, not on a fresh state.
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedSource, SourcePlayStateEnum.PAUSE);
        } else {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedSource, SourcePlayStateEnum.PLAY);
        }
    }

    @Override
    public void onPrevButtonClicked() {
        // Requests for a zone that is off, or for a source that cannot skip, are dropped without
        // telling the user.
        if (canControlSelectedSource() && mSelectedSource.canSkipBack()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedSource, SourcePlayStateEnum.BACK);
        }
    }

    @Override
    public void onNextButtonClicked() {
        if (canControlSelectedSource() && mSelectedSource.canSkip()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedSource, SourcePlayStateEnum.NEXT);
        }
    }

    /**
     * Shared by the skip buttons: a source and a powered zone must both exist.
     */
    private boolean canControlSelectedSource() {
        return mSelectedSource != null && mSelectedZone != null && mSelectedZone.isPowered();
    }

    /*
     * Sources and favorites
     */

    @Override
    public void onSourceOptionsButtonClicked() {
        // Shows the options of the source the zone plays now, while the overload below shows those
        // of a source picked from the list; both dialogs are bound to the selected zone.
        if (mSelectedSource != null && mSelectedZone != null && isViewAttached()) {
            getView().showSourceOptionsDialog(mSelectedSource, mSelectedZone);
        }
    }

    @Override
    public void onSourceOptionsButtonClicked(AudioSourceItem sourceItem) {
        if (sourceItem != null && mSelectedZone != null && isViewAttached()) {
            getView().showSourceOptionsDialog(sourceItem, mSelectedZone);
        }
    }

    @Override
    public void onFavoriteOptionsButtonClicked(AudioFavoriteItem favoriteItem) {
        if (favoriteItem != null && mSelectedZone != null && isViewAttached()) {
            // The favorite carries no connection type, so it is read from the sources of the same
            // controller.
            getView().showFavoriteOptionsDialog(favoriteItem, mSelectedZone, getConnectionType(favoriteItem.getControllerDeviceId()));
        }
    }

    @Override
    public void onChangeSourceButtonClicked() {
        if (isViewAttached()) {
            getView().showSelectSourcesView();
        }
    }

    @Override
    public void onSourceItemSelected(AudioSourceItem sourceItem) {
        if (sourceItem == null || mSelectedZone == null) {
            return;
        }
        // The details view is shown right after the request is sent, without waiting for a
        // response.
        playSourceOnZone(sourceItem, mSelectedZone);
        if (isViewAttached()) {
            getView().showSourceDetailsView();
        }
    }

    @Override
    public void onFavoriteItemSelected(AudioFavoriteItem favoriteItem) {
        if (favoriteItem == null || mSelectedZone == null) {
            return;
        }
        activateFavorite(favoriteItem, false);
        if (isViewAttached()) {
            getView().showSourceDetailsView();
        }
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem sourceItem) {
        if (result == null || sourceItem == null || mSelectedZone == null) {
            return;
        }
        // PLAY_ALL targets every zone of the source's controller, not only the selected zone's;
        // PLAY_MULTIPLE hands the choice to the zone chooser, and any other outcome does nothing.
        switch (result) {
            case PLAY_NOW:
                playSourceOnZone(sourceItem, mSelectedZone);
                break;
            case PLAY_ALL:
                playSourceOnZones(sourceItem, getZonesOfController(sourceItem.getControllerDeviceId()));
                break;
            case PLAY_MULTIPLE:
                if (isViewAttached()) {
                    getView().launchAudioChooseZonesForSourcesFragment(sourceItem.getUniqueId());
                }
                break;
        }
    }

    @Override
    public void onFavoriteOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioFavoriteItem favoriteItem) {
        if (result == null || favoriteItem == null || mSelectedZone == null) {
            return;
        }
        switch (result) {
            case PLAY_NOW:
                activateFavorite(favoriteItem, false);
                break;
            case PLAY_ALL:
                activateFavorite(favoriteItem, true);
                break;
            default:
                // Favorites are not played on chosen zones.
                break;
        }
    }

    /**
     * Plays the favorite on the selected zone, or on every zone of its controller.
     */
    private void activateFavorite(AudioFavoriteItem favoriteItem, boolean onAllZones) {
        // Callers must have checked mSelectedZone, since its id is sent in both cases. With
        // onAllZones the selected zone is in the list only if it belongs to the favorite's
        // controller, but its id is still sent as its own argument.
        ArrayList<Integer> zoneIds = new ArrayList<>();
        if (onAllZones) {
            for (AudioZoneItem zone : getZonesOfController(favoriteItem.getControllerDeviceId())) {
                zoneIds.add(zone.getDeviceId());
            }
        } else {
            zoneIds.add(mSelectedZone.getDeviceId());
        }
        getClient().doActivateFavoriteRequest(mAlarmApplication.getSelectedCustomerId(), favoriteItem.getControllerDeviceId(),
                favoriteItem.getRemoteFavoriteId(), mSelectedZone.getDeviceId(), zoneIds);
    }

    /**
     * Returns an empty list when no zone has this controller id.
     */
    private List<AudioZoneItem> getZonesOfController(int controllerDeviceId) {
        List<AudioZoneItem> zones = new ArrayList<>();
        for (AudioZoneItem zone : mAllZones) {
            if (zone.getControllerDeviceId() == controllerDeviceId) {
                zones.add(zone);
            }
        }
        return zones;
    }

    /**
     * The connection type of a controller, read from one of its sources.
     */
    private ConnectionTypeEnum getConnectionType(int controllerDeviceId) {
        // The first source of the controller with a non-null type wins; UNKNOWN is returned when
        // none has one, including when the controller has no sources.
        for (AudioSourceItem source : mAllSources) {
            if (source.getControllerDeviceId() == controllerDeviceId && source.getConnectionType() != null) {
                return source.getConnectionType();
            }
        }
        return ConnectionTypeEnum.UNKNOWN;
    }

    /*
     * Navigation
     */

    @Override
    public void onZoneClicked() {
        if (mSelectedZone != null && isViewAttached()) {
            // The zone picker is opened for the controller of the shown zone.
            getView().launchAudioSelectZoneOrRoomFragment(mSelectedZone.getControllerDeviceId());
        }
    }

    @Override
    public void onSettingsMenuItemClicked() {
        if (isViewAttached()) {
            getView().launchAudioProvisioningFragment();
        }
    }

    @Override
    public void onSpeakerButtonClicked() {
        if (!isViewAttached()) {
            return;
        }
        // The size comes from the last updateZoneViews. With one item the zone chooser opens only
        // for a powered zone whose source supports casting or playing on several zones; otherwise
        // the tap does nothing.
        if (mVolumeItems.size() > 1) {
            // Several zones play the source: their single volumes are shown.
            mIsShowingZoneVolumes = !mIsShowingZoneVolumes;
            getView().showMultipleVolumesView(mIsShowingZoneVolumes, true);
        } else if (mSelectedSource != null && mSelectedZone != null && mSelectedZone.isPowered()
                && (mSelectedSource.supportsCastingScreen() || mSelectedSource.supportsPlayMultiple())) {
            getView().launchAudioChooseZonesForSourcesFragment(mSelectedSource.getUniqueId());
        }
    }

    /*
     * Volumes
     */

    @Override
    public void onStartTrackingVolumeCalled() {
        // From here until the drag finishes or the volume view times out, updateView leaves the
        // zone views alone.
        mIsTrackingVolume = true;
    }

    @Override
    public void onAllZonesVolumeChanged(SparseIntArray zoneVolumes, boolean finished) {
        if (isViewAttached()) {
            // The view is refreshed even when nothing is sent yet.
            getView().updateZoneVolumesAdapter();
        }
        // While the zone list is visible the volumes are not sent here; they wait for
        // onVolumeViewTimeout.
        if (finished) {
            mIsTrackingVolume = false;
            // With the zone list hidden no timeout comes, so the volumes go out now.
            if (!mIsShowingZoneVolumes && mSelectedZone != null && zoneVolumes != null && zoneVolumes.size() > 0) {
                getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedZone.getControllerDeviceId(), zoneVolumes, true);
            }
        }
    }

    @Override
    public void onAllZonesMuteClicked(ArrayList<Integer> zoneIds, boolean isMuted, boolean isZoneVolumesListVisible) {
        if (isViewAttached()) {
            getView().updateZoneVolumesAdapter();
        }
        // The decision uses the visibility the view reports in isZoneVolumesListVisible, not
        // mIsShowingZoneVolumes.
        if (!isZoneVolumesListVisible && mSelectedZone != null && zoneIds != null && !zoneIds.isEmpty()) {
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedZone.getControllerDeviceId(), zoneIds, isMuted);
        }
    }

    @Override
    public void onSingleZoneVolumeChanged(AudioZoneVolumeAdapterItem item, int volume, boolean finished) {
        if (item == null) {
            return;
        }
        // Only the local item changes and nothing is sent; finished is ignored. The view later
        // reports the differences in onVolumeViewTimeout.
        item.setVolume(volume);
        if (isViewAttached()) {
            getView().updateVolumeView();
        }
    }

    @Override
    public void onSingleZoneMuteClicked(AudioZoneVolumeAdapterItem item, boolean isMuted) {
        if (item == null) {
            return;
        }
        item.setMute(isMuted);
        if (isViewAttached()) {
            getView().updateVolumeView();
        }
    }

    @Override
    public void onVolumeViewTimeout(SparseIntArray zoneVolumes, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute) {
        // Both flags are cleared and the list is hidden before anything else, even with no
        // selected zone, so the next updateView redraws the screen.
        mIsShowingZoneVolumes = false;
        mIsTrackingVolume = false;
        if (isViewAttached()) {
            getView().showMultipleVolumesView(false, true);
        }
        if (mSelectedZone == null) {
            return;
        }
        int customerId = mAlarmApplication.getSelectedCustomerId();
        int controllerDeviceId = mSelectedZone.getControllerDeviceId();

        // One mute request carries both lists when either is non-empty; a null list is replaced by
        // an empty one. For example, mute [3] with unmute null sends [3] and an empty list. The
        // mute request is issued before the volume request.
        if ((zonesToMute != null && !zonesToMute.isEmpty()) || (zonesToUnmute != null && !zonesToUnmute.isEmpty())) {
            getClient().doMuteAudioZonesRequest(customerId, controllerDeviceId,
                    zonesToMute == null ? new ArrayList<>() : zonesToMute,
                    zonesToUnmute == null ? new ArrayList<>() : zonesToUnmute, true);
        }
        // Volumes are sent only when the view reports at least one changed zone.
        if (zoneVolumes != null && zoneVolumes.size() > 0) {
            getClient().doAdjustAudioVolumesRequest(customerId, controllerDeviceId, zoneVolumes, true);
        }
    }
}
