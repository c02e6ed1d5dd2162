/*
 * Represents one system. Equality and hash code use only the id, so units with the same id but
 * different names or groups are equal in sets and maps.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

class SystemUnit(
    val id: Int,
    name: String,
    private val groupId: Int = -1,
    var group: SystemGroupSessionInfo? = null
) {
    /**
     * Anyone can read the name, but only this class can change it.
     */
    var name: String = name
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SystemUnit

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    companion object
}
