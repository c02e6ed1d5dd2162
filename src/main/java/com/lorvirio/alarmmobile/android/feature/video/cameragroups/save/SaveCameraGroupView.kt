/*
 * Lists what the save camera group presenter can ask of its screen: showing rows and toasts, a
 * discard dialog, toggling save, and closing.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

interface SaveCameraGroupView : AlarmView<SaveCameraGroupPresenter?> {
    fun update(presentables: List<UpdatablePresentable>)
    fun showToast(message: String?)
    fun showToast(message: Int)
    fun showDiscardDialog()
    fun finishFragment()
    fun enableSave(enable: Boolean)
}
