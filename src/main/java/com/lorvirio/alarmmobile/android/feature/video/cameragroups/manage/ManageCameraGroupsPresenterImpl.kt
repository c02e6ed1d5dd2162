/*
 * Drives the camera group management screen: it shows the groups, and in edit mode lets the user
 * reorder, check and delete them. State is a list of presentables plus a NotifierSet of checked
 * group ids; the set calls back into this presenter when it becomes empty or non-empty, and that
 * toggles the delete button. Groups come from the cached GetCameraListResponse, or from a request
 * sent through the client when nothing is cached. Replies arrive in onUpdate, and after a
 * successful delete or reorder the server's list overwrites the cache, so later change checks
 * compare against it.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.NotifierSet
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.sectoralarm.sectoradc.R

class ManageCameraGroupsPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<ManageCameraGroupsView, ManageCameraGroupsClient>(application), ManageCameraGroupsPresenter, NotifierSet.OnSetStateChangedListener {
    /**
     * Rebuilt from the cache or from server replies; each entry carries its own edit-mode and
     * selected flags, which the adapter reads.
     */
    private var cameraGroups: List<ManageCameraGroupsPresentable> = arrayListOf()
    /**
     * This presenter is the listener, so add, remove and clearWithListener can reach
     * onSetChangedToEmpty and onSetChangedToNonEmpty.
     */
    private val selectedCameraGroups = NotifierSet<Long>(this, 0)

    private fun isEditMode(): Boolean {
        // Edit mode lives only on the entries, so an empty list always reads as not editing.
        return cameraGroups.any { it.isEditMode }
    }

    /**
     * Read fresh on every access; null when nothing is cached.
     */
    private val getCameraListResponse: GetCameraListResponse?
        get() = mAlarmApplication.getCachedResponse(GetCameraListResponse::class.java)

    override fun createClient(): ManageCameraGroupsClientImpl {
        return ManageCameraGroupsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        val cameraListResponse = getCameraListResponse
        if (cameraListResponse != null) {
            // keep the current edit mode state
            if (cameraGroups.isNotEmpty() && isEditMode()) {
                updateCameraGroups()
                setEditMode(this.isEditMode(), true)
            }
            else {
                handleGetCameraListResponse(cameraListResponse)
            }
        }
        else {
            client?.sendGetCameraListRequest()
        }
    }

    override fun initOptionsMenu() {
        setMenuButtons(this.isEditMode())

        view?.enableDeleteButton(!selectedCameraGroups.isEmpty())
    }

    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        if (response is GetCameraListResponse) {
            handleGetCameraListResponse(response)
        }
        else if (response is PostCameraGroupsResponse) {
            // Delete and reorder replies share one response type, so the REQUEST_CLASS name in the
            // bundle tells them apart.
            handlePostCameraGroupsResponse(response, bundle?.getString("REQUEST_CLASS"))
        }
    }

    private fun handleGetCameraListResponse(response: GetCameraListResponse) {
        cameraGroups = createPresentables(response.cameraGroupItemList)
        updateCameraGroups()
    }

    private fun createPresentables(list: List<CameraGroupItem>, isEditMode: Boolean = false): MutableList<ManageCameraGroupsPresentable> {
        return list.map {
            ManageCameraGroupsPresentable(cameraGroup = it, isEditMode = isEditMode) }.toMutableList()
    }

    private fun handlePostCameraGroupsResponse(response: PostCameraGroupsResponse, requestClass: String?) {
        if (!response.isSuccess) {
            view?.showErrorMessage(response.errorMessage)
            return
        }

        val cachedGetCameraListResponse = getCameraListResponse
        // After this write, cameraGroupChanged and discard compare against the state the server
        // has saved.
        cachedGetCameraListResponse?.cameraGroupItemList = response.cameraGroups

        if (requestClass == DeleteCameraGroupsRequest::class.java.canonicalName) {
            // After a delete, the local order and flags are kept for the surviving groups rather
            // than being rebuilt from the reply.
            cameraGroups = getRearrangedCameraGroups(response.cameraGroups.toMutableList())
            // The count is read before clearWithListener empties the set.
            val numGroupsDeleted = selectedCameraGroups.size()
            selectedCameraGroups.clearWithListener()

            view?.showSuccessfulDelete(numGroupsDeleted)
        }
        else if (requestClass == ReorderCameraGroupsRequest::class.java.canonicalName) {
            cameraGroups = createPresentables(response.cameraGroups)
            // With keepSelection false, every checked flag is reset.
            setEditMode(false, false)
            view?.showToast(R.string.camera_group_reorder_successful)
        }

        updateCameraGroups()
    }

    /**
     * The local order is kept, and each entry's group is swapped for the server's copy. Entries
     * the server no longer returns are dropped, and groups that exist only on the server are
     * appended in server order with edit mode on. Example: local [3,1,2] with server [1,2,5] gives
     * [1,2,5], because 3 is dropped and 5 is appended.
     */
    private fun getRearrangedCameraGroups(newCameraGroups: List<CameraGroupItem>) : List<ManageCameraGroupsPresentable>  {
        val cameraGroupsMap : LinkedHashMap<Long, CameraGroupItem> = LinkedHashMap()
        newCameraGroups.forEach { cameraGroupsMap[it.id] = it }

        val rearrangedCameraGroups = arrayListOf<ManageCameraGroupsPresentable>()
        cameraGroups.forEach {
            val mapMatch = cameraGroupsMap[it.cameraGroup.id]
            if (mapMatch != null) {
                it.cameraGroup = mapMatch
                rearrangedCameraGroups.add(it)
                // Removing each match leaves only the server-only groups in the map for the append
                // below.
                cameraGroupsMap.remove(mapMatch.id)
            }
        }

        rearrangedCameraGroups.addAll(createPresentables(cameraGroupsMap.values.toMutableList(), true))

        return rearrangedCameraGroups
    }

    private fun updateCameraGroups() {
        view?.updateCameraGroups(cameraGroups)
        showEditButton(isEditMode())
        view?.showNoCameraGroupsText(cameraGroups.isEmpty())
    }

    override fun onCameraGroupItemClicked(position: Int) {
        // Positions past the end of the list are ignored.
        if (position >= cameraGroups.size) {
            return
        }

        val presentable = cameraGroups[position]
        if (presentable.isSelectable) {
            // The fragment receives a one-based position.
            view?.launchSaveCameraGroupFragment(presentable.cameraGroup, position + 1)
        }
    }

    override fun onAddCameraGroupClicked() {
        // A new group gets the one-based position after the last existing group.
        view?.launchSaveCameraGroupFragment(CameraGroupItem(), cameraGroups.size + 1)
    }

    override fun onCheckChanged(position: Int, isChecked: Boolean) {
        // For a non-selectable row, both its flag and the id set are left unchanged.
        if (!cameraGroups[position].isSelectable) { return }

        cameraGroups[position].isSelected = isChecked
        val id = cameraGroups[position].cameraGroup.id

        if (isChecked) {
            selectedCameraGroups.add(id)
        }
        else {
            selectedCameraGroups.remove(id)
        }
    }

    override fun onEditClicked(): Boolean {
        setEditMode(true)
        return true
    }

    override fun onCloseClicked() {
        if (cameraGroupChanged()) {
            view?.showDiscardDialog()
        }
        else {
            // camera groups haven't changed, so no need to show discard dialog
            setEditMode(false)
        }
    }

    override fun discard() {
        val cachedCameraGroups = getCameraListResponse
        // The list is rebuilt from the cached order, which throws away any local reordering.
        handleGetCameraListResponse(cachedCameraGroups as GetCameraListResponse)
        setEditMode(false)
    }

    override fun onSaveClicked() {
        if (cameraGroupChanged()) {
            // The ids are sent in the current on-screen order; the reply is routed through
            // onUpdate as a reorder.
            client?.sendReorderCameraGroupsRequest(cameraGroups.map { it.cameraGroup.id })
        }
        else {
            // camera groups haven't changed, so there's no reason to send a save request
            setEditMode(false)
        }
    }

    /**
     * Only ids are compared, position by position, so edits to other fields do not count as a
     * change, and a missing cache always counts as changed. Example: cache [1,2,3] against local
     * [1,3,2] differs at index 1 and returns true.
     */
    private fun cameraGroupChanged(): Boolean {
        val cameraGroupsResponse = getCameraListResponse
        if (cameraGroupsResponse != null) {
            if (cameraGroupsResponse.cameraGroupItemList.size != cameraGroups.size) {
                return true
            }

            for(i in 0 until cameraGroups.size) {
                if (cameraGroupsResponse.cameraGroupItemList[i].id != cameraGroups[i].cameraGroup.id) {
                    return true
                }
            }
        } else {
            return true
        }

        return false
    }

    override fun onDeleteClicked() {
        if (!selectedCameraGroups.isEmpty()) {
            // The reply clears this set only when the delete succeeds.
            client?.sendDeleteCameraGroupsRequest(selectedCameraGroups.wrappedSet)
        }
    }

    private fun setEditMode(isEditMode: Boolean, keepSelection: Boolean = false) {
        // The selection set is rebuilt from the checked flags. Checked flags survive only when
        // staying in edit mode with keepSelection.
        selectedCameraGroups.clearWithListener()

        cameraGroups.forEach {
            it.isEditMode = isEditMode
            // Example: with isEditMode and keepSelection both true, a checked row stays checked;
            // any other combination unchecks it.
            it.isSelected = isEditMode && it.isSelected && keepSelection
            if (it.isSelected) {
                selectedCameraGroups.add(it.cameraGroup.id)
            }
        }

        setMenuButtons(isEditMode)
        view?.setEditMode(isEditMode)
        view?.enableReorder(isEditMode)
    }

    private fun setMenuButtons(isEditMode: Boolean) {
        showEditButton(isEditMode)
        with(view) {
            this?.showDeleteButton(isEditMode)
            this?.showSaveButton(isEditMode)
            this?.showCloseButton(isEditMode)
        }
    }

    private fun showEditButton(isEditMode: Boolean) {
        // The edit button shows only outside edit mode and when there are at least two groups.
        view?.showEditButton(!isEditMode && cameraGroups.size > 1)
    }

    override fun onSetChangedToEmpty(position: Int) {
        view?.enableDeleteButton(false)
    }

    override fun onSetChangedToNonEmpty(position: Int) {
        view?.enableDeleteButton(true)
    }

    companion object
}
