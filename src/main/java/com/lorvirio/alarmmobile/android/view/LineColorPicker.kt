/*
 * Draws a horizontal strip of color swatches, one plain View per color, where the selected swatch
 * is full height and the others are 20% shorter. setup stores the colors and the listener, then
 * waits for a global layout with a positive width before building the swatches, because their
 * sizes come from the picker's measured width and height. Tapping a swatch resizes every child and
 * reports the color and its index to the listener.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

class LineColorPicker : ConstraintLayout {

    private lateinit var colors: IntArray
    private var mListener: OnColorSelectedListener? = null

    interface OnColorSelectedListener {
        fun onColorSelected(color: Int, position: Int)
    }

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)


    fun setup(colors: IntArray, selectedItemPos: Int, onColorSelectedListener: OnColorSelectedListener?) {
        this.colors = colors
        mListener = onColorSelectedListener

        // The listener removes itself only after a layout with width > 0, so finishInit runs once
        // per setup call, and layouts at zero width keep it waiting.
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                width.takeIf {width -> width > 0}?.let { width ->
                    finishInit(width, selectedItemPos)
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    private fun finishInit(width: Int, selectedItemPos: Int) {
        // Clears any earlier swatches so that child indexes line up with colors indexes, which
        // updateSelectedColor relies on.
        removeAllViews()

        // -1 stands for no given selection, and the last color is then shown as selected; for
        // example, 5 colors with -1 give startPos 4.
        val startPos = if (selectedItemPos == -1) (colors.size-1) else selectedItemPos

        val colorViews: MutableList<View> = ArrayList()
        val viewIds = IntArray(colors.size)

        colors.forEachIndexed { index, color ->
            val colorView = View(context)
            colorView.setBackgroundColor(color)
            colorView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    updateSelectedColor(index)
                    mListener?.onColorSelected(color, index)
                }

            })

            val id = View.generateViewId()
            colorView.id = id

            // Used as the swatch width: the picker width split evenly, so 300 px over 6 colors
            // gives 50 px each, with integer division dropping any remainder.
            val colHeight = width / colors.size
            val rowHeight = getColorHeight(index == startPos)
            val layoutParams = LayoutParams(colHeight, rowHeight)
            addView(colorView, layoutParams)

            colorViews.add(colorView)
            viewIds[index] = id
        }

        val cSet = ConstraintSet()
        cSet.clone(this)

        var prevView: View? = null

        // Links the swatches edge to edge: the first to the picker's left, each following one to
        // its predecessor's right, the last also to the picker's right, and every swatch to the
        // picker's top and bottom.
        colorViews.forEach { view ->

            val isLastView = colorViews.indexOf(view) == (colorViews.size-1)

            if (prevView == null) {
                cSet.connect(view.id,ConstraintSet.LEFT, id, ConstraintSet.LEFT)
            } else {
                cSet.connect(view.id,ConstraintSet.LEFT, prevView!!.id, ConstraintSet.RIGHT)
                if (isLastView) {
                    cSet.connect(view.id,ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                }
            }

            cSet.connect(view.id,ConstraintSet.TOP, id, ConstraintSet.TOP)
            cSet.connect(view.id,ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

            prevView = view
        }

        // The spread chain over all swatch ids distributes them across the picker's full width.
        cSet.createHorizontalChain(id, ConstraintSet.LEFT, id, ConstraintSet.RIGHT, viewIds, null, ConstraintSet.CHAIN_SPREAD)

        cSet.applyTo(this)

    }

    private fun updateSelectedColor(selectedIndex: Int) {

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            lp.height = getColorHeight(i == selectedIndex)
            child.layoutParams = lp
        }

    }

    private fun getColorHeight(isSelected: Boolean): Int {

        return if (isSelected) {
            height
        } else {
            // Unselected swatches lose 20% of the picker height, truncated: height 50 gives 50 -
            // 10 = 40, and height 47 gives 47 - 9 = 38.
            height - (height * 0.2).toInt()
        }
    }
}
