/*
 * Exposes whether a list item should be shown highlighted.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items

interface SystemHighlightedItem {
    val highlight: Boolean
}
