/*
 * Function object that, when invoked, calls garageMenuClicked on the callback's builder listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class GarageMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.garageMenuClicked()
    }
}
