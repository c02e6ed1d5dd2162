package com.lorvirio.alarmmobile.android.menu.view

/**
 * One row of the feature menu. View type 0 is a plain item, 1 a section header, 2 an item with a
 * secondary action and 3 an item with a glyph. A listener of null makes a row that does nothing
 * when tapped (such as a header).
 */
data class FeatureMenuItem(
    val nameStringResourceId: Int,
    val name: String,
    val iconResourceId: Int,
    val iconStateListColorResourceId: Int,
    val textStateListColorResourceId: Int,
    val viewType: Int = 0,
    val secondaryMenuItem: SecondaryMenuItem? = null,
    val isLockedOnPrivacyMode: Boolean = false,
    val listener: (() -> Unit)?
)
