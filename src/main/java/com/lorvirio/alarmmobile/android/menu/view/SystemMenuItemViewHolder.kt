/*
 * Row for one system entry. The adapter delegate configures it through SystemMenuItemView: title
 * text, text color, icon tint and the click action. Every row shows the same home icon.
 * highlightText replaces the title with a copy of the given text in which the listed character
 * ranges are bold.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class SystemMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    SystemMenuItemView {

    companion object {
        /**
         * Exclusive at both ends, so text inserted at a span's edge is not pulled into the
         * highlight.
         */
        private const val HIGHLIGHT_FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    }

    private val icon: ImageView = itemView.findViewById(
        R.id.sliding_menu_item_glyph
    )
    private val title: TextView = itemView.findViewById(
        R.id.sliding_menu_item_title
    )

    /**
     * Runs once per holder. Recycled rows keep the icon and only get a new tint through tintIcon.
     */
    init {
        icon.setImageResource(R.drawable.icn_feature_home)
        icon.visibility = View.VISIBLE
    }

    override fun setText(str: String) {
        title.text = str
    }

    override fun setTextColor(@ColorInt colorId: Int) {
        title.setTextColor(colorId)
    }

    override fun tintIcon(@ColorInt colorId: Int) {
        BaseBrandingUtils.setImageViewTint(icon, colorId)
    }

    /**
     * A null set leaves the current title untouched, but an empty set still replaces it with plain
     * text. Each pair is start inclusive and end exclusive: for "Home" and (0, 2), "Ho" turns
     * bold. A range outside the text makes setSpan throw IndexOutOfBoundsException.
     */
    override fun highlightText(highlightRanges: Set<Pair<Int, Int>>?, text: String) {
        when (highlightRanges) {
            null -> return
            else -> {
                val spannableString = SpannableString(text)

                highlightRanges.forEach {
                    spannableString.setSpan(
                        RelativeSizeSpan(1.0f),
                        it.first,
                        it.second,
                        HIGHLIGHT_FLAGS
                    )
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), it.first, it.second, HIGHLIGHT_FLAGS)
                }
                // Overwrites any text set earlier by setText.
                title.text = spannableString
            }
        }
    }

    override fun setOnClickListener(function: () -> Unit) {
        // Replaces the listener from any earlier binding of this recycled row.
        itemView.setOnClickListener { function() }
    }
}
