/*
 * Callback contract for a click on a care receiver view, which passes the clicked
 * AmbientCareReceiverItem.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem

interface AmbientCareReceiverViewClickListener {
    fun onCareReceiverViewClicked(item: AmbientCareReceiverItem)
}
