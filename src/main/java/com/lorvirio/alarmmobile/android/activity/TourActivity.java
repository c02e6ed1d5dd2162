/*
 * Shows a swipeable tour whose pages are fragments created by a state-saving pager adapter, one
 * per entry in the tour title array. A row of indicator circles tracks the selected page. The
 * current page index is saved and restored across recreation, and each newly selected page is sent
 * an accessibility focus event. Each page fragment receives its position and the show-last-page
 * flag as arguments.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.fragment.TourPageFragment;
import com.sectoralarm.sectoradc.R;

public class TourActivity extends BaseActivity {

    private static final String CURRENT_PAGE = "CURRENT_PAGE";
    /**
     * Used as the intent extra key and also as the argument key read by each page fragment.
     */
    public static String EXTRA_SHOW_LAST_PAGE = "SHOW_LAST_PAGE";

    private ImageView[] mPageIndicators;
    private int mCurrentPage;
    private boolean mShowLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tour_activity);

        final ViewPager pager = (ViewPager) findViewById(R.id.tour_pager);
        LinearLayout pageIndicatorLayout = (LinearLayout) findViewById(R.id.tour_page_indicator_layout);

        final TourPagerAdapter adapter = new TourPagerAdapter(getSupportFragmentManager());

        getIntent().getBooleanExtra(EXTRA_SHOW_LAST_PAGE, true);
        mShowLastPage = false;

        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(CURRENT_PAGE);
        } else {
            mCurrentPage = 0;
        }

        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the circle of the page being left before marking the new one, which
                // relies on mCurrentPage still holding the old index here.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);

                mCurrentPage = position;

                ((TourPageFragment) adapter.instantiateItem(pager, position)).sendFocusedAccessibilityEvent();
            }

        });

        // Built before the setCurrentItem call at the end, since that call can fire
        // onPageSelected, which indexes this array.
        mPageIndicators = new ImageView[getPageCount()];

        // Converts 8 dp to pixels; at a density of 3.0 each side gets 24 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageIndicators.length; i++) {
            ImageView circle = new ImageView(TourActivity.this);
            circle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            circle.setPaddingRelative(padding, padding, padding, padding);
            circle.setImageResource(i == mCurrentPage ? R.drawable.page_circle_tutorial_selected : R.drawable.page_circle_tutorial_not_selected);
            pageIndicatorLayout.addView(circle);

            mPageIndicators[i] = circle;
        }

        // Opens on the restored page, or on page 0 at a fresh start.
        pager.setCurrentItem(mCurrentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, mCurrentPage);

        super.onSaveInstanceState(outState);
    }

    /**
     * The count is the length of the tour title array, plus one when mShowLastPage is set; a
     * 5-entry array with the flag set gives 6.
     */
    private int getPageCount() {
        String[] tourPages = getResources().getStringArray(R.array.tour_title_resources);
        int pageCount = tourPages.length;

        if (mShowLastPage) {
            pageCount++;
        }

        return pageCount;
    }

    private class TourPagerAdapter extends FragmentStatePagerAdapter {

        public TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment per call; the position and flag travel as arguments so they
            // can be restored along with the fragment's state.
            Fragment page = new TourPageFragment();
            Bundle args = new Bundle();
            args.putInt("PAGE_POSITION", position);
            args.putBoolean(EXTRA_SHOW_LAST_PAGE, mShowLastPage);
            page.setArguments(args);

            return page;
        }

    }
}
