package com.lorvirio.alarmmobile.android.feature.dailysummary.presenter

import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.CardDailySummaryView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * The highlights card: expanding it loads and plays the day's highlights; from there the user can
 * go a day back, replay, download or share, or read how to get better highlights.
 */
interface CardDailySummaryPresenter : AlarmPresenter<CardDailySummaryView, DailySummaryClient> {
    fun openAnimationEnded()
    fun closeAnimationEnded()
    fun collapseClicked()
    fun expandClicked()
    fun goToPreviousDayClicked()
    fun replayButtonClicked()
    fun getMoreClicked()
    fun downloadClicked()
    fun writePermissionGrantedForDownload()
    fun writePermissionGrantedForShare()
    fun shareClicked()

    /**
     * The dashboard is being refreshed: stop and reset the card.
     */
    fun startRefreshCard()
}
