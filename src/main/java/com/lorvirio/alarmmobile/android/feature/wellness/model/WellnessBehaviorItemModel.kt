package com.lorvirio.alarmmobile.android.feature.wellness.model

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import java.util.Date

/**
 * One behavior as shown for one week: its name, average and spread, and the seven daily values of
 * the week starting on startDate. A week without enough values shows no chart; dataNotAvailableYet
 * tells that the behavior has no values at all yet.
 */
data class WellnessBehaviorItemModel(
        val behaviorName: String,
        val behaviorDescription: String,
        val behaviorSubType: BehaviorSubTypeEnum,
        val behaviorAverage: Double,
        val behaviorStandardDeviation: Double,
        val startDate: Date,
        val startDateText: String,
        val endDateText: String,
        val weeklyValues: List<String>,
        val hasSufficientData: Boolean,
        val dataNotAvailableYet: Boolean
)
