package com.lorvirio.alarmmobile.android.feature.importcontact.presenter

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.BaseRecyclableItemsDialogPresenter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactDataResultCallback
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.lorvirio.alarmmobile.android.feature.importcontact.ui.ImportContactView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient

/**
 * The contact import dialog: reads the picked contact and collects the numbers and emails the user
 * checks.
 */
interface ImportContactPresenter : BaseRecyclableItemsDialogPresenter<ImportContactView, AlarmNoClient>, ContactDataResultCallback {

    /**
     * @param selectedContactUri the contact picked in the phone's contacts
     */
    fun onContactSelected(selectedContactUri: String)

    fun onContactInfoClicked(presentable: ClickableRecyclableListItemPresentable<ContactInfoItem>?)
}
