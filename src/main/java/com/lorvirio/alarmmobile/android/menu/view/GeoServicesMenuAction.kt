/*
 * Function object that, when invoked, calls geoServicesMenuClicked on the callback's builder
 * listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

internal class GeoServicesMenuAction(private val callback: FeatureMenuItemsCallback) : () -> Unit {
    override fun invoke() {
        callback.builder.listener.geoServicesMenuClicked()
    }
}
