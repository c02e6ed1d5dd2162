/*
 * Button variant that fills AlarmButton's hooks with an all-caps, colored style whose background
 * comes from the app's branding manager rather than a fixed resource.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.sectoralarm.sectoradc.R

class ActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.buttonStyle
) : AlarmButton(context, attrs, defStyle) {

    override fun getButtonBackgroundColor(): Int {
        // Assumes the application context is an AlarmApplication; any other Application type makes
        // this cast throw ClassCastException.
        val brandingManager = (context.applicationContext as AlarmApplication).brandingManager
        return brandingManager.actionButtonColor
    }

    override fun applyAllCaps(): Boolean {
        return true
    }

    override fun getButtonTextColorResId(): Int {
        return R.color.action_button_text
    }

    override fun shouldApplyColor(): Boolean {
        return true
    }
}
