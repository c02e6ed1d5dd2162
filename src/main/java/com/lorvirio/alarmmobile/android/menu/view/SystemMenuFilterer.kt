package com.lorvirio.alarmmobile.android.menu.view

import java.util.Locale

/**
 * Filters the system list by a search text: a system stays when its name contains the text,
 * ignoring case; every occurrence is marked for highlighting.
 */
class SystemMenuFilterer {

    fun performFiltering(constraint: CharSequence?, items: List<SystemMenuItem>, locale: Locale): List<SystemMenuItem> {
        val query = constraint?.toString()?.trim()
        if (query.isNullOrEmpty()) {
            items.forEach { it.highlightBounds = null }
            return items
        }
        return items.filter { item ->
            val name = item.unitDescription
            val ranges = LinkedHashSet<Pair<Int, Int>>()
            var start = name.indexOf(query, ignoreCase = true)
            while (start >= 0) {
                ranges.add(start to start + query.length)
                start = name.indexOf(query, start + query.length, ignoreCase = true)
            }
            item.highlightBounds = ranges
            ranges.isNotEmpty()
        }
    }
}
