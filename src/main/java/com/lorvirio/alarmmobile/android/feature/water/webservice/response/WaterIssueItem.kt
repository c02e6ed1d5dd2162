package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum

/**
 * An issue a water meter detected (e.g. a leak): its icon, description and when it started.
 */
class WaterIssueItem(
        var icon: BackendImagesEnum = BackendImagesEnum.NOT_SET,
        var issueDescription: String? = null,
        var detectedStart: String? = null
)
