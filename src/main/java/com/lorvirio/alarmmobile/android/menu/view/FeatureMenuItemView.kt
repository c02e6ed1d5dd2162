package com.lorvirio.alarmmobile.android.menu.view

/**
 * One row of the feature menu. -1 for a colour or icon leaves it as it is.
 */
interface FeatureMenuItemView {

    fun setText(text: String)

    fun setTextColor(color: Int)

    fun setIcon(iconRes: Int)

    fun tintIcon(color: Int)

    fun setOnClickListener(function: () -> Unit)
}
