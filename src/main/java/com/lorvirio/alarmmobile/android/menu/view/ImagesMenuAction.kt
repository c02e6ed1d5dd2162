/*
 * Invoking this object forwards an images click to the builder's listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class ImagesMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickImages()
    }

    fun clickImages() {
        handler.listener.imagesMenuClicked()
    }
}
