/*
 * Holds the one or two care receivers that one card shows; rightItem is null when there is only
 * one.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem

data class AmbientCardPresentable(
    val leftItem: AmbientCareReceiverItem,
    val rightItem: AmbientCareReceiverItem?
)
