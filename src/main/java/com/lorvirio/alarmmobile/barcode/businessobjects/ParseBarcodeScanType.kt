package com.lorvirio.alarmmobile.barcode.businessobjects

/**
 * How the server should read a scanned barcode, sent as BarcodeParseType.
 */
enum class ParseBarcodeScanType(val type: Int) {
    Default(0),
    /**
     * The barcode of a camera, read for its MAC address.
     */
    Camera(1);

    companion object {
        /**
         * Unknown values give Default.
         */
        @JvmStatic
        fun fromInt(type: Int): ParseBarcodeScanType = values().firstOrNull { it.type == type } ?: Default
    }
}
