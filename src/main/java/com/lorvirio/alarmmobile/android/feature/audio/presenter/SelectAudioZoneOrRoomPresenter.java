package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the screen that picks the zone (or, for controllers that group zones, the room)
 * the audio screens show.
 */
public interface SelectAudioZoneOrRoomPresenter extends AlarmPresenter<SelectAudioZoneOrRoomView, AudioClient> {

    void onStartCalled();

    /**
     * The user picked the controller at this position of the list shown.
     */
    void onControllerSelected(int position);

    void pauseAllButtonClicked();

    void muteAllButtonClicked();

    void onItemOptionsButtonClicked(AudioAdapterItem item);

    void onItemClicked(AudioAdapterItem item);

    void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum result, AudioSourceItem selectedSource, AudioZoneItem selectedZone);
}
