package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * The casting screen: a pager of sources and, for the source shown, the zones it can play on.
 */
public interface AudioCastingView extends AlarmView<AudioCastingPresenter> {

    /**
     * Shows the sources, starting at the one at currentIndex.
     */
    void setAudioSourcesAdapter(List<AudioSourceItem> audioSources, int currentIndex);

    /**
     * Shows the zones of the current source. The list is kept by reference.
     */
    void setAudioZonesAdapter(List<AudioCastingAdapterItem> audioZones);

    /**
     * Redraws the zones list given to setAudioZonesAdapter after its items changed.
     */
    void updateAudioZonesAdapter();

    void showNoAudioControllersView();

    /**
     * While not clickable, the polling animation runs.
     */
    void setClickable(boolean clickable, boolean showPollingImmediately);

    /**
     * While listening, the screen waits for the user to stop changing zones; then onTimeout is
     * called on the presenter.
     */
    void setListening(boolean isActivated);
}
