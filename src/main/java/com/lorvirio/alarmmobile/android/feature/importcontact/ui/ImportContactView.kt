/*
 * View for the contact import dialog, with ContactInfoItem rows: the presenter sets the subtitle
 * from the contact's name and whether it has phone numbers, hides the progress bar, shows or hides
 * the dialog buttons and passes in the collected contact info.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.ui

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogView
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ImportContactInfoModel
import com.lorvirio.alarmmobile.android.feature.importcontact.presenter.ImportContactPresenter

/**
 * The contact import dialog.
 */
interface ImportContactView : BaseRecyclableItemsDialogView<ImportContactPresenter, ContactInfoItem> {

    fun updateSubtitleText(containsPhoneNumbers: Boolean, fullName: String)

    fun hideProgressBar()

    fun showDialogView()

    fun showDialogButtons()

    fun hideDialogButtons()

    fun setCollectedContactInfo(collectedContactInfo: ImportContactInfoModel)
}
