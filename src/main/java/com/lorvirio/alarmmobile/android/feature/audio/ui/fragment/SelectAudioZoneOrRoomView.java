package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * The screen that picks a zone or a room of an audio controller.
 */
public interface SelectAudioZoneOrRoomView extends AlarmView<SelectAudioZoneOrRoomPresenter> {

    /**
     * The names of the controllers, with the one at selectedPosition shown.
     */
    void setControllersAdapter(List<String> controllerNames, int selectedPosition);

    void setItemsAdapter(List<AudioAdapterItem> items);

    /**
     * False when the user may not control the audio system.
     */
    void enableButtons(boolean enable);

    /**
     * While not clickable, the polling animation runs.
     */
    void setClickable(boolean clickable, boolean showPollingImmediately);

    /**
     * @param areAnyUnmuted true to offer muting all, false to offer unmuting all
     */
    void setMuteUnmuteAllButton(boolean areAnyUnmuted);

    /**
     * @param areAnyPlaying true to offer pausing all, false to offer playing all
     */
    void setPausePlayAllButton(boolean areAnyPlaying);

    /**
     * @param isRooms true when rooms are listed, false for zones
     */
    void setTitle(boolean isRooms);

    void showAudioSourceOptionsDialog(AudioSourceItem source, AudioZoneItem zone);

    void launchAudioChooseZonesForSourcesFragment(String sourceUniqueId);

    /**
     * The device id of the zone selected, kept by the activity for all audio screens.
     */
    int getSelectedZoneId();

    void setSelectedZoneId(int zoneDeviceId);

    /**
     * Closes the screen after a zone was picked.
     *
     * @param isZonePowered whether the zone picked is on
     */
    void finishFragment(boolean isZonePowered);
}
