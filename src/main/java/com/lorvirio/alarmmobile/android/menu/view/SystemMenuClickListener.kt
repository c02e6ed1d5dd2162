package com.lorvirio.alarmmobile.android.menu.view

/**
 * Told when a system of the system list is tapped, by its position in the shown list.
 */
interface SystemMenuClickListener {

    fun onSystemMenuItemClicked(position: Int)
}
