package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

/**
 * Marks a presentable that can be shown as a row of a {@link com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter}.
 */
public interface RecyclableListItemPresentable {
}
