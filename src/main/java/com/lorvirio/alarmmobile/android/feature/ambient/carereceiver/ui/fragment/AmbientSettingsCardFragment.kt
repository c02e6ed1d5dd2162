/*
 * Dashboard card with a settings button and a message that names the current phone. It passes
 * button clicks and card refreshes to the presenter, which can then show or hide the card or ask
 * to open the ambient settings screen.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.view.View
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsCardPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientSettingsCardPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientSettingsCardView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.sectoralarm.sectoradc.R

class AmbientSettingsCardFragment : AlarmMvpCardFragment<AlarmNoClient, AmbientSettingsCardView, AmbientSettingsCardPresenter>(),
    AmbientSettingsCardView {

    /**
     * Returns null, so the card itself opens no fragment; the only navigation here goes through
     * the settings button.
     */
    override fun getFragmentToLaunch(): Nothing? = null

    override fun generateDashboardCard() = AmbientSettingsDashboardCard()

    override fun getContentLayoutResource(): Int = R.layout.ambient_care_receiver_settings_card

    override fun init(content: View) {
        // Sets the lateinit field declared further down; init must run before the field is read.
        ambientSettingsButton = content.findViewById<View>(R.id.ambient_settings_button).apply {
            setOnClickListener {
            presenter.onSettingsButtonClicked()
        } }
        val cardMessage = content.findViewById<AlarmTextView>(R.id.card_message)
        // The phone description from BaseVersionUtils is placed into the formatted message string.
        cardMessage.text = getString(R.string.ambient_settings_card_message, BaseVersionUtils.getPhoneDescription())
    }

    private lateinit var ambientSettingsButton: View

    override fun usesCardOverlay(): Boolean = false

    override fun shouldRefreshCard(): Boolean = true

    override fun createPresenter(): AmbientSettingsCardPresenterImpl = AmbientSettingsCardPresenterImpl(alarmApplication)

    override fun shouldShowHeaderArrow(): Boolean = false

    override fun setCardVisibility(value: Boolean) = toggleCard(value)

    /**
     * The base refresh runs first and the presenter is told afterwards, so the presenter can react
     * to a refresh by calling setCardVisibility.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun navigateToAmbientSettings() = startNewFragment(AmbientSettingsFragment(), true)
}
