/*
 * Paints a solid background color with the text centered on top. The text color, background color
 * and text size are resource ids, resolved once in init.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.sectoralarm.sectoradc.R

class InitialDrawable(
    context: Context,
    private val text: String,
    textSize: Int = R.dimen.ambient_profile_image_initial_text_size,
    textColor: Int = R.color.ambient_gray_text_color,
    backgroundColor: Int = R.color.ambient_circle_gray_color
) : Drawable() {

    private val paint: Paint = Paint()
    private var backgroundColor: Int = 0

    init {
        with(paint) {
            color = ContextCompat.getColor(context, textColor)
            // This name is qualified because inside with(paint) the bare name is the constructor's
            // resource id. The field keeps the resolved color.
            this@InitialDrawable.backgroundColor = ContextCompat.getColor(context, backgroundColor)
            this.textSize = context.resources.getDimension(textSize)
            textAlign = Paint.Align.CENTER
        }
    }

    override fun draw(canvas: Canvas) {
        // drawColor fills the whole clip area, not only the bounds, and does not use the paint. So
        // setAlpha and setColorFilter affect only the text.
        canvas.drawColor(backgroundColor)
        val charBounds = Rect()
        paint.getTextBounds(text, 0, text.length, charBounds)
        val textHeight = charBounds.height()
        val xPos = bounds.width() / 2f
        // y is the text baseline, and putting it half the text height below the center centers the
        // glyphs. For example, bounds of 100x100 and a text height of 20 give x 50 and y 60.
        val yPos = bounds.height() / 2f + textHeight / 2f
        canvas.drawText(text, xPos, yPos, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
