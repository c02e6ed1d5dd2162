/*
 * Button variant that fills AlarmButton's hooks with an all-caps, colored style that uses fixed
 * default background and text color resources.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet

import com.sectoralarm.sectoradc.R

class DefaultButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.buttonStyle
) : AlarmButton(context, attrs, defStyle) {

    override fun getButtonBackgroundColor(): Int {
        // Resolved from resources on each call, unlike ActionButton, which reads its color from
        // branding.
        return context.getColor(R.color.default_button_color)
    }

    override fun applyAllCaps(): Boolean {
        return true
    }

    override fun getButtonTextColorResId(): Int {
        return R.color.default_button_text
    }

    override fun shouldApplyColor(): Boolean {
        return true
    }
}
