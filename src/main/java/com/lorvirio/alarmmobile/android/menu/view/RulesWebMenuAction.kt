/*
 * Function object that, when invoked, calls rulesWebMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class RulesWebMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.rulesWebMenuClicked()
    }
}
