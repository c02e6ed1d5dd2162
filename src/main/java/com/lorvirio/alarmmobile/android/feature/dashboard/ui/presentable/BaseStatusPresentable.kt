package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable

/**
 * Base of the presentables that sum up the status of a group of devices on a dashboard card.
 */
abstract class BaseStatusPresentable
