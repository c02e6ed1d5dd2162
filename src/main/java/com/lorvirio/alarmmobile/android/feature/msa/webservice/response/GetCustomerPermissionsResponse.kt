package com.lorvirio.alarmmobile.android.feature.msa.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem

/**
 * The permissions and session details of one system, as fetched when switching to it.
 */
class GetCustomerPermissionsResponse : BaseResponse() {
    /**
     * Null when the answer held no permission item.
     */
    var customerPermissionItem: CustomerPermissionItem? = null

    /**
     * Permissions belong to one moment of one login, so they are not kept in the response cache.
     */
    override fun shouldCacheResponse(): Boolean = false
}
