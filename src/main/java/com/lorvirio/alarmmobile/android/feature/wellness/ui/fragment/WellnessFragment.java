/*
 * Builds the wellness screen in code: a tab strip above a pager whose two pages, the behavior and
 * activity fragments, are created by the pager's adapter in the child fragment manager. The tab
 * strip takes its labels from the adapter's page titles, and the behavior tab opens first. The
 * remaining overrides tell the AlarmFragment base that this screen has a title, can be refreshed
 * and draws no action bar shadow.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

/**
 * The wellness screen: a tab with the resident's behaviors week by week, and a tab with the
 * sensor activity of a day. The tabs take their title and refresh behaviour from this fragment.
 */
public class WellnessFragment extends AlarmFragment {

    private static final int TAB_BEHAVIOR = 0;
    private static final int TAB_ACTIVITY = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        TabLayout tabLayout = new TabLayout(getContext());
        layout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager viewPager = new ViewPager(getContext());
        // FragmentPagerAdapter refuses a pager without an id and uses the id to tag its pages, so
        // one is generated at runtime.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left below the tabs.
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // With this behavior only the visible tab's fragment is resumed; the other stays at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than TAB_ACTIVITY gives the behavior fragment, which with a
                // count of 2 means position 0.
                return position == TAB_ACTIVITY ? new WellnessActivityFragmentMvp() : new WellnessBehaviorFragmentMvp();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == TAB_ACTIVITY ? R.string.wellness_activity_tab : R.string.wellness_behavior_tab);
            }
        });
        // With two pages, a limit of 1 keeps both alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(TAB_BEHAVIOR);
        tabLayout.setupWithViewPager(viewPager);

        return layout;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_wellness;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        // false turns off the action bar shadow, which here sits directly above the tab strip.
        return false;
    }
}
