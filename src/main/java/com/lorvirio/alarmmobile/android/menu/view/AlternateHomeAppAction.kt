/*
 * Function object that, when invoked, calls alternateHomeAppClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AlternateHomeAppAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.alternateHomeAppClicked()
    }
}
