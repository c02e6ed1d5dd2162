/*
 * Downloads a saved video clip from a given URL and returns its bytes. Instead of following the
 * XML parsing path, createHttpRequest builds a plain GET that ignores the token and bypasses the
 * HTTP cache, and the response body is read straight into memory. doParseXml only logs and reports
 * failure.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.HttpUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.xmlpull.v1.XmlPullParser

open class DownloadSavedClipRequest(
        private val clipUrl: String,
        requestId: Int) : BaseTokenRequest<DownloadSavedClipResponse>(requestId)
{
    override fun getAction(): String =
        ""

    override fun doParseXml(parser: XmlPullParser): DownloadSavedClipResponse?
    {
        AlarmLogger.r("Calling doParseXml in DownloadSavedClipRequest when we should not be calling this method")
        return DownloadSavedClipResponse(false)

    }

    override fun createHttpRequest(token: String?): Request
    {

        return HttpUtils.createHttpGet(clipUrl, Headers.Builder().build(), CacheControl.FORCE_NETWORK)
    }

    @Throws(IOException::class)
    override fun doExtractResponse(response: Response): DownloadSavedClipResponse?
    {
        // Any status other than 200 gives a failed response, and the body is not read.
        if (response.code != 200)
        {
            BaseLogger.i("Download saved clip response code: " + response.code)
            return DownloadSavedClipResponse(false)
        }

        // A missing body yields a null stream and therefore a failed response.
        return doExtractResponse(response.body?.byteStream())
    }

    @Throws(IOException::class)
    public override fun doExtractResponse(stream: InputStream?): DownloadSavedClipResponse
    {

        if (stream != null)
        {
            // Reads in 1024-byte blocks until the end of the stream, holding the whole clip in
            // memory; a 2500-byte clip might take reads of 1024, 1024 and 452 bytes before read
            // returns -1.
            val data = ByteArray(READ_BLOCK_SIZE)
            val bufferStream = ByteArrayOutputStream()
            var i: Int
            do
            {
                i = stream.read(data, 0, data.size)
                if (i == -1) break
                bufferStream.write(data, 0, i)
            } while (true)
            bufferStream.flush()
            val videoData = bufferStream.toByteArray()
            return DownloadSavedClipResponse(true, videoData)
        }

        return DownloadSavedClipResponse(false)
    }

    companion object
    {

        private val READ_BLOCK_SIZE = 1024
    }
}
