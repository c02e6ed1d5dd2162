/*
 * Base for web service requests. Subclasses supply the build config, the XML or JSON parsing and
 * the outage check, and add their fields through setPostData. doRequestAndNotifyListener posts the
 * data, extracts a typed response and tells the listener about completion, failure or an OffSite
 * outage. serialize and deserialize store a request as its class name plus post data so it can be
 * rebuilt later. A listener must be set before the request runs, because every notification
 * dereferences it with !!.
 */
package com.lorvirio.alarmmobile.core.webservice.request

import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.util.HttpUtils
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteOutageStatus
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteRequestProcessor
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException

import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.util.Hashtable

import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class BaseRequest<T> {

    /**
     * Hashtable rejects null keys and values, so every posted field needs a non-null string.
     */
    private val postData = Hashtable<String, String>()
    var hasRetried: Boolean = false
    /**
     * Kotlin callers use both the property and setListener, so the property's setter has another
     * JVM name and setListener below is the one Java sees.
     */
    @set:JvmName("assignListener")
    var listener: RequestListener<T>? = null

    fun setListener(listener: RequestListener<T>?) {

        this.listener = listener
    }
    private var isPostponed: Boolean = false
    private var isCanceled: Boolean = false
    private var hasNoConnection: Boolean = false

    protected abstract fun getBuildConfigHelper(): BuildConfigHelper

    protected abstract fun shouldCheckOffSite(response: T): Boolean

    open fun canPostpone(): Boolean = false

    open fun isDeferred(): Boolean = false

    open fun defer() = Unit

    open fun isOutdated(): Boolean = false

    open fun isSynchronous(): Boolean = false

    open fun useJson(): Boolean = false

    protected open fun shouldLogResponse(): Boolean = true

    open fun restore() = Unit

    /**
     * Runs while the base object is being built, before subclass fields exist, so a useJson
     * override can only rely on constant values. When it returns true, "Json"="true" is posted.
     */
    init {

        if (useJson()) {

            setPostData("Json", true.toString())
        }
    }

    fun isPostponed(): Boolean = isPostponed

    fun isCanceled(): Boolean = isCanceled

    fun hasNoConnection(): Boolean = hasNoConnection

    /**
     * Only sets a flag; a running HTTP call continues, but the completion notice and the failure
     * notice are withheld afterwards.
     */
    fun cancel() {

        isCanceled = true
    }

    fun postpone() {

        if (getBuildConfigHelper().isDebug()) {

            BaseLogger.i("Request=" + toString())
        }

        isPostponed = true
    }

    fun unpostpone() {

        if (getBuildConfigHelper().isDebug()) {

            BaseLogger.i("Request=" + toString())
        }

        isPostponed = false
    }

    /**
     * Called after JSON encoding, IO, OutOfMemory, JSON data and generic failures, but not after
     * UnsupportedEncoding, IllegalState or XmlPullParser failures.
     */
    protected open fun onFailure() = Unit

    @Throws(Exception::class)
    protected open fun doExtractResponse(response: Response): T {

        val responseBody = response.body

        // A missing body is passed on as a null stream.
        return doExtractResponse(responseBody?.byteStream())
    }

    @Throws(XmlPullParserException::class, IOException::class)
    open fun doExtractResponse(inputStream: InputStream?): T {

        val xmlExtractor = XmlExtractor(this)

        return xmlExtractor.doExtractResponse(inputStream)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    protected open fun doParseXml(parser: XmlPullParser): T {

        // Requests that parse XML must override this, as ParseBarcodeScanRequest does.
        throw RuntimeException("You must either provide an implementation of this method convert this request to use JSON")
    }

    protected fun setPostData(key: String, value: String) {

        // Setting an existing key replaces its earlier value.
        postData[key] = value
    }

    @Suppress("unused")
    protected fun getPostData(key: String): String? = postData[key]

    protected open fun createHttpRequest(url: String?): Request {

        // Holds the postData lock while HttpUtils builds the POST from the table.
        synchronized(postData) {

            return HttpUtils.createHttpPost(url, postData)
        }
    }

    fun doRequestAndNotifyListener(url: String?, processor: OffSiteRequestProcessor) {

        try {

            val buildConfigHelper = getBuildConfigHelper()

            if (buildConfigHelper == null) {

                BaseLogger.e("BuildConfigHelper returned null while performing a ${this::class.java.canonicalName} request")
            } else {

                if (buildConfigHelper.isDebug()) {

                    BaseLogger.i("Request=" + toString())
                }
            }

            // If an outage is already flagged, report it and skip the request.
            if (checkForOutageBeforeRequest(processor)) {

                return
            }

            // Whether the call runs synchronously is decided by the subclass through
            // isSynchronous.
            val response = HttpUtils.executeHttpRequest(createHttpRequest(url), isSynchronous(), buildConfigHelper)

            val typedResponse = doExtractResponse(response)

            // A 5xx response code, or a response the subclass flags, may point to an OffSite outage.
            if (response.code / 100 == 5 || typedResponse != null && shouldCheckOffSite(typedResponse)) {

                // An outage has already been reported to the listener, so don't notify completion.
                if (checkForOutage(processor.offSiteOutageStatus)) {

                    return
                }
            }

            // A canceled request was still sent and parsed; only the completion notice is dropped.
            if (!isCanceled) {

                listener!!.notifyHttpRequestComplete(typedResponse)
            }
        } catch (e: UnsupportedEncodingException) {

            // UnsupportedEncodingException is a subclass of IOException, so it must be caught
            // first, which also keeps it from calling onFailure or setting hasNoConnection.
            onRequestFailed(processor, "UnsupportedEncodingException while performing a web request: " + e.message)
        } catch (e: JsonEncodingException) {

            onRequestFailed(processor, "JsonEncodingException while performing a web request: " + e.message)

            onFailure()
        } catch (e: IOException) {

            // Set only from an IOException whose message contains "resolve host" or "timed out";
            // any other IOException sets it back to false.
            hasNoConnection = e.message?.contains("resolve host") == true || e.message?.contains("timed out") == true

            onRequestFailed(processor, "IOException while performing a web request: " + e.message)

            onFailure()
        } catch (e: IllegalStateException) {

            onRequestFailed(processor, "IllegalStateException while performing a web request: " + e.message)
        } catch (e: XmlPullParserException) {

            onRequestFailed(processor, "XmlPullParserException while performing a web request: " + e.message)
        } catch (e: OutOfMemoryError) {

            // OutOfMemoryError is an Error rather than an Exception, so the final catch would miss
            // it.
            onRequestFailed(processor, "OutOfMemoryError while performing a web request: " + e.message)

            onFailure()
        } catch (e: JsonDataException) {

            onRequestFailed(processor, "JsonDataException while performing a web request: " + e.message)

            onFailure()
        } catch (e: Exception) {

            onRequestFailed(processor, "Exception while performing a web request: " + e.message)

            onFailure()
        }
    }

    private fun onRequestFailed(processor: OffSiteRequestProcessor, exceptionMessage: String) {

        // Without a connection the failure is reported directly, without asking for the outage status.
        if (hasNoConnection || !checkForOutage(processor.offSiteOutageStatus) && !isCanceled) {

            listener!!.notifyHttpRequestFailed()
        }

        BaseLogger.w(exceptionMessage)
    }

    fun hasRetried(): Boolean = hasRetried

    /**
     * Checks the processor's status only when the shared outageFlag is already set.
     */
    private fun checkForOutageBeforeRequest(processor: OffSiteRequestProcessor) =
            OffSiteRequestProcessor.outageFlag.get() && checkForOutage(processor.offSiteOutageStatus)

    private fun checkForOutage(offSiteOutageStatus: OffSiteOutageStatus): Boolean {

        val isOutage = offSiteOutageStatus.isOutage

        if (isOutage) {

            // The outage is reported even when the request was canceled.
            listener!!.notifyOutageReported(offSiteOutageStatus.outageMessage)
        }

        return isOutage
    }

    fun serialize(): JSONObject? {

        try {

            // The class name sits under "Class" beside the post data, which deserialize uses to
            // rebuild the request.
            val jsonObject = JSONObject().put("Class", this::class.java.name)

            postData.forEach {

                jsonObject.put(it.key, it.value)
            }

            return jsonObject
        } catch (e: JSONException) {

            BaseLogger.e(e.message)
        }

        return null
    }

    override fun toString(): String {

        val buffer = StringBuilder()

        var isFirst = true

        // Produces key=value pairs joined by "&" in Hashtable order, without URL encoding, and
        // masks "Password". For example, Barcode=1 and Password=x give
        // "Barcode=1&Password=*******".
        postData.keys().iterator().forEach { key ->

            if (isFirst) {

                isFirst = false
            } else {

                buffer.append("&")
            }

            buffer.append(key).append("=")

            if (key == "Password") {

                buffer.append("*******")
            } else {

                buffer.append(postData[key])
            }
        }

        return buffer.toString()
    }

    companion object {

        @JvmStatic
        fun deserialize(jsonObject: JSONObject): BaseRequest<*>? {

            try {

                val className = jsonObject.getString("Class")

                // Needs an accessible no-argument constructor; the new instance's init runs before
                // the stored values are copied over it.
                val baseRequest = Class.forName(className).newInstance() as BaseRequest<*>

                for (key in jsonObject.keys()) {

                    if (key != "Class") {

                        // Every stored value, including one that was a number or boolean, is read
                        // back as a string.
                        val value = jsonObject.getString(key)

                        baseRequest.setPostData(key, value)
                    }
                }

                return baseRequest
            } catch (e: IllegalAccessException) {

                BaseLogger.e(e.message)
            } catch (e: InstantiationException) {

                BaseLogger.e(e.message)
            } catch (e: ClassNotFoundException) {

                BaseLogger.e(e.message)
            } catch (e: JSONException) {

                BaseLogger.e(e.message)
            }

            // Any reflection or JSON failure is logged and gives null.
            return null
        }
    }
}
