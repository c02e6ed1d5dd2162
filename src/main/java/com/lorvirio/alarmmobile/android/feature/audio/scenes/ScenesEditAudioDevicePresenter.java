package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the screen that edits one audio action of a scene: turning zones on with a source
 * or favorite, turning zones off, or muting zones.
 */
public interface ScenesEditAudioDevicePresenter extends AlarmPresenter<ScenesEditAudioDeviceView, AlarmNoClient> {

    /**
     * @param actionType       the kind of audio action edited
     * @param favoriteUniqueId the unique id of the source or favorite the action plays, if any
     * @param isEditMode       true when an existing action is edited, false when one is added
     */
    void onCreateViewCalled(int actionType, String favoriteUniqueId, boolean isEditMode);

    void onStartCalled();

    void onDoneMenuItemClicked();

    void onZoneChecked(int index, boolean checked);

    void onZoneVolumeChanged(int index, int volume);

    void onZoneWarningDialogConfirmClicked(int index);

    void onZoneWarningDialogCancelClicked(int index);

    void onSourceOrFavoriteClicked();

    void onSourceOrFavoriteChanged(AudioSourceFavoriteItem sourceFavoriteItem);

    int getActionType();
}
