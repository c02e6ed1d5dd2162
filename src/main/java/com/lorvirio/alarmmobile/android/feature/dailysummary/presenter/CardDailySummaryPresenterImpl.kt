/*
 * Drives an expandable card that fetches a per-day summary playlist for the selected customer and
 * plays it through a DSManager taken from the factory. View clicks, lifecycle callbacks and player
 * listener callbacks each lead into a private action method, which switches on cardState, updates
 * the view and moves to a new state through updateState. Server responses come back through
 * onUpdate and are routed by type. A daily summary response loads, replaces or prepends the
 * playlist, and the player's processed callback then starts playback if the card is expanded.
 * daysBack and aggregatedCapableOfDownload build up across previous-day requests and are reset
 * only in onCreate and on refresh, and dsManager is set only once onViewCreated has run
 * initializeAction.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import android.os.Bundle
import android.view.View

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClientImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.AnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.DailySummaryUtils
import com.lorvirio.alarmmobile.android.feature.dailysummary.factory.DSFactory
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.CardDailySummaryView
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener
import com.sectoralarm.sectoradc.R

/**
 * The presenter is also the playlist and error listener for the player, so player events arrive in
 * the overrides below alongside the view's click callbacks. The access manager and utils
 * parameters have defaults, while the factory and analytics logger must be supplied.
 */
