package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

/**
 * Supplies the pages of a [SwipeViewPagerAdapter]: how many there are, their titles, and what a tap
 * on a page does.
 */
interface SwipeAdapterDelegate {

    fun getItemsCount(): Int

    fun getItemTitle(position: Int): String

    fun onItemClick()
}
