/*
 * Settings row that inflates its layout and sets its title from the ChevronSettingsRow styleable
 * attribute given in XML.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.R.styleable
import com.sectoralarm.sectoradc.R

class ChevronSettingsRow @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val textView: TextView

    init {
        View.inflate(context, R.layout.chevron_settings_row, this)
        textView = findViewById(R.id.settings_title)
        var a = context.theme.obtainStyledAttributes(
                attrs,
                styleable.ChevronSettingsRow,
                0, 0
        )

        try {
            // Index 0 is the first attribute of the styleable array; getString returns null when
            // that attribute is not set, which leaves the title empty.
            textView.text = a.getString(0)
        } finally {
            a.recycle()
        }
    }
}
