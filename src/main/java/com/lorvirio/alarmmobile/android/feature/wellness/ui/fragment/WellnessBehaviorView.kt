/*
 * Display side of the week-by-week behavior screen, driven by WellnessBehaviorPresenter. The
 * presenter switches between content and a no-wellness message, sets the week's date range text
 * and toggles the week buttons. It also hands over the whole model list with the highlighted day
 * and page index, to redraw either all pages or one.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface WellnessBehaviorView : AlarmView<WellnessBehaviorPresenter> {
    fun showPreviousWeekButton()
    fun showNextWeekButton()
    fun hidePreviousWeekButton()
    fun hideNextWeekButton()
    fun showNoWellnessMessage()
    fun hideNoWellnessMessage()
    fun hideLoading()
    fun setTimeFrameText(text: String)
    fun showContent()
    fun hideContent()
    fun refreshPages(wellnessBehaviorItems: List<WellnessBehaviorItemModel>, prevItemId: Int, currentItem: Int)
    fun refreshPage(wellnessBehaviorItems: List<WellnessBehaviorItemModel>, prevItemId: Int, oldPagePosition: Int)
    fun initializePageIcons(numOfItems: Int, curItem: Int)
}
