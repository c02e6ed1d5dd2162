/*
 * Shows the Images screen: a two-tab pager (gallery and uploads) inside a container that swaps
 * places with a progress bar or a "no image sensors" message. Each onStart asks the presenter for
 * the camera list of the selected customer, and the presenter then calls showProgressIndicator,
 * showTabsRootView or showNoImageSensorsRootView to pick which of the three is visible. The
 * integer ids from getFragmentsToInitialize feed NestedFragmentAdapter, which turns each id into a
 * child fragment and, through getChildTitle, into a tab title. onCreateOptionsMenu stores the menu
 * before notifying the presenter, and showHistoryButton relies on that stored menu.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorFragmentMvp extends AlarmMvpFragment<ImageSensorClient, ImageSensorView, ImageSensorPresenter> implements ImageSensorView {

    private LinearLayout mFragmentContainer;
    private ProgressBar mProgressBar;
    private TextView mMessageText;
    private Menu mMenu;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mTitle = getString(R.string.menu_images);

        View view = inflater.inflate(R.layout.image_sensor_fragment_mvp, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mMessageText = (TextView) view.findViewById(R.id.message_text);

        mFragmentContainer = (LinearLayout) view.findViewById(R.id.image_sensor_fragment_container);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tab_layout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        final FragmentPagerAdapter adapter = new NestedFragmentAdapter(getChildFragmentManager(), getFragmentsToInitialize());
        // With two tabs the limit is 1, so both pages stay alive and switching tabs does not
        // recreate them. A single tab would give 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 send analytics; any other position is silently ignored.
                switch (position) {
                    case 0:
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Gallery View");
                        break;
                    case 1:
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Uploads View");
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void showNoImageSensorsRootView() {
        mProgressBar.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);
        mMessageText.setVisibility(View.VISIBLE);
        mMessageText.setText(R.string.no_image_sensors);
    }

    @Override
    public void showTabsRootView() {
        mProgressBar.setVisibility(View.GONE);
        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen asks the presenter for the camera
        // list again.
        getPresenter().getImageSensorCameraList(getSelectedCustomerId(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMenu is set only once onCreateOptionsMenu has run, so a resume before the menu exists
        // skips invalidation.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu must be stored before the presenter is told, because the presenter may call
        // showHistoryButton, which reads mMenu.
        mMenu = menu;
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void showHistoryButton() {
        // Passes whatever menu onCreateOptionsMenu captured last.
        showHistoryItem(mMenu, true);
    }

    @Override
    public void showProgressIndicator() {
        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Hiding the progress is left to the base class; the bar, message and container here are
        // only toggled by the show methods.
        super.hideProgressIndicator();
    }

    /**
     * The order of the ids sets the tab order: the adapter maps list position to id, and the id to
     * a fragment and title.
     */
    private List<Integer> getFragmentsToInitialize() {
        List<Integer> fragments = new ArrayList<>();
        // 0 = gallery tab, 1 = uploads tab
        fragments.add(0);
        fragments.add(1);
        return fragments;
    }

    /**
     * Static so the static nested adapter can call it without a fragment instance; an unknown id
     * yields an empty title.
     */
    public static String getChildTitle(int pagerState) {
        switch (pagerState) {
            case 0:
                return ImageSensorGalleryFragment.getTitle();
            case 1:
                return ImageSensorUploadsFragment.getTitle();
            default:
                return "";
        }
    }

    @Override
    public String getTitleString() {
        return mTitle;
    }

    @Override
    public boolean showHistory() {
        // The history entry is offered only when the account has no image sensors.
        return !ImageSensorUtils.hasImageSensors(getAlarmApplication());
    }

    @Override
    public ImageSensorPresenter createPresenter() {
        return new ImageSensorPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_images;
    }

    @Override
    public boolean handleBackButton() {
        return false;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Static nested, so it holds no reference to the outer fragment; it is built with the child
     * fragment manager, so the tab fragments are nested inside this one.
     */
    private static class NestedFragmentAdapter extends FragmentPagerAdapter {
        private List<Integer> mFragmentsToInitialize;

        public NestedFragmentAdapter(FragmentManager fm, List<Integer> fragmentsToInitialize) {
            super(fm);
            mFragmentsToInitialize = fragmentsToInitialize;
        }

        @Override
        public BaseImageSensorFragment getItem(int position) {
            // Switches on the stored id, not on the position. Any id other than 0 falls through to
            // the uploads fragment, unlike getChildTitle, which returns "" for unknown ids.
            switch (mFragmentsToInitialize.get(position)) {
                case 0:
                    return new ImageSensorGalleryFragment();
                case 1:
                default:
                    return new ImageSensorUploadsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getChildTitle(mFragmentsToInitialize.get(position));
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }
    }
}
