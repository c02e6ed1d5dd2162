/*
 * Builds a horizontal row with a title and a subtitle, inflated from a layout and set up from XML
 * attributes. The constructor reads the title, the subtitle and a gravity code, then passes the
 * strings to setTitle and setSubtitle, which hide a text view whose text is empty. Later calls can
 * change the text, colour, visibility and alignment, or dim and disable the row.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.sectoralarm.sectoradc.R

class BasicSettingLayout : LinearLayout {
    private var title: TextView
    private var subtitle: TextView
    private var titleLayout: LinearLayout

    /**
     * Values mirror the integer codes of the text-gravity attribute, and NONE (-1) stands for an
     * attribute that is not set.
     */
    private enum class GravityEnum constructor(val value: Int) {
        NONE(-1),
        START(0),
        CENTER(1),
        END(2);

        companion object {
            fun getGravityFromEnum(gravityEnum: GravityEnum): Int = when(gravityEnum) {
                START -> Gravity.START
                CENTER -> Gravity.CENTER_HORIZONTAL
                END -> Gravity.END
                NONE -> Gravity.NO_GRAVITY
            }

            /**
             * Returns null for a code with no constant, such as 7, and the constructor turns that
             * into NONE.
             */
            fun getByValue(value: Int): GravityEnum? = GravityEnum.values()
                    .firstOrNull { it.value == value }
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below search inside this row.
        val view = View.inflate(context, R.layout.basic_settings_layout, this)
        title = view.findViewById(R.id.settings_title)
        subtitle = view.findViewById(R.id.settings_subtitle)
        titleLayout = view.findViewById(R.id.title_layout)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL

        // The TypedArray has to be recycled after use, which is why the reads sit inside
        // try/finally.
        val a = context.theme.obtainStyledAttributes(
                attrs,
                com.lorvirio.alarmmobile.android.R.styleable.BasicSettingLayout,
                0, 0)
        val gravityEnum: GravityEnum
        // Styleable indices: 0 text gravity, 1 subtitle, 2 title
        try {
            val titleString: String? = a.getString(2)
            // setTitle applies the same rule again, so a missing or empty title stays gone.
            setVisibilityVisibleOrGone(title, titleString != null && titleString.isNotEmpty())
            setTitle(titleString ?: "")
            val subtitleString: String? = a.getString(1)
            setVisibilityVisibleOrGone(subtitle, subtitleString != null && subtitleString.isNotEmpty())
            setSubtitle(subtitleString ?: "")
            // A missing attribute reads as -1, which maps to NONE.
            gravityEnum = GravityEnum.getByValue(a.getInt(0, -1))
                    ?: GravityEnum.NONE
        } finally {
            a.recycle()
        }
        titleLayout.gravity = GravityEnum.getGravityFromEnum(gravityEnum)
    }

    fun disable() {
        // Alpha 0.5 dims the whole row, children included, and nothing in this class undoes it.
        isEnabled = false
        alpha = .5f
    }

    fun center() {
        // Gravity.CENTER centres on both axes, while the CENTER attribute value maps only to
        // CENTER_HORIZONTAL.
        titleLayout.gravity = Gravity.CENTER
    }

    fun setTitleColor(color: Int) {
        title.setTextColor(color)
    }

    /**
     * These two methods set visibility whatever the text is, so a view with empty text can still
     * be shown.
     */
    fun showOnlyTitle() {
        title.visibility = View.VISIBLE
        subtitle.visibility = View.GONE
    }

    fun showOnlySubtitle() {
        subtitle.visibility = View.VISIBLE
        title.visibility = View.GONE
    }

    fun setSubtitle(subtitleString: String) {
        subtitle.text = subtitleString
        setVisibilityVisibleOrGone(subtitle, subtitleString.isNotEmpty())
    }

    fun setSubtitle(@StringRes subtitleRes: Int) {
        subtitle.setText(subtitleRes)
        // The resource overload always shows the subtitle, even if the string is empty, unlike the
        // String overload.
        setVisibilityVisibleOrGone(subtitle, true)
    }

    fun setTitle(@StringRes titleRes: Int) {
        title.setText(titleRes)
        setVisibilityVisibleOrGone(title, true)
    }

    fun setTitle(titleString: String) {
        title.text = titleString
        setVisibilityVisibleOrGone(title, titleString.isNotEmpty())
    }
}
