package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView

/**
 * Clicks and searches in the system group (enterprise) menu.
 */
interface SystemGroupMenuClickListener {

    /**
     * A unit outside every group was tapped.
     */
    fun onOtherUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int)

    /**
     * A unit of a group was tapped.
     */
    fun onUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int, groupId: Int)

    /**
     * The search text changed.
     */
    fun onSearch(systemMenuView: SystemMenuView?, search: String)
}
