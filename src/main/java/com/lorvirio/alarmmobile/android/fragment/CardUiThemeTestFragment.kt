/*
 * Test card with two buttons that switch the app between the light and dark theme through
 * AppCompatDelegate's default night mode, which applies app-wide. It never refreshes:
 * shouldRefreshCard and canRefresh return false, and doRefreshCard does nothing.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatDelegate

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class CardUiThemeTestFragment : AlarmCardFragment() {

    private var mLastResponse: GetDashboardResponse? = null
    private var mRoot: View? = null

    override fun getContentLayoutResource(): Int = R.layout.card_ui_theme_test

    override fun getFragmentToLaunch(): AlarmFragment? = null

    override fun init(content: View) {
        mLastResponse = null
        mRoot = content

        // MODE_NIGHT_NO forces the light theme whatever the system setting is. The dark button
        // below forces the dark theme with MODE_NIGHT_YES.
        content.findViewById<Button>(R.id.light_mode_button)
              .setOnClickListener { AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO) }

        content.findViewById<Button>(R.id.dark_mode_button)
            .setOnClickListener { AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES) }
    }

    override fun shouldRefreshCard(): Boolean {
        return false
    }

    override fun doRefreshCard() {

    }

    override fun canRefresh() = false

    override fun generateDashboardCard(): DashboardCard {
        return UiThemeTestDashboardCard()
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

}
