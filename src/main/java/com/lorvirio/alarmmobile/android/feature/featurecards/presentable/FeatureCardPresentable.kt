/*
 * Pairs a feature card type with an optional device presentable: the data that a single feature
 * card is built from.
 */
package com.lorvirio.alarmmobile.android.feature.featurecards.presentable

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable
import com.lorvirio.alarmmobile.android.feature.featurecards.businessobject.FeatureCardTypeEnum

data class FeatureCardPresentable(
        val type: FeatureCardTypeEnum,
        val devicePresentable: DevicePresentable<*>?
)
