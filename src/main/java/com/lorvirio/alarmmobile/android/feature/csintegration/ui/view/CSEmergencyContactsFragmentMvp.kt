/*
 * Shows the emergency contacts of an alarm system in a reorderable list and acts as the passive
 * view for its presenter. User actions go to the presenter, usually with a fresh copy of the
 * adapter's items: row clicks, drags, the sort and save menu items, back, onStop, and dialog and
 * permission results. The presenter calls back to switch between the waiting and loaded layouts,
 * to enter or leave draggable mode, and to show dialogs, toasts or other screens. Picking a
 * contact takes this order: requestPermission (code 32), then the system contact picker (code 20),
 * then presenter.resolveContacts, then onContactResolved, then presenter.onContactFound.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CSEmergencyContactsClient
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSEmergencyContactsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder
import com.sectoralarm.sectoradc.R

import java.util.concurrent.Executors

/**
 * Fragment that shows contacts linked to an alarm system.
 */
class CSEmergencyContactsFragmentMvp :
    AlarmMvpFragment<CSEmergencyContactsClient, CSEmergencyContactsView, CSEmergencyContactsPresenter>(),
    CSEmergencyContactsView, OnItemMovedListener {

    companion object Factory {
        fun newInstance(): CSEmergencyContactsFragmentMvp {
            return CSEmergencyContactsFragmentMvp()
        }
    }

    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var saveMenuItem: MenuItem
    private lateinit var sortMenuItem: MenuItem
    /**
     * The adapter is built when the fragment is constructed and takes this fragment as its first
     * argument. Row clicks go to the presenter and drag starts go to itemTouchHelper.
     */
    private val contactsAdapter = CSContactDraggableAdapter(
        this,
        onClickListener = ::onCsPresentableClick,
        onStartDragListener = ::onItemStartDrag
    )

    private fun onCsPresentableClick(presentable: UpdatablePresentable) {
        presenter.onCsItemPresentableClick(presentable)
    }

    /**
     * itemTouchHelper is lateinit and is only assigned in onCreateView, so a drag must not start
     * before the view exists.
     */
    private fun onItemStartDrag(holder: UpdatableItemViewHolder<UpdatablePresentable>) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.cs_integration_contacts_main,
                container, false)
        recyclerView = view.findViewById(R.id.cs_contacts_list_recycler_view)
        progressBar = view.findViewById(R.id.progress_bar)

        // context!! throws if the fragment is not attached.
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = contactsAdapter
        // The touch callback wraps the same adapter the RecyclerView shows, so drag moves change
        // that adapter's list.
        itemTouchHelper = ItemTouchHelper(CSItemTouchHelperCallback(contactsAdapter))
        itemTouchHelper.attachToRecyclerView(recyclerView)

        return view
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The presenter decides the menu state again each time the menu is prepared.
        presenter.onPrepareOptionsMenu()
    }

    override fun initOptionsMenu(menu: Menu?, inflaterMenuCompat: MenuInflater?) {
        super.initOptionsMenu(menu, inflaterMenuCompat)

        // Menu item ids: 1 = sort, 2 = save
        sortMenuItem = addStringMenuItem(menu, 1, R.string.sort)
        // Ids 1 and 2 tell the two items apart. Both items start hidden, and clicks are handled
        // through their action views, which addStringMenuItem must supply or actionView!! throws.
        sortMenuItem.isVisible = false
        sortMenuItem.actionView!!.setOnClickListener {
            presenter.onSortMenuItemClick()
        }

        saveMenuItem = addStringMenuItem(menu, 2, R.string.save)
        saveMenuItem.actionView!!.setOnClickListener {
            presenter.onSaveMenuItemClick(contactsAdapter.items.toMutableList())
        }
        saveMenuItem.isVisible = false

        // This is called last so that both lateinit menu items exist before the presenter can call
        // updateMenuItems or hideDraggableStateViews.
        presenter.onInitOptionsMenu()
    }

    override fun onStop() {
        super.onStop()
        // Gives the current on-screen order to the presenter when the fragment stops, so an
        // unsaved reorder is not lost.
        presenter.onSaveAdapterList(contactsAdapter.items.toMutableList())
    }

    /**
     * Makes the two items exclusive: true shows save and hides sort, and false does the opposite.
     */
    fun updateMenuItems(isDraggableState: Boolean) {
        saveMenuItem.isVisible = isDraggableState
        sortMenuItem.isVisible = !isDraggableState
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the contact picker's code 20 is handled. A cancelled pick, a null intent or a null
        // data string does nothing.
        when (requestCode) {
            // Contact picker request
            20 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { intent ->
                        intent.dataString?.let {
                            presenter.resolveContacts(it)
                        }
                    }
                }
            }
        }
    }

    override fun onContactResolved(contact: CSContact) {
        presenter.onContactFound(contact)
    }

    override fun onDialogFinished(requestCode: Int, result: Int, data: Intent) {
        // Only the add-contact dialog is built with extra args, so results that carry "extra_args"
        // go to its handler along with the saved flag (false if it is missing). Every other result
        // goes to the warning handler.
        if (data.hasExtra("extra_args")) {
            presenter.onAddContactDialogFinished(requestCode, result,
                    data.getBundleExtra("extra_args")?.getBoolean(
                            "EXTRA_SAVE_AS_ECV"
                    ) ?: false)
        } else {
            presenter.onWarningDialogFinished(requestCode, result)
        }
    }

    override fun onWarningDialogDismiss() { /* No-op */ }
    /**
     * Confirming the unsaved-changes warning closes the screen.
     */
    override fun onWarningDialogConfirmClick() {
        finishFragment()
    }

    override fun requestPermission() {
        // Read contacts permission request
        requestPermission(32, Manifest.permission.READ_CONTACTS)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A denied permission or any other request code does nothing. On a grant the picker opens
        // with code 20, which onActivityResult expects.
        if (requestCode == 32 &&
                isPermissionGranted(permissions, grantResults, Manifest.permission.READ_CONTACTS)) {
            val pickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(pickContactIntent, 20)
        }
    }

    override fun startCSIntegrationViewContactFragment(contact: CSContact) {
        startNewFragment(CSIntegrationViewContactFragment.newInstance(contact), true)
    }

    override fun startCSIntegrationEditContactFragment(contact: CSContact?, saveAsEcv: Boolean) {
        startNewFragment(CSIntegrationEditContactFragment.newInstance(contact, saveAsEcv), true)
    }

    override fun handleResponseError() {
        // Any response error shows a generic toast and leaves the screen.
        showToastFromBackground(R.string.cs_generic_error_messsage)
        finishFragment()
    }

    override fun handleBackArrow(): Boolean {
        // Back arrow and back button share one path, and the presenter's return value tells
        // whether the back event was consumed.
        return presenter.onBackArrowOrButtonClick(contactsAdapter.items.toMutableList())
    }

    override fun handleBackButton(): Boolean {
        return presenter.onBackArrowOrButtonClick(contactsAdapter.items.toMutableList())
    }

    override fun showBackArrow() = true

    fun showProgressBar() {
        progressBar.setVisibilityVisibleOrGone(true)
    }

    fun hideProgressBar() {
        progressBar.setVisibilityVisibleOrGone(false)
    }

    fun showRecyclerView() {
        recyclerView.setVisibilityVisibleOrGone(true)
    }

    fun hideRecyclerView() {
        recyclerView.setVisibilityVisibleOrGone(false)
    }

    fun showMenuButtons() {
        showButtonsFromMenu()
    }

    override fun hideMenuButtons() {
        hideButtonsFromMenu()
    }

    /**
     * Exact inverse of showResponseReceivedViews: the spinner replaces the list and the menu
     * buttons are hidden.
     */
    override fun showWaitingResponseViews() {
        showProgressBar()
        hideRecyclerView()
        hideMenuButtons()
    }

    override fun showResponseReceivedViews() {
        hideProgressBar()
        showRecyclerView()
        showMenuButtons()
    }

    override fun showWarningDialog() {
        showFragmentDialog(createWarningDialog())
    }

    override fun showContactsView(presentableList: List<UpdatablePresentable>) {
        // Copies into a new ArrayList so the adapter does not share the presenter's list.
        contactsAdapter.items = ArrayList(presentableList)
    }

    override fun showDraggableStateViews() {
        contactsAdapter.showDraggableStateViews()
        updateMenuItems(true)
    }

    override fun hideDraggableStateViews() {
        contactsAdapter.clearDraggableStateViews()
        saveMenuItem.isVisible = false
        // Unlike updateMenuItems(false), sort stays hidden while a server response is pending.
        sortMenuItem.isVisible = !isFragmentWaitingResponseFromServer
    }

    private fun createWarningDialog(): AlarmDialogFragmentNew {
        // Request code 2 marks the warning dialog and 1 marks the add-contact dialog. Both results
        // come back through onDialogFinished.
        return AlarmDialogFragmentNew.Builder(this, 2)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel)
                .build() as AlarmDialogFragmentNew
    }

    override fun showAddContactDialog(saveAsEcv: Boolean) {
        showFragmentDialog(createAddContactDialog(saveAsEcv))
    }

    private fun createAddContactDialog(saveAsEcv: Boolean): AlarmDialogFragmentNew {
        val args = Bundle()
        // The flag travels through the dialog's extra args and is read back under the same key in
        // onDialogFinished.
        args.putBoolean("EXTRA_SAVE_AS_ECV", saveAsEcv)
        return AlarmDialogFragmentNew.Builder(this, 1)
                .title(R.string.cs_add_emergency_contact_text)
                .extraArgs(args)
                .positiveButton(R.string.cs_add_from_contacts_text)
                .neutralButton(R.string.cs_cancel_text_capital)
                .negativeButton(R.string.cs_add_manually_text)
                .stackButtons(true)
                .build() as AlarmDialogFragmentNew
    }

    override fun hasTitle() = true
    override fun getTitleString() = getString(R.string.emergency_contacts)
    override fun showHistory() = false
    override fun canRefresh() = false

    override fun showContactsMaxLimitToast(maxAmount: Int) {
        val errorMessage = resources.getString(R.string.cs_max_number_of_contacts_reached)
        // maxAmount fills the format placeholder of the localized message.
        showToastFromBackground(String.format(errorMessage, maxAmount))
    }

    override fun showEcvContactsMaxLimitToast(maxAmount: Int) {
        val errorMessage = resources.getString(R.string.cs_ecv_max_number_of_contacts_reached)
        showToastFromBackground(String.format(errorMessage, maxAmount))
    }

    override fun showContactsMinLimitToast(amount: Int) {
        // amount both picks the plural form and fills the message's placeholder.
        showToastFromBackground(resources.getQuantityString(R.plurals.cs_min_number_of_contacts_reached,
                amount, amount))
    }

    override fun showEcvContactsMinLimitToast(amount: Int) {
        showToastFromBackground(resources.getQuantityString(R.plurals.cs_ecv_min_number_of_contacts_reached,
                amount, amount))
    }

    override fun onItemPositionChanged(fromPosition: Int, toPosition: Int) {
        // Runs after a drag move. The second copy is taken after the swap check, so it includes
        // any change the check made to the adapter, such as a moveContactInAdapter call.
        presenter.checkForSwappingContactsAction(contactsAdapter.items.toMutableList(), fromPosition, toPosition)
        presenter.onRefreshAdapterList(contactsAdapter.items.toMutableList())
    }

    override fun moveContactInAdapter(fromPosition: Int, toPosition: Int) {
        contactsAdapter.onItemMove(fromPosition, toPosition)
    }

    /**
     * The single-thread executor makes the presenter's background tasks run one at a time, in the
     * order they are submitted.
     */
    override fun createPresenter() = CSEmergencyContactsPresenterImpl(alarmApplication,
        MultiSystemAccessManager(), Executors.newSingleThreadExecutor())
}
