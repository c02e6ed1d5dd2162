package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * The playback screen of the selected zone: what it plays, the play controls, the volumes of the
 * zones playing the same source, and the sources and favorites that can be played on it.
 */
public interface AudioPlaybackView extends AlarmView<AudioPlaybackPresenter> {

    void setIsRefreshing(boolean value);

    /**
     * While not clickable, the polling animation runs.
     */
    void setClickable(boolean clickable, boolean isInstantPoll);

    void showProgressBar();

    void showErrorMessage();

    void showMainContent();

    /**
     * Expands the panel of what is playing.
     */
    void showSourceDetailsView();

    /**
     * Collapses the panel of what is playing, showing the sources and favorites.
     */
    void showSelectSourcesView();

    void updateControlButtonsView(AudioZoneItem zoneItem, AudioSourceItem sourceItem, boolean allowControl);

    /**
     * @param hubsPlayingSameSourceCount how many zones (this one included) play the source
     */
    void updateZoneOnView(AudioZoneItem zoneItem, AudioSourceItem sourceItem, int hubsPlayingSameSourceCount);

    void updateZoneOffView(AudioZoneItem zoneItem);

    void initVolumeView(List<AudioZoneVolumeAdapterItem> volumeZones, boolean hasMultipleZones);

    /**
     * Redraws the volume of all zones together after a single zone changed.
     */
    void updateVolumeView();

    /**
     * Redraws the list of single zone volumes after the volume of all zones changed.
     */
    void updateZoneVolumesAdapter();

    void showMultipleVolumesView(boolean show, boolean animateView);

    void showNoFavoritesMessage();

    /**
     * @param controllingZoneUniqueId the unique id of the source the zone plays, highlighted in
     *                                the list when the zone is on
     */
    void showSourcesAndFavoritesList(List<AudioSourceItem> sources, List<AudioFavoriteItem> favorites, String controllingZoneUniqueId, boolean isZoneOn);

    void showSourceOptionsDialog(AudioSourceItem sourceItem, AudioZoneItem selectedZoneItem);

    void showFavoriteOptionsDialog(AudioFavoriteItem favoriteItem, AudioZoneItem selectedZoneItem, ConnectionTypeEnum connectionTypeEnum);

    /**
     * Opens the casting screen for the source with this unique id.
     */
    void launchAudioChooseZonesForSourcesFragment(String uniqueId);

    void launchAudioProvisioningFragment();

    /**
     * Opens the zone (or room) selection for the controller with this device id.
     */
    void launchAudioSelectZoneOrRoomFragment(int deviceId);

    /**
     * The device id of the zone last selected, kept by the activity.
     */
    int getSelectedZoneId();

    void resetAutoScrollText();
}
