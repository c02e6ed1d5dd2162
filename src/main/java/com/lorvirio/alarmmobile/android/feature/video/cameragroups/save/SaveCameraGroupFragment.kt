/*
 * Hosts the camera-group editing screen: it builds the list adapter with drag support, adds a save
 * item and cancel handling to the toolbar, and passes taps to the presenter. The presenter in turn
 * pushes back row lists, save state, toasts and the discard prompt. Only the group id and a
 * default name travel in the arguments, and the presenter is created from the id.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.DiscardHandler
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PaddedLineItemDecoration
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.setEnabledAndAlpha
import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.sectoralarm.sectoradc.R

class SaveCameraGroupFragment :
        AlarmMvpFragment<SaveCameraGroupClient, SaveCameraGroupView, SaveCameraGroupPresenter>(),
        SaveCameraGroupView,
        SaveCameraGroupItemViewHolder.SaveCameraGroupItemListener,
        OnItemMovedListener {

    /**
     * Assigned in onCreateView through initRecyclerView; using it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerAdapter: SaveCameraGroupAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until the options menu is built, so enableSave calls made before then have no
     * effect.
     */
    private var save: MenuItem? = null

    companion object {
        private const val EXTRA_CAMERA_GROUP_ID = "EXTRA_CAMERA_GROUP_ID"
        private const val EXTRA_CAMERA_GROUP_DEFAULT_NAME = "EXTRA_CAMERA_GROUP_DEFAULT_NAME"

        fun newInstance(cameraGroup: CameraGroupItem, defaultName: String): SaveCameraGroupFragment {
            return SaveCameraGroupFragment().apply {
                // Only the group's id goes into the arguments; the CameraGroupItem itself is not
                // kept.
                arguments = bundleOf(EXTRA_CAMERA_GROUP_ID to cameraGroup.id, EXTRA_CAMERA_GROUP_DEFAULT_NAME to defaultName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.save_camera_group_layout, container, false)
        initRecyclerView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        showToolBarCancelButton(true)
        setActionBarText(titleString)
    }

    private fun initRecyclerView(view: View) {
        // Falls back to the camera_group string when the argument is missing.
        val defaultName = arguments?.getString(EXTRA_CAMERA_GROUP_DEFAULT_NAME) ?: getString(R.string.camera_group)
        // The fragment serves as both the add/remove listener and the move listener; reported
        // moves are ignored here.
        recyclerAdapter = SaveCameraGroupAdapter(defaultName, this, this)
        val itemTouchHelperCallback = SaveCameraGroupItemHelperCallback(recyclerAdapter)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.run {
            adapter = recyclerAdapter
            // Attaching the helper lets the callback built on the adapter drive drag gestures on
            // this list.
            itemTouchHelper.attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context)

            // Add-cameras and all-cameras rows are passed to the divider decoration as two
            // separate sets of row types.
            addItemDecoration(PaddedLineItemDecoration(
                    ContextCompat.getColor(this.context, R.color.list_divider),
                    hashSetOf(SaveCameraGroupRowTypes.ADD_CAMERAS.layoutId),
                    hashSetOf(SaveCameraGroupRowTypes.ALL_CAMERAS.layoutId)
            ))
        }
    }

    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.initOptionsMenu(menu, inflater)

        save = addStringMenuItem(menu, getString(R.string.save))
        // The click listener sits on the action view, so if the item has no action view, tapping
        // it reaches no save handling.
        save?.actionView?.setOnClickListener {
            presenter.onSaveClicked()
        }

        toolBarCancelButton.setOnClickListener {
            presenter.onCloseClicked()
        }

        // Runs after the save item is created, so enableSave calls made from here reach the item.
        presenter.initOptionsMenu()
    }

    override fun update(presentables: List<UpdatablePresentable>) {
        recyclerAdapter.setItems(presentables)
    }

    override fun enableSave(enabled: Boolean) {
        save?.actionView?.setEnabledAndAlpha(enabled)
    }

    override fun showToast(message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(message: String?) {
        // Null or empty messages are dropped without showing a toast.
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showDiscardDialog() {
        showFragmentDialog(DiscardHandler(this, R.string.camera_group_discard_changes)
                .createDiscardChangesDialog())
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            // Only a positive result discards; any other result code leaves the screen as it is.
            BaseAlarmDialogFragment.RESULT_POSITIVE -> presenter.discard()
        }
    }

    override fun onItemPositionChanged(fromPosition: Int, toPosition: Int) {
        // Do nothing
    }

    override fun onAddRemoveButtonClicked(itemPosition: Int) {
        // The position passed on is the one from before the adapter moved the item.
        presenter.onAddRemoveButtonClicked(itemPosition)
    }

    override fun createPresenter(): SaveCameraGroupPresenterImpl {
        // Missing arguments fall back to id 0.
        return SaveCameraGroupPresenterImpl(alarmApplication, arguments?.getLong(EXTRA_CAMERA_GROUP_ID) ?: 0L)
    }

    override fun getTitleResource(): Int {
        return R.string.camera_group_edit_group
    }

    override fun showHistory(): Boolean = false

    override fun hasTitle(): Boolean = true
}
