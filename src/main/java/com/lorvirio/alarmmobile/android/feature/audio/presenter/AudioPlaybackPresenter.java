package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

/**
 * Presenter of the playback screen of the selected zone.
 */
public interface AudioPlaybackPresenter extends AlarmPresenter<AudioPlaybackView, AudioClient> {

    void onStartCalled();

    void onPlayPauseButtonClicked();

    void onPrevButtonClicked();

    void onNextButtonClicked();

    /**
     * The options of the source the zone plays.
     */
    void onSourceOptionsButtonClicked();

    void onSourceOptionsButtonClicked(AudioSourceItem sourceItem);

    void onFavoriteOptionsButtonClicked(AudioFavoriteItem favoriteItem);

    void onChangeSourceButtonClicked();

    void onZoneClicked();

    void onSettingsMenuItemClicked();

    void onSpeakerButtonClicked();

    void onSourceItemSelected(AudioSourceItem sourceItem);

    void onFavoriteItemSelected(AudioFavoriteItem favoriteItem);

    void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem sourceItem);

    void onFavoriteOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioFavoriteItem favoriteItem);

    void onStartTrackingVolumeCalled();

    /**
     * The volume of all zones together moved; the zone volumes are the new ones.
     */
    void onAllZonesVolumeChanged(SparseIntArray zoneVolumes, boolean finished);

    void onAllZonesMuteClicked(ArrayList<Integer> zoneIds, boolean isMuted, boolean isZoneVolumesListVisible);

    void onSingleZoneVolumeChanged(AudioZoneVolumeAdapterItem item, int volume, boolean finished);

    void onSingleZoneMuteClicked(AudioZoneVolumeAdapterItem item, boolean isMuted);

    /**
     * The user stopped changing volumes: the volumes and mutes that differ from the zones are sent.
     */
    void onVolumeViewTimeout(SparseIntArray zoneVolumes, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute);
}
