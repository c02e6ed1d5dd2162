/*
 * Builds a doorbell LED settings screen by inflating one layout into this LinearLayout and keeping
 * its color picker, brightness row and two on/off toggle rows. The constructor only looks these
 * views up. Each init method later fills one section, attaches the caller's listener and makes the
 * section visible. User changes go straight to those listeners, and the page stores no setting
 * values itself.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class LEDSettingsPage : LinearLayout {

    // LED Color
    private val colorPicker: GradientView
    /**
     * A reusable settings row that is searched through its own child ids settings_title,
     * settings_image_view and settings_seekbar, and filled in by initLEDBrightnessSlider.
     */
    private val intensityLayout : ConstraintLayout

    // LED Enable/Disable
    private val ledOptionsLayout: LinearLayout
    private val deviceLEDToggle: BasicSettingToggleLayout
    private val irLEDToggle: BasicSettingToggleLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        // Inflating with this as root attaches the layout's views to the page, so the lookups
        // below search the inflated tree.
        val view = View.inflate(context, R.layout.doorbell_led_settings_page, this)

        colorPicker = view.findViewById(R.id.color_picker)
        intensityLayout = view.findViewById(R.id.led_intensity_layout)
        ledOptionsLayout = view.findViewById(R.id.led_options_layout)
        deviceLEDToggle = view.findViewById(R.id.device_led_toggle)
        irLEDToggle = view.findViewById(R.id.ir_led_toggle)

    }

    fun showLedOptionsLayout(){
        ledOptionsLayout.visibility = View.VISIBLE
    }

    fun hideLedOptionsLayout(){
        ledOptionsLayout.visibility = View.GONE
    }

    fun initLEDColorPicker(ledColor: String, listener: GradientView.OnColorChangedListener) {
        colorPicker.visibility = View.VISIBLE
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse, which happens before the listener
        // is attached.
        colorPicker.setColor(Color.parseColor(ledColor))
        colorPicker.setOnColorChangedListener(listener)
    }

    fun initLEDBrightnessSlider(ledBrightness: Int,
                                                 ledBrightnessScalar: Int,
                                                 brandColor: Int,
                                                 changeListener: SeekBar.OnSeekBarChangeListener) {
        intensityLayout.findViewById<TextView>(R.id.settings_title).setText(R.string.brightness)
        val brightnessImageView = intensityLayout.findViewById<ImageView>(R.id.settings_image_view)
        brightnessImageView.setImageResource(R.drawable.icn_brightness_max)
        BaseBrandingUtils.setImageViewTint(brightnessImageView, brandColor)
        val brightnessSlider = intensityLayout.findViewById<SeekBar>(R.id.settings_seekbar)
        // max is set before progress because SeekBar clamps progress to the current max. With
        // ledBrightnessScalar 255 and ledBrightness 200, setting progress first would clamp it to
        // the default max of 100.
        brightnessSlider.max = ledBrightnessScalar
        brightnessSlider.progress = ledBrightness
        brightnessSlider.setOnSeekBarChangeListener (changeListener)
        intensityLayout.visibility = View.VISIBLE
    }

    fun initIRLED(ledOnOff: Boolean, titleString: Int, checkChangedListener: CompoundButton.OnCheckedChangeListener){
        initLED(irLEDToggle, ledOnOff, titleString, checkChangedListener)
    }

    fun initDeviceLED(ledOnOff: Boolean, titleString: Int, checkChangedListener: CompoundButton.OnCheckedChangeListener){
        initLED(deviceLEDToggle, ledOnOff, titleString, checkChangedListener)
    }

    /**
     * Shared by both toggle sections: it wires the listener, the title string resource and the
     * initial checked state into the given row, then shows the row.
     */
    private fun initLED(ledToggleLayout: BasicSettingToggleLayout, ledOnOff: Boolean, titleStringId: Int, checkChangedListener: CompoundButton.OnCheckedChangeListener){
        ledToggleLayout.toggle.setOnCheckedChangeListener(checkChangedListener)
        ledToggleLayout.setTitleText(titleStringId)
        ledToggleLayout.setToggleOnOff(ledOnOff)
        ledToggleLayout.visibility = View.VISIBLE
    }
}