class CardDailySummaryPresenterImpl(
    application: AlarmApplication?,
    iMultiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val dsManagerFactory: DSFactory,
    private val analyticsLogger: AnalyticsLogger,
    private val dailySummaryUtils: DailySummaryUtils = object : DailySummaryUtils {} //use default implementation in common library
): AlarmPresenterImpl<CardDailySummaryView, DailySummaryClient>(application, iMultiSystemAccessManager), CardDailySummaryPresenter, DSPlayListListener, DSErrorListener {

    // Card lifecycle states. INITIAL lasts only until initializeAction moves the card to IDLE, and
    // LOADING_PREVIOUS_DAY differs from LOADING in that a playlist is already loaded and the new
    // day gets prepended to it.
    enum class CardStateEnum {
        CARD_STATE_INITIAL,
        CARD_STATE_IDLE,
        CARD_STATE_LOADING,
        CARD_STATE_PLAYING,
        CARD_STATE_ERROR,
        CARD_STATE_READY,
        CARD_STATE_LOADING_PREVIOUS_DAY,
        CARD_STATE_REFRESHING
    }

    // Set in onStop only when the player was actually playing, so onStart resumes a paused video
    // but never restarts one the user had paused.
    private var shouldResume = false
    // How many days before today the latest request asked for. It rises by one per previous-day
    // step and is passed to the summary, share and download requests.
    private var daysBack = 0
    // Tracks whether the open animation has finished, not whether expansion was requested, so
    // playback never starts before the card is fully open.
    private var cardExpanded = false
    private var dsManager: DSManager? = null
    // False until the first playlist has been handed to the view. Later playlists go straight to
    // dsManager instead.
    private var dsManagerInitialized = false
    // Stays true once any fetched day within its download limit allowed downloading, so the share
    // and download buttons stay visible while going back further.
    private var aggregatedCapableOfDownload = false
    private var cardState: CardStateEnum = CardStateEnum.CARD_STATE_INITIAL

    override fun onCreate() {
        super.onCreate()
        daysBack = 0
        aggregatedCapableOfDownload = false
    }

    override fun onViewCreated() {
        super.onViewCreated()
        initializeAction()
        // The cached dashboard response may be missing, and then the activity level indicator is
        // hidden.
        updateActivityLevel(mAlarmApplication.getCachedResponse(GetDashboardResponse::class.java))
    }

    override fun onStart() {
        super.onStart()
        if (cardState == CardStateEnum.CARD_STATE_PLAYING) {
            view?.updateKeepScreen(true)

            // Resume happens only if the card is still PLAYING, since other transitions may have
            // stopped the player while the screen was away.
            if (shouldResume) {
                dsManager?.resume()
                shouldResume = false
            }
        }
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        cardRefreshedAction()
    }

    override fun onStop() {
        super.onStop()
        if (cardState == CardStateEnum.CARD_STATE_PLAYING) {
            // A null manager counts as not playing, so nothing is resumed later.
            shouldResume = dsManager?.isPlaying ?: false
            dsManager?.pause()
        }

        // Keep-screen is cleared in every state, not only while playing.
        view?.updateKeepScreen(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.updateKeepScreen(false)
        // The manager is released but the field is kept. A new view runs initializeAction, which
        // takes a fresh manager from the factory and clears dsManagerInitialized.
        dsManager?.release()
    }

    // Routing by response type: the dashboard updates the activity indicator, a daily summary
    // loads playlists, and a shareable link opens sharing. Any other type is left to the base
    // class.
    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        if (response is GetDashboardResponse) {
            updateActivityLevel(response)
        } else if (response is GetDailySummaryResponse) {
            showDailySummary(response)
        } else if (response is GetShareableLinkForDailySummaryResponse) {
            handleShareableLinkForDailySummaryResponse(response)
        }
    }

    // The request builder gets the customer id that is selected when the client is created, and
    // this presenter is passed to the client as well.
    override fun createClient(): DailySummaryClient {
        return DailySummaryClientImpl(
            mAlarmApplication,
            mAlarmApplication?.requestProcessor,
            this,
            DailySummaryRequestBuilderImpl(mAlarmApplication.selectedCustomerId)
        )
    }

    override fun openAnimationEnded() {
        expandFinishedAction()
    }

    override fun closeAnimationEnded() {
        collapseFinishedAction()
    }

    override fun collapseClicked() {
        collapseAction()
    }

    override fun expandClicked() {
        expandAction()
    }

    override fun goToPreviousDayClicked() {
        goToPreviousDayAction()
    }

    override fun replayButtonClicked() {
        replayAction()
    }

    override fun getMoreClicked() {
        analyticsLogger.logAction("Highlights_Make_Better")
        view?.let {
            // With no cached summary the dialog is still shown, with an empty text.
            val getMoreDetails = mAlarmApplication.getCachedResponse(GetDailySummaryResponse::class.java)?.getMoreDetails ?:""
            it.showGetMoreDialog(getMoreDetails)
        }
    }

    // Download goes through a permission request, and the view reports back through
    // writePermissionGrantedForDownload.
    override fun downloadClicked() {
        view?.requestWritePermissionForDownload()
    }

    override fun writePermissionGrantedForDownload() {
        analyticsLogger.logAction("Highlights_Download")
        // The dialog gets daysBack so it targets the day currently being browsed.
        view?.showDownloadDialog(daysBack)
    }

    override fun writePermissionGrantedForShare() {
        analyticsLogger.logAction("Highlights_Share")
        view?.showShareDialog(daysBack)
    }

    override fun shareClicked() {
        // Two share paths: either ask the server for a link and share that, or ask for write
        // permission and share through the dialog in writePermissionGrantedForShare.
        if(dailySummaryUtils.shouldShareVideoAsLink()) {
            analyticsLogger.logAction("Highlights_Share")

            // The answer arrives in onUpdate and is used only if the card is still PLAYING by
            // then.
            client?.doGetShareableLinkForDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack)

            view?.showShareInProgress()
        }
        else {
            view?.requestWritePermissionForShare()
        }
    }

    override fun startRefreshCard() {
        refreshCardAction()
    }

    override fun onPausePressed() {
        analyticsLogger.logAction("Highlights_Pause_Pressed")
        view?.updateKeepScreen(false)
    }

    override fun onEventSelected() {
        eventSelectedAction()
    }

    override fun onScrollStarted() {
        analyticsLogger.logAction("Highlights_Timeline_Scrolled")
    }

    // Per-event start and end callbacks need no handling here.
    override fun onEventStarted(index: Int) {}
    override fun onEventEnded(index: Int) {}

    override fun onPlayPressed() {
        analyticsLogger.logAction("Highlights_Play_Pressed")
        view?.updateKeepScreen(true)
    }

    override fun onPlayListStarted() {
        view?.updateKeepScreen(true)
    }

    override fun onPlayListEnded() {
        playlistEndedAction()
    }

    override fun onPlayListProcessed() {
        // Passes the current expansion flag, so a playlist that finishes processing while the card
        // is collapsed is only made READY, not played.
        processedAction(cardExpanded)
    }

    override fun onError(code: DSErrorListener.ErrorCode?, value: Int) {
        BaseLogger.i("Error during playlist processing or playback, Error Code: $code")

        errorAction()
    }

    // Maps the dashboard activity level to a bar drawable. Any other non-null value shows the
    // indicator but leaves its drawable unchanged.
    private fun updateActivityLevel(response: GetDashboardResponse?) {
        val activityLevel = response?.dsActivityLevel
        view?.let {
            when (activityLevel) {
                null -> it.hideActivityLevel()
                DailySummaryActivityLevelEnum.ACTIVITY_LOW -> {
                    it.showActivityLevel()
                    it.updateActivityLevel(R.drawable.activity_bars_low)
                }
                DailySummaryActivityLevelEnum.ACTIVITY_MEDIUM -> {
                    it.showActivityLevel()
                    it.updateActivityLevel(R.drawable.activity_bars_med)
                }
                DailySummaryActivityLevelEnum.ACTIVITY_HIGH -> {
                    it.showActivityLevel()
                    it.updateActivityLevel(R.drawable.activity_bars_high)
                }
                else -> it.showActivityLevel()
            }
        }
    }

    private fun showDailySummary(response: GetDailySummaryResponse) {
        // Only a response whose daysBack is within its own download limit can add capability. For
        // example, day 0 with capableOfDownload false leaves the flag false, then daysBack 1 with
        // max 3 and capableOfDownload true sets it, and it stays true until refresh.
        if (daysBack <= response.capableOfDownloadMaxDays) {
            aggregatedCapableOfDownload = aggregatedCapableOfDownload || response.capableOfDownload
        }

        // A successful response with an empty playlist is still treated as an error.
        if (response.isSuccess && !BaseStringUtils.isNullOrEmpty(response.playlistJson)) {
            val playListJsonString = response.playlistJson
            if (dsManagerInitialized) {
                // A previous-day playlist is prepended so the earlier day sits before the loaded
                // timeline. Otherwise the whole playlist is replaced.
                if (cardState == CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY) {
                    dsManager?.prependPlaylist(playListJsonString)
                } else {
                    dsManager?.setPlayList(playListJsonString)
                }
            } else {
                // The first playlist is given to the view with this presenter as both listeners.
                // If the factory gave no manager, nothing is initialized and the flag stays false.
                dsManager?.let { manager ->
                    view?.initializeDSManager(manager, playListJsonString, this, this, true)
                    dsManagerInitialized = true
                }
            }
        } else {
            errorAction()
        }
        // These visibility updates run even after errorAction, so a failed day still reflects the
        // collected download capability.
        view?.updateGetMoreLinkVisible(response.getMoreVisible)
        view?.updateDownloadShareButtonsVisibility(aggregatedCapableOfDownload)
    }

    private fun handleShareableLinkForDailySummaryResponse(response: GetShareableLinkForDailySummaryResponse) {
        // A link that arrives after playback left PLAYING is dropped without opening the share
        // screen. Missing url or header fields become empty strings.
        if(cardState == CardStateEnum.CARD_STATE_PLAYING) {
            view?.hideShareInProgress()
            view?.startShareUrlActivity(url = response.accessUrl ?:"", dealerBrandingHeader = response.dealerBrandingHeader ?: "")
        }
    }

    // The only place cardState changes, so every transition shows in the debug log.
    private fun updateState(newState: CardStateEnum) {
        BaseLogger.d("Moving from state: $cardState to $newState")
        cardState = newState
    }

    private fun initializeAction() {
        BaseLogger.d("initializeAction")

        // A fresh manager comes from the factory on each view creation, and it has no playlist
        // until the first summary response.
        dsManager = dsManagerFactory.dsManager
        dsManagerInitialized = false

        view?.let {
            it.setMainHeaderClickable(true)
            it.setPreviousDayClickable(false)
            it.hidePreviousDayProgress()
            it.updateDSPlayerVisibility(View.GONE)
            it.updateDSScrubberVisibility(View.GONE)
            it.updateDSShareDownloadLayoutVisibility(View.GONE)
            it.hideErrorMessage()
            it.showHeaderArrow()
            it.hidePreviousDayCard()
            it.hideProgressBar()
        }

        // Moves the card out of INITIAL. Until then most action methods only log.
        updateState(CardStateEnum.CARD_STATE_IDLE)
    }

    // How errors are shown depends on the state. From IDLE, REFRESHING or READY the content is
    // animated open to show the error. From PLAYING the player is also stopped. Loading states
    // only switch to the error view. In INITIAL or ERROR the error is just logged.
    private fun errorAction() {
        view?.updateKeepScreen(false)
        BaseLogger.d("errorAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_REFRESHING, CardStateEnum.CARD_STATE_READY -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                view?.setupErrorViewState()
                view?.animateContent(true)
            }
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                dsManager?.stop()
                view?.setupErrorViewState()
            }
            CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                updateState(CardStateEnum.CARD_STATE_ERROR)
                view?.setupErrorViewState()
            }
            else -> BaseLogger.d("Can't handle error in state: $cardState")
        }
    }

    // Second half of a refresh. startRefreshCard moves the card to REFRESHING, and doRefreshCalled
    // then lands here to return it to IDLE. In any other state the refresh callback is ignored.
    private fun cardRefreshedAction() {
        BaseLogger.d("cardRefreshedAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_REFRESHING -> {
                view?.let {
                    it.setMainHeaderClickable(true)
                    it.setPreviousDayClickable(true)
                    it.hidePreviousDayProgress()
                    it.updateDSScrubberVisibility(View.GONE)
                    it.updateDSPlayerVisibility(View.GONE)
                    it.updateDSShareDownloadLayoutVisibility(View.GONE)
                    it.hideErrorMessage()
                }
                updateState(CardStateEnum.CARD_STATE_IDLE)
            }
            else -> BaseLogger.d("Can't handle cardRefreshed in state: $cardState")
        }
    }

    // Runs when the open animation completes. In READY the loaded playlist starts from index 0. In
    // loading states playback waits for processedAction, which now sees cardExpanded as true.
    private fun expandFinishedAction() {
        BaseLogger.d("expandFinishedAction")
        cardExpanded = true
        when(cardState) {
            CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.setMainHeaderClickable(true)
            }
            CardStateEnum.CARD_STATE_READY -> {
                updateState(CardStateEnum.CARD_STATE_PLAYING)
                view?.setMainHeaderClickable(true)
                view?.setPreviousDayClickable(true)
                dsManager?.play(0)
            }
            CardStateEnum.CARD_STATE_ERROR -> {
                view?.setupErrorViewState()
            }
            else -> BaseLogger.d("Can't finishExpand in state: $cardState")
        }
    }

    // Runs when the close animation completes and resets the card views. Player and scrubber are
    // hidden only in the non-playing states.
    private fun collapseFinishedAction() {
        BaseLogger.d("collapsedAction")
        cardExpanded = false
        when(cardState) {
            CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_REFRESHING,
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_READY -> {
                view?.let {
                    analyticsLogger.logAction("Highlights_Card_Collapsed")
                    it.setMainHeaderClickable(true)
                    it.setPreviousDayClickable(true)
                    it.hideProgressBar()
                    it.hidePreviousDayCard()
                    it.hideErrorMessage()
                    it.showActivityLevel()
                    it.updateDSShareDownloadLayoutVisibility(View.GONE)
                    it.updateDSPlayerVisibility(View.GONE)
                    it.updateDSScrubberVisibility(View.GONE)
                }
            }
            // Playing while already collapsed drops back to READY and stops the player, so a later
            // expand replays from the start.
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_READY)
                dsManager?.stop()
                view?.let {
                    analyticsLogger.logAction("Highlights_Card_Collapsed")
                    it.setMainHeaderClickable(true)
                    it.setPreviousDayClickable(true)
                    it.hideProgressBar()
                    it.hidePreviousDayCard()
                    it.hideErrorMessage()
                    it.showActivityLevel()
                    it.updateDSShareDownloadLayoutVisibility(View.GONE)
                }
            }
            else -> BaseLogger.d("Can't be collapsed in state: $cardState")
        }
    }

    // From PLAYING the state becomes READY before the animation, so collapseFinishedAction takes
    // its first branch. The header stays unclickable until that callback enables it again.
    private fun collapseAction() {
        BaseLogger.d("collapseAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.animateContent(false)
            }
            CardStateEnum.CARD_STATE_PLAYING -> {
                updateState(CardStateEnum.CARD_STATE_READY)
                view?.let {
                    it.hideShareInProgress()
                    it.setMainHeaderClickable(false)
                    it.animateContent(false)
                    dsManager?.stop()
                    it.updateKeepScreen(false)
                }
            }
            else -> BaseLogger.d("Can't collapse in state: $cardState")
        }
    }

    // Only IDLE issues a summary request. READY reuses the loaded playlist, and playback starts in
    // expandFinishedAction. Loading states just reopen the content with the matching progress UI.
    private fun expandAction() {
        BaseLogger.d("expandAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.let {
                    it.setMainHeaderClickable(false)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                    it.updateDSScrubberVisibility(View.INVISIBLE)
                    it.animateContent(true)
                    it.showPreviousDayCard()
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
            CardStateEnum.CARD_STATE_LOADING -> {
                view?.let {
                    it.setMainHeaderClickable(false)
                    it.updateDSPlayerVisibility(View.INVISIBLE)
                    it.updateDSScrubberVisibility(View.INVISIBLE)
                    it.showProgressBar()
                    it.animateContent(true)
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
            CardStateEnum.CARD_STATE_IDLE -> {
                updateState(CardStateEnum.CARD_STATE_LOADING)
                view?.let {
                    it.setMainHeaderClickable(false)
                    it.updateDSPlayerVisibility(View.INVISIBLE)
                    it.updateDSScrubberVisibility(View.INVISIBLE)
                    it.showProgressBar()
                    it.animateContent(true)
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
                // The request for daysBack returns through onUpdate to showDailySummary, and then
                // onPlayListProcessed leads to processedAction.
                client?.doGetDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack, isDarkMode())
            }
            CardStateEnum.CARD_STATE_READY -> {
                view?.let {
                    it.setMainHeaderClickable(false)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                    it.updateDSScrubberVisibility(View.VISIBLE)
                    it.animateContent(true)
                    it.showPreviousDayCard()
                    it.hideErrorMessage()
                }
                analyticsLogger.logAction("Highlights_Expand_Card")
            }
            else -> BaseLogger.d("Can't expand in state: $cardState")
        }
    }

    // Allowed only while PLAYING. daysBack rises before the request, so from today (0) the request
    // asks for day 1, and the result is prepended in showDailySummary. In IDLE a press does
    // nothing, without logging.
    private fun goToPreviousDayAction() {
        BaseLogger.d("goToPreviousDayAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_PLAYING -> {
                analyticsLogger.logAction("Highlights_Previous_Day_Pressed")
                updateState(CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY)
                ++daysBack
                view?.let {
                    it.setPreviousDayClickable(false)
                    it.setDSPlayerClickable(false)
                    it.showPreviousDayProgress()
                    it.updateDSScrubberVisibility(View.INVISIBLE)
                    it.setDSButtonsClickable(false)
                }
                dsManager?.stop()
                client?.doGetDailySummaryRequest(mAlarmApplication.selectedCustomerId, daysBack, isDarkMode())
            }
            CardStateEnum.CARD_STATE_IDLE -> {}
            else -> BaseLogger.d("Can't goToPreviousDay in state: $cardState")
        }
    }

    // Called after the player has processed a playlist. If expanded, it starts playing from index
    // 0. If collapsed, it waits in READY for expandAction and expandFinishedAction to start
    // playback.
    private fun processedAction(expanded: Boolean) {
        BaseLogger.d("processedAction")
        when(cardState) {
            // The previous-day branch also turns the previous-day button back on and removes its
            // spinner, which goToPreviousDayAction had disabled and shown.
            CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY -> {
                view?.let {
                    it.updateDSShareDownloadLayoutVisibility(View.GONE)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                    it.setPreviousDayClickable(true)
                    it.hidePreviousDayProgress()

                    if(expanded) {
                        updateState(CardStateEnum.CARD_STATE_PLAYING)
                        dsManager?.play(0)
                        it.updateDSScrubberVisibility(View.VISIBLE)
                    } else {
                        updateState(CardStateEnum.CARD_STATE_READY)
                    }
                }
            }
            CardStateEnum.CARD_STATE_LOADING -> {
                view?.let {
                    it.updateDSShareDownloadLayoutVisibility(View.GONE)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                    it.updateDSScrubberVisibility(View.VISIBLE)
                    it.showPreviousDayCard()
                    it.hideProgressBar()
                    if (expanded) {
                        it.setPreviousDayClickable(true)
                        updateState(CardStateEnum.CARD_STATE_PLAYING)
                        dsManager?.play(0)
                    } else {
                        updateState(CardStateEnum.CARD_STATE_READY)
                    }
                }
            }
            else -> BaseLogger.d("Can't be processed in state: $cardState")
        }
    }

    // Every state that can be refreshed goes to REFRESHING, and the card closes only where content
    // may be open. In PLAYING, pending share progress and keep-screen are also cleared.
    private fun refreshCardAction() {
        BaseLogger.d("refreshCardAction")
        when(cardState) {
            CardStateEnum.CARD_STATE_PLAYING -> {
                dsManager?.stop()
                view?.let {
                    it.hideShareInProgress()
                    it.updateKeepScreen(false)
                    it.animateContent(false)
                    it.setMainHeaderClickable(false)
                    it.setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
            CardStateEnum.CARD_STATE_LOADING, CardStateEnum.CARD_STATE_LOADING_PREVIOUS_DAY, CardStateEnum.CARD_STATE_ERROR -> {
                view?.let {
                    it.animateContent(false)
                    it.setMainHeaderClickable(false)
                    it.setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
            CardStateEnum.CARD_STATE_IDLE, CardStateEnum.CARD_STATE_READY -> {
                view?.let {
                    it.setMainHeaderClickable(false)
                    it.setPreviousDayClickable(false)
                }
                updateState(CardStateEnum.CARD_STATE_REFRESHING)
            }
            else -> BaseLogger.d("Can't handle refreshCard in state: $cardState")
        }
        // Reset in every state, including those that only log, so the next expand fetches today
        // and download capability is collected again.
        daysBack = 0
        aggregatedCapableOfDownload = false
    }

    // Keep-screen is switched on whatever the state, but the share and download layout is hidden
    // in favour of the player only while PLAYING.
    private fun eventSelectedAction() {
        analyticsLogger.logAction("Highlights_Event_Selected")
        view?.let {
            it.updateKeepScreen(true)
            when (cardState) {
                CardStateEnum.CARD_STATE_PLAYING -> {
                    it.updateDSShareDownloadLayoutVisibility(View.INVISIBLE)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                }
                else -> BaseLogger.d("Can't eventSelectedAction in state: $cardState")
            }
        }
    }

    // The state stays PLAYING after the timeline ends, so replay, previous day and the share link
    // callback remain usable. Keep-screen is cleared in every state.
    private fun playlistEndedAction() {
        analyticsLogger.logAction("Highlights_Timeline_Completed")
        view?.let {
            it.updateKeepScreen(false)
            when (cardState) {
                CardStateEnum.CARD_STATE_PLAYING -> {
                    it.updateDSShareDownloadLayoutVisibility(View.VISIBLE)
                    it.setDSButtonsClickable(true)
                    it.updateDSPlayerVisibility(View.INVISIBLE)
                }
                else -> BaseLogger.d("Can't playlistEndedAction in state: $cardState")
            }
        }
    }

    // Restarts the current playlist from index 0 and hides the share and download layout that
    // playlistEndedAction showed.
    private fun replayAction() {
        BaseLogger.d("playlistEndedAction")
        analyticsLogger.logAction("Highlights_Replay_Pressed")
        when(cardState) {
            CardStateEnum.CARD_STATE_PLAYING -> {
                dsManager?.play(0)
                view?.let {
                    it.updateDSShareDownloadLayoutVisibility(View.INVISIBLE)
                    it.updateDSPlayerVisibility(View.VISIBLE)
                }
            }
            else -> BaseLogger.d("Can't replayAction in state: $cardState")
        }
    }

    companion object
}
