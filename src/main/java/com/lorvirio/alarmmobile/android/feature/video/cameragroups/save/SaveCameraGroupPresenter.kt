package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Presenter of the save camera group screen: the group's name and cameras, which can be added,
 * removed and reordered before saving.
 */
interface SaveCameraGroupPresenter : AlarmPresenter<SaveCameraGroupView, SaveCameraGroupClient?> {
    fun initOptionsMenu()

    fun onSaveClicked()

    fun onCloseClicked()

    /**
     * The user confirmed leaving without saving.
     */
    fun discard()

    /**
     * index is the row position before the camera moved.
     */
    fun onAddRemoveButtonClicked(index: Int)
}
