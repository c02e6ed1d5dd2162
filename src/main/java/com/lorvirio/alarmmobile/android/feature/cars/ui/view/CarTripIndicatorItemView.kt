/*
 * Shows one trip indicator as an icon, description and value inflated from
 * car_trip_indicator_item_layout; setValues copies an IndicatorItem into them.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class CarTripIndicatorItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var icon: ImageView
    private lateinit var description: AlarmTextView
    private lateinit var value: AlarmTextView

    init {
        init(context)
    }

    override fun onMeasure(widthMeasuredSpec: Int, heightMeasuredSpec: Int) {
        // Integer.MAX_VALUE shifted right by two still fits a MeasureSpec size and is large enough
        // not to constrain the children.
        val defaultHeightSetting = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        var heightSpec = heightMeasuredSpec

        // With a WRAP_CONTENT height, the parent's height limit is ignored, so children measure to
        // their full content height.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // With a WRAP_CONTENT height, measure against the largest possible AT_MOST height.
            heightSpec = defaultHeightSetting
        }

        super.onMeasure(widthMeasuredSpec, heightSpec)
    }

    private fun init(context: Context) {
        val view = View.inflate(context, R.layout.car_trip_indicator_item_layout, this)

        icon = view.findViewById(R.id.indicator_icon)
        description = view.findViewById(R.id.indicator_description)
        value = view.findViewById(R.id.indicator_value)
    }

    /**
     * Each call overwrites all three views from the item.
     */
    fun setValues(item: IndicatorItem) {
        icon.setImageResource(item.iconResId)
        description.text = item.description
        value.text = item.value
    }
}
