/*
 * Shows solar data as swipeable pages with tabs and dot indicators, fed by the presenter built in
 * createPresenter. onCreateView inflates the layout and registers the fragment as the pager's page
 * listener. The presenter then calls updatePages, which builds the adapter once per view and
 * afterwards only refreshes page contents. currentPage follows the visible page's
 * SwipeRefreshLayout, so pull-to-refresh and clearRefreshing act on what the user sees.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenter
import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenterImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModelBuilderImpl
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.DateHelper
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.PagingTabLayout
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout
import com.sectoralarm.sectoradc.R

import java.math.RoundingMode
import java.text.DecimalFormat

class SolarFragment : AlarmMvpFragment<SolarClient, SolarView, SolarPresenter>(), SolarView, ViewPager.OnPageChangeListener {

    companion object {
        private val PRODUCTION_NUMBER_FORMAT = DecimalFormat("#,##0.0").apply {
            roundingMode = RoundingMode.DOWN
        }
    }

    private lateinit var viewPager : AlarmRTLViewPager
    private lateinit var pagingTabLayout: PagingTabLayout
    private lateinit var dotsLayout: ViewPagerIconsLayout
    private var solarPagerAdapter : SolarPagerAdapter? = null

    /**
     * Null until updatePages first builds the pager; getRefreshableView hands it to the base
     * class, so refresh handling targets only the visible page.
     */
    private var currentPage : SwipeRefreshLayout? = null

    override fun getTitleResource(): Int = R.string.menu_solar

    override fun hasTitle(): Boolean = true

    override fun getRefreshableView(): SwipeRefreshLayout? = currentPage

    override fun usesLoadingBar(): Boolean = true

    override fun canRefresh(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The loading bar stays up until clearLoading runs.
        showLoadingBar()

        val view = inflater.inflate(R.layout.solar_fragment, container, false)

        // init viewPager container
        viewPager = view.findViewById(R.id.view_pager)
        // Without this listener, onPageSelected would never run and currentPage would keep
        // pointing at the first page shown.
        viewPager.addOnPageChangeListener(this@SolarFragment)
        // Init PagingTabLayout
        pagingTabLayout = view.findViewById(R.id.sliding_tabs)
        // Init dots layout
        dotsLayout = view.findViewById(R.id.dotsLayout)
        return view
    }

    /**
     * Hides the fragment's own progress indicator and asks the adapter to stop the spinners on its
     * pages.
     */
    override fun clearRefreshing() {
        hideProgressIndicator()
        solarPagerAdapter?.clearRefreshing()
    }

    override fun clearLoading() {
        hideLoadingBar()
        clearRefreshing()
    }

    override fun updatePages(
            solarPages :  List<SolarPageModel>,
            countMonthError : Int
    ) {
        context?.let {
            val tempAdapter = solarPagerAdapter
            // The first call for each view builds the pager, tabs and dots. Later calls only
            // refresh the page contents, so the selected page is kept.
            if (tempAdapter == null || viewPager.adapter !== tempAdapter) {
                solarPagerAdapter = SolarPagerAdapter(it, solarPages)
                viewPager.adapter = solarPagerAdapter
                // countMonthError doubles as the starting index; a value of 3 opens the fourth
                // page, and the dots get the same index so they match.
                viewPager.currentItem = countMonthError
                pagingTabLayout.setupWithViewPager(viewPager)
                dotsLayout.init(viewPager, solarPages.size, countMonthError)

                // get current page and set refresh listener
                currentPage = solarPagerAdapter?.getPageAt(viewPager.currentItem)
                currentPage?.setOnRefreshListener(this)

                clearRefreshing()
            } else {
                // Updating in place keeps the current item, tabs, dots and the refresh listener
                // already attached.
                tempAdapter.refreshPages(solarPages)
            }

        }
    }

    override fun createPresenter(): SolarPresenterImpl {
        // The page model builder uses the app's configured time zone.
        return SolarPresenterImpl(
            this.alarmApplication,
            MultiSystemAccessManager(),
            SolarPageModelBuilderImpl(DateHelper(), timeZone = AlarmDateUtils.getTimeZone())
        )
    }

    /**
     * Moves refresh handling to the new page, then tells the presenter which page is showing;
     * presenter may be null, in which case the call is skipped.
     */
    override fun onPageSelected(position: Int) {
        currentPage = solarPagerAdapter?.getPageAt(position)
        currentPage?.setOnRefreshListener(this)
        presenter?.pageSelected(position)
    }

    /**
     * Only page selection matters here.
     */
    override fun onPageScrollStateChanged(state: Int) {
        // no implementation
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // no implementation
    }
}
