/*
 * Shows up to four trip indicator rows and fills them in order from a list of IndicatorItem.
 * Construction inflates the layout and binds the four row views, and callers then hand items to
 * setElements. When the view is laid out with wrap-content height, onMeasure lifts the height
 * limit so the visible rows can be measured at full size.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem
import com.sectoralarm.sectoradc.R

class CarTripIndicatorsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var firstIndicator: CarTripIndicatorItemView
    private lateinit var secondIndicator: CarTripIndicatorItemView
    private lateinit var thirdIndicator: CarTripIndicatorItemView
    private lateinit var fourthIndicator: CarTripIndicatorItemView

    init {
        init(context)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Wrap-content height: let the view take as much height as its content needs
        var newHeightMeasureSpec = heightMeasureSpec
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE shr 2 fits in the size bits of a MeasureSpec, whose top two bits hold the
            // mode, so this AT_MOST bound is too large to constrain the content.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    private fun init(context: Context) {
        // Passing this as the root attaches the layout's children straight to this LinearLayout,
        // so the findViewById calls below find the four rows.
        View.inflate(context, R.layout.car_trip_indicators_layout, this)
        firstIndicator = findViewById(R.id.layout_indicator_one)
        secondIndicator = findViewById(R.id.layout_indicator_two)
        thirdIndicator = findViewById(R.id.layout_indicator_three)
        fourthIndicator = findViewById(R.id.layout_indicator_four)
    }


    /**
     * Every row is hidden first, so rows left from an earlier, longer list do not stay visible.
     * Item i fills row i, and items past the fourth are ignored because the when has no branch for
     * them. For example, two items show the first two rows and leave the last two hidden, and an
     * empty list hides all four.
     */
    fun setElements(items: ArrayList<IndicatorItem>){
        firstIndicator.visibility = View.GONE
        secondIndicator.visibility = View.GONE
        thirdIndicator.visibility = View.GONE
        fourthIndicator.visibility = View.GONE

        for (i in 0 until items.size){
            when(i){
                0 -> {
                    firstIndicator.visibility = View.VISIBLE
                    firstIndicator.setValues(items[i])
                }
                1 -> {
                    secondIndicator.visibility = View.VISIBLE
                    secondIndicator.setValues(items[i])
                }
                2 -> {
                    thirdIndicator.visibility = View.VISIBLE
                    thirdIndicator.setValues(items[i])
                }
                3 -> {
                    fourthIndicator.visibility = View.VISIBLE
                    fourthIndicator.setValues(items[i])
                }
            }
        }


    }
}
