package com.lorvirio.alarmmobile.android.feature.video.view

/**
 * Gives the colours of a page indicator: the current page and the other pages.
 */
interface PagingColorSelector
{
    val activeColor: Int

    val inactiveColor: Int
}
