package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.ReaderCommunicationInfo

/**
 * Where the settings for talking to readers are kept. They are only written here.
 */
interface ReaderCommunicationInfoDataSource {
    fun save(value: ReaderCommunicationInfo)
}
