/*
 * Shows a screen with two buttons that tell the presenter about clicks, and lets the presenter
 * drive the screen back through the view methods. The presenter can relabel the resolve button,
 * close the screen, or replace it with the location screen. The resolve button is only stored in
 * onCreateView, so the presenter must not call the label methods before the view exists.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientEnableLocationPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientEnableLocationPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientEnableLocationView
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.ActionButton
import com.lorvirio.alarmmobile.android.view.DefaultButton
import com.sectoralarm.sectoradc.R

class AmbientEnableLocationFragment : AlarmMvpFragment<AlarmNoClient, AmbientEnableLocationView, AmbientEnableLocationPresenter>(), AmbientEnableLocationView {

    /**
     * Assigned in onCreateView; calling either label method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resolveButton: ActionButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's view creation still runs, but its returned view is discarded and this
        // layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.ambient_enable_location_fragment, container, false)

        rootView.findViewById<DefaultButton>(R.id.dismiss_button).setOnClickListener {
            presenter.dismissButtonClicked()
        }
        // apply returns the button itself, so the field receives the button and the click listener
        // is attached in the same expression.
        resolveButton = rootView.findViewById<ActionButton>(R.id.resolve_button).apply { setOnClickListener {
            presenter.resolveButtonClicked()
        } }

        return rootView
    }

    override fun createPresenter(): AmbientEnableLocationPresenterImpl = AmbientEnableLocationPresenterImpl(alarmApplication)

    /**
     * Only the label changes; a click still goes to resolveButtonClicked, and the presenter
     * decides which action that click means.
     */
    override fun showEnableLocationSharingButton() = resolveButton.setText(R.string.ambient_enable_location_sharing)

    override fun showNavigateToLocationSettingsButton() = resolveButton.setText(R.string.ambient_go_to_location)

    override fun exit() = finishFragment()

    override fun navigateToLocationSettings() {
        // This screen is finished first, and then the location fragment is started with the same
        // flag of true used elsewhere in these files.
        finishFragment()
        startNewFragment(LocationFragmentMvp(), true)
    }

    override fun showBackArrow(): Boolean = true
}
