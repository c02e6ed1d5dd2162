/*
 * Runs the daily summary dashboard card: a clip player with a scrubber, a previous-day control,
 * replay, download, share and "get more" actions, and a header that expands or collapses the
 * content. The fragment forwards each click, animation end, permission result and refresh to the
 * presenter, and implements the CardDailySummaryView methods that change view state. Download and
 * share first request storage write permission, then continue through the presenter to a
 * DailySummaryDownloadDialogFragment, whose result returns in onDialogFinished and becomes a
 * snackbar. The header state is held by the SlideUpDownAnimationHelper and mirrored in the main
 * activity's footer flag. init must run before any view-state method, because every view field is
 * lateinit.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.AnalyticsLoggerImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.factory.DSFactoryImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenter
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenterImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.DailySummaryDownloadDialogFragment
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.MakeDailySummaryBetterDialogFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.android.util.IntentUtils
import com.lorvirio.alarmmobile.android.util.RTLUtil
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.DSPlayerView
import com.lorvirio.module.dsplayer.DSScrubberView
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sectoralarm.sectoradc.R

import java.io.File

/**
 * Header clicks do not animate directly; the presenter decides, and any expand or collapse happens
 * through animateContent.
 */
class CardDailySummaryFragment : AlarmMvpCardFragment<DailySummaryClient,CardDailySummaryView, CardDailySummaryPresenter>(), CardDailySummaryView {

    /**
     * Each lateinit view field is assigned only in init; reading one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var dsScrubberView: DSScrubberView
    private lateinit var dsPlayerView: DSPlayerView
    private lateinit var previousDay: View
    private lateinit var previousDayProgress: View
    private lateinit var previousDayCard: View
    private lateinit var headerArrow: ImageView
    private lateinit var headerImageView: ImageView
    private lateinit var downloadShareLayout: View
    private lateinit var replayContainer: View
    private lateinit var replayButton: AppCompatImageButton
    private lateinit var replayLabel: AlarmTextView
    private lateinit var getMoreLink: AlarmTextView
    private lateinit var downloadContainer: View
    private lateinit var downloadButton: AppCompatImageButton
    private lateinit var downloadLabel: AlarmTextView
    private lateinit var shareContainer: View
    private lateinit var shareButton: AppCompatImageButton
    private lateinit var shareLabel: AlarmTextView
    private lateinit var scrubberOverlay: View
    /**
     * Shown only while a share is in progress, in place of the share button's icon.
     */
    private lateinit var sharingProgressBar: BrandedProgressBar

    /**
     * Its isExpanded flag decides what a header click asks the presenter for, and whether
     * animateContent has to run an animation.
     */
    private lateinit var animationHelper: SlideUpDownAnimationHelper

    override fun getContentLayoutResource(): Int {return R.layout.card_daily_summary_fragment}
    override fun getFragmentToLaunch() = null
    override fun shouldRefreshCard(): Boolean = true
    override fun generateDashboardCard(): DashboardCard = DailySummaryDashboardCard()
    override fun usesCardOverlay(): Boolean = false

