/*
 * Builds a tabbed screen in which the subclass supplies the pager adapter and page listener.
 * onCreateView inflates the layout and finds the tab strip and pager, and onViewCreated then wires
 * the adapter, tabs and listener together and opens the current tab, so it depends on those fields
 * already being set. Permission results arriving here are also handed on to child AlarmFragments.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.video.common.view.PagingLockableHackyViewPager;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public abstract class AlarmTabsFragment extends AlarmFragment {
    protected String mTitle;
    protected PagingLockableHackyViewPager mViewPager;

    protected TabLayout mTabLayout;

    /**
     * Reset to 0 in onCreateView, so each newly created view opens on the first tab unless a
     * subclass changes it first.
     */
    protected int mCurrentTabId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by the superclass is ignored; this inflated layout is the one shown.
        View layout = inflater.inflate(R.layout.video_fragment_new_layout, container, false);

        mTabLayout = (TabLayout) layout.findViewById(R.id.sliding_tab_layout);
        mViewPager = (PagingLockableHackyViewPager) layout.findViewById(R.id.view_pager);
        mCurrentTabId = 0;

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched once per view creation. Its page count sets the offscreen limit: with 3 tabs the
        // limit is 2, so every page stays in memory.
        PagerAdapter adapter = getPagerAdapter();

        // keep all tabs in memory
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);

        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages.
        mViewPager.setAdapter(adapter);

        //bind sliding tab layout to view pager
        mTabLayout.setupWithViewPager(mViewPager);

        //listen for switched pages
        mViewPager.addOnPageChangeListener(getOnPageListener());

        //in landscape, hide tabs unless the activity is in tablet landscape mode
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !((MainActivity) getActivity()).isTabletLandscapeMode()) {
            // This check casts the host activity to MainActivity, so this fragment must be hosted
            // by a MainActivity when shown in landscape.
            mTabLayout.setVisibility(View.GONE);
        }

        // Runs after the adapter is attached, so the position refers to one of the adapter's
        // pages.
        mViewPager.setCurrentItem(getCurrentTabPosition());
    }

    /**
     * The pager position of the tab mCurrentTabId names; here the two are the same.
     */
    protected int getCurrentTabPosition() {
        return mCurrentTabId;
    }

    @Override
    public String getTitleString() {
        return mTitle;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * These are package-private, so subclasses must be in this package.
     */
    abstract ViewPager.SimpleOnPageChangeListener getOnPageListener();

    abstract FragmentPagerAdapter getPagerAdapter();

    @Override
    public boolean handleBackButton() {
        return false;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards permission results to the child AlarmFragments.
     */
    private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each child fragment gets the result through onNestedRequestPermissionsResult, after this
        // fragment's own handling in super.
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof AlarmFragment) {
                    ((AlarmFragment) fragment).onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
