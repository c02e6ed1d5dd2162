/*
 * Runs the screen for managing camera groups as a passive view: it inflates a list, an add button
 * and toolbar actions, sends clicks, checkbox changes and dialog results to the presenter, and
 * only renders what the presenter pushes back. The presenter drives each mode change through the
 * view methods. It shows or hides the edit, delete, save and close controls, turns drag reordering
 * on or off, and replaces the adapter's rows with presentables. Menu items exist only once
 * initOptionsMenu has run, so that method calls the presenter last.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.DiscardHandler
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PaddedLineItemDecoration
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.save.SaveCameraGroupFragment
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.setEnabledAndAlpha
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sectoralarm.sectoradc.R

/**
 * Serves both as the view the presenter calls and as the listener the adapter calls, so row events
 * reach the presenter through this fragment.
 */
class ManageCameraGroupsFragment : AlarmMvpFragment<ManageCameraGroupsClient, ManageCameraGroupsView, ManageCameraGroupsPresenter>(),
    ManageCameraGroupsView,
    ManageCameraGroupsAdapter.ManageCameraGroupsItemListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var noCameraGroupsText: TextView
    private lateinit var recyclerAdapter: ManageCameraGroupsAdapter
    /**
     * These are nullable because the menu is built after the view; until initOptionsMenu runs,
     * presenter calls that touch these items do nothing through the safe calls.
     */
    private var edit: MenuItem? = null
    private var delete: MenuItem? = null
    private var save: MenuItem? = null
    private var fab: FloatingActionButton? = null
    /**
     * Created once per view; reordering is switched on and off by attaching this helper to the
     * list or detaching it, not by recreating it.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    companion object {

        @JvmStatic
        fun newInstance(): ManageCameraGroupsFragment {
            return ManageCameraGroupsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.camera_groups_manage_layout, container, false)
        initRecyclerView(view)
        noCameraGroupsText = view.findViewById(R.id.camera_group_no_groups)
        fab = view.findViewById(R.id.save_camera_group_add)
        fab!!.setOnClickListener {
            presenter.onAddCameraGroupClicked()
        }
        return view
    }

    /**
     * The same adapter goes to the list and to the drag callback, so drag moves and row clicks act
     * on one set of rows.
     */
    private fun initRecyclerView(view: View) {
        recyclerAdapter = ManageCameraGroupsAdapter(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val itemTouchHelperCallback = ManageCameraGroupsItemHelperCallback(recyclerAdapter)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        recyclerView.adapter = recyclerAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(PaddedLineItemDecoration(ContextCompat.getColor(recyclerView.context, R.color.list_divider), sidePadding = 16))
        // The local list shadows the field and is stored only after the adapter, layout manager
        // and divider are set.
        this.recyclerView = recyclerView
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.initOptionsMenu(menu, inflater)

        // The click listener sits on the item's action view, so an item without an action view
        // gets no edit listener.
        val editMenuButton = addStringMenuItem(menu, getString(R.string.edit))
        editMenuButton.actionView?.setOnClickListener {
            presenter.onEditClicked()
        }
        edit = editMenuButton

        delete = initializeMenuGlyphButton(menu, R.string.delete, R.string.delete, R.string.delete,
            R.drawable.icn_trash, false, View.OnClickListener { presenter.onDeleteClicked() })

        save = initializeMenuGlyphButton(menu,
            R.string.save,
            R.string.save,
            R.string.save,
            R.drawable.icn_check,
            false,
            View.OnClickListener { presenter.onSaveClicked() })

        toolBarCancelButton.setOnClickListener {
            presenter.onCloseClicked()
        }

        // Called after the items are created so the presenter's show and enable calls find
        // non-null items.
        presenter.initOptionsMenu()
    }

    override fun onCameraGroupItemClicked(position: Int) {
        presenter.onCameraGroupItemClicked(position)
    }

    override fun onCheckChanged(position: Int, isCheckBoxTicked: Boolean) {
        presenter.onCheckChanged(position, isCheckBoxTicked)
    }

    override fun updateCameraGroups(updatedDataSet: List<ManageCameraGroupsPresentable>) {
        recyclerAdapter.setItems(updatedDataSet)
    }

    override fun showNoCameraGroupsText(isShown: Boolean) {
        noCameraGroupsText.setVisibilityVisibleOrGone(isShown)
    }

    /**
     * Marks every row from 0 to itemCount as changed, so each visible row is rebound from its
     * presentable; for example, 5 groups gives the range 0 to 5.
     */
    override fun setEditMode(editMode: Boolean) {
        recyclerAdapter.notifyItemRangeChanged(0, recyclerAdapter.itemCount)
    }

    override fun enableDeleteButton(isEnabled: Boolean) {
        // Acts on the action view, not on the menu item, and does nothing before the menu exists.
        delete?.actionView?.setEnabledAndAlpha(isEnabled)
    }

    override fun showDeleteButton(isVisible: Boolean) {
        delete?.setVisible(isVisible)
    }

    override fun showSaveButton(isVisible: Boolean) {
        save?.setVisible(isVisible)
    }

    override fun showEditButton(isVisible: Boolean) {
        edit?.setVisible(isVisible)
    }

    override fun enableReorder(isEnabled: Boolean) {
        // Attaching null detaches the helper from the list and stops drag gestures; attaching the
        // list again restarts them.
        itemTouchHelper.attachToRecyclerView(if (isEnabled) recyclerView else null)
    }

    override fun showErrorMessage(errorMessage: String?) {
        showGenericFragmentDialog(errorMessage)
    }

    override fun showSuccessfulDelete(numGroupsDeleted: Int) {
        // The plural form is picked by the count; in English, 1 selects the singular form and 3
        // the plural form.
        val successDeleteString = resources.getQuantityString(R.plurals.camera_group_delete_successful, numGroupsDeleted)
        showToast(successDeleteString)
    }

    override fun launchSaveCameraGroupFragment(selectedGroup: CameraGroupItem, index: Int) {
        // Fills the placeholder name's format argument with the index and passes the result to the
        // save screen together with the chosen group.
        val cameraGroupCount = getString(R.string.camera_group_name_place_holder, index)
        startNewFragment(SaveCameraGroupFragment.newInstance(selectedGroup, cameraGroupCount), true)
    }

    /**
     * This overload takes a string resource id; the String overload below takes text that is
     * already resolved, such as the plural delete message.
     */
    override fun showToast(msg: Int) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showCloseButton(isVisible: Boolean) {
        showToolBarCancelButton(isVisible)
    }

    override fun showDiscardDialog() {
        val discardChangesDialog = DiscardHandler(this, R.string.camera_group_discard_changes)
                .createDiscardChangesDialog()
        showFragmentDialog(discardChangesDialog)
    }

    /**
     * Any result other than positive leaves the pending edits in place; the base class handles the
     * result first.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, identifierExtra: Intent?) {
        super.onDialogFinished(requestCode, resultCode, identifierExtra)
        // Result code 1 confirms discarding the changes
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            presenter.discard()
        }
    }

    /**
     * Builds the presenter from the application object the base fragment provides.
     */
    override fun createPresenter(): ManageCameraGroupsPresenterImpl {
        return ManageCameraGroupsPresenterImpl(alarmApplication)
    }

    override fun getTitleResource(): Int {
        return R.string.camera_group_manage
    }

    override fun hasTitle(): Boolean = true

    override fun showBackArrow(): Boolean = true

    override fun showHistory(): Boolean = false
}
