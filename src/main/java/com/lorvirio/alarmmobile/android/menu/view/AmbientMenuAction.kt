/*
 * Invoking this object reports an ambient click to the listener held by the given builder.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class AmbientMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickAmbient()
    }

    fun clickAmbient() {
        handler.listener.ambientClicked()
    }
}
