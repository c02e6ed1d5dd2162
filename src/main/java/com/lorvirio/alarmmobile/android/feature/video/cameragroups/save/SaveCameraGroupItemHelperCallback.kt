package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.view.ItemTouchHelperAdapterCallback

/**
 * Lets the cameras of a group being saved be reordered by long-press drag (see
 * ItemTouchHelperAdapterCallback).
 */
class SaveCameraGroupItemHelperCallback(adapter: SaveCameraGroupAdapter) : ItemTouchHelperAdapterCallback(adapter, true)
