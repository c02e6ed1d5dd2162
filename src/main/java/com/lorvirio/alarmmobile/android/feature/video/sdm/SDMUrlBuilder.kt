/*
 * Builds SDM REST URLs from optional path parts set through a fluent Builder, leaving out each
 * part that is empty. url is worked out lazily on first access.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

class SDMUrlBuilder private constructor(private val baseUrl: String, private val projectId: String,
                                        private val deviceId : String, private val structureId: String,
                                         private val requestSuffix: String, private val isCommand: Boolean) {
    /**
     * With baseUrl "B", projectId "p", deviceId "d" and isCommand true, this gives
     * "B/enterprises/p/devices/d:executeCommand". baseUrl is always included, even when it is
     * empty.
     */
    val url: String by lazy {
        "$baseUrl" +
                concatenateHelper(projectId, "/enterprises/$projectId") +
                concatenateHelper(deviceId, "/devices/$deviceId") +
                concatenateHelper(structureId, "/structures/$structureId") +
                concatenateHelper(requestSuffix, requestSuffix) +
                (if (isCommand) ":executeCommand" else "")
    }

    /**
     * Every part defaults to empty, so a part that is never set adds no segment.
     */
    data class Builder(private var baseUrl: String = "", private var projectId: String = "", private var deviceId: String = "",
                  private var structureId: String = "", private var requestSuffix: String = "", private var isCommand: Boolean = false ) {

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun projectId(projectId: String) = apply { this.projectId = projectId }
        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun structureId(structureId: String) = apply { this.structureId = structureId }
        /**
         * Adds a fixed "/structures" suffix; with projectId "p" alone, url becomes
         * "B/enterprises/p/structures".
         */
        fun structureIdSuffix() = apply { this.requestSuffix = "/structures" }

        fun isCommand(isCommand : Boolean) = apply { this.isCommand = isCommand}

        fun build() = SDMUrlBuilder(baseUrl, projectId, deviceId, structureId, requestSuffix, isCommand)
    }

    companion object

    /**
     * Returns str only when param is non-empty, so an unset part adds nothing.
     */
    private fun concatenateHelper(param: String, str: String) : String{
        return if (param.isNotEmpty()) str else ""
    }
}
