/*
 * An AlarmTextView whose coloring hooks always apply a color, taken from the branding toolbar text
 * color that is read through the application context cast to AlarmMobile.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet

import com.lorvirio.alarmmobile.android.AlarmMobile

class ToolbarTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AlarmTextView(context, attrs, defStyleAttr) {

    override fun shouldApplyColor(): Boolean {
        return true
    }

    override fun getTextColor() : Int {
        return (context.applicationContext as AlarmMobile).brandingManager.toolbarTextColor
    }

}
