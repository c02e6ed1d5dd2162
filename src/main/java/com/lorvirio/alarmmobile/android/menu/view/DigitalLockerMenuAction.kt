/*
 * Function object that, when invoked, calls digitalLockerMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class DigitalLockerMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.digitalLockerMenuClicked()
    }
}
