/*
 * Function object that, when invoked, calls audioMenuClicked on the callback's builder listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AudioMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.audioMenuClicked()
    }
}
