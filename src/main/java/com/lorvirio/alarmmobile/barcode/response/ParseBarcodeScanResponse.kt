package com.lorvirio.alarmmobile.barcode.response

/**
 * The values the server read from a scanned barcode; empty when it could not read any.
 */
class ParseBarcodeScanResponse {

    var barcodeScanList: List<String> = emptyList()

    /**
     * The first value read, or null when the barcode was not understood.
     */
    fun parsedBarcode(): String? = barcodeScanList.firstOrNull { it.isNotBlank() }
}
