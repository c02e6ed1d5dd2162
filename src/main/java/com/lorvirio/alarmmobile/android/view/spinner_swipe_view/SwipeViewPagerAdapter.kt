/*
 * Builds one inflated pill page per title taken from the delegate and passes page taps to
 * delegate.onItemClick. Each page is tagged with its position, so getMeasuredWidth can find the
 * current page and return its text width for SpinnerSwipeView to collapse to. selectedItem holds
 * the last applied selection, which the view compares against after a swipe.
 */
package com.lorvirio.alarmmobile.android.view.spinner_swipe_view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class SwipeViewPagerAdapter(
    private val viewPager: ViewPager,
    val delegate: SwipeAdapterDelegate,
    var selectedItem: Int = 0,
) : PagerAdapter() {
    private var width: Int = 0
    private val msaManager: MultiSystemAccessManager =
        MultiSystemAccessManager()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return delegate.getItemsCount()
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so their titles refresh;
     * the default PagerAdapter result keeps the existing pages unchanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (msaManager.canShowSystemGroups()) {
            PagerAdapter.POSITION_NONE
        } else {
            super.getItemPosition(`object`)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(container.context).inflate(
            R.layout.view_pager_swipe_item, container, false
        )

        val pill = view as ConstraintLayout
        val textView = pill.findViewById<AlarmTextView>(R.id.page_text_view)
        textView.text = delegate.getItemTitle(position)
        pill.setOnClickListener {
            delegate.onItemClick()
        }
        // The boxed Int tag lets findViewWithTag, which compares with equals, find this page by
        // its position.
        pill.tag = position
        container.addView(pill)
        return pill
    }

    fun setSelectedItemPosition(position: Int) {
        this.selectedItem = position
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Caches the last positive text width of the current page and returns that cached value when
     * the page is missing or not yet measured, which is 0 before the first measure.
     */
    fun getMeasuredWidth(): Int {
        return viewPager.findViewWithTag<ConstraintLayout>(viewPager.currentItem)?.run {
            val textView = findViewById<AlarmTextView>(R.id.page_text_view)
            if (textView.measuredWidth > 0) {
                this@SwipeViewPagerAdapter.width = textView.measuredWidth
            }
            return this@SwipeViewPagerAdapter.width
        } ?: width
    }

}
