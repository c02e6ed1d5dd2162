package com.lorvirio.alarmmobile.android.menu.view

/**
 * Told when the button naming the current system is tapped.
 */
interface OnSystemSelectorClickListener {

    fun systemSelectorButtonClicked()
}
