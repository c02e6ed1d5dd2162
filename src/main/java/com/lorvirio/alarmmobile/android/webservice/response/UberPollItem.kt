package com.lorvirio.alarmmobile.android.webservice.response

/**
 * A device that uber polling keeps up to date: identified by its id within a customer's system,
 * and named for polling messages.
 *
 * The customer id is read and written through functions, so that a subclass can take it from a
 * field of its own.
 */
abstract class UberPollItem {

    open var id: Int = 0

    private var customerIdValue: Int = 0

    open fun getCustomerId(): Int = customerIdValue

    open fun setCustomerId(customerId: Int) {
        customerIdValue = customerId
    }

    /**
     * The name shown to the user, for example when a command on this device timed out.
     */
    abstract val name: String?
}
