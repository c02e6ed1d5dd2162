/*
 * Shows a row of page-indicator images kept in step with a ViewPager. init rebuilds one ImageView
 * per page, marks the current page active and registers the layout as the pager's page-change
 * listener. After that, onPageSelected swaps drawables so that only the selected page's image is
 * active. Padding and drawable setters affect only images built by a later init call.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sectoralarm.sectoradc.R;

public class ViewPagerIconsLayout extends LinearLayout implements ViewPager.OnPageChangeListener
{
    /**
     * Given in dp and scaled by screen density in init; for example, 8 at density 2.0 gives 16 px
     * of padding on each side.
     */
    protected int mPaddingPixels = 8;
    private ImageView[] mPageIcons;
    private int mActiveDotDrawableRes = R.drawable.page_circle_active;
    private int mInactiveDotDrawableRes = R.drawable.page_circle_inactive;

    public ViewPagerIconsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCustomPaddingPixels(int paddingPixels)
    {
        mPaddingPixels = paddingPixels;
    }

    public void setActiveDotDrawable(int activeDotDrawableRes)
    {
        // A 0 id is ignored, so the current drawable stays in use.
        if (activeDotDrawableRes != 0)
        {
            mActiveDotDrawableRes = activeDotDrawableRes;
        }
    }

    public void setInactiveDotDrawable(int inactiveDotDrawableRes)
    {
        if (inactiveDotDrawableRes != 0)
        {
            mInactiveDotDrawableRes = inactiveDotDrawableRes;
        }
    }

    public void setLineAsIcon()
    {
        setActiveDotDrawable(R.drawable.page_line_active_non_white_background);
        setInactiveDotDrawable(R.drawable.page_line_inactive_non_white_background);
        // Lines are packed tighter than dots, with 2 dp instead of the default 8.
        setCustomPaddingPixels(2);
    }

    public void init(ViewPager pager, int totalPages, int currentPageIndex)
    {
        init(pager, totalPages, currentPageIndex, false);
    }

    public void init(ViewPager pager, int totalPages, int currentPageIndex, boolean useIconAsLine)
    {
        removeAllViews();

        // The line drawables replace any set earlier and stay in place for later init calls,
        // because nothing restores the dots.
        if(useIconAsLine)
        {
            setLineAsIcon();
        }

        //do not display page icons if there are only 1 or 0 pages
        if(totalPages < 2)
        {
            setVisibility(GONE);
            // A null array makes onPageSelected do nothing while the row is hidden.
            mPageIcons = null;
        }
        else
        {
            setVisibility(VISIBLE);
            mPageIcons = new ImageView[totalPages];
            int paddingInPixels = Math.round(mPaddingPixels * getResources().getDisplayMetrics().density);

            for (int r = 0; r < totalPages; ++r)
            {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setPaddingRelative(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);

                image.setImageResource(mInactiveDotDrawableRes);
                addView(image);
                mPageIcons[r] = image;
            }

            // An index at or past the end falls back to the first page; for example, 3 pages with
            // index 5 select page 0.
            if (currentPageIndex >= mPageIcons.length)
            {
                currentPageIndex = 0;
            }

            mPageIcons[currentPageIndex].setImageResource(mActiveDotDrawableRes);
        }

        // The pager receives the possibly adjusted index; with fewer than two pages the given
        // index is passed on unchanged.
        pager.setCurrentItem(currentPageIndex);

        // Removing before adding keeps repeated init calls from registering this layout twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // Unused
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPageIndicators(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Unused
    }

    private void setCurrentPageIndicators(int position)
    {
        if (mPageIcons != null)
        {
            for (int i = 0; i < mPageIcons.length; ++i)
            {
                // Every image is reset, so only the image at position shows the active drawable.
                mPageIcons[i].setImageResource((position == i)
                        ? mActiveDotDrawableRes
                        : mInactiveDotDrawableRes);
            }
        }
    }
}
