/*
 * Drives the screen that creates or edits the camera group matching the constructor id. On first
 * start it copies the cached group and builds the rows: a name row, an add-camera header, the
 * group's cameras marked added, an all-cameras header, then every other camera. The item rows hold
 * the added flags, so the chosen camera ids are read back from them when needed. Saving sends a
 * create or update request through the client, and a successful PostCameraGroupsResponse replaces
 * the cached group list and closes the screen.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraId
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraListResponse
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.sectoralarm.sectoradc.R

class SaveCameraGroupPresenterImpl(application: AlarmApplication, private val id: Long) :
    AlarmPresenterImpl<SaveCameraGroupView, SaveCameraGroupClient?>(
        application,
        MultiSystemAccessManager()
    ),
    SaveCameraGroupPresenter {
    private lateinit var cameraGroup: CameraGroupItem
    private val presentables: MutableList<UpdatablePresentable> = ArrayList()

    /**
     * Recomputed on every read from the item rows whose added flag is set, so it follows the
     * user's latest toggles.
     */
    private val addedCameras: MutableList<CameraId>
        get() = presentables.filterIsInstance<SaveCameraGroupItemPresentable>()
            .filter(SaveCameraGroupItemPresentable::added)
            .map { CameraId(it.camera.deviceId, it.camera.unitId) }.toMutableList()

    /**
     * Falls back to an empty response when nothing is cached, so the lookups below yield defaults
     * instead of null.
     */
    private val getCameraListResponse: GetCameraListResponse
        get() = mAlarmApplication.getCachedResponse(GetCameraListResponse::class.java)
            ?: GetCameraListResponse()

    /**
     * When no cached group has this id, as for a new group, a default CameraGroupItem is used.
     */
    private val oldCameraGroup: CameraGroupItem
        get() = getCameraListResponse.cameraGroupItemList.firstOrNull { it.id == id } ?: CameraGroupItem()

    override fun onStart() {
        super.onStart()
        val response: BaseCameraListResponse = this.getCameraListResponse
        // The rows are built only on the first start, so later starts keep the user's toggles.
        if (presentables.isEmpty()) {
            cameraGroup = oldCameraGroup.copy()
            presentables.add(SaveCameraGroupNamePresentable(cameraGroup))
            presentables.add(SaveCameraGroupAddCameraPresentable)
            // A camera that matches the group is removed from this working set, so it is listed
            // only once and in the group's order. For example, group ids B, A and cameras A, B, C
            // give added rows B, A, then the all-cameras header, then C. Ids with no matching
            // camera are dropped.
            val cameraList: MutableSet<CameraListItem> = response.cameraList.toMutableSet()
            val addedCameras: List<SaveCameraGroupItemPresentable> = cameraGroup.cameraIds.mapNotNull { cameraId ->
                cameraList.firstOrNull {
                    cameraId.deviceId == it.deviceId && cameraId.unitId == it.unitId
                }?.also {
                    cameraList.remove(it)
                }?.let {
                    SaveCameraGroupItemPresentable(cameraGroup, it, true)
                }
            }
            val camerasToBeAdded: List<SaveCameraGroupItemPresentable> =
                cameraList.map { SaveCameraGroupItemPresentable(cameraGroup, it, false) }
            presentables.addAll(addedCameras)
            presentables.add(SaveCameraGroupAllCamerasPresentable)
            presentables.addAll(camerasToBeAdded)
        }
        view?.update(presentables)
    }

    override fun initOptionsMenu() {
        view?.enableSave(addedCameras.isNotEmpty())
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle) {
        super.onUpdate(response, bundle)
        if (response is PostCameraGroupsResponse) {
            handlePostCameraGroupsResponse(response)
        }
    }

    override fun onRequestFinished(bundle: Bundle) {
        super.onRequestFinished(bundle)
        view?.enableSave(true)
    }

    private fun handlePostCameraGroupsResponse(response: PostCameraGroupsResponse) {
        if (response.isSuccess) {
            getCameraListResponse.cameraGroupItemList = response.cameraGroups
            view?.showToast(R.string.camera_group_saved_successfully)
            view?.finishFragment()
        } else {
            view?.showToast(response.errorMessage)
        }
    }

    override fun onSaveClicked() {
        // Syncs the group with the toggled rows before checking that at least one camera is
        // chosen.
        cameraGroup.cameraIds = addedCameras
        if (cameraGroup.cameraIds.isNullOrEmpty()) {
            view?.showToast(R.string.camera_group_no_camera_error)
        } else {
            // Save stays disabled while the request runs, and onRequestFinished turns it back on.
            view?.enableSave(false)
            // Id 0 is sent as a create. Other ids are sent as an update only when the edit differs
            // from the cached group; otherwise the screen just closes.
            if (cameraGroup.id == 0L) {
                client?.sendCreateCameraGroupRequest(cameraGroup)
            } else if (getCameraListResponse.cameraGroupItemList.first { it.id == id } != cameraGroup) {
                client?.sendUpdateCameraGroupRequest(cameraGroup)
            } else {
                view?.finishFragment()
            }
        }
    }

    override fun onCloseClicked() {
        cameraGroup.cameraIds = addedCameras
        if (cameraGroupChanged()) {
            view?.showDiscardDialog()
        } else {
            view?.finishFragment()
        }
    }

    override fun discard() {
        view?.finishFragment()
    }

    /**
     * Compares the edit with a fresh lookup of the cached group, so any difference under
     * CameraGroupItem equality brings up the discard dialog.
     */
    private fun cameraGroupChanged() = oldCameraGroup != cameraGroup

    override fun onAddRemoveButtonClicked(index: Int) {
        cameraGroup.cameraIds = addedCameras
        view?.enableSave(addedCameras.isNotEmpty())
    }

    override fun createClient() =
        SaveCameraGroupClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
}
