/*
 * Loads an entire InputStream into memory at construction, then serves byte slices and
 * little-endian 32-bit integers from fixed offsets in that copy. The stream is read to its end and
 * closed before any extract call can run, so offsets always refer to the full content.
 */
package com.lorvirio.alarmmobile.android.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RawBytesExtractor(inputStream: InputStream) {

    val rawBytes: ByteArray = getBytesFromStream(inputStream)

    fun extractBytes(offset: Int, length: Int): ByteArray {
        val returnArray = ByteArray(length)
        System.arraycopy(rawBytes, offset, returnArray, 0, length)
        return returnArray
    }

    /**
     * Reads four bytes at offset as little-endian, so the bytes 01 00 00 00 yield 1.
     */
    fun extractInt(offset: Int): Int {
        val singleIntBytes = extractBytes(offset, Int.SIZE_BYTES)
        val wrapped = ByteBuffer.wrap(singleIntBytes)
        wrapped.order(ByteOrder.LITTLE_ENDIAN)
        return wrapped.getInt()
    }

    @Throws(IOException::class)
    private fun getBytesFromStream(stream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()

        val buffer = ByteArray(8192) // 8k read buffer
        var read: Int
        try {
            while (stream.read(buffer).also { read = it } > -1) {
                byteBuffer.write(buffer, 0, read)
            }
        } finally {
            stream.close()
        }
        val retVal = byteBuffer.toByteArray()
        byteBuffer.flush()
        byteBuffer.close()
        return retVal
    }

    companion object
}
