/*
 * Supplies the thread id as a tag only for Google event updates, otherwise null.
 */
package com.lorvirio.alarmmobile.android

val NotificationContent.tag: String?
    get() = if (isGoogleEventUpdate()) threadId else null
