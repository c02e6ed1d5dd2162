/*
 * Function object that, when invoked, calls doorbellMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class DoorbellMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.doorbellMenuClicked()
    }
}
