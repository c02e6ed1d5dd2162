/*
 * Holds one switch as a poll item, with defaults on every field so it can be built empty and
 * filled later.
 */
package com.lorvirio.alarmmobile.android.feature.switches.model

import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

data class SwitchItem(var clientId: Int = 0,
                      override var id: Int = 0,
                      override var name: String = "",
                      private var malfunction: Boolean = false,
                      var globalDeviceId: Int = 0,
                      private var willReportState: Boolean = false,
                      var state: Int = 0,
                      var type: SwitchType = SwitchType.UNKNOWN,
                      var icon: Int = 0) : UberPollItem(), MultiStateItem {

    /**
     * MultiStateItem reads the customer from clientId, the status from state, and the name and id
     * from the matching fields.
     */
    override fun getCustomerId(): Int = clientId
    override fun getItemName(): String = name
    override fun getItemStatus(): Int = state
    override fun getItemId(): Int = id
}
