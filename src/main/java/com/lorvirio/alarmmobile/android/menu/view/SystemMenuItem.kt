package com.lorvirio.alarmmobile.android.menu.view

/**
 * A system in the system list: its customer id and name, the colours it is drawn in, the parts
 * of the name matching the current search, and who hears of taps on it.
 */
class SystemMenuItem(
    val customerId: Int,
    val unitDescription: String,
    var iconColor: Int,
    var textColor: Int,
    val systemMenuClickListener: SystemMenuClickListener
) {
    /**
     * Ranges of unitDescription matching the search; null when there is no search.
     */
    var highlightBounds: Set<Pair<Int, Int>>? = null
}
