package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Switches the app to another system: fetches and stores the permissions of the new system,
 * selects it, and then tells the registered [SystemChangedListener]. When the permissions cannot
 * be fetched, the selected system stays as it was and the listener hears onError.
 */
class SystemSwitcherImpl @JvmOverloads constructor(
    alarmApplication: AlarmApplication,
    requestProcessor: IRequestProcessor,
    private val msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : SystemSwitcher {

    private var systemChangedListener: SystemChangedListener? = null

    private val customerPermissionsUpdater = CustomerPermissionsUpdater(alarmApplication, requestProcessor, msaManager).apply {
        registerCustomerPermissionsUpdatedListener(object : CustomerPermissionsUpdatedListener {
            override fun onCustomerPermissionsUpdated(customerId: Int, extraData: Bundle) {
                msaManager.selectCustomer(customerId)
                systemChangedListener?.onSystemChanged(extraData)
            }

            override fun onError() {
                systemChangedListener?.onError()
            }
        })
    }

    fun registerSystemChangedListener(listener: SystemChangedListener?) {
        systemChangedListener = listener
    }

    fun unregisterSystemChangedListener() {
        systemChangedListener = null
    }

    override fun switchSystem(desiredCustomerId: Int, bundle: Bundle?) {
        customerPermissionsUpdater.updateCustomerPermissions(desiredCustomerId, bundle ?: Bundle())
    }
}
