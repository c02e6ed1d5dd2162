package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSAddContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSContactPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSEmergencyContactsView
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSHeaderPresentable
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactDataResultCallback
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactResolver
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse
import com.sectoralarm.sectoradc.R

import java.util.concurrent.ExecutorService

/**
 * Shows the central station's emergency contacts, in calling order. When the system supports
 * enhanced call verification (ECV), those contacts are a section of their own above the others.
 * Sorting lets contacts be dragged, also between the sections within their limits; the new order
 * is sent when saved. Leaving with an unsaved order asks first.
 */
class CSEmergencyContactsPresenterImpl(
    alarmApplication: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    private val executorService: ExecutorService
) : AlarmPresenterImpl<CSEmergencyContactsView, CSEmergencyContactsClient>(alarmApplication, msaManager),
    CSEmergencyContactsPresenter, ContactDataResultCallback {

    companion object {
        private const val ADD_CONTACT_DIALOG_REQUEST_CODE = 1
        private const val WARNING_DIALOG_REQUEST_CODE = 2
        private const val RESULT_NEGATIVE = 0
        private const val RESULT_POSITIVE = 1
    }

    private var contactListResponse: GetCSContactListResponse? = null
    private var isDraggableState = false
    private var isWaitingResponse = false

    /**
     * The list as last shown while sorting, shown again when the screen comes back.
     */
    private var savedList: List<UpdatablePresentable>? = null

    /**
     * Whether the contact being picked from the phone's contacts is added for ECV.
     */
    private var pendingSaveAsEcv = false

    override fun createClient(): CSEmergencyContactsClient =
        CSEmergencyContactsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun onStart() {
        super.onStart()
        val saved = savedList
        if (isDraggableState && saved != null && !isWaitingResponse) {
            // Back from another screen while sorting: the unsaved order is kept.
            view?.showResponseReceivedViews()
            view?.showContactsView(saved)
        } else {
            // Contacts may have been added, changed or deleted elsewhere, so they are read again.
            requestContacts()
        }
    }

    private fun requestContacts() {
        isWaitingResponse = true
        view?.showWaitingResponseViews()
        client.doGetCSContactListRequest(mAlarmApplication.selectedCustomerId)
    }

    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        when (response) {
            is GetCSContactListResponse -> {
                isWaitingResponse = false
                if (!response.isSuccess) {
                    view?.handleResponseError()
                    return
                }
                contactListResponse = response
                val wasDraggableState = isDraggableState
                isDraggableState = false
                savedList = null
                view?.showResponseReceivedViews()
                view?.showContactsView(buildPresentableList(response))
                if (wasDraggableState) {
                    view?.hideDraggableStateViews()
                }
            }
            is SetCSContactsOrderResponse -> {
                isWaitingResponse = false
                if (!response.isSuccess) {
                    view?.handleResponseError()
                    return
                }
                // The saved order is read back from the central station.
                requestContacts()
            }
        }
    }

    /**
     * The rows of the list: for each section its header, its contacts by calling order and, unless
     * sorting, the row that adds a contact to it.
     */
    private fun buildPresentableList(response: GetCSContactListResponse): List<UpdatablePresentable> {
        val list = ArrayList<UpdatablePresentable>()
        val contacts = response.contacts.orEmpty().sortedBy { it.order }

        if (response.isSupportsEnhancedCallVerificationContacts) {
            val ecvContacts = contacts.filter { it.isForEnhancedCallVerification }
            val otherContacts = contacts.filterNot { it.isForEnhancedCallVerification }
            addSection(list, R.string.cs_ecv_contacts_header, true, true, ecvContacts)
            addSection(list, R.string.emergency_contacts, false, true, otherContacts)
        } else {
            addSection(list, R.string.emergency_contacts, false, false, contacts)
        }
        return list
    }

    private fun addSection(list: MutableList<UpdatablePresentable>, titleRes: Int, isEcv: Boolean,
                           isNoContactsTextEnabled: Boolean, contacts: List<CSContact>) {
        list.add(CSHeaderPresentable(titleRes, isEcv, isNoContactsTextEnabled, isDraggableState, contacts.isEmpty()))
        contacts.forEach { list.add(CSContactPresentable(it, isDraggableState)) }
        if (!isDraggableState) {
            list.add(CSAddContactPresentable(isEcv))
        }
    }

    /**
     * The contact ids of the list by section: the ECV section's, then the others'.
     */
    private fun getContactIdOrder(presentableList: List<UpdatablePresentable>): Pair<ArrayList<String>, ArrayList<String>> {
        val ecvIds = ArrayList<String>()
        val otherIds = ArrayList<String>()
        var isEcvSection = false
        for (presentable in presentableList) {
            when (presentable) {
                is CSHeaderPresentable -> isEcvSection = presentable.isEcvSection
                is CSContactPresentable -> (if (isEcvSection) ecvIds else otherIds).add(presentable.contact.contactId)
            }
        }
        return Pair(ecvIds, otherIds)
    }

    private fun hasOrderChanged(presentableList: List<UpdatablePresentable>): Boolean {
        val response = contactListResponse ?: return false
        return getContactIdOrder(presentableList) != getContactIdOrder(buildPresentableList(response))
    }

    private fun leaveDraggableState() {
        isDraggableState = false
        savedList = null
        contactListResponse?.let { view?.showContactsView(buildPresentableList(it)) }
        view?.hideDraggableStateViews()
    }

    /*
     * Menu
     */

    override fun onInitOptionsMenu() {
        // The menu is built again after each wait for the central station, so the sort and save
        // items are set for the current state each time.
        if (isDraggableState) {
            view?.showDraggableStateViews()
        } else {
            view?.hideDraggableStateViews()
        }
    }

    override fun onPrepareOptionsMenu() {
        // While waiting for the central station the menu items are hidden by the fragment's base,
        // otherwise they keep the state set in onInitOptionsMenu: nothing to change here.
    }

    override fun onSortMenuItemClick() {
        val response = contactListResponse ?: return
        isDraggableState = true
        val list = buildPresentableList(response)
        savedList = list
        view?.showContactsView(list)
        view?.showDraggableStateViews()
    }

    override fun onSaveMenuItemClick(presentableList: MutableList<UpdatablePresentable>) {
        val response = contactListResponse ?: return
        if (!hasOrderChanged(presentableList)) {
            leaveDraggableState()
            return
        }
        val contactsCount = response.contacts.orEmpty().size
        if (contactsCount < response.minAllowedNumOfEmergencyContacts) {
            view?.showContactsMinLimitToast(response.minAllowedNumOfEmergencyContacts)
            return
        }

        val (ecvIds, otherIds) = getContactIdOrder(presentableList)
        savedList = ArrayList(presentableList)
        isWaitingResponse = true
        view?.showWaitingResponseViews()
        client.doSetCSContactsOrderRequest(mAlarmApplication.selectedCustomerId, ecvIds, otherIds)
    }

    override fun onSaveAdapterList(presentableList: MutableList<UpdatablePresentable>) {
        if (isDraggableState) {
            savedList = ArrayList(presentableList)
        }
    }

    override fun onRefreshAdapterList(presentableList: MutableList<UpdatablePresentable>) {
        savedList = ArrayList(presentableList)
        // Shown again so the orders and the empty sections follow the list as it now is.
        view?.showContactsView(presentableList)
    }

    override fun checkForSwappingContactsAction(presentableList: MutableList<UpdatablePresentable>, fromPosition: Int, toPosition: Int) {
        val response = contactListResponse ?: return
        if (!response.isSupportsEnhancedCallVerificationContacts) {
            return
        }
        val ecvCount = getContactIdOrder(presentableList).first.size
        val maxEcv = response.maxNumberOfEnhancedCallVerificationContacts
        val minEcv = response.minNumberOfEnhancedCallVerificationContacts

        // A move that leaves the ECV section over or under its limits is undone.
        if (maxEcv > 0 && ecvCount > maxEcv) {
            view?.moveContactInAdapter(toPosition, fromPosition)
            view?.showEcvContactsMaxLimitToast(maxEcv)
        } else if (ecvCount < minEcv) {
            view?.moveContactInAdapter(toPosition, fromPosition)
            view?.showEcvContactsMinLimitToast(minEcv)
        }
    }

    override fun onBackArrowOrButtonClick(presentableList: MutableList<UpdatablePresentable>): Boolean {
        if (!isDraggableState) {
            return false
        }
        if (hasOrderChanged(presentableList)) {
            view?.showWarningDialog()
        } else {
            leaveDraggableState()
        }
        return true
    }

    override fun onWarningDialogFinished(requestCode: Int, result: Int) {
        if (requestCode != WARNING_DIALOG_REQUEST_CODE) {
            return
        }
        if (result == RESULT_POSITIVE) {
            // The unsaved order is dropped.
            isDraggableState = false
            savedList = null
            view?.onWarningDialogConfirmClick()
        } else {
            view?.onWarningDialogDismiss()
        }
    }

    /*
     * Contacts
     */

    override fun onCsItemPresentableClick(presentable: UpdatablePresentable) {
        when (presentable) {
            is CSContactPresentable -> if (!isDraggableState) {
                view?.startCSIntegrationViewContactFragment(presentable.contact)
            }
            is CSAddContactPresentable -> onAddContactClick(presentable.isEcv)
        }
    }

    private fun onAddContactClick(isEcv: Boolean) {
        val response = contactListResponse ?: return
        val contacts = response.contacts.orEmpty()
        val maxContacts = response.maxAllowedNumOfEmergencyContacts
        val maxEcv = response.maxNumberOfEnhancedCallVerificationContacts

        if (maxContacts > 0 && contacts.size >= maxContacts) {
            view?.showContactsMaxLimitToast(maxContacts)
        } else if (isEcv && maxEcv > 0 && contacts.count { it.isForEnhancedCallVerification } >= maxEcv) {
            view?.showEcvContactsMaxLimitToast(maxEcv)
        } else {
            view?.showAddContactDialog(isEcv)
        }
    }

    override fun onAddContactDialogFinished(requestCode: Int, result: Int, saveAsEcv: Boolean) {
        if (requestCode != ADD_CONTACT_DIALOG_REQUEST_CODE) {
            return
        }
        when (result) {
            // From the phone's contacts: the picker opens once reading them is allowed.
            RESULT_POSITIVE -> {
                pendingSaveAsEcv = saveAsEcv
                view?.requestPermission()
            }
            // By hand: an empty contact is edited.
            RESULT_NEGATIVE -> view?.startCSIntegrationEditContactFragment(null, saveAsEcv)
        }
    }

    override fun resolveContacts(pickedContactUri: String) {
        // The contacts are queried off the main thread; the result comes back on it.
        executorService.execute {
            view?.viewContext?.let { context ->
                ContactResolver(context.contentResolver, context.resources, pickedContactUri).resolveContacts(this)
            }
        }
    }

    override fun onComplete(fetchedContact: CSContact) {
        view?.onContactResolved(fetchedContact)
    }

    override fun onContactFound(contact: CSContact) {
        contact.setIsForEnhancedCallVerification(pendingSaveAsEcv)
        view?.startCSIntegrationEditContactFragment(contact, pendingSaveAsEcv)
    }
}
