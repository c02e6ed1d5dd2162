/*
 * Abstract token request for a response body that packs a JSON segment and two images into one
 * byte buffer. doExtractResponse splits the buffer into three length-prefixed parts using
 * RawBytesExtractor. It stores the images in rawBytes and rawBytesDark and passes only the JSON
 * segment to the subclass's addRawBytesToResponse. When that response has tokenStatus 0 and a
 * non-empty first image, the whole buffer goes to cacheRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.util.RawBytesExtractor
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Response

abstract class BaseRawBytesMultipleImagesRequest<T : BaseResponse>(customerId: Int) : BaseTokenRequest<T>(customerId) {

    lateinit var rawBytes: ByteArray
    lateinit var rawBytesDark: ByteArray

    @Throws(IOException::class)
    override fun doExtractResponse(response: Response): T? {
        val body = response.body ?: return null

        val responseStream = body.byteStream()
        val bytesReader = RawBytesExtractor(responseStream)

        val firstImageLength = bytesReader.extractInt(0)

        // Ensure we won't overrun the array.
        if (bytesReader.rawBytes.size - firstImageLength - 4 < 0) {
            throw IOException("Response results in negative array size.")
        }

        // Extract the actual image, which follows its 4-byte length.
        val firstImageValuesLenOffset = firstImageLength + 4
        // With a leading int of 100, the JSON spans bytes 4 to 103, this length int sits at 104
        // and the image starts at 108; a length of 500 puts the next length int at 608 and the
        // dark image at 612.
        val firstImageValuesLength = bytesReader.extractInt(firstImageValuesLenOffset)
        val firstImageValuesOffset = firstImageValuesLenOffset + 4
        rawBytes = bytesReader.extractBytes(firstImageValuesOffset, firstImageValuesLength)
        val secondImageValuesLenOffset = firstImageValuesOffset + firstImageValuesLength
        val secondImageLength = bytesReader.extractInt(secondImageValuesLenOffset)
        val secondImageOffset = secondImageValuesLenOffset + 4
        rawBytesDark = bytesReader.extractBytes(secondImageOffset, secondImageLength)

        // Pass the inputStream to the response to extract a json string.
        val inputStream = ByteArrayInputStream(bytesReader.rawBytes, 4, firstImageLength)
        // Both image arrays are assigned before this call, so the subclass can read them while it
        // builds its response.
        val baseResponse = addRawBytesToResponse(inputStream)

        // If it's successful, cache the entire response.
        if (baseResponse != null && baseResponse.tokenStatus == 0 && rawBytes.isNotEmpty()) {
            cacheRequest(bytesReader.rawBytes)
        }

        inputStream.close()
        return baseResponse
    }

    @Throws(IOException::class)
    abstract fun addRawBytesToResponse(inputStream: InputStream): T?

    protected abstract fun cacheRequest(entireResponse: ByteArray)
}
