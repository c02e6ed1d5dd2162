/*
 * Writes a ReaderCommunicationInfo as three string preferences keyed device_id, kmd and cp; this
 * class offers save only, with no matching read.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.ReaderCommunicationInfo
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter

class SharedPrefsReaderCommunicationInfoDataSource(
    private val preferencesAdapter: BasePreferencesAdapter,
) : ReaderCommunicationInfoDataSource {

    /**
     * Each field overwrites its own key independently of the others.
     */
    override fun save(value: ReaderCommunicationInfo) {
        preferencesAdapter.putString(
            "device_id",
            value.deviceId,
        )
        preferencesAdapter.putString(
            "kmd",
            value.kmd,
        )
        preferencesAdapter.putString(
            "cp",
            value.cp,
        )
    }

    companion object
}
