package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.view.ItemTouchHelperAdapterCallback

/**
 * Lets camera groups on the manage screen be reordered by long-press drag (see
 * ItemTouchHelperAdapterCallback).
 */
class ManageCameraGroupsItemHelperCallback(adapter: ManageCameraGroupsAdapter) : ItemTouchHelperAdapterCallback(adapter, true)
