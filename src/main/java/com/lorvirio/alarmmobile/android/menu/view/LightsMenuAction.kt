/*
 * Function object that, when invoked, calls lightsMenuClicked on the callback's builder listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class LightsMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.lightsMenuClicked()
    }
}
