package com.lorvirio.alarmmobile.android.feature.trouble.businessobject

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientTroubleItemHelper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * Helps provide trouble items that are added locally rather than coming from the web service.
 */
class LocalTroubleItemHelper(
    val alarmApplication: AlarmApplication,
    private val multiSystemAccessManager: MultiSystemAccessManager
) {

    // Created on first use.
    private val ambientTroubleItemHelper by lazy { AmbientTroubleItemHelper(alarmApplication) }

    /**
     * Gets the list of trouble items that should be locally added to the trouble list
     *
     * @return non-null possibly empty list of trouble items
     */
    fun getLocalTroubleItems(): List<TroubleItem> {
        val localTroubles = mutableListOf<TroubleItem>()
        // Ambient items are added only when the permissions check passes; otherwise an empty list
        // is returned and the lazy ambient helper is never created.
        if (multiSystemAccessManager.hasSufficientPermissions(AmbientCareReceiverPermissionsChecker())) {
            localTroubles.addAll(ambientTroubleItemHelper.getAmbientTroubleItems())
        }

        return localTroubles
    }
}
