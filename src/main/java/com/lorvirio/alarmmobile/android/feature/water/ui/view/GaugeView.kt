/*
 * Draws a 270-degree arc gauge. A light gray track and a colored fill arc both start at 135
 * degrees, where canvas angles run clockwise from the 3 o'clock direction, which leaves the open
 * gap at the bottom. The fill's sweep is currentValue's fraction of the range from minValue to
 * maxValue. An optional marker dot sits at markerValue's position on the arc. Every property
 * setter calls invalidate, and onDraw recomputes all geometry from the current size, so the
 * properties can be changed in any order.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.sectoralarm.sectoradc.R
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.ranges.coerceIn

class GaugeView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    private val paint = Paint()

    private val gaugeBounds = RectF()
    private val markerCenterBounds = Rect()
    private val markerBorderBounds = Rect()

    /**
     * These are nullable because getDrawable may return null; the marker is drawn only when both
     * drawables are present.
     */
    private val markerBorder: Drawable?
    private val markerCenter: Drawable?

    var minValue: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var currentValue: Float = 50f
        set(value) {
            field = value
            invalidate()
        }

    var maxValue: Float = 100f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * This holds a color resource id, not a color value, and is resolved again on every draw.
     */
    @ColorRes
    var fillColor: Int = R.color.adc_accent_blue
        set(value) {
            field = value
            invalidate()
        }

    var showMarker: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var markerValue: Float = 50f
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = STROKE_WIDTH
        markerBorder = ContextCompat.getDrawable(context, R.drawable.circle_white_outlined)
        markerCenter = ContextCompat.getDrawable(context, R.drawable.icn_circle_filled)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The stroke is centered on the bounds' edge, so half of its width extends into the
        // margins.
        gaugeBounds.set(HORIZONTAL_MARGIN, TOP_MARGIN, width - HORIZONTAL_MARGIN, height - BOTTOM_MARGIN)

        paint.color = ContextCompat.getColor(context, R.color.light_gray)
        canvas.drawArc(gaugeBounds, 135f, 270f, false, paint)

        paint.color = ContextCompat.getColor(context, fillColor)
        canvas.drawArc(gaugeBounds, 135f, getAngularDisplacementDeg(currentValue), false, paint)

        if (showMarker && markerBorder != null && markerCenter != null) {
            val circleCenterX = width / 2f
            // This is the vertical center of gaugeBounds: (TOP + height - BOTTOM) / 2. With 16dp
            // on top and 4dp below, the center sits 6dp below the view's middle.
            val circleCenterY = height / 2f + (TOP_MARGIN - BOTTOM_MARGIN) / 2
            // This radius uses the width only, so the marker lands on the arc only when
            // gaugeBounds is square and the arc is a circle.
            val circleRadius = width / 2f - HORIZONTAL_MARGIN

            // Adding 135 turns the sweep into an absolute canvas angle. With y pointing down, cos
            // and sin follow the canvas's clockwise direction. For example, a midpoint value gives
            // 135 + 135 = 270 degrees, which places the marker at the top.
            val angleRad = Math.toRadians((getAngularDisplacementDeg(markerValue) + 135).toDouble())
            val markerX = (circleCenterX + circleRadius * cos(angleRad)).roundToInt()
            val markerY = (circleCenterY + circleRadius * sin(angleRad)).roundToInt()

            setMarkerBounds(markerBorderBounds, MARKER_BORDER_DRAWABLE_SIZE, markerX, markerY)
            markerBorder.bounds = markerBorderBounds
            markerBorder.draw(canvas)

            // The border is drawn first, so the tinted center dot sits on top of it in the fill
            // color.
            DrawableCompat.setTint(markerCenter, ContextCompat.getColor(context, fillColor))
            setMarkerBounds(markerCenterBounds, MARKER_CENTER_DRAWABLE_SIZE, markerX, markerY)
            markerCenter.bounds = markerCenterBounds
            markerCenter.draw(canvas)
        }
    }

    /**
     * Maps a value to a sweep angle. For example, with min 0 and max 100, a value of 25 gives 0.25
     * * 270 = 67.5 degrees, and 150 is clamped to 270. maxValue must differ from minValue, or the
     * ratio is not finite.
     */
    private fun getAngularDisplacementDeg(value: Float): Float {
        val displacement = (value - minValue) / (maxValue - minValue)
        return displacement.coerceIn(0f, 1f) * 270f
    }

    // Places a square of the given size centered on (centerX, centerY).
    private fun setMarkerBounds(rect: Rect, width: Int, centerX: Int, centerY: Int) {
        // Integer halving puts an odd size one pixel off-center. For example, size 5 spans from
        // center - 2 to center + 3.
        val widthOffset = width / 2
        rect.set(centerX - widthOffset, centerY - widthOffset, centerX - widthOffset + width, centerY - widthOffset + width)
    }

    /**
     * The dp sizes are converted once, when the companion object is initialized, and are then
     * shared by all instances.
     */
    companion object {
        private val STROKE_WIDTH = ScreenUtils.dpToPixels(8)
        private val MARKER_BORDER_DRAWABLE_SIZE = ScreenUtils.dpToPixels(18).roundToInt()
        private val MARKER_CENTER_DRAWABLE_SIZE = ScreenUtils.dpToPixels(10).roundToInt()
        private val HORIZONTAL_MARGIN = ScreenUtils.dpToPixels(10)
        private val TOP_MARGIN = ScreenUtils.dpToPixels(16)
        private val BOTTOM_MARGIN = ScreenUtils.dpToPixels(4)
    }
}
