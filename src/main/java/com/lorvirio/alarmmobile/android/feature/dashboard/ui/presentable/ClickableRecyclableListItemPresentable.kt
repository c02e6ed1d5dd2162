package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable

/**
 * A list row that carries one item and reports it when clicked.
 */
open class ClickableRecyclableListItemPresentable<T>(val item: T) : RecyclableListItemPresentable
