package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable

/**
 * A clickable row of a community watch list, carrying its item.
 */
abstract class CommunityWatchBasePresentable<T>(item: T) : ClickableRecyclableListItemPresentable<T>(item)
