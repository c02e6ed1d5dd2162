package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that edits one audio action of a scene.
 */
public interface ScenesEditAudioDeviceView extends AlarmView<ScenesEditAudioDevicePresenter> {

    /**
     * @param enableSourceContainer whether the source or favorite may be changed
     */
    void showTurnOnZonesView(boolean enableSourceContainer);

    void showTurnOffZonesView();

    void showMuteZonesView();

    void showSelectSourceOrFavoriteDialog(String selectedSourceRemoteId, ArrayList<AudioScenesAdapterItem> items);

    void showNoSelectedSourceOrFavoriteDialog();

    /**
     * Warns that the zone already plays something else in this scene.
     */
    void showZoneActionExistWarningDialog(String zoneName, String favoriteName, int adapterPosition);

    void updateSelectedSourceOrFavorite(AudioSourceFavoriteItem selectedSource);

    void setAudioZonesAdapter(List<AudioZoneAdapterItem> audioZoneItems);

    void updateAudioZonesAdapterItem(int adapterPosition);

    void showNoConnectionView();

    void finishFragment(boolean editMode);
}
