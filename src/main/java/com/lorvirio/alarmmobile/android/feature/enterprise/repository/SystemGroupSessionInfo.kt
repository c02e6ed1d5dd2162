package com.lorvirio.alarmmobile.android.feature.enterprise.repository

/**
 * One system group (enterprise location group) of the session: its id and name and the units
 * (customer ids) in it.
 *
 * @param hasTooManyUnitsToBeFullyShown true when [units] is only part of the group, so the menu
 * offers a search for the rest
 */
class SystemGroupSessionInfo(
    val id: Int,
    val units: List<SystemUnit>,
    val hasTooManyUnitsToBeFullyShown: Boolean,
    val groupName: String
) {

    /**
     * True when the unit with this customer id belongs to the group.
     */
    fun contains(customerId: Int): Boolean {
        return units.any { it.id == customerId }
    }

    /**
     * Groups are the same group when their ids match, so a filtered copy of a group still equals
     * the group it was made from.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemGroupSessionInfo) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "SystemGroupSessionInfo(id=$id, groupName='$groupName', units=${units.map { it.id }}, " +
                "hasTooManyUnitsToBeFullyShown=$hasTooManyUnitsToBeFullyShown)"
    }
}
