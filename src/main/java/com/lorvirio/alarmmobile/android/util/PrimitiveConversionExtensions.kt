package com.lorvirio.alarmmobile.android.util

/**
 * "1" for true and "0" for false, the form the web services take boolean settings in.
 */
fun Boolean.toZeroOrOneString(): String = if (this) "1" else "0"

/**
 * The ints as decimal strings, for storing in SharedPreferences string sets. Null gives an empty
 * set.
 */
fun Set<Int>?.convertIntSetToStringSet(): Set<String> = this?.mapTo(HashSet()) { it.toString() } ?: emptySet()

/**
 * Reads back a set written by [convertIntSetToStringSet]. Null gives an empty set, and entries that
 * are not ints are skipped.
 */
fun Set<String>?.convertStringSetToIntSet(): Set<Int> = this?.mapNotNullTo(HashSet()) { it.toIntOrNull() } ?: emptySet()
