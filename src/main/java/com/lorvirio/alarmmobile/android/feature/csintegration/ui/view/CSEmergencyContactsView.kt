package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * The list of the central station's emergency contacts, which can be opened, added and sorted
 * into calling order.
 */
interface CSEmergencyContactsView : AlarmView<CSEmergencyContactsPresenter> {

    fun showWaitingResponseViews()

    fun showResponseReceivedViews()

    fun hideMenuButtons()

    fun showContactsView(presentableList: List<UpdatablePresentable>)

    /**
     * Lets the contacts be dragged into a new order, with the save menu item.
     */
    fun showDraggableStateViews()

    fun hideDraggableStateViews()

    /**
     * Moves a contact back, when the move the user made is not allowed.
     */
    fun moveContactInAdapter(fromPosition: Int, toPosition: Int)

    /**
     * Asks whether to leave without saving the new order.
     */
    fun showWarningDialog()

    fun onWarningDialogDismiss()

    fun onWarningDialogConfirmClick()

    /**
     * Asks whether to add a contact from the phone's contacts or by hand.
     */
    fun showAddContactDialog(saveAsEcv: Boolean)

    /**
     * Asks for the permission to read the phone's contacts; once granted, the contact picker opens.
     */
    fun requestPermission()

    /**
     * The contact picked from the phone's contacts was read.
     */
    fun onContactResolved(contact: CSContact)

    fun startCSIntegrationViewContactFragment(contact: CSContact)

    /**
     * @param contact the contact to add or edit; null to start from an empty one
     */
    fun startCSIntegrationEditContactFragment(contact: CSContact?, saveAsEcv: Boolean)

    fun handleResponseError()

    fun showContactsMaxLimitToast(maxAmount: Int)

    fun showEcvContactsMaxLimitToast(maxAmount: Int)

    fun showContactsMinLimitToast(amount: Int)

    fun showEcvContactsMinLimitToast(amount: Int)
}
