/*
 * Hosts the doorbell screen, plus a saved-clips tab filtered to doorbell events when the user has
 * permission, inside a ViewPager. newInstance may store a device id in the arguments; onCreateView
 * reads it, and the pager adapter uses it when it builds the doorbell child. The tab list is a
 * list of tab ids, not fragments. The adapter maps each id to a new fragment and a title. When
 * only one tab remains, the tab strip is hidden. A doorbell child can register itself so that a
 * settings tap from the saved tab reaches it, and activity results are passed on to the
 * saved-clips children.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class DoorbellTabsFragment extends AlarmTabsFragment {

    private static final int DOORBELL_FRAGMENT = 0;
    private static final int SAVED_CLIPS_FRAGMENT = 1;

    private DoorbellFragment mDoorbellFragment;
    /**
     * -1 means no device id was given; getItem then uses the no-argument
     * DoorbellFragment.newInstance.
     */
    private int mDeviceId = -1;

    public static DoorbellTabsFragment newInstance(int deviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_ID", deviceId);
        DoorbellTabsFragment fragment = new DoorbellTabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DoorbellTabsFragment newInstance() {
        return new DoorbellTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // A fragment built with the no-argument newInstance has no arguments, so mDeviceId stays
        // -1.
        if (args != null) {
            mDeviceId = args.getInt("DEVICE_ID");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitle = getString(R.string.doorbell);
        return view;
    }

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener() {

        // onPageSelected is empty, so changing tabs triggers nothing in this fragment.
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        };
    }

    @Override
    FragmentPagerAdapter getPagerAdapter() {
        return new NestedFragmentAdapter(getChildFragmentManager(), getFragmentToInitialize());
    }

    /**
     * With saved-clips permission the list is [0, 1] and two tabs show. Without it the list is
     * [0], the tab strip is set to GONE, and mTitle comes from DoorbellFragment.getTitle().
     * mTabLayout is used here, so it must already exist when the adapter is requested.
     */
    private List<Integer> getFragmentToInitialize() {

        List<Integer> fragmentsToInitialize = new ArrayList<>();

        fragmentsToInitialize.add(DOORBELL_FRAGMENT);

        if (hasSavedVideoPermission()) {
            fragmentsToInitialize.add(SAVED_CLIPS_FRAGMENT);
        }

        if (fragmentsToInitialize.size() == 1) {
            mTabLayout.setVisibility(View.GONE);
            useTitleResourceFromChild(fragmentsToInitialize.get(0));
        }

        return fragmentsToInitialize;
    }

    private void useTitleResourceFromChild(int fragment) {
        mTitle = getChildTitle(fragment);
    }

    private boolean hasSavedVideoPermission() {
        return new MultiSystemAccessManager().hasSufficientPermissions(new SavedClipsHistoryPermissionsChecker());
    }

    /**
     * Static so the inner adapter can use it too; an unknown id gives an empty title.
     */
    private static String getChildTitle(int fragment) {

        switch (fragment) {
            case DOORBELL_FRAGMENT:
                return DoorbellFragment.getTitle();

            case SAVED_CLIPS_FRAGMENT:
                return SavedClipsVideoFragmentMvp.getTitle();

            default:
                return "";
        }
    }


    /**
     * Holds the doorbell child until unregisterDoorbellChild clears it. While no child is
     * registered, settingsMenuClickedFromSavedTab does nothing because of its null check.
     */
    public void registerDoorbellChild(DoorbellFragment doorbellFragment) {
        mDoorbellFragment = doorbellFragment;
    }

    public void unregisterDoorbellChild() {
        mDoorbellFragment = null;
    }

    public void settingsMenuClickedFromSavedTab() {
        if (mDoorbellFragment != null) {
            mDoorbellFragment.settingsMenuClickedFromSavedTab();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SavedClipsVideoFragmentMvp children get the result, through the
        // BaseVideoFragmentMvp cast; the doorbell child is not called here.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {

            if (fragment instanceof SavedClipsVideoFragmentMvp) {
                ((BaseVideoFragmentMvp) fragment).onNestedActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean handleBackArrow() {
        // Back closes the whole tab container instead of moving between tabs, and returning true
        // reports the back press as handled.
        finishFragment();
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    private class NestedFragmentAdapter extends FragmentPagerAdapter {

        private List<Integer> mFragmentsToInitialize;

        NestedFragmentAdapter(FragmentManager fm, List<Integer> fragmentsToInitialize) {
            super(fm);
            mFragmentsToInitialize = fragmentsToInitialize;
        }

        @Override
        public Fragment getItem(int index) {

            // The choice is made by tab id, not by position. Any id other than
            // SAVED_CLIPS_FRAGMENT gives a DoorbellFragment, built with mDeviceId unless it is -1.
            // The saved-clips tab is limited to doorbell-only events.
            return mFragmentsToInitialize.get(index) != SAVED_CLIPS_FRAGMENT
                    ? ((mDeviceId != -1)
                    ? DoorbellFragment.newInstance(mDeviceId)
                    : DoorbellFragment.newInstance())
                    : SavedClipsVideoFragmentMvp.newInstance(VideoEventTypeFilterEnum.DOORBELL_ONLY.getValue());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels use the same id-to-title mapping as the single-tab title, so the label
            // and the screen title always match.
            return getChildTitle(mFragmentsToInitialize.get(position));
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }
    }
}
