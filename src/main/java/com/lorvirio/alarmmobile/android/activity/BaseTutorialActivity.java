/*
 * Runs a paged tutorial around a ViewPager, a row of indicator circles, and Next/Done and Skip
 * buttons. Subclasses supply the page count and an adapter that builds every page view up front.
 * The current page index is the shared state. The page-change listener moves the selected circle
 * and relabels the Next button, while the Next button and the Back key read the index to step
 * forward or back. The index survives recreation through the saved instance state, and a
 * subclass's page count must match the number of pages its adapter builds.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public abstract class BaseTutorialActivity extends FragmentActivity {

    /**
     * Bundle key under which the current page index is saved and restored.
     */
    private static final String CURRENT_PAGE = "CURRENT_PAGE";

    /**
     * One circle per page, built near the end of onCreate; the page-change listener indexes into
     * it by page, so it needs getPageCount() entries.
     */
    private ImageView[] mPageIndicators;
    protected ViewPager mTutorialContent;
    private TextView mNextButton;
    /**
     * Zero-based index of the page on screen; changed only by onPageSelected and by the restore in
     * onCreate.
     */
    private int mCurrentPage;

    protected abstract int getPageCount();

    protected abstract TutorialPagerAdapter getPagerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_activity);

        mTutorialContent = (ViewPager) findViewById(R.id.tutorial_pager);
        mNextButton = (TextView) findViewById(R.id.tutorial_next_button);
        TextView skipButton = (TextView) findViewById(R.id.tutorial_skip_button);
        LinearLayout pageIndicatorLayout = (LinearLayout) findViewById(R.id.tutorial_page_indicator_layout);

        // A fresh start opens on page 0; a recreated activity returns to the page that was
        // showing.
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(CURRENT_PAGE);
        } else {
            mCurrentPage = 0;
        }

        // Keeps all other pages attached rather than releasing them; with 4 pages the limit is 3,
        // so every pre-built view stays in the pager.
        mTutorialContent.setOffscreenPageLimit(getPageCount() - 1);
        mTutorialContent.setAdapter(getPagerAdapter());
        mTutorialContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the circle of the page being left before marking the new one, which
                // relies on mCurrentPage still holding the old index at this point.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);

                mCurrentPage = position;

                // Only the last page shows Done; with 4 pages, positions 0 to 2 show Next and
                // position 3 shows Done.
                if (mCurrentPage < getPageCount() - 1) {
                    mNextButton.setText(R.string.tutorial_next);
                } else {
                    mNextButton.setText(R.string.tutorial_done);
                }
            }

        });

        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving the pager fires onPageSelected, which updates mCurrentPage and the
                // indicators; on the last page the button closes the tutorial instead.
                if (mCurrentPage < getPageCount() - 1) {
                    mTutorialContent.setCurrentItem(mCurrentPage + 1);
                } else {
                	finish();
                }
            }
        });

        // Built before the setCurrentItem call at the end, since that call can fire
        // onPageSelected, which indexes this array.
        mPageIndicators = new ImageView[getPageCount()];

        // The value from getCirclePaddingPx is scaled by screen density; the default 8 at a
        // density of 2.0 gives 16 px on each side.
        int padding = Math.round(getCirclePaddingPx() * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getPageCount(); i++) {
            ImageView circle = new ImageView(BaseTutorialActivity.this);
            circle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            circle.setPaddingRelative(padding, padding, padding, padding);
            // On recreation the restored page's circle starts out selected, so the indicator
            // matches the page shown.
            circle.setImageResource(i == mCurrentPage ? R.drawable.page_circle_tutorial_selected : R.drawable.page_circle_tutorial_not_selected);
            pageIndicatorLayout.addView(circle);

            mPageIndicators[i] = circle;
        }

        mTutorialContent.setCurrentItem(mCurrentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_PAGE, mCurrentPage);

        super.onSaveInstanceState(outState);
    }
    
    @Override
	public void onBackPressed() {
    		// Back steps to the previous page, and only the first page lets Back leave the
    		// activity.
    		if (mCurrentPage > 0) {
    			mTutorialContent.setCurrentItem(mCurrentPage - 1);
    		} else {
    			super.onBackPressed();
    		}
	}

    /**
     * Serves the views that populatePages stores in mmPages instead of inflating per position.
     * populatePages runs inside this constructor, so an implementation cannot rely on its own
     * subclass fields being set yet.
     */
    protected abstract class TutorialPagerAdapter extends PagerAdapter {

        protected ArrayList<View> mmPages;
        protected LayoutInflater mmInflater;

        public TutorialPagerAdapter() {
            mmInflater = LayoutInflater.from(BaseTutorialActivity.this);
            mmPages = new ArrayList<View>();

            populatePages();
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        abstract protected void populatePages();

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Returns the stored view itself as the page key, which is why isViewFromObject can
            // compare by identity; position must be below mmPages.size().
            View container = mmPages.get(position);

            collection.addView(container, 0);

            return container;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Only detaches the view from the pager; it stays in mmPages and is added again by
            // instantiateItem.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }
    
    protected AlarmMobile getApplicationInstance() {
        return (AlarmMobile) getApplication();
    }
    
    /**
     * Padding per side before density scaling in onCreate; subclasses may override it.
     */
    protected int getCirclePaddingPx() {
    		return 8;
    }
}
