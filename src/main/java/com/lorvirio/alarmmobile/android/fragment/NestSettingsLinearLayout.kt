/*
 * Compound view for the doorbell settings screen that shows a device name and a tappable device
 * settings row. The constructor inflates doorbell_nest_settings_layout into itself and sets the
 * title. The row does nothing on tap until setupDeviceSettingsLayoutClickListener gives it a
 * presenter.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter
import com.sectoralarm.sectoradc.R

class NestSettingsLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val deviceNameTextView: TextView
    private val deviceSettingsLayout: LinearLayout

    init {
        val view = LinearLayout.inflate(context, R.layout.doorbell_nest_settings_layout, this)
        deviceNameTextView = view.findViewById(R.id.nest_settings_device_name)
        view.findViewById<TextView>(R.id.settings_title).setText(R.string.google_device_settings)
        deviceSettingsLayout = view.findViewById(R.id.google_device_settings_layout)
    }

    fun setDeviceName(deviceName: String) {
        deviceNameTextView.text = deviceName
    }

    fun setupDeviceSettingsLayoutClickListener(presenter: DoorbellSettingsPresenter) {
        deviceSettingsLayout.setOnClickListener { presenter.nestSettingsLayoutClicked() }
    }
}
