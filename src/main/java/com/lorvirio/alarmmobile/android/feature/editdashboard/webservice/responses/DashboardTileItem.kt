package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses

import java.io.Serializable

/**
 * One dashboard tile as the dashboard settings list it: the tile type, whether the user shows it,
 * and whether the user may change that.
 */
data class DashboardTileItem(
    var tileType: Int = 0,
    var isSelected: Boolean = false,
    var isUserEditable: Boolean = true
) : Serializable
