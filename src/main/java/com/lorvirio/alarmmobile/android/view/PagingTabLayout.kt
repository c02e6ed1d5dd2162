/*
 * Turns a ViewPager-linked TabLayout into equal-width text tabs, where the selected tab is opaque
 * and the others are faded. The pager reports its measurement through onViewPagerMeasured, and
 * both that callback and this view's own onMeasure call configureTabs. configureTabs rebuilds only
 * when the pager's measured width changes to a new nonzero value. It sizes every tab from the
 * widest page title, insets the outer tabs so each one can sit centered in the pager width, and
 * then listens for tab changes so that updateTab sets the alpha.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.sectoralarm.sectoradc.R

class PagingTabLayout(context: Context, attributeSet: AttributeSet) :
        TabLayout(context, attributeSet),
        TabLayout.OnTabSelectedListener,
        AlarmRTLViewPager.OnMeasureListener {
    private var viewPager : ViewPager? = null
    private var lastMeasuredWidth: Int = 0

    fun setupWithViewPager(viewPager : AlarmRTLViewPager?) {
        // The built-in indicator is hidden, so selection shows only through the tab alpha set in
        // updateTab.
        setSelectedTabIndicatorColor(Color.TRANSPARENT)

        super.setupWithViewPager(viewPager)
        this.viewPager = viewPager
        viewPager?.setMeasureListener(this)
    }

    private fun configureTabs(viewPager: ViewPager) {
        val pagerAdapter = viewPager.adapter
        if (pagerAdapter != null) {
            val tabParentWidth = viewPager.measuredWidth
            // lastMeasuredWidth stops the tabs from being rebuilt on every measure pass; a width
            // of 0 means the pager has no size yet.
            if (tabParentWidth != lastMeasuredWidth && tabParentWidth != 0) {
                lastMeasuredWidth = tabParentWidth

                var maxWidth = -1
                var childWidth : Int

                // A throwaway AlarmTextView supplies the Paint used to measure each page title,
                // and maxWidth ends as the widest title in pixels.
                val textView = AlarmTextView(context)
                val tabCount = pagerAdapter.count

                for (i in 0 until tabCount) {
                    val pageText = pagerAdapter.getPageTitle(i).toString()
                    childWidth = getTextWidth(textView, pageText)
                    if (childWidth > maxWidth) {
                        maxWidth = childWidth
                    }
                }

                for (i in 0 until tabCount)
                {
                    val tabView : AlarmTextView
                    if (getTabAt(i)?.customView != null) {
                        tabView = getTabAt(i)?.customView as AlarmTextView
                    } else {
                        tabView = LayoutInflater.from(context).inflate(R.layout.paging_tab_textview, null, false) as AlarmTextView
                        getTabAt(i)?.customView = tabView
                    }

                    tabView.text = pagerAdapter.getPageTitle(i)
                    // The custom view's parent is the tab's own container; its padding is cleared
                    // and its LinearLayout params receive the outer margins.
                    val parent = tabView.parent as ViewGroup
                    parent.setPadding(0,0,0,0)

                    // Every tab gets the same width; the first and last tab get an outer margin
                    val tabWidth = (tabParentWidth - (maxWidth * 3)) / 2 + maxWidth

                    // tabWidth reduces to (W - maxWidth) / 2, and offset then centers one tab in
                    // W. For W 1080 and maxWidth 200, tabWidth is 240 + 200 = 440 and offset is
                    // (1080 - 440) / 2 = 320.
                    val offset = (tabParentWidth - tabWidth) / 2

                    val linearLayoutParams : LinearLayout.LayoutParams = parent.layoutParams as LinearLayout.LayoutParams
                    tabView.layoutParams.width = tabWidth

                    // Only the first tab gets a left margin and only the last gets a right margin.
                    // With a single tab, only the left margin is set, because i == 0 is checked
                    // first.
                    if (i == 0) {
                        linearLayoutParams.setMargins(offset, 0, 0, 0)
                    } else if (i == tabCount-1) {
                        linearLayoutParams.setMargins(0, 0, offset, 0)
                    }
                }

                addOnTabSelectedListener(this)
                // Gives the current tab full alpha right away, since the listener reacts only to
                // later selection changes.
                updateTab(getTabAt(selectedTabPosition), true)

            }
        }
    }

    override fun onViewPagerMeasured(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures this layout with the specs the pager received, then reconfigures the tabs from
        // the pager's width.
        measure(widthMeasureSpec, heightMeasureSpec)
        viewPager?.let {
            configureTabs(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewPager?.let {
            configureTabs(it)
        }
    }

    private fun getTextWidth(textView : TextView, text: String) : Int {
        val bounds = Rect()
        textView.paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    override fun onTabReselected(tab: Tab?) {}

    override fun onTabUnselected(tab: Tab?) {
        updateTab(tab, false)
    }

    override fun onTabSelected(tab: Tab?) {
        updateTab(tab, true)
    }

    /**
     * bold only chooses between alpha 1 and 0.5; a tab whose custom view is not an AlarmTextView
     * is left unchanged.
     */
    private fun updateTab(tab : Tab?, bold: Boolean) {
        tab?.let {
            val tabView = tab.customView as? AlarmTextView
            if (bold) {
                tabView?.alpha = 1f
            } else {
                tabView?.alpha = 0.5f
            }
        }
    }
}
