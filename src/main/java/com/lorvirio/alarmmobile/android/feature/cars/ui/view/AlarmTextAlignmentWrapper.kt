package com.lorvirio.alarmmobile.android.feature.cars.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

/**
 * This little class assists the alignment of a title view and text view so that they are aligned correctly for
 * different screen widths.
 *
 *  <p>
 * This class expects 2 text views <code>@id/text_used</code> and <code>@id/text_not_used</code>. One text view is the
 * view that will be added to the view hierarchy. The other view is the longest possible string that could be added to
 * the views and marked as not visible.
 * <p>
 *
 * This custom layout reads its settings from the AlarmTextAlignmentWrapper styleable attributes.
 */
class AlarmTextAlignmentWrapper(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * These are indices into the AlarmTextAlignmentWrapper styleable and must match the order in
     * which its attributes are declared.
     */
    companion object {
        private const val ATTR_SHOW_TEXT = 0
        private const val ATTR_TEXT_ALIGNMENT = 1
        private const val ATTR_TEXT_BOLD = 2
        private const val ATTR_LONGEST_TEXT = 3
        private const val ATTR_ICON_REF = 4
    }

    /**
     * Displays the longest possible text.
     *
     * This text view takes up space so that the text view displays the correct alignments.
     */
    private lateinit var longestPossible: TextView

    /**
     * Displays the text based on data we are passing in.
     */
    private lateinit var text: TextView

    private lateinit var image: ImageView

    private lateinit var constraintLayout: ConstraintLayout

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The child views are inflated and looked up before the attributes are read, because every
        // setter below uses them.
        val view = View.inflate(context, R.layout.text_alignment_wrapper_layout, this)

        longestPossible = view.findViewById(R.id.text_not_used)
        text = view.findViewById(R.id.text_used)
        image = view.findViewById(R.id.icon_icon)
        constraintLayout = view.findViewById(R.id.constraint_layout)

        if (attrs != null) {
            val typedArray = getContext().obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.AlarmTextAlignmentWrapper)
            // Only attributes actually set in XML are visited. Anything unset keeps the state the
            // inflated layout gives it.
            for (index in 0 until typedArray.indexCount) {
                when (val attribute = typedArray.getIndex(index)) {
                    ATTR_ICON_REF -> setIcon(typedArray.getResourceId(attribute, 0))
                    // Only 0 changes the constraints. The default 1, and any other value, leaves
                    // the layout's own alignment.
                    ATTR_TEXT_ALIGNMENT -> setWrapperTextAlignment(typedArray.getInt(attribute, 1))
                    ATTR_SHOW_TEXT -> showText(typedArray.getBoolean(attribute, true))
                    ATTR_TEXT_BOLD -> setBold(typedArray.getBoolean(attribute, false))
                    ATTR_LONGEST_TEXT -> setLongestTextPossible(typedArray.getString(attribute))
                }
            }
            typedArray.recycle()
        }
    }

    private fun setWrapperTextAlignment(textAlignment: Int) {
        when (textAlignment) {
            0 -> setLayoutGravity()
        }
    }

    private fun showText(shouldShowText: Boolean) {
        text.visibility = if (shouldShowText) VISIBLE else GONE
    }

    private fun setBold(shouldBeBold: Boolean) {
        if (shouldBeBold) {
            // This only ever adds bold. Passing false does not remove a bold typeface the text
            // already has.
            text.setTypeface(text.typeface, Typeface.BOLD)
        }
    }

    fun setIcon(resource: Int) {
        // A resource id of 0, which is also the attribute default, hides the icon.
        if (resource != 0) {
            image.visibility = VISIBLE
            image.setImageResource(resource)
            // Every icon is tinted with the card text color, whatever its original colors are.
            BaseBrandingUtils.setImageViewTint(image, ContextCompat.getColor(context, R.color.card_text_color))
        } else {
            image.visibility = GONE
        }
    }

    fun setLongestTextPossible(possibleTextMsg: String?) {
        longestPossible.text = possibleTextMsg

        // In the layout editor, the displayed view previews the longest text, since no real data
        // is bound there.
        if (isInEditMode) {
            text.text = possibleTextMsg
        }
    }

    /**
     * <p>
     * Aligns the start of the displayed text view with the start of the longest possible text view and clears the
     * end constraint of the displayed text view.
     * </p>
     */
    private fun setLayoutGravity() {
        val set = ConstraintSet()
        set.clone(constraintLayout)
        set.connect(text.id, ConstraintSet.START, longestPossible.id, ConstraintSet.START)
        // Clearing the end constraint leaves the text anchored only at its start, so it lines up
        // with the longest text instead of being positioned between two constraints.
        set.clear(text.id, ConstraintSet.END)
        set.applyTo(constraintLayout)
    }

    /**
     * Change the text view displayed on the screen.
     *
     * @param carTripDistance [String] to be displayed by the [R.id.text_used].
     */
    fun setText(carTripDistance: String) {
        text.text = carTripDistance
    }
}
