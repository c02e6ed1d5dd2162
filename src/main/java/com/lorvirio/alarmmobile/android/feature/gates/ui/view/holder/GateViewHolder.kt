package com.lorvirio.alarmmobile.android.feature.gates.ui.view.holder

import android.view.View
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder
import com.sectoralarm.sectoradc.R

/**
 * Scene row of a gate. Index 0 is the open button, 1 the close button and 2 the centered open
 * button used for gates that cannot be closed remotely; the divider sits between open and close.
 */
class GateViewHolder(view: LinearLayout) : ScenesViewHolder(view) {

    val openButton: View
        get() = mmButtons[OPEN_BUTTON_INDEX]

    val closeButton: View
        get() = mmButtons[CLOSE_BUTTON_INDEX]

    val openButtonCentered: View
        get() = mmButtons[OPEN_BUTTON_CENTERED_INDEX]

    val divider: View = view.findViewById<View>(R.id.gate_buttons_divider)

    override fun getButtonResourceIds(): IntArray {
        return intArrayOf(R.id.gate_open_button, R.id.gate_close_button, R.id.gate_open_button_centered)
    }

    override fun getButtonGlyphResourceIds(): IntArray {
        return intArrayOf(R.id.gate_open_button_glyph, R.id.gate_close_button_glyph, R.id.gate_open_button_centered_glyph)
    }

    override fun getButtonTextResourceIds(): IntArray {
        return intArrayOf(R.id.gate_open_button_text, R.id.gate_close_button_text, R.id.gate_open_button_centered_text)
    }

    override fun getInflateId(): Int = R.id.gate_buttons_layout

    override fun getLayoutResource(): Int = R.layout.gate_buttons_layout

    companion object {
        private const val OPEN_BUTTON_INDEX = 0
        private const val CLOSE_BUTTON_INDEX = 1
        private const val OPEN_BUTTON_CENTERED_INDEX = 2
    }
}
