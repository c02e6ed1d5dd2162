/*
 * Hosts a tabbed pager of video child fragments (live video, saved clips, SVR and continuous
 * recording) and shows only the tabs the user's permissions allow. The static factories put a
 * fixed tab id under "TAB_TO_LAUNCH" and optional child data under "VIDEO_FRAGMENT_ARGS".
 * onCreateView reads these into mCurrentTabId and mVideoFragmentArgs. getPagerAdapter builds an
 * ordered list of (tab id, bundle) entries from permission checks, and NestedFragmentAdapter turns
 * each entry into a child. Because that list is filtered, pager positions are mapped to the fixed
 * ids through getTabId. Activity results received here are passed on to the video children.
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

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveMultipleCamerasFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.video.svr.SVRVideoFragment;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewNvrClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment to show live video, saved clips, SVR and continuous recording tabs to the user.
 */
public class VideoFragmentMvp extends AlarmTabsFragment
{
    /**
     * Holds the nested "VIDEO_FRAGMENT_ARGS" bundle, or an empty bundle when there are no
     * arguments at all. It stays null when arguments exist without that key. Every adapter entry
     * shares this same bundle as its value.
     */
    private Bundle mVideoFragmentArgs;

    public VideoFragmentMvp()
    {
    }

    /**
     * With no arguments, onCreateView leaves mCurrentTabId at whatever the superclass holds and
     * uses an empty child bundle.
     */
    public static VideoFragmentMvp newInstance()
    {
        return new VideoFragmentMvp();
    }

    /**
     * The bundle becomes the arguments unchanged, so the live tab also receives it whole, and
     * onStart and getFragmentsToInitialize look in it for their extra keys.
     */
    public static VideoFragmentMvp newInstance(final Bundle tabSelectedBundle)
    {
        VideoFragmentMvp fragment = new VideoFragmentMvp();
        fragment.setArguments(tabSelectedBundle);
        return fragment;
    }

    public static VideoFragmentMvp newInstanceWithDefaultSavedClips()
    {
        VideoFragmentMvp result = new VideoFragmentMvp();

        Bundle b = new Bundle();
        // Tab id 1 selects saved clips.
        b.putInt("TAB_TO_LAUNCH", 1);
        result.setArguments(b);

        return result;
    }

    /**
     * Launch the video fragment with SVR displayed.
     * 
     * @param svrPlayDate The play date for the SVR fragment.
     */
    public static VideoFragmentMvp withDefaultSVR(final Date svrPlayDate)
    {
        // Passes -1 for both ids, the same values newSVRVideoFragment falls back to when it gets
        // no bundle.
        return VideoFragmentMvp.withSvrAndCamera(
                -1,
                -1,
                svrPlayDate);
    }

