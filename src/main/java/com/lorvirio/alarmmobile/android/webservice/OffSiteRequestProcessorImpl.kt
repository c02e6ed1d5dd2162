package com.lorvirio.alarmmobile.android.webservice

import android.content.Context
import android.util.Base64

import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.util.HttpUtils
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteOutageStatus
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteRequestProcessor

import java.io.IOException
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of an off-site check
 */
class OffSiteRequestProcessorImpl(private val context: Context) : OffSiteRequestProcessor {

    /**
     * Get the off-site outage status from off-site. This method should be called from a background thread
     */
    override val offSiteOutageStatus: OffSiteOutageStatus
        get() {
            // get the request
            val offsiteRequest = offSiteRequest
            // Starts as an empty object so the parse-failure log still has a value to print if the
            // request itself never returned.
            var response = JSONObject()
            // send the request to offsite, throw an exception if it fails
            try {
                BaseLogger.i("Sending request to off-site to check for outage: $offsiteRequest")
                // Throws IOException when off-site cannot be reached, which falls through to the
                // default status.
                response = HttpUtils.executeOffSiteHttpRequest(offsiteRequest, OFFSITE_URL, AlarmBuildConfig())

                // Create a new status based on the response values
                val outageFlag = response.get(KEY_SYSTEM_IN_OUTAGE) == true.toString()
                // The shared flag is updated before returning, so other readers of it see the
                // result of the latest check.
                OffSiteRequestProcessor.outageFlag.set(outageFlag)
                // A missing errorMessage or systemInOutage key throws JSONException and yields the
                // default status instead.
                return OffSiteOutageStatus(outageFlag, response.get(KEY_ERROR_MESSAGE).toString())
            } catch (exception: IOException) {
                // if an exception is thrown, the off-site check failed
                BaseLogger.e("Unable to reach off-site")
                // Any failure reports "no outage" rather than propagating the error to the caller.
                return getDefaultOutageStatus()
            } catch (exception: JSONException) {
                BaseLogger.e("Unable to parse response from off-site: $response")
                return getDefaultOutageStatus()
            }

        }

    /**
     * @return an off-site outage status indicating that the system is not in an outage.
     */
    private fun getDefaultOutageStatus(): OffSiteOutageStatus {
        // Also clears the shared flag, so a failed check never leaves an earlier outage result
        // set.
        OffSiteRequestProcessor.outageFlag.set(false)
        return OffSiteOutageStatus(false, "")
    }

    /**
     * Request json object to be sent to off-site
     *
     * @return JSONObject that can be sent to off-site
     */
    private val offSiteRequest: JSONObject
        get() {
            val locale = BaseStringUtils.buildCultureString(context)

            // Random 6 digits for uniqueness, then make the mobile app type
            val randomPortion = String.format("%06d", Random(System.currentTimeMillis()).nextInt(1000000))
            // NO_WRAP keeps a line break out of the value. Six ASCII digits such as "004217"
            // encode to 8 Base64 characters with no padding.
            val random = Base64.encodeToString(randomPortion.toByteArray(), Base64.NO_WRAP)
            // Three bytes encode to exactly 4 Base64 characters.
            val appType = Base64.encodeToString(132.toString().toByteArray(), Base64.NO_WRAP)
            // Always "adc_", 8 characters, "_", 4 characters: 17 characters in total.
            val mobileAppType = "adc_" + random + "_" + appType

            val jsonObject = JSONObject()
            jsonObject.put(KEY_LOCALE, locale)
            jsonObject.put(KEY_MOBILE_APP_TYPE, mobileAppType)
            return jsonObject

        }

    companion object {
        private const val OFFSITE_URL = "https://outage-redirect.example/api/MWSOutageRedirect"

        private const val KEY_LOCALE = "locale"
        private const val KEY_MOBILE_APP_TYPE = "mobileAppType"
        private const val KEY_SYSTEM_IN_OUTAGE = "systemInOutage"
        private const val KEY_ERROR_MESSAGE = "errorMessage"
    }
}
