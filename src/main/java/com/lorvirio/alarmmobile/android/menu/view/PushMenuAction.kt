/*
 * Function object that, when invoked, calls pushMenuClicked on the callback's builder listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class PushMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.pushMenuClicked()
    }
}
