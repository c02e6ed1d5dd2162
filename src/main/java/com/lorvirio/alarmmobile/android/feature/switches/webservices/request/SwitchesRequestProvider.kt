package com.lorvirio.alarmmobile.android.feature.switches.webservices.request

/**
 * Contains request creation methods for the Switches feature module requests
 */
interface SwitchesRequestProvider {
    /**
     * Returns a GetSwitchesList Request. No params required
     */
    fun getGetSwitchesListRequest(token: Int) = GetSwitchesListRequest(token)

    /**
     * Returns a OnOffSwitches Request.
     */
    fun getOnOffSwitchesRequest(token: Int, deviceIds: List<Int>, desiredStatus: Int) = OnOffSwitchesRequest(token, deviceIds, desiredStatus)
}
