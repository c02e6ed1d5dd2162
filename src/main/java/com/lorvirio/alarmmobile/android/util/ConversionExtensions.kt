package com.lorvirio.alarmmobile.android.util

/**
 * Converts the string to an int list, splitting the data at the specified [delimiter]. The default
 * delimiter is `;'
 */
fun String?.toIntList(delimiter: String = ";"): List<Int> = this.toList(delimiter) { it.toInt() }

/**
 * Converts the string to a list where every list item has been converted to [R], splitting the
 * data on a delimiter.
 */
fun <R> String?.toList(delimiter: String, transform: (String) -> R): List<R> {
    // A null or empty string gives an empty list.
    if (this.isNullOrEmpty())
        return listOf()
    // Only trailing empty entries are dropped. For example, "1;2;;" gives [1, 2], while "1;;2"
    // keeps the middle "" for transform.
    val lastNonEmptyString: List<String> = split(delimiter).run {
            val position = indexOfLast { it.isNotEmpty() }
            if (position > -1) subList(0, position+1) else emptyList()
        }
    return lastNonEmptyString.map(transform)

}

/**
 * Converts the list to a delimiter-separated string.
 */
fun toDelimitedJsonList(objects: List<Any>, delimiter: String): String {
    return objects.joinToString(delimiter) { it.toString() }
}
