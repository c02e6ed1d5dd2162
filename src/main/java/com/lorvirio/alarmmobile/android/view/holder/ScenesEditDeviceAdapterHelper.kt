package com.lorvirio.alarmmobile.android.view.holder

/**
 * The state buttons of a device row in the scene editor. The arrays run in button order: for
 * button i, the device state it sets, its background when selected and when not, and its colour.
 */
abstract class ScenesEditDeviceAdapterHelper {

    abstract val buttonDeviceStates: IntArray

    abstract val buttonBackgroundOnResourceIds: IntArray

    abstract val buttonBackgroundOffResourceIds: IntArray

    abstract val buttonColors: IntArray
}
