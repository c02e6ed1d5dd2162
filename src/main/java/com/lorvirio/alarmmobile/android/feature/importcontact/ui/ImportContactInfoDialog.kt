/*
 * Shows a dialog that loads the details of one picked contact and lets the user tick which phone
 * numbers and e-mail addresses to keep. Its presenter is created here. setUpViews hands the
 * contact URI to the presenter, and the presenter then drives the dialog through the view
 * callbacks: subtitle, progress bar, content group, buttons and the collected model. Ticked rows
 * go back to the presenter through onItemClicked. When the positive button is pressed, the latest
 * model from setCollectedContactInfo is placed into the "extra_args" bundle of the dialog's
 * arguments.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.Group

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.BaseRecyclableItemsDialogFragment
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ImportContactInfoModel
import com.lorvirio.alarmmobile.android.feature.importcontact.presenter.ImportContactPresenter
import com.lorvirio.alarmmobile.android.feature.importcontact.presenter.ImportContactPresenterImpl
import com.lorvirio.alarmmobile.android.feature.importcontact.ui.adapter.ImportContactAdapter
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.sectoralarm.sectoradc.R

import java.util.concurrent.Executors

class ImportContactInfoDialog :
    BaseRecyclableItemsDialogFragment<AlarmNoClient, ImportContactView, ImportContactPresenter,
            ImportContactAdapter, ContactInfoItem>(),
    ImportContactView,
    OnRecyclerViewClickListener<ClickableRecyclableListItemPresentable<ContactInfoItem>> {

    companion object {
        @JvmStatic
        fun newInstance(contactUri: String, dialogRequestCode: Int,
                        listenerTag: String): ImportContactInfoDialog {
            // The init block has already set arguments by the time apply runs, so the safe call
            // finds a bundle. These keys are added next to the negative button resource stored
            // there.
            return ImportContactInfoDialog().apply {
                arguments?.apply {
                    putString("IMPORTED_CONTACT_URI", contactUri)
                    putInt("title_resource_id", R.string.import_contact_title)
                    putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.continue_text)
                    putBoolean("cancelable", true)
                    putString("tag", listenerTag)
                    putInt("request_code", dialogRequestCode)
                    putBoolean("custom_view", true)
                }
            }
        }
    }

    /**
     * Runs before newInstance fills in arguments, so every instance starts with the cancel text as
     * its negative button.
     */
    init {
        Bundle().apply {
            putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_cancel_button_negative)
        }.let(::setArguments)
    }

    /**
     * This stays null until setUpViews runs, so the view callbacks below do nothing if they arrive
     * earlier.
     */
    private var dialogView: Dialog? = null
    /**
     * Starts as an empty model, so pressing continue before the presenter reports anything still
     * passes a non-null value.
     */
    private var collectedContactDetails = ImportContactInfoModel()

    override fun createPresenter(): ImportContactPresenter =
            ImportContactPresenterImpl(
                    alarmApplication,
                    MultiSystemAccessManager(),
                    Executors.newSingleThreadExecutor()
            )

    override fun getRecyclerViewAdapter() = ImportContactAdapter(clickListener = this)

    override fun shouldAddItemDecoration() = false

    override fun setUpViews(rootView: Dialog?) {
        super.setUpViews(rootView)
        // The dialog is stored before the presenter is told about the contact, so its callbacks
        // have a dialog to search. If no URI argument exists, nothing is loaded.
        dialogView = rootView
        arguments?.getString("IMPORTED_CONTACT_URI")?.let {
            presenter.onContactSelected(it)
        }
    }

    override fun onItemClicked(clickedItemPresentable: ClickableRecyclableListItemPresentable<ContactInfoItem>) {
        presenter.onContactInfoClicked(clickedItemPresentable)
    }

    override fun updateSubtitleText(containsPhoneNumbers: Boolean, fullName: String) {
        // For example, containsPhoneNumbers false picks the no-phone text. Either string is
        // formatted with the contact's full name.
        val subtitleContentRedId =
            if (containsPhoneNumbers.not()) R.string.import_contact_subtitle_no_phone else
            R.string.import_contact_subtitle

        dialogView?.let {
            it.findViewById<AlarmTextView>(R.id.dialogSubtitle).text =
                getString(subtitleContentRedId, fullName)
        }
    }

    override fun getContentLayoutResource() = R.layout.import_contact_info_dialog

    override fun getRecyclerViewLayoutId() = R.id.importContactRecyclerView

    override fun getTitleStringResId() = 0

    override fun positiveButtonClicked() {
        // Reuses an "extra_args" bundle if one already exists, so other extras survive. Otherwise
        // it starts a fresh bundle.
        val extraArgument = arguments?.getBundle("extra_args") ?: Bundle()
        extraArgument.putParcelable("IMPORTED_CONTACT_DATA_TO_WEBVIEW", collectedContactDetails)

        // The bundle is written back because a newly created bundle is not yet part of the
        // arguments.
        arguments?.putBundle("extra_args", extraArgument)
    }

    override fun negativeButtonClicked() {
        // The base handling runs first, then the dialog is dismissed.
        super.negativeButtonClicked()
        dismissDialog()
    }

    override fun hideProgressBar() {
        dialogView?.findViewById<BrandedProgressBar>(R.id.dialogProgressBar)?.visibility = View.GONE
    }

    override fun showDialogView() {
        dialogView?.findViewById<Group>(R.id.dialogViewGroup)?.visibility = View.VISIBLE
    }

    override fun showDialogButtons() {
        dialogView?.let { it.findViewById<View>(R.id.buttonDefaultPositive).visibility = View.VISIBLE }
        dialogView?.let { it.findViewById<View>(R.id.buttonDefaultNegative).visibility = View.VISIBLE }
    }

    override fun hideDialogButtons() {
        dialogView?.let { it.findViewById<View>(R.id.buttonDefaultPositive).visibility = View.GONE }
        dialogView?.let { it.findViewById<View>(R.id.buttonDefaultNegative).visibility = View.GONE }
    }

    override fun setCollectedContactInfo(collectedContactInfo: ImportContactInfoModel) {
        // The model is replaced, not merged, so continue always sends the last one the presenter
        // set.
        collectedContactDetails = collectedContactInfo
    }

}
