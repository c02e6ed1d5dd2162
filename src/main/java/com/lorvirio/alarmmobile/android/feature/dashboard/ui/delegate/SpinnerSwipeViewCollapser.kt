/*
 * A single callback that lets a delegate collapse the host's spinner swipe view.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate

//TODO: Unit testable
interface SpinnerSwipeViewCollapser {
    fun collapseSpinnerSwipeView()
}
