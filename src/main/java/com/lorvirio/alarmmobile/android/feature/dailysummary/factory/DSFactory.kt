package com.lorvirio.alarmmobile.android.feature.dailysummary.factory

import com.lorvirio.module.dsplayer.DSManager

/**
 * Provides the player manager of the highlights card: a new one on every read, since the card
 * releases its manager when its view goes away.
 */
interface DSFactory {
    val dsManager: DSManager?
}
