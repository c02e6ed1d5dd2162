/*
 * Dashboard card for the ButterflyMX readers. The base card asks shouldRefreshCard, which compares
 * the cached reader list with the last one drawn. doRefreshCard then turns that list into
 * presentables and pager pages, or hides the card when the list is empty. Reader list replies and
 * polling starts also redraw through doRefreshCard. Tapping an enabled page opens an overlay whose
 * single button queues a buzz open request, with a listener that starts polling for that reader,
 * and then hides the overlay.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.listener.BuzzOpenButterflyMXReaderRequestListener
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.listener.CardClickListener
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * Dashboard card with one pager page per ButterflyMX reader. Tapping a page opens an overlay with
 * the buzz open button of that reader.
 */
class CardIntercomFragment : AlarmCardFragment() {

    /**
     * Tags buzz open events with the "Dashboard" location, the same origin the request listener
     * gets.
     */
    private val analyticsLogger = IntercomAnalyticsLogger("Dashboard")
    /**
     * The last reader list drawn; the cache check and list updates write it, and doRefreshCard
     * reads it.
     */
    private var lastResponse: GetButterflyMXReadersListResponse? = null

    override fun getContentLayoutResource(): Int = R.layout.card_intercom_fragment

    override fun generateDashboardCard(): DashboardCard = IntercomDashboardCard()

    override fun init(view: View) {
        mViewPagerPage = view.findViewById<ViewPager>(R.id.card_intercom_pager)
        mPageIconLayout = view.findViewById<LinearLayout>(R.id.card_intercom_page_indicator_layout)
        // Reset on each new view so the next cache check redraws the fresh pager.
        lastResponse = null
    }

    /**
     * Tells the base card there is an overlay, which cardClicked shows.
     */
    override fun usesCardOverlay(): Boolean = true

    /**
     * True for the first cached list and for every list that differs from the last one.
     */
    override fun shouldRefreshCard(): Boolean {
        // No cached list means no refresh.
        val response = getCachedResponse(GetButterflyMXReadersListResponse::class.java) ?: return false
        // Compares by equals: the first cached list always counts, and the same list seen twice
        // gives true, then false.
        val changed = lastResponse == null || lastResponse != response
        lastResponse = response
        return changed
    }

    override fun doRefreshCard() {
        val readers = lastResponse?.readerItems
        if (readers.isNullOrEmpty()) {
            // An empty or missing list toggles the card off instead of showing empty pages.
            toggleCard(false)
            return
        }
        val presentables = PresentableFactoryUtils
            .getIntercomReaderPresentableListCreator(alarmApplication, hasSufficientPermissions(IntercomWritePermissionsChecker()))
            .createPresentableList(readers)

        val adapter = mViewPagerPage?.adapter as? ReaderPagerAdapter
        // A new adapter only when the page count changes: 3 readers then 3 again refreshes the
        // pages in place, while 3 then 4 rebuilds the pager.
        if (adapter == null || adapter.count != presentables.size) {
            initViewPager(ReaderPagerAdapter(presentables))
        } else {
            adapter.refreshPages(context, presentables)
        }
    }

    override fun isUpdateRelevant(requestClass: String): Boolean {
        // Only reader list and buzz open requests reach this card.
        return GetButterflyMXReadersListRequest::class.java.canonicalName == requestClass
                || BuzzOpenButterflyMXReaderRequest::class.java.canonicalName == requestClass
    }

    override fun doHandlePollingStarted(extras: Bundle?) {
        // Redraws so a reader now being polled shows its buzzing state.
        doRefreshCard()
    }

    override fun <T : BaseResponse?> doHandleUpdate(response: T, extras: Bundle?) {
        // Buzz open answers count as relevant, but only reader lists are stored and drawn.
        if (response is GetButterflyMXReadersListResponse) {
            lastResponse = response
            doRefreshCard()
        }
    }

    override fun getFragmentToLaunch(): AlarmFragment = IntercomFragment()

    /**
     * The readers with a buzz open pending.
     */
    override fun getPollingIds(): Set<Int> = alarmApplication.uberPollingManager.pollingButterflyMXBuzzOpenReaderIds

    override fun canRefresh(): Boolean = true

    private fun buzzOpen(readerId: Int, readerName: CharSequence?) {
        analyticsLogger.logBuzzOpen()
        // Sent for the customer selected now.
        val request = BuzzOpenButterflyMXReaderRequest(selectedCustomerId, readerId)
        // The listener starts polling for this reader once the server answers without an error,
        // tagged as coming from the dashboard.
        request.setListener(BuzzOpenButterflyMXReaderRequestListener(request, alarmApplication, readerId, "Dashboard"))
        alarmApplication.requestProcessor.queueRequest(request)
        // Confirms by speech that the command was sent; the reader's state then follows from
        // polling.
        speak(getString(R.string.reader_buzz_open_command_sent_non_specific))
        showProgressIndicator(false)
        hideOverlay()
    }

    private inner class ReaderPagerAdapter(items: List<IntercomReaderPresentable>) :
        BaseCardPagerAdapter<ReaderPagerPage, IntercomReaderPresentable>(items) {
        override fun getPageForItem(context: Context?, item: IntercomReaderPresentable): ReaderPagerPage = ReaderPagerPage(item)
    }

    private inner class ReaderPagerPage(item: IntercomReaderPresentable) : CardPagerPage<IntercomReaderPresentable>, CardClickListener<Int> {
        private val deviceView = SimpleDeviceView(requireContext(), SimpleDeviceView.ViewStyle.CARD)
        private val stateAdapter = DevicePresentableStateAdapter<SimpleDeviceView, IntercomReaderPresentable, Int>(deviceView, item)

        init {
            // Readers that are not enabled get no click listener, so they never open the overlay.
            if (stateAdapter.isEnabled) {
                stateAdapter.setCardClickListener(this)
            }
            stateAdapter.updateView()
        }

        override fun getPage(): View = deviceView

        override fun refresh() {
            stateAdapter.updateView()
        }

        override fun refresh(value: IntercomReaderPresentable) {
            stateAdapter.setItemAndUpdate(value)
        }

        override fun cardClicked(tag: Int?) {
            // Each click builds a fresh overlay adapter from the state adapter's current id and
            // name, so a refreshed item is used.
            BuzzOpenOverlayAdapter(mCardOverlay, requireContext(), stateAdapter.deviceId, stateAdapter.deviceName).update()
            showOverlay()
        }
    }

    /**
     * The overlay of one reader: its name and a buzz open button.
     */
    private inner class BuzzOpenOverlayAdapter(
        overlay: CardOverlay,
        context: Context,
        private val readerId: Int,
        private val readerName: CharSequence?
    ) : CardOverlayAdapter(overlay, context) {

        /**
         * The only button, so buttonAtPositionClicked buzzes whatever position it gets.
         */
        override fun getCardButtons(): List<CardButton> = listOf(
            CardButton(getString(R.string.reader_buzz_open), getColor(R.color.reader_unlocked), R.drawable.icn_buzz_open)
        )

        override fun getCardCheckBoxes(): List<CardCheckBox>? = null

        /**
         * A null name shows an empty title.
         */
        override fun getTitleText(): CharSequence = readerName ?: ""

        override fun getContentDescription(): CharSequence = readerName ?: ""

        override fun isDeviceInMalfunction(): Boolean = false

        override fun deviceMalfunctionText(): String? = null

        override fun buttonTitleClicked() {
            // Tapping the title closes the overlay without sending anything.
            hideOverlay()
        }

        override fun buttonAtPositionClicked(position: Int) {
            buzzOpen(readerId, readerName)
        }
    }
}
