package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.sectoralarm.sectoradc.R

/**
 * Draws a gray track arc, then a colored arc over it in proportion to currentValue / maxValue.
 */
class CircularProgressBarView : View {

    private var currentValue: Int = 0
    /**
     * Starts at 1. Any maxValue below 1 is treated as 1 when drawing.
     */
    private var maxValue: Int = 1
    @ColorRes
    private var colorResId = R.color.light_gray

    private var startAngleDeg = 0f
    private var sweepAngleDeg = 360f

    private val paint = Paint()
    private val bounds = RectF()


    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    private fun init(context: Context) {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = context.resources.getDimension(R.dimen.ambient_circular_progress_bar_width)
        }
    }

    /**
     *  @param currentValue current value of the sweep
     *  @param maxValue value at which the sweep is full
     *  @param colorResId colour of the sweep; -1 keeps the current one
     */
    fun update(currentValue: Int, maxValue: Int, colorResId: Int) {
        this.currentValue = currentValue
        this.maxValue = maxValue
        if (colorResId != -1) this.colorResId = colorResId
        invalidate()
    }

    /**
     * @param startAngleDeg angle at which the visible part of circle drawing should start
     * @param sweepAngleDeg angle for the sweep, should be between 0-360
     */
    fun updateAngleDeg(startAngleDeg: Float, sweepAngleDeg: Float) {
        // Does not call invalidate, so new angles only appear on the next redraw.
        this.startAngleDeg = startAngleDeg
        this.sweepAngleDeg = sweepAngleDeg
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Inset by half the stroke width so the stroke, which is centered on the arc path, is not
        // clipped at the view edges.
        val padding = paint.strokeWidth / 2
        bounds.set(padding, padding, width - padding, height - padding)

        paint.color = ContextCompat.getColor(context, R.color.light_gray)
        canvas.drawArc(bounds, startAngleDeg, sweepAngleDeg, false, paint)

        // A zero value draws only the gray track.
        if (currentValue != 0) {
            paint.color = ContextCompat.getColor(context, colorResId)
            canvas.drawArc(bounds, startAngleDeg, getSweepAngleForCurrentValue(), false, paint)
        }
    }

    private fun getSweepAngleForCurrentValue(): Float {
        // Calculate the ratio and constrain it to the range [0.0, 1.0]
        val ratio: Float = (currentValue.toFloat() / maxValue.coerceAtLeast(1)).coerceIn(0f, 1f)

        // For example, currentValue 30, maxValue 60 and a 270° sweep give 0.5 × 270 = 135°. Values
        // above maxValue fill the whole sweep.
        return ratio * sweepAngleDeg
    }

    companion object
}
