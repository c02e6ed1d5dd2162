/*
 * Lets the user choose the opt-in setting for one camera. newInstance stores the camera's
 * CameraSettingsContentItem in the arguments, and the fragment reads it back both for the toolbar
 * title and for the presenter, which also gets a new MultiSystemAccessManager. Taps on a choice go
 * to presenter.onOptInItemClicked, the Done menu item calls onSaveClicked, and the closeFragment
 * view callback finishes this fragment.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenter
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenterImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter.CommunityWatchCameraSettingsSelectAdapter
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsSelectFragment : CommunityWatchBaseRecyclerFragment<CommunityWatchCameraSettingsSelectClient, CommunityWatchCameraSettingsSelectView, CommunityWatchCameraSettingsSelectPresenter, CommunityWatchCameraSettingsSelectPresentable?, CommunityWatchCameraSettingsSelectAdapter?>(), CommunityWatchCameraSettingsSelectView, OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable?> {
    override fun initOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.initOptionsMenu(menu, inflater)
        val addStringMenuItem = addStringMenuItem(menu, 1, R.string.done)
        // The Done tap is handled on the item's action view and only asks the presenter to save.
        addStringMenuItem.actionView.setOnClickListener { presenter.onSaveClicked() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.community_watch_camera_settings_select_fragment, container, false)
    }

    override fun getTitleString(): String {
        // With no arguments or no stored item the title is an empty string.
        return arguments?.getParcelable<CameraSettingsContentItem>(OPTIN_ITEM_EXTRA)?.description ?: ""
    }

    override fun getRecyclerViewAdapter(): CommunityWatchCameraSettingsSelectAdapter {
        return CommunityWatchCameraSettingsSelectAdapter(this)
    }

    override fun closeFragment() {
        finishFragment()
    }

    override fun createPresenter(): CommunityWatchCameraSettingsSelectPresenter {
        // A default CameraSettingsContentItem is used when the argument is missing, so the
        // presenter is always given a non-null item.
        return CommunityWatchCameraSettingsSelectPresenterImpl(alarmApplication, MultiSystemAccessManager(), arguments?.getParcelable<CameraSettingsContentItem>(OPTIN_ITEM_EXTRA)
                ?: CameraSettingsContentItem())
    }

    override fun onItemClicked(item: CommunityWatchCameraSettingsSelectPresentable?) {
        // The item is forwarded unchanged, including null, as the adapter's nullable type allows.
        presenter.onOptInItemClicked(item)
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    companion object Factory {
        /**
         * The same key is used by newInstance, getTitleString and createPresenter; changing it in
         * one place alone would leave the title empty and give the presenter the default item.
         */
        private const val OPTIN_ITEM_EXTRA = "optInItem"
        fun newInstance(item: CameraSettingsContentItem): CommunityWatchCameraSettingsSelectFragment {
            return CommunityWatchCameraSettingsSelectFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(OPTIN_ITEM_EXTRA, item)
                }
            }
        }
    }
}
