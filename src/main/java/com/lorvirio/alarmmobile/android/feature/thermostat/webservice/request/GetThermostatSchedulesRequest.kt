/*
 * Posts a GetThermostatSchedules call for one device and temperature mode on top of the
 * installation-scoped token request, then turns the JSON reply into a
 * GetThermostatSchedulesResponse. The body is read as UTF-8 text, logged in debug builds and
 * handed to the shared Moshi instance.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSchedulesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.webservice.parser.JSONParser
import okhttp3.Response
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Request to get thermostat schedules.
 */
class GetThermostatSchedulesRequest(
    installationId: Int,
    deviceId: Int,
    temperatureMode: Int
) : BaseTokenRequest<GetThermostatSchedulesResponse>(installationId) {
    override fun getAction(): String {
        return "GetThermostatSchedules"
    }

    init {
        // Both values are posted as decimal strings, so deviceId 12 becomes "12".
        setPostData("DeviceId", deviceId.toString())
        setPostData("TemperatureMode", temperatureMode.toString())
    }

    override fun doExtractResponse(httpResponse: Response): GetThermostatSchedulesResponse? {
        val inputSteam = httpResponse.body?.byteStream()

        val debugAlarmApi = getBuildConfigHelper().isDebug
        val inputStreamReader = InputStreamReader(inputSteam, Charset.forName("UTF-8"))
        val bufferedReader = BufferedReader(inputStreamReader)

        var strLine: String?
        val stringBuilder = StringBuilder()

        // Reading stops at the end of the stream or at the first empty line
        while (true) {
            strLine = bufferedReader.readLine()
            if (strLine.isNullOrEmpty()) {
                break
            }
            // Lines are joined without separators, which keeps the JSON valid because JSON line
            // breaks are only whitespace between tokens and never occur inside strings.
            stringBuilder.append(strLine)
        }

        inputSteam?.close()
        inputStreamReader.close()
        bufferedReader.close()
        val json = stringBuilder.toString()
        if (debugAlarmApi) {
            BaseLogger.i(json)
        }

        // Moshi returns null only when the text is the JSON literal null, and it throws on
        // malformed or empty text.
        return JSONParser.moshi.adapter(GetThermostatSchedulesResponse::class.java).fromJson(json)
    }

    override fun useJson(): Boolean {
        return true
    }
}
