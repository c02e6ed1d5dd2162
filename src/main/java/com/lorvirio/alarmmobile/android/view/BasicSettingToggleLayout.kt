/*
 * Horizontal settings row that inflates a title, a subtitle and a switch into itself and exposes
 * setters for them. enable and disable change the switch's enabled and checked state together and
 * dim the texts to match, so a caller that needs an enabled but unchecked switch must call
 * setToggleOnOff afterwards.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.sectoralarm.sectoradc.R

class BasicSettingToggleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, toggleOn: Boolean = false, titleRes: Int = R.string.empty_string
) : LinearLayout(context, attrs, defStyle) {

    private val title: TextView
    private val subTitle: TextView
    val toggle: Switch

    init {
        View.inflate(context, R.layout.toggle_settings_layout, this)
        title = findViewById(R.id.settings_title)
        title.setText(titleRes)
        subTitle = findViewById(R.id.settings_subtitle)
        toggle = this.findViewById<Switch>(R.id.settings_switch)
        // With state saving off, the framework will not restore the switch's checked state, so it
        // reflects only toggleOn or later explicit calls.
        toggle.isSaveEnabled = false
        toggle.isChecked = toggleOn
        // Gives the row full-width, wrap-content params for when it is created in code.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.layoutParams = layoutParams
        orientation = HORIZONTAL
    }

    fun setTitleText(textRes: Int) {
        title.setText(textRes)
    }

    /**
     * Sets the text of the subtitle
     * @param text The text
     */
    fun setSubtitleText(text: String) {
        subTitle.text = text
    }

    fun setToggleOnOff(on: Boolean) {
        toggle.isChecked = on
    }

    /**
     * Enables and checks the toggle and shows the texts at full alpha
     */
    fun enable() {
        toggle.isEnabled = true
        toggle.isChecked = true
        title.alpha = 1.0f
        subTitle.alpha = 1.0f
    }

    /**
     * Unchecks and disables the toggle and shows the texts with a .5 alpha
     */
    fun disable() {
        toggle.isChecked = false
        toggle.isEnabled = false
        title.alpha = 0.5f
        subTitle.alpha = 0.5f
    }
}
