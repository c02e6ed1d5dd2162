/*
 * Function object that, when invoked, calls energyMenuClicked on the callback's builder listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class EnergyMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.energyMenuClicked()
    }
}
