/*
 * Draws a one-dp separator line along the bottom of each visible RecyclerView row, and offsets
 * every item by the line thickness at top and bottom. Rows whose view type is in the no-line set
 * get no line. Rows whose type is in the full-length set get a line from the left edge. All other
 * rows get a line inset by the side padding on both ends.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.HashSet

class PaddedLineItemDecoration(
    private val lineColor: Int,
    private val noLineExceptions: Set<Int> = HashSet(),
    private val fullLengthExceptions: Set<Int> = HashSet(),
    private val sidePadding: Int = 16
) : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Density comes from the system resources, so conversions follow the device screen density
         * rather than any per-context configuration.
         */
        private val DP = Resources.getSystem().displayMetrics.density

        private const val LINE_SIZE_DP = 1
        private val LINE_HEIGHT = LINE_SIZE_DP * DP

        fun dpToPixel(dp: Int): Float {
            return dp * DP
        }
    }

    private val paint = Paint()

    init {
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = LINE_HEIGHT
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = lineColor
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val childCount = parent.childCount
        // sidePadding is in dp; with the default 16 at density 2.0 this is 32 px, so the line runs
        // from x=32 to right-32.
        val padding = dpToPixel(sidePadding)

        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(view)

            // The no-line set is checked first, so a view type listed in both sets gets no line at
            // all.
            if (!noLineExceptions.contains(viewHolder.itemViewType)) {
                if (fullLengthExceptions.contains(viewHolder.itemViewType)) {
                    c.drawLine(0f, view.bottom.toFloat(), view.right.toFloat(), view.bottom.toFloat(), paint)
                } else {
                    c.drawLine(
                        padding,
                        view.bottom.toFloat(),
                        view.right - padding,
                        view.bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.set(0, LINE_HEIGHT.toInt(), 0, LINE_HEIGHT.toInt())
    }
}
