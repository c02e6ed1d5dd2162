package com.lorvirio.alarmmobile.barcode.businessobjects

/**
 * Which codes the scanner accepts: linear barcodes, QR codes, or both.
 */
enum class BarcodeScanCodeType(val type: Int) {
    ALL(0),
    BARCODE(1),
    QRCODE(2);

    companion object {
        /**
         * Unknown values give ALL.
         */
        @JvmStatic
        fun fromInt(type: Int): BarcodeScanCodeType = values().firstOrNull { it.type == type } ?: ALL
    }
}
