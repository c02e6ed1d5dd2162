/*
 * Combines a circular progress arc, an icon, a value text and an optional label into one view.
 * During construction, init inflates the layout and then reads XML attributes by index. These set
 * the initial icon, the icon size, the label, the two text sizes, and the arc's start and sweep
 * angles, which are passed to CircularProgressBarView. update sends the current value, the maximum
 * and the colour to the arc. It replaces the icon and its tint unless their ids are -1, and it
 * writes the value either through a percentage string or as a number in the locale's format.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject.AmbientProgressBarModel
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

import java.text.NumberFormat

/**
 *  Custom view. Responsible for showing a round progress bar with a custom drawable icon and its value.
 */
class AmbientProgressBarView : ConstraintLayout {

    private lateinit var circularProgressBar: CircularProgressBarView
    private lateinit var progressBarValue: AlarmTextView
    private lateinit var progressBarValueLabel: AlarmTextView
    private lateinit var progressBarIcon: RtlImageView

    /**
     * This is the only constructor, so attributeSet is never null here. init still accepts null
     * and simply skips reading attributes in that case.
     */
    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        inflate(context, R.layout.ambient_progress_bar_view, this)
        circularProgressBar = findViewById(R.id.circular_progress_bar)
        progressBarIcon = findViewById(R.id.progress_bar_icon)
        progressBarValue = findViewById(R.id.progress_bar_value)
        progressBarValueLabel = findViewById(R.id.progress_bar_value_label)

        attributeSet?.let { attrs ->
            val typedArray = context.obtainStyledAttributes(attrs, styleable.AmbientProgressBarView)
            // Attributes are read by their position in the styleable array: 0 is the start angle,
            // 1 the sweep angle, 2 the label text size, 3 the icon, 4 the icon size, 5 the label,
            // and 6 the value text size.
            val initialIcon = typedArray.getResourceId(3, R.drawable.color_picker_pointer_gone)
            progressBarIcon.setImageResource(initialIcon)

            val dimensionDefaultValue = resources.getDimensionPixelSize(R.dimen.glyph_size_medium)
            val iconSize = typedArray.getDimensionPixelSize(4, dimensionDefaultValue)
            // The cast relies on the icon's layout params being ConstraintLayout params. They are
            // changed in place during construction, before the view is first measured.
            val iconLayoutParams = progressBarIcon.layoutParams as LayoutParams
            iconLayoutParams.width = iconSize
            iconLayoutParams.height = iconSize

            val initialLabel = typedArray.getText(5)
            // If the attribute is missing or empty, the label keeps the visibility it has in the
            // layout.
            if (initialLabel != null && initialLabel.isNotEmpty()) {
                progressBarValueLabel.text = initialLabel
                progressBarValueLabel.visibility = VISIBLE
            }

            val valueTextSizeDefault = resources.getDimensionPixelSize(R.dimen.text_size_extra_large)
            val valueTextSize = typedArray.getDimensionPixelSize(6, valueTextSizeDefault)
            // getDimensionPixelSize already returns pixels, so the size is applied in PX units and
            // is not scaled a second time.
            progressBarValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize.toFloat())

            val labelTextSizeDefault = resources.getDimensionPixelSize(R.dimen.text_size_medium)
            val labelTextSize = typedArray.getDimensionPixelSize(2, labelTextSizeDefault)
            progressBarValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize.toFloat())

            val startAngle = typedArray.getFloat(0, 0f)
            // The defaults draw a full circle starting at 0°. For example, a start of 135 with a
            // sweep of 270 runs clockwise and ends at 45, which leaves a gap at the bottom.
            val sweepAngle = typedArray.getFloat(1, 360f)
            circularProgressBar.updateAngleDeg(startAngle, sweepAngle)

            // The TypedArray is recycled only after the last attribute has been read.
            typedArray.recycle()
        }
    }

    fun update(model: AmbientProgressBarModel) {
        // The colour id is passed on unchanged; if it is -1, the arc keeps the colour it already
        // had.
        circularProgressBar.update(model.currentValue, model.maxValue, model.iconColorResId)

        // An id of -1 keeps the icon that was set from XML or by an earlier update.
        if (model.iconResId != -1) {
            progressBarIcon.setImageResource(model.iconResId)
        }

        if (model.iconColorResId != -1) {
            progressBarIcon.setTint(model.iconColorResId)
        }

        // With the percentage flag, a currentValue of 75 is passed as the argument to the
        // percentage string resource. Without it, NumberFormat groups digits by locale, so 12345
        // becomes "12,345" in an English locale.
        val progressText = if (model.shouldShowPercentage) {
            context.getString(R.string.ambient_progress_bar_value_with_percentage, model.currentValue)
        } else {
            NumberFormat.getInstance().format(model.currentValue)
        }

        progressBarValue.text = progressText
    }
}
