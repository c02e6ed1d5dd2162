/*
 * Base water device entry that joins the UberPollItem hierarchy and exposes its fields through the
 * MultiStateItem getters; it is open so that SumpPumpItem can extend it.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

open class WaterItem(
        var waterName: String = "",
        var waterStatus: Int = 0,
        var waterGlyph: Int = 0,
        var isInMalfunction: Boolean = false
) : UberPollItem(), MultiStateItem
{
    // Both this property and getItemName return waterName, so renaming the device changes both.
    override val name: String? get()
    {
        return waterName
    }

    override fun getItemName(): String?
    {
        return waterName
    }

    override fun getItemStatus(): Int
    {
        return waterStatus
    }

    override fun getItemId(): Int
    {
        // id is not declared in this class; it comes from a supertype.
        return id
    }
}
