/*
 * Result of a completed-task request, holding the feature it refers to.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.response

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The feature defaults to UNKNOWN. Data-class equality compares only feature, not fields inherited
 * from BaseResponse.
 */
data class SetTaskCompletedResponse(var feature: FeatureEnum = FeatureEnum.UNKNOWN) : BaseResponse() {

    companion object

}
