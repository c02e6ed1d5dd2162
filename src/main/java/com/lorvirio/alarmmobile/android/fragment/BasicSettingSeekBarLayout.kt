/*
 * Builds a row with a title, a tinted icon and a seek bar, all set up once in the constructor from
 * resource ids and the given current and maximum values. enable and disable switch the bar on or
 * off and move the title and icon between full and half opacity.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class BasicSettingSeekBarLayout : ConstraintLayout {
    var title: TextView
    var seekBarImage: ImageView
    var bar: SeekBar

    /**
     * With no one- or two-argument constructor, this view can only be built in code.
     */
    constructor(context: Context,
                attrs: AttributeSet?,
                defStyles: Int, @StringRes titleRes: Int,
                @DrawableRes glyph: Int,
                @ColorRes tint: Int,
                currentValue: Int,
                maxValue: Int) : super(context, attrs, defStyles) {
        val view = View.inflate(context, R.layout.seekbar_settings_layout, this)
        title = view.findViewById(R.id.settings_title)
        title.setText(titleRes)
        seekBarImage = view.findViewById(R.id.settings_image_view)
        seekBarImage.setImageResource(glyph)
        BaseBrandingUtils.setImageViewTint(seekBarImage, tint)
        bar = view.findViewById(R.id.settings_seekbar)
        // max is set before progress because progress is clamped to max; with max 200 and current
        // 150, setting progress first would clamp it to the default max of 100.
        bar.max = maxValue
        bar.progress = currentValue

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun enable() {
        title.alpha = 1f
        seekBarImage.imageAlpha = 255
        bar.isEnabled = true
    }

    fun disable() {
        title.alpha = .5f
        // 127 is about half of 255, which matches the title's 0.5 alpha.
        seekBarImage.imageAlpha = 127
        bar.isEnabled = false
    }
}
