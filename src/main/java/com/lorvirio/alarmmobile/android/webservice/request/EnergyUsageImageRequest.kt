/*
 * Requests an energy usage graph for one device, returned as JSON plus a light and a dark image
 * split out by BaseRawBytesMultipleImagesRequest. The init block posts the device, size, time
 * zone, range and compare dates. addRawBytesToResponse parses the JSON and attaches the image that
 * matches the current theme. A successful raw response is written to a file in cacheDir, named
 * from the request parameters, unless setCached has been set.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import android.content.Context

import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.webservice.parser.JSONParser

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset

class EnergyUsageImageRequest(customerId: Int,
                              private val deviceId: Int,
                              private val height: Int,
                              private val width: Int,
                              timeZone: String?,
                              private val start: String,
                              private val endDate: String,
                              private val compareDates: String?,
                              private val cacheDir: File,
                              private val context: Context?) : BaseRawBytesMultipleImagesRequest<GetEnergyUsageImageResponse>(customerId) {

    private var cached = false

    override fun getAction(): String = "GetEnergyUsageGraph"

    init {
        setPostData("DeviceId", deviceId.toString())
        setPostData("H", height.toString())
        setPostData("W", width.toString())
        // A null timeZone throws NullPointerException here, so construction needs a value.
        setPostData("tz", timeZone!!)
        setPostData("start", start)
        setPostData("end", endDate)
        // A null compareDates is still posted as an empty value, so the key is always present.
        if (compareDates != null)
        {
            setPostData("compareDates", compareDates)
        }
        else {
            setPostData("compareDates", "")
        }
    }

    @Throws(IOException::class)
    override fun addRawBytesToResponse(inputStream: InputStream): GetEnergyUsageImageResponse? {
        val jsonString: String

        val debug = getBuildConfigHelper().isDebug

        // Read the json string line by line until the first empty line.
        val reader: Reader = InputStreamReader(inputStream, Charset.forName("UTF-8"))
        val bufferedReader = BufferedReader(reader)
        val stringBuilder = StringBuilder()
        var line: String? = bufferedReader.readLine()
        // Reading stops at the end of the stream or at the first empty line. Lines are joined with
        // no separator, so line breaks inside the JSON are dropped.
        while (!line.isNullOrEmpty()) {
            stringBuilder.append(line)
            line = bufferedReader.readLine()
        }
        inputStream.close()
        reader.close()
        bufferedReader.close()

        jsonString = stringBuilder.toString()
        if (debug) {
            BaseLogger.i(jsonString)
        }

        // Parse the response.
        val response = JSONParser.moshi.adapter(GetEnergyUsageImageResponse::class.java).fromJson(jsonString)

        // Copy the image bytes into our actual response.
        val imageResponse = GetEnergyUsageImageResponse()
        // The dark image is used only when a context is given and the dark theme is active; a null
        // context falls back to the light one.
        imageResponse.rawBytes = if (context != null &&  Utils.isDarkThemeActive(context.resources)) rawBytesDark else rawBytes

        // Add the other members from the response.
        if (response != null) {
            imageResponse.legend = response.legend
            imageResponse.tokenStatus = response.tokenStatus
        }
        return imageResponse
    }

    override fun cacheRequest(entireResponse: ByteArray) {
        // After setCached(true), nothing is written. Write failures are logged and swallowed, so
        // the response is still returned.
        if (!cached) {
            try {
                FileOutputStream(getCacheFile()).use { outputStream ->
                    outputStream.write(entireResponse)
                    outputStream.flush()
                }
                BaseLogger.i("New cache file created: " + cacheFileName)
            } catch (exception: IOException) {
                BaseLogger.e(exception.message)
            }

        }
    }

    fun setCached(cached: Boolean) {
        this.cached = cached
    }

    fun getCacheFile(): File {
        return File(cacheDir, cacheFileName)
    }

    fun getEndDate(): String {
        return endDate
    }

    override fun useJson(): Boolean {
        return true
    }

    /**
     * For customer 5, device 12, start 08:00, end 09:00, no compare dates, height 300 and width
     * 200, this gives EnergyUsage_5_12_08-00_09-00_300x200.
     */
    private val cacheFileName: String
        get() = "EnergyUsage_" + customerId + "_" + deviceId +
            "_" + start.replace(":", "-") + "_" + endDate.replace(":", "-") +
            (if (compareDates == null) "" else "_" + compareDates.replace(":", "-")) + "_" + height + "x" + width

    companion object
}
