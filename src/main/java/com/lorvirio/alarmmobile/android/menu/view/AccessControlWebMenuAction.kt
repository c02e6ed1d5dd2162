/*
 * Function object that, when invoked, calls accessControlWebMenuClicked on the callback's builder
 * listener, looked up at each call.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AccessControlWebMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.accessControlWebMenuClicked()
    }
}
