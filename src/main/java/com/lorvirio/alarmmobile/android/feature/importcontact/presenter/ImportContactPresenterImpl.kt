/*
 * Drives the contact import dialog. onContactSelected hands the picked contact URI to
 * ContactResolver on the executor, and the resolver reports the fetched contact back through
 * onComplete. onComplete turns the contact's phone numbers and emails into unchecked list items,
 * stores the contact and fills the view. onStart repeats that view setup once a contact is known.
 * Each item click adds or removes its value in the phone or email list and sends the collected
 * model to the view, and onDestroy shuts the executor down.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.presenter

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.BaseRecyclableItemsDialogPresenterImpl
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactResolver
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.IconTypeEnum
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ImportContactInfoModel
import com.lorvirio.alarmmobile.android.feature.importcontact.presentable.ImportContactItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.ui.ImportContactView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

import java.util.concurrent.ExecutorService

class ImportContactPresenterImpl(alarmApplication: AlarmApplication, msaManager: IMultiSystemAccessManager, private val executorService: ExecutorService) :
    BaseRecyclableItemsDialogPresenterImpl<ImportContactView, AlarmNoClient, ImportContactItemPresentable>(alarmApplication, msaManager),
    ImportContactPresenter {

    /**
     * Null until onComplete has run. While it is null, a selection starts a lookup and onStart
     * leaves the view alone.
     */
    private var retrievedContact: CSContact? = null

    override fun createClient(): AlarmNoClient = AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun onViewCreated() {
        super.onViewCreated()
        view?.hideDialogButtons()
    }

    override fun onStart() {
        super.onStart()
        retrievedContact?.let(::viewSetup)
    }

    private var contactDataList = arrayListOf<ImportContactItemPresentable>()
    override fun getItemList(): ArrayList<ImportContactItemPresentable> = contactDataList

    override fun onContactSelected(selectedContactUri: String) {
        if (retrievedContact == null) {
            // The lookup runs on the executor, and this presenter is the resolver's callback. If
            // the view has no context by then, nothing is resolved and no callback follows.
            executorService.execute {
                view?.viewContext?.let { viewContext ->
                    ContactResolver(viewContext.contentResolver, viewContext.resources, selectedContactUri).resolveContacts(this)
                }
            }
        }
    }

    override fun onComplete(fetchedContact: CSContact) {
        // Phones come first, then emails, all unchecked. For example, two numbers and one email
        // give three items: MOBILE, MOBILE, EMAIL.
        val contactInfoItemList = mutableListOf<ContactInfoItem>()

        fetchedContact.getPhoneNumbers().map {
            contactInfoItemList.add(ContactInfoItem(IconTypeEnum.MOBILE, it.phoneNumberTypeLabel, it.phoneNumber, false))
        }

        fetchedContact.getContactEmails().map {
            contactInfoItemList.add(ContactInfoItem(IconTypeEnum.EMAIL, it.emailTypeLabel, it.emailAddress, false))
        }

        // Replaced before updateDialogItemList, so getItemList returns the same items the dialog
        // shows.
        contactDataList = convertToContactItemPresentable(contactInfoItemList)

        setRetrievedContact(fetchedContact)

        updateDialogItemList(contactDataList)

        // Only the name is set here. The phone and email lists fill through item clicks.
        collectedContactData.firstName = fetchedContact.firstName
        collectedContactData.lastName = fetchedContact.lastName

        viewSetup(retrievedContact)
    }

    private val collectedContactData = ImportContactInfoModel()
    /**
     * Kept across clicks and assigned into collectedContactData, so the model always shows the
     * values checked so far.
     */
    private val phoneNumberList = mutableListOf<String>()
    private val emailsList = mutableListOf<String>()

    /**
     * Update collected contact data based on isItemChecked status
     */
    override fun onContactInfoClicked(presentable: ClickableRecyclableListItemPresentable<ContactInfoItem>?) {
        // A null presentable changes nothing but still sends the current model to the view.
        presentable?.let { setPhoneEmailList(it.item) }
        collectedContactData.phoneNumbers = phoneNumberList
        collectedContactData.emailAddresses = emailsList
        view?.setCollectedContactInfo(collectedContactData)
    }

    private fun convertToContactItemPresentable(list: MutableList<ContactInfoItem>?): ArrayList<ImportContactItemPresentable> {
        val importContactItemsList = arrayListOf<ImportContactItemPresentable>()
        // A null list gives an empty result.
        list?.map { importContactItemsList.add(ImportContactItemPresentable(it)) }
        return importContactItemsList
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, execute rejects new tasks, so no further lookups can start.
        executorService.shutdown()
    }

    fun setRetrievedContact(contact: CSContact?) {
        this.retrievedContact = contact
    }

    private fun viewSetup(contact: CSContact?) {
        view?.run {
            contact?.let {
                // True when the contact has a non-empty phone number.
                val hasInformation = it.getNonEmptyPhoneNumbersCount() > 0
                updateSubtitleText(hasInformation, it.getFullName())
            }
            // These run even when contact is null, which shows the buttons that onViewCreated hid.
            hideProgressBar()
            showDialogView()
            showDialogButtons()
            setCollectedContactInfo(collectedContactData)
        }
    }

    private fun setPhoneEmailList(item: ContactInfoItem) {
        // A checked item adds its value and an unchecked one removes the first equal entry. Any
        // type other than MOBILE counts as an email. For example, the same number checked twice is
        // stored twice, and one uncheck removes one copy.
        if (item.isItemChecked) {
            if (item.itemType == IconTypeEnum.MOBILE) {
                phoneNumberList.add(item.itemValue)
            } else {
                emailsList.add(item.itemValue)
            }
        } else {
            if (item.itemType == IconTypeEnum.MOBILE) {
                phoneNumberList.remove(item.itemValue)
            } else {
                emailsList.remove(item.itemValue)
            }
        }
    }
}
