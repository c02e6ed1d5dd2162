package com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic

/**
 * The kind of a contact detail offered for import, which picks its icon.
 */
enum class IconTypeEnum {
    MOBILE,
    EMAIL
}
