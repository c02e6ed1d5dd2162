/*
 * Turns an intercom menu click into a function that calls the builder listener's intercomClicked.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class IntercomMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickIntercom()
    }

    fun clickIntercom() {
        handler.listener.intercomClicked()
    }
}
