/*
 * Draws a row of short bars over a RecyclerView that uses a LinearLayoutManager, with one bar per
 * adapter item and the current page's bar in the active color. On each frame, onDrawOver sizes a
 * slot for each bar from the view width, measures how far the first visible item has scrolled, and
 * eases that value with a shared interpolator to pick the highlighted bar. When items overflow the
 * window, the row slides by the eased amount, and a clip box hides the bars that fall outside it.
 */
package com.lorvirio.alarmmobile.android.feature.video.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.util.RTLUtil
import kotlin.math.ceil
import kotlin.math.min

/**
 * Draws a moving line indicator for a RecyclerView using linear layout manager.
 *
 * @param colorDotActive Color of the active line in the moving line indicator.
 * @param colorDotInactive Color of the non active line in the moving line indicator.
 * @param maxFullLengthLines the maximum number of full length lines for this moving line indicator.
 */
class LinePagerDecoration @JvmOverloads constructor(
        private val colorDotActive: Int,
        private val colorDotInactive: Int,
        private val maxFullLengthLines: Int = 16) : RecyclerView.ItemDecoration()
{
    private val paint = Paint()
    private val lineBoxRect = Rect()
    /**
     * Gap below the indicator box; the box is twice this tall.
     */
    private val bottomMargin: Int = (DP * 8).toInt()


    init
    {
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = INDICATOR_STROKE_WIDTH
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDrawOver(canvas: Canvas, recyclerView: RecyclerView, recyclerState: RecyclerView.State)
    {
        super.onDrawOver(canvas, recyclerView, recyclerState)

        val itemCount = recyclerView.adapter?.itemCount
        // A single page needs no indicator.
        if (itemCount == null || itemCount < 2)
            return

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            ?: return

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION)
            return


        // Space available for the indicator, excluding the side padding
        val availableWidth = recyclerView.width - (RECYCLERVIEW_SIDE_PADDING * 2)

        // Each slot includes its padding and is 36dp wide, or less if that many slots would not
        // fit. At density 2, a width of 1080 and 5 items: min(72, 1016 / 5 = 203) = 72px.
        val lengthOfLine = min(
                totalItemLengthFromLineLength(DEFAULT_INDICATOR_LENGTH).toInt(),
                availableWidth.toInt() / min(itemCount, (maxFullLengthLines + 1)))
        val lineLength = lengthOfLine - (LINE_INDICATOR_ITEM_PADDING * 2)
        // Number of slots that fit, capped at maxFullLengthLines; for example, ceil(1016 / 72) - 1
        // = 14.
        val maxLengthItems = min(maxFullLengthLines, ceil(availableWidth / lengthOfLine).toInt() - 1)

        val selectedView = layoutManager.findViewByPosition(firstVisibleItemPosition) ?: return
        val firstVisibleItemX = selectedView.left
        val selectedViewWidth = selectedView.width
        // The first page's left edge falls from 0 to minus its width, so a left of -300 with a
        // width of 1000 gives 0.3, which eases to about 0.21.
        val interpolatedRatio = interpolator.getInterpolation(firstVisibleItemX * -1f / selectedViewWidth)

        val invert = RTLUtil.isRTL()
        // The highlight moves to the next item once the eased progress passes one half.
        val use = if (interpolatedRatio > .5) firstVisibleItemPosition + 1 else firstVisibleItemPosition

        val visibleItemCount = min(maxLengthItems, itemCount)
        val shouldMove = itemCount > maxLengthItems && (firstVisibleItemPosition + 1 >= maxLengthItems) && (firstVisibleItemPosition + 1 < itemCount)


        val saveCount = canvas.save()

        // The box is one slot wider than the visible bars, leaving half a slot of margin on each
        // side, and is centered; 5 items with 72px slots at a width of 1080 give a left edge of
        // 324.
        lineBoxRect.set(-((visibleItemCount + 1) * lengthOfLine) / 2, -(bottomMargin * 2), ((visibleItemCount + 1) * lengthOfLine) / 2, 0)
        lineBoxRect.offset(recyclerView.width / 2, recyclerView.height - bottomMargin)
        paint.color = colorDotInactive
        canvas.clipRect(lineBoxRect)

        // The offset is -ratio slots before the switch and (1 - ratio) slots after it; for
        // example, 0.3 gives -21.6px.
        var interpolatedXOffset = interpolatedRatio
        if (use != firstVisibleItemPosition) {
            interpolatedXOffset -= 1
        }
        interpolatedXOffset *= -1
        interpolatedXOffset *= lengthOfLine


        if (!shouldMove) {
            interpolatedXOffset = 0f
        } else {
            // Negated when RTLUtil reports right-to-left.
            interpolatedXOffset = if (invert) -interpolatedXOffset else interpolatedXOffset
        }


        // Past capacity, the row shifts left one slot per extra position so the highlighted bar
        // stays inside the clip.
        val startX: Int = if (use >= maxLengthItems) {
            -((use - maxLengthItems) * lengthOfLine) - (lengthOfLine / 2)
        } else {
            (lengthOfLine / 2)

        }
        // For example, 324 + 36 + 4 = 364; the fifth bar then ends at 716, which is 40px from the
        // box's right edge at 756.
        var lineStartX = lineBoxRect.left + startX + LINE_INDICATOR_ITEM_PADDING + interpolatedXOffset
        val centerY = lineBoxRect.centerY().toFloat()

        (0 until itemCount).forEach { position ->
            paint.color = if (position == use) colorDotActive else colorDotInactive
            // A bar is drawn for every item; the clip hides those outside the box.
            canvas.drawRect(lineStartX,
                    centerY - LINE_INDICATOR_HEIGHT / 2,
                    lineStartX + lineLength,
                    centerY + LINE_INDICATOR_HEIGHT / 2, paint)
            lineStartX += lengthOfLine
        }

        // Undoes the clip so later drawing is not confined to the box.
        canvas.restoreToCount(saveCount)

    }


    companion object
    {
        // Read once from system resources, not from the view's context.
        private val DP = Resources.getSystem().displayMetrics.density

        private val INDICATOR_STROKE_WIDTH = 2 * DP
        private val LINE_INDICATOR_HEIGHT = INDICATOR_STROKE_WIDTH.toInt()
        private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
        // 2dp of padding on each side of a bar.
        private val LINE_INDICATOR_ITEM_PADDING = 8 * DP / 4

        private val DEFAULT_INDICATOR_LENGTH = 32 * DP

        private val RECYCLERVIEW_SIDE_PADDING = 16 * DP

        fun totalItemLengthFromLineLength(itemLineLength: Float) : Float
        {
            return itemLineLength + (LINE_INDICATOR_ITEM_PADDING * 2)
        }
    }
}
