/*
 * Compound view that shows a feeling level as an icon inside a tinted floating button, with an
 * optional colored ring from a separate image view and a last-updated date text. Construction
 * inflates the layout, sets the icon and button margins from XML attributes, and stores the three
 * ring drawable ids. Callers then use update, which applies the highlight (tint, ring and date
 * typeface) and the icon for the same feeling code, then shows or hides the date. Codes 1, 2 and 3
 * map to red/bad, yellow/ok and green/good; any other code gives a gray look with a question mark.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.widgets

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.R.styleable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.InitialDrawable
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sectoralarm.sectoradc.R

/**
 * The constructor needs a non-null attribute set, so the view can only be built with attributes,
 * for example when inflated from XML, not from a context alone.
 */
class AmbientFeelingImageView constructor(
        context: Context, attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {
    private lateinit var feelingBorder: RtlImageView
    private lateinit var feelingImageContainer: FloatingActionButton
    private lateinit var lastUpdatedDate: AlarmTextView

    /**
     * Ring drawable resource ids, filled from attributes in init and -1 until then;
     * setHighlightStatus also uses -1 to mean no ring.
     */
    private var feelingCircleBorderGreen: Int = -1
    private var feelingCircleBorderRed: Int = -1
    private var feelingCircleBorderYellow: Int = -1

    init {
        init(context, attributeSet)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the parent must come first, so the child views exist before the
        // findViewById calls below fill the lateinit fields.
        inflate(context, R.layout.ambient_feeling_view, this)
        feelingBorder = findViewById(R.id.feeling_border)
        lastUpdatedDate = findViewById(R.id.last_updated_date)
        feelingImageContainer = findViewById(R.id.feeling_image_container)

        attrs?.run {
            val typedArray = context.obtainStyledAttributes(this, styleable.AmbientFeelingImageView)

            // styleable indices: 0 green border, 1 red border, 2 yellow border, 3 icon padding, 4 feeling status
            val feeling = typedArray.getInt(4, 0)

            // Only the icon is set here; the tint, ring and date font stay as the layout defines
            // them until setHighlightStatus or update runs.
            setFeelingStatus(feeling)

            val layoutParams = feelingImageContainer.layoutParams as LayoutParams
            val defaultFeelingIconPadding = resources.getDimensionPixelSize(R.dimen.ambient_feeling_card_icon_padding)
            // One dimension sets all four margins around the button, falling back to the card icon
            // padding when the attribute is absent.
            val statusIconHorizontalMargin = typedArray.getDimensionPixelSize(3, defaultFeelingIconPadding)
            layoutParams.marginStart = statusIconHorizontalMargin
            layoutParams.marginEnd = statusIconHorizontalMargin
            layoutParams.topMargin = statusIconHorizontalMargin
            layoutParams.bottomMargin = statusIconHorizontalMargin

            // Assigning the params back makes the button apply the changed margins and request a
            // new layout.
            feelingImageContainer.layoutParams = layoutParams

            feelingCircleBorderGreen = typedArray.getResourceId(0, R.drawable.ambient_green_circle_border_bold)
            feelingCircleBorderRed = typedArray.getResourceId(1, R.drawable.ambient_red_circle_border_bold)
            feelingCircleBorderYellow = typedArray.getResourceId(2, R.drawable.ambient_yellow_circle_border_bold)

            // The typed array is returned for reuse here, so every read from it has to happen
            // above this line.
            typedArray.recycle()
        }
    }

    /**
     * Only taps on the floating button reach the listener; the ring, the date and the rest of the
     * layout do not trigger it.
     */
    override fun setOnClickListener(onClick: OnClickListener?) {
        feelingImageContainer.setOnClickListener(onClick)
    }

    fun update(feeling: Int, dateReported: String?) {
        setHighlightStatus(feeling)
        setFeelingStatus(feeling)
        setLastUpdatedDate(dateReported)
    }

    fun update(feeling: Int) {
        setHighlightStatus(feeling)
        setFeelingStatus(feeling)
        // GONE also removes the date's space from the layout, unlike the INVISIBLE that
        // setLastUpdatedDate uses for an empty date.
        lastUpdatedDate.visibility = View.GONE
    }

    fun setLastUpdatedDate(dateReported: String?) {
        // A null or empty date clears and hides the text but keeps its space, so the layout does
        // not shift when a date later appears.
        lastUpdatedDate.visibility = if (BaseStringUtils.isNullOrEmpty(dateReported)) INVISIBLE else VISIBLE
        lastUpdatedDate.text = dateReported ?: ""
    }

    fun setHighlightStatus(feeling: Int) {
        val border: Int
        val color: Int
        val fontType: Typeface

        // Example: feeling 2 gives the yellow ring, yellow tint and bold date; feeling 0 or 5
        // falls to the else branch with no ring, gray tint and normal font.
        when (feeling) {
            1 -> {
                border = feelingCircleBorderRed
                color = R.color.ambient_circle_red_color
                fontType = Typeface.DEFAULT_BOLD
            }
            2 -> {
                border = feelingCircleBorderYellow
                color = R.color.ambient_circle_yellow_color
                fontType = Typeface.DEFAULT_BOLD
            }
            3 -> {
                border = feelingCircleBorderGreen
                color = R.color.ambient_circle_green_color
                fontType = Typeface.DEFAULT_BOLD
            }
            else -> {
                border = -1
                color = R.color.gray_10
                fontType = Typeface.DEFAULT
            }
        }

        // highlight icon
        feelingImageContainer.backgroundTintList = context.getColorStateList(color)
        // Since -1 marks no ring, the previous ring drawable is cleared instead of a resource
        // being loaded.
        if (border == -1) {
            feelingBorder.setImageDrawable(null)
        } else {
            feelingBorder.setImageResource(border)
        }
        lastUpdatedDate.typeface = fontType
    }

    /**
     * The icon is set as the button's foreground, drawn over the tint from setHighlightStatus;
     * unknown codes get an InitialDrawable built with a question mark.
     */
    private fun setFeelingStatus(feeling: Int) {
        val statusDrawable: Drawable?
        when (feeling) {
            1 -> statusDrawable = ContextCompat.getDrawable(context, R.drawable.icn_feeling_bad)
            2 -> statusDrawable = ContextCompat.getDrawable(context, R.drawable.icn_feeling_ok)
            3 -> statusDrawable = ContextCompat.getDrawable(context, R.drawable.icn_feeling_good)
            else -> statusDrawable = InitialDrawable(
                context,
                "?",
                R.dimen.text_size_xxx_large,
                R.color.gray_40,
                R.color.transparent
            )
        }

        feelingImageContainer.foreground = statusDrawable
    }
}
