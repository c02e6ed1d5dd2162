/*
 * Turns a menu click into a no-argument function that calls the builder listener's access-control
 * callback.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AccessControlMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickAccessControl()
    }

    fun clickAccessControl() {
        handler.listener.accessControlMenuClicked()
    }
}
