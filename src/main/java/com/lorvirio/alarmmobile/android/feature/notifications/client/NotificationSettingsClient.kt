package com.lorvirio.alarmmobile.android.feature.notifications.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface NotificationSettingsClient : AlarmClient {

    /**
     * @param updateTheServer true to have the server refresh the subscriptions before answering
     */
    fun sendGetPushNotificationsSettingsRequest(updateTheServer: Boolean)
}
