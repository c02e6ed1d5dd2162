/*
 * An observable holder for a step count and its timestamp. Observers are notified only through
 * forceNotifyObservers, and equality covers both fields.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

import java.util.Observable

class StepsEvent(
    var steps: Int,
    var dateMs: Long
) : Observable() {
    fun forceNotifyObservers() {
        // Observable.notifyObservers does nothing unless the changed flag is set. Observers run
        // synchronously on the calling thread.
        setChanged()
        super.notifyObservers()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepsEvent) return false

        if (steps != other.steps) return false
        if (dateMs != other.dateMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = steps
        result = 31 * result + dateMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "StepsEvent(steps=$steps, dateMs=$dateMs)"
    }
}
