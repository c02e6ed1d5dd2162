/*
 * Function object that, when invoked, calls irrigationMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class IrrigationMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.irrigationMenuClicked()
    }
}