    /**
     * Launch the video fragment with SVR displayed for the given SVR and camera.
     */
    public static VideoFragmentMvp withSvrAndCamera(final int svrId, final int videoDeviceId, final Date videoPlayDate)
    {
        Bundle b = new Bundle();
        // Tab id 2 selects SVR; newSVRVideoFragment reads the three nested keys back.
        b.putInt("TAB_TO_LAUNCH", 2);

        Bundle svrExtras = new Bundle();
        svrExtras.putInt("SELECTED_SVR_CAMERA_ID", videoDeviceId);
        svrExtras.putInt("SELECTED_SVR_ID", svrId);
        svrExtras.putSerializable("SELECTED_PLAY_DATE", videoPlayDate);

        b.putBundle("VIDEO_FRAGMENT_ARGS", svrExtras);

        return VideoFragmentMvp.newInstance(b);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to all video child fragments.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (Fragment childFragment : childFragments)
        {
            // Children that are not BaseVideoFragmentMvp, if any, do not get the result.
            if (childFragment instanceof BaseVideoFragmentMvp)
            {
                ((BaseVideoFragmentMvp) childFragment).onNestedActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Launch the video fragment with 24x7 displayed.
     *
     * @param videoPlayDate The play date for the continuous recording fragment.
     * @param videoStreamType The type of continuous video device.
     */
    public static VideoFragmentMvp with24x7Camera(final Date videoPlayDate, final ContinuousVideoDeviceEnum videoStreamType)
    {
        Bundle b = new Bundle();
        // Tab id 3 selects continuous recording. A null videoStreamType is stored as is and
        // reaches the child as null, not NONE.
        b.putInt("TAB_TO_LAUNCH", 3);

        Bundle svrExtras = new Bundle();
        svrExtras.putSerializable("SELECTED_PLAY_DATE", videoPlayDate);
        svrExtras.putSerializable("VIDEO_STREAM_TYPE", videoStreamType);

        b.putBundle("VIDEO_FRAGMENT_ARGS", svrExtras);

        return VideoFragmentMvp.newInstance(b);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Open the video rules page through video settings if requested once.
        if (BundleUtils.getAndRemoveBoolean(getArguments(), "EXTRA_LAUNCH_VIDEO_RULES"))
        {
            launchVideoRulesViaVideoSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Get any created data if available
        final Bundle args = getArguments();
        if (args != null)
        {
            // Bundle.getInt returns 0 for a missing key, so arguments without "TAB_TO_LAUNCH"
            // select the live tab (id 0).
            mCurrentTabId = args.getInt("TAB_TO_LAUNCH");
            // Bundle.getBundle returns null when the key is absent; the SVR and continuous
            // builders handle a null bundle with their defaults.
            mVideoFragmentArgs = args.getBundle("VIDEO_FRAGMENT_ARGS");
        }
        else
        {
            mVideoFragmentArgs = new Bundle();
        }

        // Get any saved data if available.
        if (savedInstanceState != null)
        {
            // Read after the arguments, so the tab saved on recreation wins over the tab requested
            // at creation.
            mCurrentTabId = savedInstanceState.getInt("EXTRA_CURRENT_TAB_ID");
        }

        // useTitleResourceFromChild may replace this title with the child's title when only one
        // tab is permitted.
        mTitle = getString(R.string.menu_video);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TabLayout.Tab continuousRecordingTab = null;
        // Looks for the position holding id 3. Each id is added at most once, so there is at most
        // one match.
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++)
        {
            if (getTabId(i) == 3)
            {
                continuousRecordingTab = mTabLayout.getTabAt(i);
            }
        }

        if (continuousRecordingTab != null)
        {
            // The tab is null when the continuous recording tab is not shown, so this guard is
            // required. Any "/" in the title is replaced by a space.
            continuousRecordingTab.setContentDescription(ContinuousRecordingFragment.getTitle().replace("/", " "));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the tab id rather than the position, so getCurrentTabPosition can map it back to a
        // position in the current list.
        outState.putInt("EXTRA_CURRENT_TAB_ID", mCurrentTabId);

    }

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener()
    {
        return new ViewPager.SimpleOnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // position indexes the list of permitted tabs; the fixed tab id (0 live, 1 saved
                // clips, 2 SVR, 3 continuous) is kept. Tab id 3 sends no analytics event.
                mCurrentTabId = getTabId(position);

                switch (getTabId(position))
                {
                    case 0:
                        ADCAnalyticsUtilsActions.feature("Video",
                                "Feature Screen",
                                "View Live Video");
                        break;
                    case 1:
                        ADCAnalyticsUtilsActions.feature("Video",
                                "Feature Screen",
                                "Toggle to Saved Video View");
                        break;
                    case 2:
                        ADCAnalyticsUtilsActions.feature("Video",
                                "Feature Screen",
                                "Toggle to SVR View");
                        break;
                }
            }
        };
    }

    @Override
    FragmentPagerAdapter getPagerAdapter()
    {
        // The full arguments go to the adapter and reach the live tab. The per-entry bundles carry
        // only mVideoFragmentArgs.
        return new NestedFragmentAdapter(getChildFragmentManager(), getFragmentsToInitialize(), getArguments());
    }

    private List<AbstractMap.SimpleEntry<Integer, Bundle>> getFragmentsToInitialize()
    {
        // The check order fixes the tab order as live, saved clips, SVR, continuous, so a position
        // equals its id only when every earlier tab is present. For example, without live
        // permission but with saved and SVR permission, positions 0 and 1 hold ids 1 and 2.
        return new MultiSystemAccessManager().execWithPermissionsManager(pm ->
        {
            final List<AbstractMap.SimpleEntry<Integer, Bundle>> fragmentsToInitialize = new ArrayList<>();

            // Live video child fragment.
            if (hasLiveVideoPermission(pm))
            {
                fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(
                        0, mVideoFragmentArgs));
            }
            else if (getArguments() != null)
            {
                // Runs whenever live video is denied and any arguments exist. If
                // "SHORTCUT_DETAILS" is absent, getParcelable returns null and null is passed on.
                getAlarmActivity().removeInvalidShortcutAndShowDialog((VideoShortcutDetails) getArguments()
                        .getParcelable("SHORTCUT_DETAILS"));
            }

            // Saved clips child fragment.
            if (hasSavedVideoPermission(pm))
            {
                fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(
                        1, mVideoFragmentArgs));
            }

            // SVR child fragment.
            if (hasSvrPermission(pm))
            {
                fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(
                        2, mVideoFragmentArgs));
            }

            // Continuous recording child fragment.
            if (hasContinuousRecordingPermission(pm))
            {
                fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(
                            3, mVideoFragmentArgs));
            }

            // If only one tab is visible.
            if (fragmentsToInitialize.size() == 1)
            {
                // With a single tab the strip is hidden and the screen title becomes that child's
                // title. With zero tabs the strip stays and the adapter count is 0.
                mTabLayout.setVisibility(View.GONE);
                useTitleResourceFromChild(fragmentsToInitialize.get(0).getKey());
            }

            return fragmentsToInitialize;
        });
    }

    /**
     * The position of the tab whose id mCurrentTabId holds; for a tab not shown, the id itself,
     * which the pager keeps within its tabs.
     */
    @Override
    protected int getCurrentTabPosition()
    {
        // Example: with ids [1, 2] and mCurrentTabId 2, the loop returns position 1.
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++)
        {
            if (getTabId(i) == mCurrentTabId)
            {
                return i;
            }
        }
        return mCurrentTabId;
    }

    private int getTabId(final int position)
    {
        // The cast relies on the adapter being the NestedFragmentAdapter that getPagerAdapter
        // creates; the outer class may read its private list.
        return ((NestedFragmentAdapter) mViewPager.getAdapter()).mFragmentsToInitialize.get(position).getKey();
    }

    private void useTitleResourceFromChild(int onlyVisibleChild)
    {
        mTitle = getChildTitle(onlyVisibleChild);
    }

    /**
     * Static so the static nested adapter can call it for page titles. Ids outside 0–3 give an
     * empty title.
     */
    private static String getChildTitle(final int childId)
    {
        switch (childId)
        {
            case 0:
                return LiveMultipleCamerasFragment.getTitle();
            case 1:
                return SavedClipsVideoFragmentMvp.getTitle();
            case 2:
                return SVRVideoFragment.getTitle();
            case 3:
                return ContinuousRecordingFragment.getTitle();
        }

        return "";
    }

    private boolean hasLiveVideoPermission(final PermissionsManager pm)
    {
        return new LiveVideoPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasSavedVideoPermission(final PermissionsManager pm)
    {
        return new SavedClipsHistoryPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasSvrPermission(final PermissionsManager pm)
    {
        return new ViewNvrClipsPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasContinuousRecordingPermission(final PermissionsManager pm)
    {
        // Either cloud or SD-card recording permission is enough to show the continuous tab.
        return new GetCloudRecordingDevicesPermissionChecker().hasSufficientPermissions(pm) ||
                new GetSDCardRecordingDevicesPermissionChecker().hasSufficientPermissions(pm);
    }

    public void goToLiveTab()
    {
        // Position 0 is the live tab only when live video is permitted; otherwise it is the first
        // tab shown.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_video;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean handleBackArrow()
    {

        // Returning true reports that the back arrow was handled by closing this fragment.
        finishFragment();
        return true;
    }

    /**
     * Position i of the pager is entry i of mFragmentsToInitialize, and getCount, getItem and
     * getPageTitle all index that list.
     */
    private static class NestedFragmentAdapter extends FragmentPagerAdapter
    {
        private List<AbstractMap.SimpleEntry<Integer, Bundle>> mFragmentsToInitialize;
        private Bundle mArguments;

        public NestedFragmentAdapter(final FragmentManager fm,
                                     final List<AbstractMap.SimpleEntry<Integer, Bundle>> fragmentsToInitialize,
                                     final Bundle arguments)
        {
            super(fm);

            mFragmentsToInitialize = fragmentsToInitialize;
            mArguments = arguments;
        }

        @Override
        public Fragment getItem(int position)
        {
            BaseVideoFragmentMvp fragment;

            AbstractMap.SimpleEntry<Integer, Bundle> fragmentToInitialize = mFragmentsToInitialize.get(position);
            int fragmentId = fragmentToInitialize.getKey();
            Bundle fragmentArgs =  fragmentToInitialize.getValue();

            // Create fragment based on its tab id
            switch (fragmentId)
            {
                case 0:
                    // The live child receives the outer arguments rather than the entry's bundle.
                    // The saved-clips child receives neither bundle, only the all-devices filter
                    // value.
                    fragment = LiveMultipleCamerasFragment.newInstance(mArguments);
                    break;

                case 1:
                    fragment = SavedClipsVideoFragmentMvp
                            .newInstance(VideoEventTypeFilterEnum.ALL_DEVICES.getValue());
                    break;

                case 2:
                    fragment = newSVRVideoFragment(fragmentArgs);
                    break;

                case 3:
                    fragment = newContinuousRecordingFragment(fragmentArgs);
                    break;

                default:
                    // Ids outside 0–3 fall back to a live child built from the outer arguments.
                    fragment = LiveMultipleCamerasFragment.newInstance(mArguments);
            }

            // Set the first visible fragment.
            if (position == 0)
            {
                // Only the child at position 0 is marked, whichever tab that turns out to be.
                fragment.setFirstVisibleFragment();
            }

            return fragment;
        }

        private BaseVideoFragmentMvp newSVRVideoFragment(Bundle data)
        {
            // These defaults apply only when the bundle itself is null.
            Date date = null;
            int serverId = -1;
            int cameraId = -1;
            if (data != null)
            {
                date = (Date) data.getSerializable("SELECTED_PLAY_DATE");
                // With a bundle that lacks these keys, getInt returns 0 rather than -1. For
                // example, args from with24x7Camera give serverId 0 and cameraId 0 along with its
                // play date.
                serverId = data.getInt("SELECTED_SVR_ID");
                cameraId = data.getInt("SELECTED_SVR_CAMERA_ID");
            }
            return SVRVideoFragment.newInstance(date, serverId, cameraId);
        }

        private BaseVideoFragmentMvp newContinuousRecordingFragment(Bundle data)
        {
            Date date = null;
            ContinuousVideoDeviceEnum videoStreamType = ContinuousVideoDeviceEnum.NONE;
            if (data != null)
            {
                date  = (Date) data.getSerializable("SELECTED_PLAY_DATE");
                // getSerializable returns null for a missing key, so args from withSvrAndCamera
                // leave videoStreamType null instead of NONE.
                videoStreamType  = (ContinuousVideoDeviceEnum) data.getSerializable("VIDEO_STREAM_TYPE");
            }
            return ContinuousRecordingFragment.newInstance(date, videoStreamType);
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            return getChildTitle(mFragmentsToInitialize.get(position).getKey());
        }

        @Override
        public int getCount()
        {
            return mFragmentsToInitialize.size();
        }
    }

    private void launchVideoRulesViaVideoSettings()
    {
        Bundle args = new Bundle();
        // Sets the same flag that onStart checks, this time for the settings fragment.
        args.putBoolean("EXTRA_LAUNCH_VIDEO_RULES", true);

        final VideoSettingsFragment videoFragment = VideoSettingsFragment.newInstance(args);

        startNewFragment(videoFragment, true);
    }

}
