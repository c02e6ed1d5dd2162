package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem

/**
 * The tap action of one system row: tells the item's listener which row was tapped.
 */
class SystemMenuItemClickListener(private val systemMenuItem: SystemMenuItem, private val position: Int) : () -> Unit {

    override fun invoke() {
        systemMenuItem.systemMenuClickListener.onSystemMenuItemClicked(position)
    }
}
