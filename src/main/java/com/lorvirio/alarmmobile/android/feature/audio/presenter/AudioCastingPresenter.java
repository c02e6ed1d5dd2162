package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the casting screen, where one source is played on chosen zones.
 */
public interface AudioCastingPresenter extends AlarmPresenter<AudioCastingView, AudioClient> {

    void onStartCalled();

    /**
     * The user paged to the source at this position.
     */
    void onSourceChanged(int position);

    /**
     * Checks (true) or unchecks (false) every zone of the current source.
     */
    void onSelectOrDeselectAllClicked(boolean select);

    void onZoneChecked(int position, boolean isChecked);

    void onZoneMuteClicked(int position, boolean isMuted);

    void onZoneVolumeChanged(int position, int newVolume);

    /**
     * The user stopped changing zones: the changes made are sent.
     */
    void onTimeout();
}
