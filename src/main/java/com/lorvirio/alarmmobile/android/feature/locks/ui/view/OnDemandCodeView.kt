/*
 * Renders an on-demand code as a row of single-character text views. The code comes from the first
 * styleable attribute at inflation, or later from setDisplayCode, which rebuilds the row. Each
 * character gets an equal width share, margins that group characters in pairs, and a text size
 * chosen by code length.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class OnDemandCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(
        context,
        attrs,
        defStyleAttr
    ) {

    init {
        LayoutInflater.from(context).apply {
            inflate(R.layout.on_demand_code_container, this@OnDemandCodeView)

            // Only index 0 of this styleable array is read, and the array is recycled straight
            // after.
            val attributeArray = context.obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.OnDemandCodeView)

            setDisplayCode(attributeArray.getString(0))

            attributeArray.recycle()
        }
    }

    fun setDisplayCode(text: String?) {
        // A null code leaves the current children untouched; otherwise every child is removed, so
        // repeated calls replace the row instead of appending to it.
        text?.let {
            removeAllViews()
            val textLength = it.length
            text.toCharArray().forEachIndexed { index, character ->
                LayoutInflater.from(context).run {
                    val view = inflate(R.layout.on_demand_code_symbol_view, this@OnDemandCodeView, false) as AlarmTextView

                    view.layoutParams = getLayoutParams(index, textLength)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(textLength))
                    view.text = character.toString()

                    addView(view)
                }
            }
        }
    }

    private fun getLayoutParams(index: Int, length: Int): LayoutParams {
        return LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            // Even indices other than the last get the smaller margin, so "12345" gets dp_2 after
            // 1 and 3, and dp_4 after 2, 4 and 5.
            marginEnd = when (index % 2 == 0 && index != length - 1) {
                true -> resources.getDimension(R.dimen.dp_2)
                false -> resources.getDimension(R.dimen.dp_4)
            }.toInt()
        }
    }

    private fun getTextSize(textLength: Int): Float {
        // Lengths 5 and 6 use the medium size, 7 to 9 the long size, and anything above 9 the
        // extra long size.
        return when {
            textLength <= 4 -> resources.getDimension(R.dimen.odc_short_length)
            textLength <= 6 -> resources.getDimension(R.dimen.odc_medium_length)
            textLength <= 9 -> resources.getDimension(R.dimen.odc_long_length)
            else -> resources.getDimension(R.dimen.odc_extra_long_length)
        }
    }
}
