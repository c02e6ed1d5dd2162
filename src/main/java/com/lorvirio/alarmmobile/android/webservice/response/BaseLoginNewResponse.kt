/*
 * Extends the login response with customer permissions, an account setup URL, a default customer
 * id and enterprise properties, each read by Moshi from the JSON key named in its annotation.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.squareup.moshi.Json

abstract class BaseLoginNewResponse : BaseLoginResponse() {

    @Json(name = "CustomerPermissions")
    var customerPermissions: List<CustomerPermissionItem>? = null

    @Json(name = "AccountSetupUrl")
    var accountSetupUrl: String? = null

    @Json(name = "DefaultCustomerId")
    var defaultCustomerId: Int = 0

    @Json(name = "EnterpriseProperties")
    var enterpriseProperties: EnterpriseProperties? = null
}
