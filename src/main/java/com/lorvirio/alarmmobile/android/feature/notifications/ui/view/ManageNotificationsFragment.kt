/*
 * Shows the user's push notification subscriptions as a list split into titled sections, with
 * swipe-to-refresh, a progress bar, an error message and an add button. The work is shared with
 * the presenter: onCreateView builds the views and adapters, then the presenter calls back into
 * this view to show progress, errors, the add button or the loaded items. Items arrive as a map
 * from a header string resource to that section's items. The map is flattened into one list for
 * NotificationSubscriptionAdapter, and section start positions are given to the wrapping
 * SimpleSectionedRecyclerViewAdapter. Every view callback reads lateinit fields, so onCreateView
 * must have run first.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.NotificationSettingsViewProperties
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.feature.notifications.client.NotificationSettingsClient
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.ManageNotificationsPresenter
import com.lorvirio.alarmmobile.android.feature.notifications.presenter.ManageNotificationsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.ManageNotificationSubscriptionItemViewHolder
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewAddNotificationFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewEditNotificationFragment
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.BrandedAnimatedFloatingActionButton
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.sectoralarm.sectoradc.R

/**
 * Contains a list of all available push notifications and allows users to manage their notifications
 */
class ManageNotificationsFragment(private val shouldShowBackArrow: Boolean = true) : AlarmMvpFragment<NotificationSettingsClient, ManageNotificationsView, ManageNotificationsPresenter>(), ManageNotificationsView {
    /**
     * These lateinit view fields are assigned only in onCreateView, and reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshView: SwipeRefreshLayout
    private lateinit var pushSettingsProgressBar: ProgressBar
    private lateinit var pushSettingsErrorText: TextView
    private lateinit var pushSettingsContainer: View
    private lateinit var addNotificationFab: BrandedAnimatedFloatingActionButton

    // Keep the Recyclerview Adapter and NotificationSubscriptionAdapter separate to get easy access to
    // NotificationSubscriptionAdapter's methods while still using the SimpleSectionedRecyclerViewAdapter for the
    // RecyclerViewAdapter (since that indexes the position accounting for headers)
    private lateinit var notificationSubscriptionAdapter: NotificationSubscriptionAdapter
    /**
     * Wraps notificationSubscriptionAdapter, so RecyclerView positions include the header rows
     * while the inner adapter holds only items.
     */
    private lateinit var simpleSectionedRecyclerViewAdapter: SimpleSectionedRecyclerViewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.manage_notifications_fragment, container, false)

        swipeRefreshView = view.findViewById(R.id.swipe_refresh_view)
        pushSettingsProgressBar = view.findViewById(R.id.push_settings_progress_bar)
        pushSettingsErrorText = view.findViewById(R.id.push_settings_error)
        pushSettingsContainer = view.findViewById(R.id.push_settings_container)
        addNotificationFab = view.findViewById(R.id.add_notification_fab)

        // Create a sectioned recyclerview of notification subscriptions
        val manageNotificationsPermissionsChecker = ManageNotificationsPermissionsChecker()
        // The view holder creator captures permissionsManager and runs the edit-permission check
        // each time a holder is created, then passes the result to the holder as isValid.
        notificationSubscriptionAdapter = MultiSystemAccessManager().execWithPermissionsManager { permissionsManager ->
            NotificationSubscriptionAdapter(presenter,
                    NotificationSubscriptionAdapter.ViewHolderCreator { parent, listener ->
                        val isValid = manageNotificationsPermissionsChecker.hasSufficientEditPermissions(permissionsManager)
                        ManageNotificationSubscriptionItemViewHolder(parent, isValid, listener)
                    })
        }
        // Header rows inflate notification_subscription_header, and each section's title is set on
        // the view with that id.
        simpleSectionedRecyclerViewAdapter = SimpleSectionedRecyclerViewAdapter(R.layout.notification_subscription_header,
                R.id.notification_subscription_header, notificationSubscriptionAdapter)

        val subscriptionList = view.findViewById<RecyclerView>(R.id.notification_subscriptions_recycler_view)
        subscriptionList.layoutManager = LinearLayoutManager(context)
        subscriptionList.adapter = simpleSectionedRecyclerViewAdapter
        subscriptionList.addItemDecoration(ListDividerDecorator(alarmActivity))
        // Disable nested scrolling on the subscription list
        ViewCompat.setNestedScrollingEnabled(subscriptionList, false)

        return view
    }

    override fun createPresenter(): ManageNotificationsPresenter {
        return ManageNotificationsPresenterImpl(alarmApplication)
    }

    override fun doRefresh() {
        // Runs when the user pulls the swipe-refresh layout and asks the presenter to reload the
        // page.
        presenter.refreshPage(true)
    }

    override fun getRefreshableView(): SwipeRefreshLayout = swipeRefreshView

    /**
     * Tells the presenter too, so the refresh spinner and the presenter's state are cleared
     * together; showError goes through here as well.
     */
    override fun clearRefreshing() {
        super.clearRefreshing()
        presenter.onClearRefreshing()
    }

    override fun showPlayServicesOutdatedError() {
        showError(R.string.play_services_error_not_available)
    }

    override fun getMenuTitleResource(): Int = R.string.menu_push

    override fun getTitleResource(): Int = R.string.push_manage_notifications

    /**
     * The value comes from the constructor argument, which defaults to true.
     */
    override fun showBackArrow(): Boolean {
        return shouldShowBackArrow
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }

    override fun provideViewProperties(): NotificationSettingsViewProperties {
        // Gives the presenter the activity, the application context and the inner item adapter,
        // not the sectioned wrapper.
        return NotificationSettingsViewProperties(alarmActivity,
                alarmApplication.context, notificationSubscriptionAdapter)
    }

    override fun showProgressBar(showProgress: Boolean) {
        pushSettingsProgressBar.setVisibilityVisibleOrGone(showProgress)
        // While the progress bar shows, the pull gesture is turned off, so a second refresh cannot
        // start during a load.
        swipeRefreshView.isEnabled = !showProgress
    }

    override fun startWebViewEditNotificationFragment(editUrl: String) {
        startNewFragment(WebViewEditNotificationFragment.newInstance(editUrl), true)
    }

    /**
     * Each section's start index is the count of items added before it. For example, {A: [x, y],
     * B: [z]} gives the item list [x, y, z] with sections A at 0 and B at 2. Sections follow the
     * map's iteration order. A null map leaves both lists empty, which clears the display.
     */
    override fun addNotificationsToAdapter(notifications: Map<Int, List<NotificationSubscriptionAdapterItem>>?) {
        val notificationListWithoutHeaders= ArrayList<NotificationSubscriptionAdapterItem>()
        val sectionsList = ArrayList<SimpleSectionedRecyclerViewAdapter.Section>()
        notifications?.keys?.forEach {
            // Each key is used as a string resource id for the header title.
            sectionsList.add(SimpleSectionedRecyclerViewAdapter.Section(notificationListWithoutHeaders.size, getString(it)))
            // A key with a null list still gets a header, but it adds no items, so the next
            // section starts at the same index.
            val notificationsList = notifications[it] ?: emptyList()
            notificationListWithoutHeaders.addAll(notificationsList)
        }
        notificationSubscriptionAdapter.setNotificationSubscriptionList(notificationListWithoutHeaders)
        simpleSectionedRecyclerViewAdapter.setSections(sectionsList)
    }

    override fun showNoConnectionError() {
        showError(R.string.push_settings_error)
    }

    override fun showAddNotificationFab() {
        addNotificationFab.setVisibilityVisibleOrGone(true)
        // Setting the listener again replaces the earlier one, so repeated calls don't stack up
        // handlers.
        addNotificationFab.setOnClickListener {
            // The analytics event is logged before moving to the add-notification web view.
            ADCAnalyticsUtilsActions.feature("Push Notifications", "Notification Settings", "Add Notification")
            startNewFragment(WebViewAddNotificationFragment.newInstance(), true)
        }
    }

    private fun showError(textResource: Int) {
        // Hides the whole settings container and shows only the message. Nothing in this class
        // makes the container visible again.
        pushSettingsContainer.setVisibilityVisibleOrGone(false)
        pushSettingsErrorText.setVisibilityVisibleOrGone(true)
        pushSettingsErrorText.setText(textResource)
        clearRefreshing()
    }

    override fun canRefresh(): Boolean {
        return true
    }

    companion object

}
