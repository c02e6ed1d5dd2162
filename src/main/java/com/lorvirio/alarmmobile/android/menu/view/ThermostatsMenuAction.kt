/*
 * Function object that, when invoked, calls thermostatsMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class ThermostatsMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.thermostatsMenuClicked()
    }
}
