/*
 * Binds a ToggleSettingPresentable to a settings row that holds a name, a branded switch and
 * optional help text, and reports switch changes to the settings presenter. updateContents stores
 * the setting's id, then shows and fills the views. hideContents hides all four views. The
 * listener set in init sends each checked change under whichever id was stored last, encoded by
 * toZeroOrOneString.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders

import android.widget.LinearLayout
import android.widget.TextView
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.ToggleSettingPresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.util.toZeroOrOneString
import com.lorvirio.alarmmobile.android.view.BrandedSwitch
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R

class ToggleViewHolder(private val presenter: SettingsFrameworkPresenter, private val view: LinearLayout) : BaseItemViewHolder<ToggleSettingPresentable>(presenter, view) {

    private val settingName: TextView = view.findViewById(R.id.setting_name) as TextView
    private val brandedSwitch: BrandedSwitch = view.findViewById(R.id.settings_switch) as BrandedSwitch
    private val toggleLayout: LinearLayout = view.findViewById(R.id.toggle_layout) as LinearLayout
    private val helpText: TextView = view.findViewById(R.id.help_text) as TextView
    /**
     * Holds "-1" until the first updateContents, so a change fired before then is reported under
     * that id.
     */
    private var settingId: String = "-1"

    init {
        brandedSwitch.setOnCheckedChangeListener { _, isChecked -> mPresenter.settingValueChanged(settingId, isChecked.toZeroOrOneString()) }
    }

    override fun updateContents(setting: ToggleSettingPresentable) {
        // The id is stored first so that, when the holder is reused, the listener reports changes
        // under this row's current setting.
        settingId = setting.uniqueMobileSettingId

        setVisibilityVisibleOrGone(toggleLayout, true)
        setVisibilityVisibleOrGone(settingName, true)
        settingName.text = setting.name

        setVisibilityVisibleOrGone(brandedSwitch, true)
        // Without click permission the switch stays visible but disabled.
        brandedSwitch.isEnabled = setting.hasPermissionToClick()
        brandedSwitch.isChecked = setting.isChecked

        // The help text is shown only when it is neither null nor empty.
        setVisibilityVisibleOrGone(helpText, !BaseStringUtils.isNullOrEmpty(setting.help))
        helpText.text = setting.help
    }

    override fun hideContents() {
        setVisibilityVisibleOrGone(toggleLayout, false)
        setVisibilityVisibleOrGone(settingName, false)
        setVisibilityVisibleOrGone(brandedSwitch, false)
        setVisibilityVisibleOrGone(helpText, false)
    }
}
