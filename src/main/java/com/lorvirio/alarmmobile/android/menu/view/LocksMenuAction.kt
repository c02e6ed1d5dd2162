/*
 * Invoking this object forwards a locks click to the builder's listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class LocksMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickLocks()
    }

    fun clickLocks() {
        handler.listener.locksMenuClicked()
    }
}
