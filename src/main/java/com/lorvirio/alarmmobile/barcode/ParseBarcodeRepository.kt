package com.lorvirio.alarmmobile.barcode

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse

/**
 * Keeps the state of the barcode being read across the scanning screen's pauses, and shows it on
 * that screen whenever the screen is resumed. Its methods run on the main thread.
 */
object ParseBarcodeRepository {

    private enum class State { IDLE, IN_PROGRESS, VALID, INVALID, FAILED }

    private var state = State.IDLE
    private var parsedBarcode: String? = null
    private var scanType: ParseBarcodeScanType = ParseBarcodeScanType.Default
    private var subscriber: ParseBarcodeRequestSubscriber? = null

    /**
     * A barcode was scanned and is being sent to the server.
     */
    fun prepareForNewRequest(subscriber: ParseBarcodeRequestSubscriber, barcodeScanType: ParseBarcodeScanType) {
        this.subscriber = subscriber
        scanType = barcodeScanType
        parsedBarcode = null
        state = State.IN_PROGRESS
        subscriber.showRequestInProgress()
    }

    /**
     * Shows the current state on the (resumed) screen.
     */
    fun updateSubscriberUi(subscriber: ParseBarcodeRequestSubscriber) {
        this.subscriber = subscriber
        when (state) {
            State.IDLE -> subscriber.showBarcodeScanner()
            State.IN_PROGRESS -> subscriber.showRequestInProgress()
            State.VALID -> subscriber.showValidBarcodeReceived(parsedBarcode ?: "")
            State.INVALID -> subscriber.showInvalidBarcodeReceived()
            State.FAILED -> {
                subscriber.showRequestFailed()
                state = State.IDLE
            }
        }
    }

    fun removeSubscriber() {
        subscriber = null
    }

    fun resetRepo() {
        state = State.IDLE
        parsedBarcode = null
        scanType = ParseBarcodeScanType.Default
        subscriber = null
    }

    fun onBarcodeParsed(response: ParseBarcodeScanResponse?) {
        val barcode = response?.parsedBarcode()
        if (barcode != null) {
            parsedBarcode = barcode
            state = State.VALID
            subscriber?.showValidBarcodeReceived(barcode)
        } else {
            state = State.INVALID
            subscriber?.showInvalidBarcodeReceived()
        }
    }

    /**
     * A screen resumed after a failure starts a new scan.
     */
    fun onRequestFailed() {
        state = State.FAILED
        subscriber?.let {
            it.showRequestFailed()
            state = State.IDLE
        }
    }
}
