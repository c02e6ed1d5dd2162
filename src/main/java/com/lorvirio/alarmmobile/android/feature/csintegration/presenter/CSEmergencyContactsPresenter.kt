package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSEmergencyContactsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * Presenter of the emergency contacts list.
 */
interface CSEmergencyContactsPresenter : AlarmPresenter<CSEmergencyContactsView, CSEmergencyContactsClient> {

    fun onCsItemPresentableClick(presentable: UpdatablePresentable)

    fun onInitOptionsMenu()

    fun onPrepareOptionsMenu()

    fun onSortMenuItemClick()

    /**
     * Saves the calling order of the contacts as listed.
     */
    fun onSaveMenuItemClick(presentableList: MutableList<UpdatablePresentable>)

    /**
     * Keeps the list as shown, to show it again when the screen comes back while sorting.
     */
    fun onSaveAdapterList(presentableList: MutableList<UpdatablePresentable>)

    fun onRefreshAdapterList(presentableList: MutableList<UpdatablePresentable>)

    /**
     * Checks a contact's move from one place to another; a move that breaks a section's limits is
     * undone.
     */
    fun checkForSwappingContactsAction(presentableList: MutableList<UpdatablePresentable>, fromPosition: Int, toPosition: Int)

    /**
     * @return true when the back action was handled here
     */
    fun onBackArrowOrButtonClick(presentableList: MutableList<UpdatablePresentable>): Boolean

    fun onAddContactDialogFinished(requestCode: Int, result: Int, saveAsEcv: Boolean)

    fun onWarningDialogFinished(requestCode: Int, result: Int)

    /**
     * Reads the contact picked from the phone's contacts.
     */
    fun resolveContacts(pickedContactUri: String)

    fun onContactFound(contact: CSContact)
}
