/*
 * Wraps a drawable in a one-layer LayerDrawable whose draw pass turns the canvas half a turn about
 * the wrapped drawable's centre.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.util

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

open class DrawableUtils {
    fun getRotatedDrawable(d: Drawable): Drawable {
        return object : LayerDrawable(arrayOf(d)) {
            override fun draw(canvas: Canvas) {
                // Saving first and restoring afterwards keeps the 180-degree turn from carrying
                // over to anything drawn later on this canvas.
                canvas.save()
                canvas.rotate(180f, d.bounds.exactCenterX(), d.bounds.exactCenterY())
                super.draw(canvas)
                canvas.restore()
            }
        }
    }

    companion object
}
