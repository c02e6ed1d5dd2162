/*
 * Function object whose invocation reports a security menu click to the builder's listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class SecurityMenuAction(private val handler: FeatureMenuBuilder): () -> Unit {
    override fun invoke() {
        clickSecurity()
    }

    fun clickSecurity() {
        handler.listener.securityMenuClicked()
    }
}
