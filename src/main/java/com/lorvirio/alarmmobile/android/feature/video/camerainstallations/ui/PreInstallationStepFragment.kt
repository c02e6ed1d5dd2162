/*
 * Walks the user through a camera model's pre-installation steps in a swipeable pager, with one
 * page per step and a tab strip as the page indicator. The camera model is read from the arguments
 * every time it is needed, and a default model is used if it is absent. The next button moves
 * forward one page. On the last page it asks CameraInstallationFlowManager for the following
 * installation fragment and starts it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PreInstallationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.google.android.material.tabs.TabLayout
import com.sectoralarm.sectoradc.R

class PreInstallationStepFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, PreInstallationView, PreInstallationPresenter>(), PreInstallationView {
    private lateinit var viewPager: PreInstallAlarmRTLViewPager
    private lateinit var tabLayout: TabLayout

    companion object {
        fun newInstance(model: CameraModel) : PreInstallationStepFragment {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_CAMERA_MODEL", model)
            val fragment = PreInstallationStepFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): PreInstallationPresenter? {
        // The presenter and the pager both take their step list from the same camera model.
        val cameraModel = getCameraModel()
        val alarmApplication = alarmApplication
        val multiSystemAccessManager = MultiSystemAccessManager()
        val preInstallationSteps = cameraModel.preInstallationSteps
        return PreInstallationPresenterImpl(alarmApplication, multiSystemAccessManager, preInstallationSteps)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pager uses childFragmentManager because the step pages are children of this
        // fragment. setupWithViewPager links the tab strip to the pager's pages.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.preinstallation_fragment, container, false)
        viewPager = view.findViewById(R.id.pre_install_steps_view_pager)
        tabLayout = view.findViewById(R.id.page_indicator_layout)
        val cameraModel = getCameraModel()
        val childFragmentManager = this.childFragmentManager
        val preInstallationSteps = cameraModel.preInstallationSteps
        val preInstallationPagerAdapter = PreInstallationPagerAdapter(childFragmentManager, preInstallationSteps)
        viewPager.adapter = preInstallationPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        return view
    }

    override fun hidePagerIcons() {
        tabLayout.visibility = View.GONE
    }

    override fun onNextButtonClicked() {
        // The next fragment is looked up on every click, though it is only used on the last page.
        val fragment = CameraInstallationFlowManager.getCameraInstallationFragmentWithoutPreInstallation(selectedCustomerId, getCameraModel())
        // With 3 steps the count is 3, so the last index is 2. A currentItem of 2 gives true, and
        // lower pages just advance by one.
        val isLastPage = if (viewPager.adapter != null) viewPager.currentItem == viewPager.adapter!!.count - 1 else viewPager.currentItem == viewPager.currentItem
        if (isLastPage) { //user has reached last page step, redirect to next fragment
            // If the flow manager returns null, the click on the last page does nothing.
            if (fragment != null) {
                startNewFragment(fragment, true)
            }
        } else {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    override fun getPresenterKey(): String {
        // Each camera model name gets its own presenter key.
        return super.getPresenterKey() + getCameraModel().modelName
    }

    private fun getCameraModel(): CameraModel {
        // When the arguments are missing, an error is logged before the default CameraModel is
        // returned. When the parcelable alone is missing, the default is returned without logging.
        return arguments?.let {
            it.getParcelable("EXTRA_CAMERA_MODEL") ?: CameraModel()
        } ?: run {
            BaseLogger.e("CameraModel should not be null")
            CameraModel()
        }
    }

    override fun hasNextButton(): Boolean {
        return true
    }

    /**
     * Each page fragment is created on demand from the step at its position, and the page count is
     * the size of the step list.
     */
    private class PreInstallationPagerAdapter(fragmentManager: FragmentManager, private val preInstallationSteps: List<PreInstallationStep>) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return PreInstallationStepPageFragment.newInstance(preInstallationSteps[position])
        }

        override fun getCount() = preInstallationSteps.size
    }
}
