/*
 * Wraps one opt-in choice as a list row, taking the row's string resources from the choice.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import android.view.View
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum

/**
 * One opt-in choice for a camera, checked when it is the chosen one.
 */
class CommunityWatchCameraSettingsSelectPresentable(item: OptInChoice) :
    CommunityWatchBasePresentable<CommunityWatchCameraSettingsSelectPresentable.OptInChoice>(item) {

    class OptInChoice(val optIn: OptInEnum, val selected: Boolean) {
        val permissionDesc: Int
            get() = optIn.resId()

        val permissionInfo: Int
            get() = optIn.infoResId()

        /**
         * INVISIBLE, not GONE, keeps the check mark's space in unselected rows.
         */
        val checkVisibility: Int
            get() = if (selected) View.VISIBLE else View.INVISIBLE
    }
}
