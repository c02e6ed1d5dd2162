/*
 * A branded spinner that tints its background with the branding toolbar text color and also
 * reports re-selection of the current position. Spinner does not call onItemSelected when the
 * position stays the same, so setSelection with the same position calls onNothingSelected instead,
 * after super has run.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.lorvirio.alarmmobile.android.AlarmMobile

class SameSelectionBrandedSpinner(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BrandedSpinner(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, android.R.attr.spinnerStyle)

    init {
        // SRC_ATOP paints the color only over the drawable's opaque pixels, which keeps the
        // drawable's shape.
        background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                (context.applicationContext as AlarmMobile).brandingManager.toolbarTextColor, BlendModeCompat.SRC_ATOP
        )
    }

    override fun setSelection(position: Int) {
        val isSame = position == selectedItemPosition
        super.setSelection(position)

        if (isSame) {
            onItemSelectedListener?.onNothingSelected(this)
        }
    }
}
