package com.lorvirio.alarmmobile.barcode.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object BarcodeUtils {

    /**
     * A black-on-white QR code of the URL, width x height pixels with a quiet zone of margin
     * modules; null when the URL cannot be encoded.
     */
    @JvmStatic
    fun getQRCodeBitmapFromUrl(url: String, width: Int, height: Int, margin: Int): Bitmap? {
        return try {
            val hints = mapOf(EncodeHintType.MARGIN to margin)
            val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(matrix.width * matrix.height)
            for (y in 0 until matrix.height) {
                val offset = y * matrix.width
                for (x in 0 until matrix.width) {
                    pixels[offset + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
