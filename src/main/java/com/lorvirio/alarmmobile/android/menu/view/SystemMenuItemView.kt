package com.lorvirio.alarmmobile.android.menu.view

import androidx.annotation.ColorInt

/**
 * One row of the system list.
 */
interface SystemMenuItemView {

    fun setText(str: String)

    fun setTextColor(@ColorInt colorId: Int)

    fun tintIcon(@ColorInt colorId: Int)

    /**
     * Shows the parts of text within the ranges (start inclusive, end exclusive) in bold; null
     * leaves the text as set.
     */
    fun highlightText(highlightRanges: Set<Pair<Int, Int>>?, text: String)

    fun setOnClickListener(function: () -> Unit)
}
