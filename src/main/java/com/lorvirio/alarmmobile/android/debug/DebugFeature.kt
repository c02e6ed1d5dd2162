package com.lorvirio.alarmmobile.android.debug

/**
 * Holds debug feature toggles (app-wide booleans) used for testing & development
 */
enum class DebugFeature(val featureName: String, val defaultValue: Boolean) {
    /**
     * Constant names are stored preference keys; renaming one loses saved values.
     */
    MOBILE_CREDENTIAL_USE_NFC("Mobile Credentials - prefer NFC", true),
    MOBILE_CREDENTIAL_SIMULATE_CREDENTIALS("Mobile Credentials - generate credential", false),
}
