/*
 * Turns web request callbacks into ParseBarcodeRepository calls. Each callback posts its work to
 * the handler, so the repository's state changes on the handler's thread and not on the thread
 * that made the callback.
 */
package com.lorvirio.alarmmobile.barcode

import android.os.Handler
import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

/**
 * Hands the server's reading of a barcode to the repository on the handler's thread.
 */
class ParseBarcodeScanRequestListener(private val handler: Handler) : RequestListener<ParseBarcodeScanResponse> {

    override fun notifyHttpRequestComplete(response: ParseBarcodeScanResponse?) {
        // A null response goes to onBarcodeParsed as it is, and that marks the barcode invalid.
        handler.post { ParseBarcodeRepository.onBarcodeParsed(response) }
    }

    override fun notifyHttpRequestFailed() {
        handler.post { ParseBarcodeRepository.onRequestFailed() }
    }

    override fun notifyOutageReported(outageMessage: String?) {
        // The outage message is dropped, so an outage shows as an ordinary failure.
        handler.post { ParseBarcodeRepository.onRequestFailed() }
    }
}
