/*
 * Lets the user drag the trip_info_bar child vertically between an expanded and a partly collapsed
 * position by grabbing the drag bar image. Touches go to a ViewDragHelper only when they land
 * within the bar's on-screen rows, or while a drag or settle is already under way. The helper
 * callback writes drag state, top position and bounds into shared fields that the touch handlers
 * and release logic read back. On release, fling speed or position against a midpoint picks the
 * target, and computeScroll keeps the settle animation running. onFinishInflate must run before
 * any touch, since it assigns the lateinit helper and views.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView
import com.sectoralarm.sectoradc.R

class DragToExpandCollapsePartiallyLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        // Pixels at the top edge of the drag bar that do not count as a hit.
        private const val LINE_CLEARANCE = 1
        // Vertical release speed, in the pixels per second ViewDragHelper reports, beyond which
        // fling direction alone decides the target.
        private const val SPEED_THRESHOLD = 1400
    }

    private var viewDragState: Int = 0
    private var viewDragPos: Int = 0
    private var topBound: Int = 0
    private var bottomBound: Int = 0
    private var rangeOfMovement: Int = 0
    private var settleToExpand = false

    private lateinit var dragHelper: ViewDragHelper
    private lateinit var indicators: CarTripIndicatorsView
    private lateinit var dragBarImageView: ImageView
    private var marginStart: Int = 0

    override fun onFinishInflate() {
        dragBarImageView = findViewById(R.id.bar_drag_collapse_expand)
        indicators = findViewById(R.id.view_trip_indicators)
        // A sensitivity of 12 divides the system touch slop, so a drag starts after a much shorter
        // movement.
        dragHelper = ViewDragHelper.create(this, 12f, ViewDragHelperCallback())
        super.onFinishInflate()
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The whole layout height is reported as the vertical drag range; a non-zero range lets
        // the helper accept vertical drags and scale settle duration.
        rangeOfMovement = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Compares raw screen Y with the bar's on-screen top and measured height, so this layout's own
     * offset does not matter; X is never checked. Example: bar top 500, height 40 hits y from 501
     * through 539.
     */
    private fun isDragBarTarget(event: MotionEvent): Boolean {
        val drawLoc = IntArray(2)
        dragBarImageView.getLocationOnScreen(drawLoc)
        val topDragImg = drawLoc[1]
        val bottomDragImg = topDragImg + dragBarImageView.measuredHeight
        val y = event.rawY.toInt()
        return topDragImg + LINE_CLEARANCE <= y && bottomDragImg > y
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        isDragBarTarget(event) && dragHelper.shouldInterceptTouchEvent(event)

    /**
     * Once dragging or settling, moves outside the bar still reach the helper, so the drag
     * continues after the finger leaves it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isDragBarTarget(event) || isMoving()) {
            dragHelper.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    private fun isMoving(): Boolean = viewDragState == ViewDragHelper.STATE_DRAGGING ||
                                      viewDragState == ViewDragHelper.STATE_SETTLING

    inner class ViewDragHelperCallback : ViewDragHelper.Callback() {

        override fun onViewDragStateChanged(state: Int) {
            viewDragState = state
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            viewDragPos = top
        }

        override fun getViewVerticalDragRange(child: View): Int = rangeOfMovement

        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child.id == R.id.trip_info_bar

        /**
         * Expanded top puts the child's bottom at the parent LinearLayout's bottom, and collapsed
         * top sits one indicators height lower. Example: parent 600, child 200, indicators 80
         * clamps top to 400..480.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            topBound = (parent as LinearLayout).measuredHeight - child.measuredHeight
            bottomBound = topBound + indicators.measuredHeight
            return Math.min(Math.max(top, topBound), bottomBound)
        }

        /**
         * Pins the child horizontally at its start margin and stores that margin for the settle
         * call.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            marginStart = (child.layoutParams as ConstraintLayout.LayoutParams).marginStart
            return marginStart
        }

        /**
         * Both clamps are called only to refresh topBound, bottomBound and marginStart from
         * current sizes.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            settleToExpand = false
            clampViewPositionVertical(releasedChild, releasedChild.top, 0)
            clampViewPositionHorizontal(releasedChild, releasedChild.left, 0)
            viewDragPos = releasedChild.top
            val middle = topBound + indicators.measuredHeight / 2

            // A downward fling faster than 1400 collapses and a faster upward fling expands.
            // Otherwise the position relative to the midpoint decides; exactly on it nothing
            // matches and the view collapses. Example: topBound 400, indicators 80 gives middle
            // 440, so release at 430 expands.
            when {
                yvel > SPEED_THRESHOLD -> settleToExpand = false
                yvel < -SPEED_THRESHOLD -> settleToExpand = true
                viewDragPos > middle -> settleToExpand = false
                viewDragPos < middle -> settleToExpand = true
            }

            val settleToY = if (settleToExpand) topBound else bottomBound
            // Returns true while motion remains, so a frame is requested and computeScroll
            // continues the settle.
            if (dragHelper.settleCapturedViewAt(marginStart, settleToY)) {
                ViewCompat.postInvalidateOnAnimation(this@DragToExpandCollapsePartiallyLayout)
            }
        }
    }
}
