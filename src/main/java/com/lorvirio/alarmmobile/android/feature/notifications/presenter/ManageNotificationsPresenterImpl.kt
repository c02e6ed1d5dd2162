/*
 * Drives the manage notifications screen: it fetches push notification settings through a
 * NotificationSettingsClientImpl it creates with itself as listener, then turns the response into
 * sectioned list data for the view. A refresh starts when the view is created and again on each
 * start, but only when view properties exist and report Play services as up to date. Responses
 * arrive in onUpdate, which passes them to the push manager first and then rebuilds the list. The
 * view's refreshing state is cleared after every settings response, whether or not the list
 * changed.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.NotificationSettingsViewProperties
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.client.NotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.client.NotificationSettingsClientImpl
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.ManageNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.ManageNotificationsView
import com.lorvirio.alarmmobile.android.permission.AddNotificationPermissionsChecker
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class ManageNotificationsPresenterImpl : AlarmPresenterImpl<ManageNotificationsView, NotificationSettingsClient>, ManageNotificationsPresenter, AlarmClient.AlarmClientListener {

    constructor(alarmApplication: AlarmApplication) : super(alarmApplication)

    override fun createClient(): NotificationSettingsClient {
        val requestProcessor = mAlarmApplication.requestProcessor
        // Passing this as listener is how onUpdate and onNoConnection below receive the client's
        // results.
        return NotificationSettingsClientImpl(mAlarmApplication, requestProcessor, this)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        val viewProperties = viewProperties
        // Missing properties are handled the same as outdated Play services: the error is shown,
        // and the return skips the add-button check below.
        if (viewProperties != null && viewProperties.isPlayServicesUpToDate) {
            refreshPage(false)
        } else {
            view?.showPlayServicesOutdatedError()
            return
        }

        val permissionsManager = MultiSystemAccessManager()
        // The add-notification button is shown only when the permission checker passes; nothing
        // here hides it otherwise.
        if (permissionsManager.hasSufficientPermissions(AddNotificationPermissionsChecker())) {
            view?.showAddNotificationFab()
        }
    }

    override fun onStart() {
        super.onStart()

        val viewProperties = viewProperties
        // Unlike onViewCreated, this shows no error when properties are missing or Play services
        // are outdated; it only skips the refresh.
        if (viewProperties != null && viewProperties.isPlayServicesUpToDate) {
            refreshPage(false)
        }
    }

    override fun <T : BaseResponse> onUpdate(updatedObject: T, data: Bundle?) {
        super.onUpdate(updatedObject, data)
        when (updatedObject) {
            is GetPushNotificationSettingsResponse -> {
                // Update the Push Settings (these are more than just notifications)
                mAlarmApplication.pushManager.handleGetPushSettingsResponse(updatedObject)

                // The push manager gets the response before the list is rebuilt, and the list is
                // rebuilt only when the response flags a change.
                refreshNotificationsList(updatedObject.updatedNotifications, updatedObject.isNotificationsUpdated)
            }
        }
    }

    override fun <T : BaseTokenRequest<*>> onNoConnection(request: T) {
        super.onNoConnection(request)
        view?.showNoConnectionError()
    }

    override fun getViewProperties(): NotificationSettingsViewProperties? {
        // Narrows the base properties to the notification type; the cast throws if the base
        // returns a non-null object of another type.
        return super.getViewProperties() as NotificationSettingsViewProperties?
    }

    /**
     * Retrieves a list of push notifications from the server
     */
    override fun refreshPage(forceRefresh: Boolean) {
        // A value of -1 is treated as no customer selected; in that case no request is sent and
        // only an error is logged.
        if (mAlarmApplication.selectedCustomerId != -1) {
            // only show the spinner if we never got any notifications before
            if (!forceRefresh) {
                val viewProperties = viewProperties
                // With forceRefresh false, the spinner appears only while the adapter is empty, so
                // refreshing over existing rows keeps them visible without a spinner; with
                // forceRefresh true, no spinner is shown.
                if (viewProperties != null && viewProperties.isNotificationSubscriptionAdapterEmpty()) {
                    view?.showProgressBar(true)
                }
            }

            // Always sends updateTheServer as true, whatever forceRefresh was.
            client?.sendGetPushNotificationsSettingsRequest(true)
        } else {
            BaseLogger.e("invalid customer id: (-1)")
        }
    }

    override fun onClearRefreshing() {
        view?.showProgressBar(false)
    }

    /**
     * Opens the edit page for a notification
     */
    override fun showEditNotificationsPage(editUrl: String) {
        // The analytics event is recorded even when the URL turns out to be invalid.
        ADCAnalyticsUtilsActions.feature("Push Notifications", "Notification Settings", "Edit Notification")

        if (!BaseStringUtils.isNullOrEmpty(editUrl)) {
            view?.startWebViewEditNotificationFragment(editUrl!!)
        } else {
            BaseLogger.e("EditUrl received is invalid.")
        }
    }

    override fun subscribeToNotification(subscribe: Boolean, notification: NotificationSubscription): Boolean {
        return false
    }

    override fun showPauseNotificationDialog(subscription: NotificationSubscription) {

    }

    /**
     * Create list from response, regular and pending and add them to the view.
     */
    private fun refreshNotificationsList(updatedNotifications: List<NotificationSubscription>?, notificationsChanged: Boolean) {
        // Only update the list if it changed
        if (updatedNotifications != null && notificationsChanged) {
            val regular = ArrayList<NotificationSubscriptionAdapterItem>()
            val suggested = ArrayList<NotificationSubscriptionAdapterItem>()
            val incomplete = ArrayList<NotificationSubscriptionAdapterItem>()
            val inactive = ArrayList<NotificationSubscriptionAdapterItem>()
            // Each item's checked state mirrors isSubscribed, and items are bucketed by state in
            // response order; any other state is logged with its id and name and left out of the
            // list.
            for (notification in updatedNotifications) {
                val item = NotificationSubscriptionAdapterItem(notification)
                item.setChecked(notification.isSubscribed)
                when (notification.notificationState) {
                    NotificationStateEnum.ACTIVE -> regular.add(item)
                    NotificationStateEnum.SUGGESTED -> suggested.add(item)
                    NotificationStateEnum.INCOMPLETE -> incomplete.add(item)
                    NotificationStateEnum.INACTIVE -> inactive.add(item)
                    else -> BaseLogger.e(java.lang.String.format(Locale.US, "Notification: %d, %s, has unknown state, not showing.", notification.notificationId, notification.name))
                }
            }

            // Insertion order fixes section order: active, then inactive, then a merged section.
            // The keys are string resource ids for the headers, and empty groups get no section.
            val data = LinkedHashMap<Int, List<NotificationSubscriptionAdapterItem>>()
            if (!regular.isEmpty()) {
                data[R.string.active_notifications_section_header] = regular
            }
            if (!inactive.isEmpty()) {
                data[R.string.inactive_notifications_section_header] = inactive
            }
            if (!suggested.isEmpty() || !incomplete.isEmpty()) {
                // Suggested and incomplete items share one section under the incomplete header,
                // suggested first; for example, states ACTIVE, INCOMPLETE, SUGGESTED give the
                // active header [A] followed by the incomplete header [S, I].
                suggested.addAll(incomplete)
                data[R.string.incomplete_notifications_section_header] = suggested
            }

            // When this branch is skipped, the view receives no new data, but the refreshing state
            // below is still cleared.
            view?.addNotificationsToAdapter(data)
        }

        (view as? ManageNotificationsFragment)?.clearRefreshing()
    }
}
