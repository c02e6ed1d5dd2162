/*
 * Contract for switching to another customer's system, with an optional Bundle.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle

interface SystemSwitcher {
    companion object

    fun switchSystem(desiredCustomerId: Int, bundle: Bundle?)
}
