/*
 * Holds an icon, a callback and an icon color that only this class can reassign.
 */
package com.lorvirio.alarmmobile.android.menu.view

class SecondaryMenuItem(
    val icon: Int,
    iconColor: Int,
    private val viewType: Int = 0,
    val callback: () -> Unit
) {
    var iconColor: Int = iconColor
        private set
}
