package com.lorvirio.alarmmobile.barcode

/**
 * The screen that shows the state of a barcode being read.
 */
interface ParseBarcodeRequestSubscriber {

    fun showBarcodeScanner()

    fun showRequestInProgress()

    fun showValidBarcodeReceived(barcode: String)

    fun showInvalidBarcodeReceived()

    fun showRequestFailed()
}
