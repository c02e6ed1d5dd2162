/*
 * The contract the highlights card's presenter drives on its view. The presenter shows or hides
 * the card's parts, switches their clickability and visibility, and hands over a DSManager with a
 * playlist file path and player listeners. It also opens the dialogs and permission requests that
 * lead to downloading or sharing a clip.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener

interface CardDailySummaryView : AlarmView<CardDailySummaryPresenter> {

    fun showActivityLevel()
    fun hideActivityLevel()

    /**
     * @param level the drawable showing the activity level
     */
    fun updateActivityLevel(level: Int)

    fun updateKeepScreen(shouldKeepOn: Boolean)

    /**
     * filePath is nullable, so an implementation has to accept a call without a file path; the
     * playlist and error listeners and the prefetch flag are passed through with the manager.
     */
    fun initializeDSManager(dsManager: DSManager, filePath: String?, playListListener: DSPlayListListener,
                            errorListener: DSErrorListener, prefetch: Boolean)

    fun setMainHeaderClickable(clickable: Boolean)
    fun setPreviousDayClickable(clickable: Boolean)
    fun setDSPlayerClickable(clickable: Boolean)
    fun setDSButtonsClickable(clickable: Boolean)

    fun showHeaderArrow()
    fun showProgressBar()
    fun hideProgressBar()
    fun showPreviousDayCard()
    fun hidePreviousDayCard()
    fun showPreviousDayProgress()
    fun hidePreviousDayProgress()
    fun hideErrorMessage()
    fun setupErrorViewState()

    /**
     * These two take a Boolean, while the three visibility updates below take an Int visibility
     * value.
     */
    fun updateGetMoreLinkVisible(shouldBeVisible: Boolean)
    fun updateDownloadShareButtonsVisibility(shouldBeVisible: Boolean)
    fun updateDSPlayerVisibility(visibility: Int)
    fun updateDSScrubberVisibility(visibility: Int)
    fun updateDSShareDownloadLayoutVisibility(visibility: Int)

    /**
     * Opens or closes the card's content with its animation.
     */
    fun animateContent(animateIn: Boolean)

    fun showGetMoreDialog(reason: String)
    /**
     * Download and share each have their own permission request method, so the two flows arrive at
     * the view separately.
     */
    fun requestWritePermissionForDownload()
    fun requestWritePermissionForShare()

    /**
     * @param clipId how many days back the highlights to download are
     */
    fun showDownloadDialog(clipId: Int)
    fun showShareDialog(clipId: Int)

    fun showShareInProgress()
    fun hideShareInProgress()

    /**
     * Shares the link under the dealer's header.
     */
    fun startShareUrlActivity(url: String, dealerBrandingHeader: String)
}