    /**
     * Acts only when WRITE_EXTERNAL_STORAGE is in the granted results, so a denial gets no
     * handling here. The request code chooses the presenter call: 1001 continues a download, 1002
     * continues a share, and any other code is ignored.
     */
    override fun onNestedRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onNestedRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            when(requestCode) {
                REQUEST_CODE_WRITE_EXTERNAL_STORAGE_DOWNLOAD -> presenter.writePermissionGrantedForDownload()
                REQUEST_CODE_WRITE_EXTERNAL_STORAGE_SHARE -> presenter.writePermissionGrantedForShare()
            }
        }
    }

    /**
     * Only codes 1003 (download dialog) and 1004 (share dialog) are handled; a result code not
     * listed below falls through the when and does nothing.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, args: Intent?) {
        super.onDialogFinished(requestCode, resultCode, args)
        // Results of both the download dialog and the share dialog are handled here.
        if (requestCode == REQUEST_CODE_DS_DIALOG || requestCode == REQUEST_CODE_DS_SHARE_DIALOG) {
            when(resultCode) {
                // download complete, offer to view the clip
                DailySummaryDownloadDialogFragment.RESULT_DOWNLOAD_COMPLETE -> {
                    // The path sits in a nested "extra_args" bundle; a missing intent, extras,
                    // bundle or key all collapse to "", so no snackbar is shown.
                    val highlightsClipPath = args?.extras?.getBundle("extra_args")?.getString("highlightsClipPath") ?: ""
                    if (!BaseStringUtils.isNullOrEmpty(highlightsClipPath)) {
                        showSnackbar(
                                R.string.saved_video_clip_download_complete, R.string.view, View.OnClickListener {
                            // The snackbar action opens the saved clip through the file-view
                            // intent built by FileUtils.
                            startActivity(FileUtils.getViewFileIntent(context, File(highlightsClipPath)))
                        })
                    }
                }
                // download failed, offer a retry when possible
                DailySummaryDownloadDialogFragment.RESULT_DOWNLOAD_FAILED -> {
                    // A missing bundle or key gives false, so a retry is offered only when the
                    // dialog explicitly set canRetry.
                    val canRetry = args?.extras?.getBundle("extra_args")?.getBoolean("canRetry",false) ?: false
                    if (canRetry) {
                        showSnackbar(R.string.saved_video_clip_download_failed, R.string.retry, View.OnClickListener{
                            // A retry restarts from the permission request, so it runs through
                            // onNestedRequestPermissionsResult and the presenter again.
                            requestWritePermissionForDownload()
                        })
                    }
                }
                // Storage-full, share-failed, loading-error and not-found results only show a
                // message, with no action button.
                DailySummaryDownloadDialogFragment.RESULT_STORAGE_FULL -> {
                    showSnackbar(R.string.saved_video_clip_download_storage_full)
                }
                DailySummaryDownloadDialogFragment.RESULT_SHARE_FAILED -> {
                    showSnackbar(R.string.saved_video_clip_share_failed)
                }
                DailySummaryDownloadDialogFragment.RESULT_LOADING_ERROR -> {
                    showSnackbar(R.string.saved_video_loading_error_message)
                }
                DailySummaryDownloadDialogFragment.RESULT_NOT_FOUND -> {
                    showSnackbar(R.string.saved_video_clip_not_found_message)
                }
            }
        }
    }

    override fun init(contentView: View) {
        // Content views come from contentView, while the header arrow and header image are looked
        // up in mMainHeaderLayer.
        progressBar = contentView.findViewById(R.id.ds_progress_bar)
        errorText = contentView.findViewById(R.id.ds_error_text_view)
        dsScrubberView = contentView.findViewById(R.id.ds_scrubber_view)
        dsPlayerView = contentView.findViewById(R.id.ds_player_view)
        previousDay = contentView.findViewById(R.id.ds_previous_day)
        previousDayProgress = contentView.findViewById(R.id.ds_previous_day_loading)
        previousDayCard = contentView.findViewById(R.id.ds_previous_day_card)
        headerArrow =  mMainHeaderLayer.findViewById(R.id.card_arrow)
        headerImageView = mMainHeaderLayer.findViewById(R.id.card_header_inner_image)
        downloadShareLayout = contentView.findViewById(R.id.highlights_download_share_layout)
        replayContainer = contentView.findViewById(R.id.replay_container)
        replayButton = contentView.findViewById(R.id.replay_button)
        replayLabel = contentView.findViewById(R.id.replay_label)
        getMoreLink = contentView.findViewById(R.id.get_more_link)
        downloadContainer = contentView.findViewById(R.id.download_container)
        downloadButton = contentView.findViewById(R.id.download_button)
        downloadLabel = contentView.findViewById(R.id.download_label)
        shareContainer = contentView.findViewById(R.id.share_container)
        shareButton = contentView.findViewById(R.id.share_button)
        shareLabel = contentView.findViewById(R.id.share_label)
        scrubberOverlay = contentView.findViewById(R.id.scrubber_overlay)
        sharingProgressBar = contentView.findViewById(R.id.sharing_progress_bar)

        // Removes the header background and starts with the down chevron, which fits the collapsed
        // state the card opens in.
        mMainHeaderLayer.background = null
        headerArrow.setImageResource(R.drawable.icn_chevron_down)

        // Records the footer as closed for this card; animateContent later compares against this
        // flag so it changes it only when needed.
        mainActivity?.setFooterOpen(CardDailySummaryFragment::class.java,false)

        animationHelper = SlideUpDownAnimationHelper(contentView, mMainHeaderLayer, headerArrow)
        animationHelper.setOpenAnimationListener(object :  Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) { }
            override fun onAnimationStart(animation: Animation) { }
            // The presenter hears about the open only once the animation has finished, not when it
            // starts; the close listener below does the same.
            override fun onAnimationEnd(animation: Animation) { presenter.openAnimationEnded()}
        })
        animationHelper.setCloseAnimationListener(object :  Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) { }
            override fun onAnimationStart(animation: Animation) { }
            override fun onAnimationEnd(animation: Animation) { presenter.closeAnimationEnded() }
        })

        mMainHeaderLayer.setOnClickListener{
            // The choice depends on the helper's current state: expanded asks for collapse,
            // collapsed asks for expand.
            if(animationHelper.isExpanded){ presenter.collapseClicked() }
            else { presenter.expandClicked() }
        }
        previousDay.setOnClickListener { presenter.goToPreviousDayClicked() }

        // Screen readers get an action description for previous day and for each action container,
        // while the click listeners sit on the inner buttons.
        previousDay.setTalkBackActionDescription(getString(R.string.accessibility_daily_summary_rewind_action_description))
        replayContainer.setTalkBackActionDescription(getString(R.string.accessibility_action_description))
        replayButton.setOnClickListener { presenter.replayButtonClicked() }
        getMoreLink.setOnClickListener { presenter.getMoreClicked() }
        downloadContainer.setTalkBackActionDescription(getString(R.string.accessibility_action_description))
        downloadButton.setOnClickListener { presenter.downloadClicked() }
        shareContainer.setTalkBackActionDescription(getString(R.string.accessibility_action_description))
        shareButton.setOnClickListener { presenter.shareClicked() }
    }

    /**
     * The presenter gets the application, a DSFactoryImpl for creating managers, and an analytics
     * logger tagged "Highlights" and "Dashboard".
     */
    override fun createPresenter(): CardDailySummaryPresenterImpl {
        return CardDailySummaryPresenterImpl(
                alarmApplication,
                dsManagerFactory = DSFactoryImpl(),
                analyticsLogger = AnalyticsLoggerImpl("Highlights", "Dashboard")
        )
    }

    override fun showActivityLevel() { headerImageView.visibility = View.VISIBLE }

    /**
     * The level value is used directly as the drawable resource loaded by loadActivityLevelImage.
     */
    override fun updateActivityLevel(level: Int) { loadActivityLevelImage(level, headerImageView) }

    override fun hideActivityLevel() { headerImageView.visibility = View.GONE }

    override fun updateKeepScreen(shouldKeepOn: Boolean) { keepScreenOn(shouldKeepOn) }

    /**
     * The prefetch flag travels to the manager in an extras bundle under "VIDEO_CLIP_PREFETCH";
     * filePath may be null and is passed on unchanged, together with this card's player and
     * scrubber views.
     */
    override fun initializeDSManager(dsManager: DSManager, filePath: String?, playListListener : DSPlayListListener, errorListener: DSErrorListener, prefetch: Boolean) {
        val extras = Bundle().apply {
            putBoolean("VIDEO_CLIP_PREFETCH", prefetch)
        }
        dsManager.initialize(filePath,dsPlayerView, dsScrubberView, playListListener, errorListener, extras)
    }
    override fun setMainHeaderClickable(clickable: Boolean) { mMainHeaderLayer.isClickable = clickable }
    override fun setPreviousDayClickable(clickable: Boolean) { previousDay.isClickable = clickable }
    override fun showHeaderArrow() { headerArrow.visibility = View.VISIBLE }
    override fun showProgressBar() { progressBar.visibility = View.VISIBLE }
    override fun showPreviousDayCard() { previousDayCard.visibility = View.VISIBLE }
    /**
     * Previous-day control and its loading indicator swap places, so only one is visible at a
     * time; hidePreviousDayProgress swaps them back.
     */
    override fun showPreviousDayProgress() {
        previousDay.visibility = View.GONE
        previousDayProgress.visibility = View.VISIBLE
    }
    override fun hidePreviousDayProgress() {
        previousDay.visibility = View.VISIBLE
        previousDayProgress.visibility = View.GONE
    }
    override fun hideErrorMessage() { errorText.visibility = View.GONE }
    override fun hideProgressBar() { progressBar.visibility = View.GONE }
    override fun hidePreviousDayCard(){ previousDayCard.visibility = View.GONE }
    /**
     * Visible when true, GONE (no layout space) when false.
     */
    override fun updateGetMoreLinkVisible(shouldBeVisible: Boolean) { getMoreLink.setVisibilityVisibleOrGone(shouldBeVisible) }
    override fun updateDownloadShareButtonsVisibility(shouldBeVisible: Boolean) {
        downloadContainer.setVisibilityVisibleOrGone(shouldBeVisible)
        shareContainer.setVisibilityVisibleOrGone(shouldBeVisible)
    }
    /**
     * The raw visibility value is applied as given, so callers pass View.VISIBLE, INVISIBLE or
     * GONE.
     */
    override fun updateDSPlayerVisibility(visibility: Int) { dsPlayerView.visibility = visibility }
    override fun updateDSScrubberVisibility(visibility: Int) { dsScrubberView.visibility = visibility }
    override fun updateDSShareDownloadLayoutVisibility(visibility: Int) { downloadShareLayout.visibility = visibility }

    override fun showGetMoreDialog(reason: String) {
        showFragmentDialog(MakeDailySummaryBetterDialogFragment.newInstance(reason))
    }

    /**
     * Download and share open the same dialog class and differ only in request code (1003 or 1004)
     * and title string; this class's canonical name is passed, or "" if it were null.
     */
    override fun showDownloadDialog(clipId: Int) {
        showFragmentDialog(DailySummaryDownloadDialogFragment.newInstance(clipId, CardDailySummaryFragment::class.java.canonicalName ?: "", REQUEST_CODE_DS_DIALOG, R.string.highlights_download_highlights))
    }

    override fun showShareDialog(clipId: Int) {
        showFragmentDialog(DailySummaryDownloadDialogFragment.newInstance(clipId, CardDailySummaryFragment::class.java.canonicalName ?: "", REQUEST_CODE_DS_SHARE_DIALOG, R.string.highlights_share_highlights))
    }

    override fun startShareUrlActivity(url: String, title: String) {
        // Title and URL are joined on two lines, e.g. title "Highlights" and url "u" give
        // "Highlights\nu"; the title is also set as the subject.
        val urlToShare: String = String.format("%s\n%s", title, url)
        val sendIntent: Intent =  IntentUtils.createTextShareIntent(urlToShare).apply {
            putExtra(Intent.EXTRA_SUBJECT, title)
        }
        // A chooser is always shown, titled with the share string, instead of sending the intent
        // straight to one app.
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.highlights_share_highlights))
        startActivity(shareIntent)
    }

    /**
     * Locks previous day, download, share and replay, dims them and the scrubber to half alpha,
     * covers the scrubber with an overlay and swaps the share icon for a spinner. The get-more
     * link and the labels are not changed.
     */
    override fun showShareInProgress() {
        previousDay.isEnabled = false
        downloadButton.isEnabled = false
        shareButton.isEnabled = false
        replayButton.isEnabled = false
        previousDay.alpha = 0.5f
        downloadButton.alpha = 0.5f
        shareButton.alpha = 0.5f
        replayButton.alpha = 0.5f
        dsScrubberView.alpha = 0.5f
        scrubberOverlay.visibility = View.VISIBLE
        sharingProgressBar.visibility = View.VISIBLE
        shareButton.setImageDrawable(null)
    }

    /**
     * Exact inverse of showShareInProgress: it re-enables the four controls unconditionally, so it
     * overrides an earlier setDSButtonsClickable(false) for those buttons, and it restores the
     * share icon.
     */
    override fun hideShareInProgress() {
        previousDay.isEnabled = true
        downloadButton.isEnabled = true
        shareButton.isEnabled = true
        replayButton.isEnabled = true
        previousDay.alpha = 1.0f
        downloadButton.alpha = 1.0f
        shareButton.alpha = 1.0f
        replayButton.alpha = 1.0f
        dsScrubberView.alpha = 1.0f
        scrubberOverlay.visibility = View.GONE
        sharingProgressBar.visibility = View.GONE
        shareButton.setImageResource(R.drawable.icn_share)
    }

    /**
     * The separate request codes let onNestedRequestPermissionsResult tell a download request from
     * a share request.
     */
    override fun requestWritePermissionForDownload() { requestPermission(REQUEST_CODE_WRITE_EXTERNAL_STORAGE_DOWNLOAD, Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    override fun requestWritePermissionForShare() { requestPermission(REQUEST_CODE_WRITE_EXTERNAL_STORAGE_SHARE, Manifest.permission.WRITE_EXTERNAL_STORAGE) }

    /**
     * Brings the footer flag and the helper to the requested state and does nothing when both
     * already match. Example: collapsed with animateIn = true sets the footer open and calls
     * performAnimation once, whose end listener then calls presenter.openAnimationEnded.
     */
    override fun animateContent(animateIn: Boolean) {
        if (mainActivity?.getFooterOpen(CardDailySummaryFragment::class.java) != animateIn) {
            mainActivity?.setFooterOpen(CardDailySummaryFragment::class.java, animateIn)
        }
        if (animationHelper.isExpanded != animateIn) {
            animationHelper.performAnimation()
        }
    }

    /**
     * The base refresh runs first, then the presenter is told.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    /**
     * A dashboard-wide refresh restarts the card through the presenter, after the base handling.
     */
    override fun onDashboardRefresh() {
        super.onDashboardRefresh()
        presenter.startRefreshCard()
    }

    /**
     * The card is hidden in right-to-left layouts even when the base class would show it.
     */
    override fun shouldShowCard(card: ReorderableCard?): Boolean {
        return super.shouldShowCard(card) && !RTLUtil.isRTL()
    }

    /**
     * Makes the header unclickable so the card cannot be expanded while showing the error.
     * INVISIBLE keeps the player area's layout space, while the header image is removed with GONE.
     */
    override fun setupErrorViewState() {
        mMainHeaderLayer.isClickable = false
        previousDayCard.visibility = View.INVISIBLE
        errorText.visibility = View.VISIBLE
        headerImageView.visibility = View.GONE
        progressBar.visibility = View.INVISIBLE
        dsPlayerView.visibility = View.INVISIBLE
        dsScrubberView.visibility = View.INVISIBLE
        downloadShareLayout.visibility = View.INVISIBLE
    }

    override fun setDSPlayerClickable(clickable: Boolean) { dsPlayerView.isClickable = clickable }

    /**
     * Besides enabling or disabling replay, get-more, download and share, sets their alpha and
     * their labels' alpha to 1.0 when clickable and 0.5 otherwise.
     */
    override fun setDSButtonsClickable(clickable: Boolean) {
        replayButton.isEnabled = clickable
        getMoreLink.isEnabled = clickable
        downloadButton.isEnabled = clickable
        shareButton.isEnabled = clickable
        val alpha = if(clickable) 1.0f else 0.5f
        replayButton.alpha = alpha
        replayLabel.alpha = alpha
        getMoreLink.alpha = alpha
        downloadButton.alpha = alpha
        downloadLabel.alpha = alpha
        shareButton.alpha = alpha
        shareLabel.alpha = alpha
    }

    private fun loadActivityLevelImage(
            resourceId: Int,
            imageView: ImageView
    ) {
        // Loads the resource as a GIF without disk caching and delivers it to a custom target
        // instead of binding the request to the view.
        Glide.with(imageView)
                .asGif()
                .load(resourceId)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(drawable: GifDrawable, transition: Transition<in GifDrawable>?) {
                        imageView.setImageDrawable(drawable)
                        // play the animation only once
                        drawable.setLoopCount(1)
                        drawable.start()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    /**
     * Request codes must stay distinct: 1001 and 1002 are matched in the permission callback, 1003
     * and 1004 in the dialog callback.
     */
    companion object {
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE_DOWNLOAD = 1001
        private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE_SHARE = 1002
        private const val REQUEST_CODE_DS_DIALOG = 1003
        private const val REQUEST_CODE_DS_SHARE_DIALOG = 1004
    }
}
