package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.webservice.request.GetCustomerPermissionsRequest
import com.lorvirio.alarmmobile.android.feature.msa.webservice.response.GetCustomerPermissionsResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Fetches the permissions of one system, stores them with the multi-system access manager and then
 * tells the registered listener. Only one listener is kept; registering another replaces it.
 */
open class CustomerPermissionsUpdater @JvmOverloads constructor(
    private val alarmApplication: AlarmApplication,
    private val requestProcessor: IRequestProcessor,
    private val msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) {

    private var customerPermissionsUpdatedListener: CustomerPermissionsUpdatedListener? = null

    fun registerCustomerPermissionsUpdatedListener(listener: CustomerPermissionsUpdatedListener?) {
        customerPermissionsUpdatedListener = listener
    }

    fun unregisterCustomerPermissionUpdatedListener() {
        customerPermissionsUpdatedListener = null
    }

    /**
     * Queues the permissions request of the system. The extra data comes back to the listener.
     */
    open fun updateCustomerPermissions(customerId: Int, extraData: Bundle) {
        val request = GetCustomerPermissionsRequest(customerId)
        request.setListener(CustomerPermissionsRequestListener(request, customerId, extraData))
        requestProcessor.queueRequest(request)
    }

    /**
     * Called once the permissions of the system are stored; tells the listener.
     */
    protected open fun onPermissionsStored(customerId: Int, extraData: Bundle) {
        customerPermissionsUpdatedListener?.onCustomerPermissionsUpdated(customerId, extraData)
    }

    protected open fun onUpdateFailed() {
        customerPermissionsUpdatedListener?.onError()
    }

    private inner class CustomerPermissionsRequestListener(
        request: GetCustomerPermissionsRequest,
        private val customerId: Int,
        private val extraData: Bundle
    ) : BaseModelRequestListener<GetCustomerPermissionsResponse>(request, alarmApplication, extraData) {

        override fun notifyTokenValid(response: GetCustomerPermissionsResponse) {
            // The item of the answer for the requested system.
            val permissionItem = response.customerPermissionItem
            if (permissionItem == null) {
                onUpdateFailed()
                return
            }
            msaManager.persistCustomerPermissions(permissionItem)
            super.notifyTokenValid(response)
            onPermissionsStored(customerId, extraData)
        }

        override fun notifyInsufficientPermissions() {
            super.notifyInsufficientPermissions()
            onUpdateFailed()
        }

        override fun notifyServerError() {
            super.notifyServerError()
            onUpdateFailed()
        }

        override fun notifyUnexpectedError() {
            super.notifyUnexpectedError()
            onUpdateFailed()
        }

        override fun notifySessionExpired() {
            super.notifySessionExpired()
            onUpdateFailed()
        }
    }
}
