/*
 * Shows a customer's cars as a two-tab pager (status and trip history), with an action-bar spinner
 * to pick a car when there are several. A cached GetCarsListResponse is shown on start, and fresh
 * lists arrive as request results in doHandleUpdate or through doUberPollingSucceeded. Both paths
 * end in handleGetCarsListResponse, which re-selects the current car and calls updateUI. The
 * selected index is kept in session preferences and pushed to both child fragments by
 * updateSelectedCar, and changing car queues a GetAllTripsRequest when the history fragment asks
 * for one. The child fragments must exist before the pager adapter is built, because its
 * constructor captures them.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CarsFragment extends AlarmFragment implements CarStatusListenerInterface {

    /**
     * Saved-state key for mFirstTime; onSaveInstanceState writes false under it, so a recreated
     * fragment skips both the initial refresh and the car-group settings launch in onStart.
     */
    private static final String FIRST_TIME = "FIRST_TIME";
    private static final String EXTRA_CAR_GROUP_ID = "EXTRA_CAR_GROUP_ID";
    private static final String EXTRA_SHOW_BACK_ARROW = "EXTRA_SHOW_BACK_ARROW";
    private static final String EXTRA_COMING_FROM_FEATURE_SCREEN = "EXTRA_COMING_FROM_FEATURE_SCREEN";
    private static final String USER_REQUESTED_KEY = "userRequested";
    private static final String CAR_STATUS_FRAGMENT_KEY = "carStatusFragmentId";
    private static final String CAR_HISTORY_FRAGMENT_KEY = "carHistoryFragmentId";
    /**
     * Request code for the fine-location permission; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 1004;
    /**
     * Index used whenever the stored or requested selection does not fit the current list, e.g. a
     * stored index of 3 with only two cars.
     */
    private static final int DEFAULT_COLLECTION_POSITION = 0;
    /**
     * Starts empty so the size checks in getTitleString and hasFragmentActionBarSpinner work
     * before any response; each response replaces the whole reference.
     */
    private List<CarItem> mCarList = new ArrayList<>();
    private CarItem mSelectedCarItem;
    private ArrayList<String> mCarNames;
    private ViewPager mCarPager;
    private FrameLayout mCarPagerContainer;
    private TabLayout mSlidingTabs;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;
    private boolean mFirstTime = true;
    private TextView mNoCarsPlaceholder;

    /**
     * Index into both mCarList and mCarNames; only assigned when the list is non-empty.
     */
    private int mCurrentCarPosition;
    /**
     * Both child references can be swapped by CarPagerAdapter.instantiateItem for the instances
     * the fragment manager actually shows.
     */
    private CarStatusFragment mCarStatusFragment;
    private CarHistoryFragment mCarHistoryFragment;

    /**
     * A factory method to create a new CarsFragment with no saved instance state
     *
     * @param carGroupId The car group id whose settings should be opened, or null
     * @param displayBackArrow true if the back arrow should be shown
     * @return A new instance of the cars fragment
     */
    public static CarsFragment newInstance(@Nullable String carGroupId, boolean displayBackArrow,
                                           boolean comingFromFeaturesScreen) {
        // The car group id is read once in onStart with getAndRemoveString, so it opens settings
        // only on that first start.
        final Bundle args = new Bundle();
        args.putString(EXTRA_CAR_GROUP_ID, carGroupId);
        args.putBoolean(EXTRA_SHOW_BACK_ARROW, displayBackArrow);
        args.putBoolean(EXTRA_COMING_FROM_FEATURE_SCREEN, comingFromFeaturesScreen);

        final CarsFragment frag = new CarsFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.cars_fragment, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean(FIRST_TIME);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The cog button opens car settings without a group id, which launchSettingsFragment turns
        // into its fixed default id.
        super.initializeMenuGlyphButton(menu, 1, R.string.cars_settings, R.string.cars_settings,
                R.drawable.icn_cog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchSettingsFragment();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cached list is shown and its trips requested at once; with no cache, progress bars
        // stay up until doHandleUpdate hides them.
        final GetCarsListResponse cachedResponse = getCachedResponse(GetCarsListResponse.class);
        if (cachedResponse != null) {
            mCarList = cachedResponse.getCarsList();
            updateUI();
            getAllTripsForCarItem();
        }
        else {
            showProgressBar(true);
        }

        final boolean shouldRefreshCarList = shouldRefreshCachedResponse(GetCarsListResponse.class);

        // Refreshes only if no polling is running, the cache is due for refresh and this is not a
        // recreated instance.
        if(!isPolling() && shouldRefreshCarList && mFirstTime) {
            doRefresh();
        }

        // Removing the id from the arguments stops a later onStart, such as on return from
        // settings, from opening settings again.
        final String carGroupId = BundleUtils.getAndRemoveString(getArguments(), EXTRA_CAR_GROUP_ID);
        if (!BaseStringUtils.isNullOrEmpty(carGroupId) && mFirstTime) {
            mFirstTime = false;
            launchSettingsFragment(carGroupId);
        }
    }

    @Override
    public void doRefresh() {
        fetchCarList();
    }

    private void fetchCarList() {
        // Only the status tab shows progress here; the history tab gets its own bar when a trips
        // request is queued.
        showStatusFragmentProgressBar(true);

        final GetCarsListRequest request = new GetCarsListRequest(getSelectedCustomerId());
        // The listener is built from this request and the application instance; isUpdateRelevant
        // accepts this request's class so its result can reach doHandleUpdate.
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    private void showHistoryFragmentProgressBar(boolean showProgressBar) {
        // A child that is null or not visible gets no progress call, so a hidden tab keeps its
        // current state.
        if ((mCarHistoryFragment != null) && mCarHistoryFragment.isVisible()) {
            mCarHistoryFragment.showProgressBar(showProgressBar);
        }
    }

    private void showStatusFragmentProgressBar(boolean showProgressBar) {
        if ((mCarStatusFragment != null) && mCarStatusFragment.isVisible()) {
            mCarStatusFragment.showProgressBar(showProgressBar);
        }
    }

    private void showProgressBar(boolean showProgressBar) {
        showHistoryFragmentProgressBar(showProgressBar);
        showStatusFragmentProgressBar(showProgressBar);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before CarPagerAdapter is built, since the adapter copies the two child
        // references in its constructor.
        createFragments(savedInstanceState);

        mCarPager = view.findViewById(R.id.car_pager);
        mCarPagerContainer = view.findViewById(R.id.car_pager_container);
        CarPagerAdapter carPagerAdapter = new CarPagerAdapter(getActivity(), getChildFragmentManager());
        mCarPager.setAdapter(carPagerAdapter);

        mNoCarsPlaceholder = view.findViewById(R.id.no_cars_placeholder);

        mSlidingTabs = view.findViewById(R.id.sliding_tab_layout);

        // Posted so tab setup runs on the UI thread after this method has finished wiring the
        // pager and its adapter.
        mSlidingTabs.post(new Runnable() {
            @Override
            public void run() {
                mSlidingTabs.setupWithViewPager(mCarPager);
            }
        });
    }

    private void createFragments(Bundle savedInstanceState) {
        // After recreation the child manager's fragments are looked up by key; onSaveInstanceState
        // stores them only when added, so a missing key falls through to new instances.
        if (savedInstanceState != null) {
            FragmentManager fm = getChildFragmentManager();
            mCarStatusFragment = (CarStatusFragment) fm.getFragment(savedInstanceState, CAR_STATUS_FRAGMENT_KEY);
            mCarHistoryFragment = (CarHistoryFragment) fm.getFragment(savedInstanceState, CAR_HISTORY_FRAGMENT_KEY);
        }
        if (mCarStatusFragment == null) {
            mCarStatusFragment = new CarStatusFragment();
        }
        if (mCarHistoryFragment == null) {
            mCarHistoryFragment = new CarHistoryFragment();
        }
        // The status fragment calls back into this fragment for location permission and the
        // full-screen map.
        mCarStatusFragment.setListener(this);
    }

    /**
     * Rebuilds spinner labels, clamps the stored selection and toggles the views; with an empty
     * list no selection changes, the placeholder shows and the pager and tabs hide.
     */
    private void updateUI() {
        mCarNames = new ArrayList<>();
        for (final CarItem carItem : mCarList) {
            mCarNames.add(carItem.getName());
        }

        boolean containsCar = false;
        if (!mCarList.isEmpty()) {
            containsCar = true;
            // Stored index 2 with three cars keeps 2; with two cars it falls back to 0.
            mCurrentCarPosition = (mSessionInfoPreferencesAdapter.getCarSelected() < mCarNames.size())
                    ? mSessionInfoPreferencesAdapter.getCarSelected() : DEFAULT_COLLECTION_POSITION;
            loadSpinner(mCarNames, mCurrentCarPosition);
            updateSelectedCar(mCarList.get(mCurrentCarPosition));
        }
        // Run after mCarList changes, since hasTitle, getTitleString and
        // hasFragmentActionBarSpinner all depend on its size.
        getAlarmActivity().updateForFragmentProperties(this);
        mNoCarsPlaceholder.setVisibility(containsCar ? View.GONE : View.VISIBLE);
        mCarPagerContainer.setVisibility(containsCar ? View.VISIBLE : View.GONE);
        mSlidingTabs.setVisibility(containsCar ? View.VISIBLE : View.GONE);
    }

    /**
     * Load the spinner with data.
     *
     * @param spinnerArray    The array.
     * @param spinnerPosition The position to select.
     */
    protected void loadSpinner(final List<String> spinnerArray, final int spinnerPosition) {
        getAlarmActivity().updateSpinner(spinnerArray, spinnerPosition);
    }

    @Override
    public boolean hasTitle() {
        // A plain title appears only without a spinner, that is with zero or one car.
        return !hasFragmentActionBarSpinner();
    }

    @Override
    public String getTitleString() {
        // One car shows its name and no cars shows the generic title; with more cars the spinner
        // replaces the title.
        return mCarList.size() > 0 ? mCarList.get(0).getName() : getResources().getString(R.string.cars_title);
    }

    @Override
    public boolean hasFragmentActionBarSpinner() {
        // Two or more cars switch the action bar to a spinner.
        return mCarList.size() > 1;
    }

    @Override
    public void onItemSelected(int position, boolean logAnalytics, boolean bySwipe) {
        // Reselecting the shown car does nothing, so no trips request is sent again.
        if (mCurrentCarPosition != position) {
            updateSelectedSpinnerItem(position);
        }
    }

    @Override
    public List<String> getListForSwipeSpinner() {
        return mCarNames;
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner() {
        // Same clamp as in updateUI, so the swipe spinner opens on the car the pager shows.
        return (mSessionInfoPreferencesAdapter.getCarSelected() < mCarNames.size())
                ? mSessionInfoPreferencesAdapter.getCarSelected() : DEFAULT_COLLECTION_POSITION;
    }

    private void updateSelectedSpinnerItem(final int position) {
        if (mCurrentCarPosition != position) {
            // Out-of-range positions fall back to 0; the result is stored so the next updateUI
            // keeps it, and trips for the new car are requested.
            mCurrentCarPosition = position < mCarList.size() ? position : DEFAULT_COLLECTION_POSITION;
            mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
            updateSelectedCar(mCarList.get(mCurrentCarPosition));
            getAllTripsForCarItem();
        }
    }

    /**
     * Keeps both tabs on the same car; mSelectedCarItem is matched with equals against each new
     * list in handleGetCarsListResponse.
     */
    private void updateSelectedCar(@NonNull CarItem carItem) {
        mSelectedCarItem = carItem;
        mCarStatusFragment.setSelectedCar(carItem);
        mCarHistoryFragment.setSelectedCar(carItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getChildFragmentManager();
        // Fragments not yet added are skipped, so createFragments makes fresh instances for them
        // after recreation.
        if (mCarStatusFragment != null && mCarStatusFragment.isAdded()) {
            fm.putFragment(outState, CAR_STATUS_FRAGMENT_KEY, mCarStatusFragment);
        }
        if (mCarHistoryFragment != null && mCarHistoryFragment.isAdded()) {
            fm.putFragment(outState, CAR_HISTORY_FRAGMENT_KEY, mCarHistoryFragment);
        }
        outState.putBoolean(FIRST_TIME, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras) {

        // Both progress bars hide for every response passed in, trips results included, though
        // only car lists are processed further here.
        showProgressBar(false);

        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response, extras);
        }
    }

    /**
     * Every car equal to the previous selection is pushed to the tabs again as the new object;
     * trips are refetched only for a user request and polling starts if the car needs a status
     * update.
     */
    private void handleGetCarsListResponse(@NonNull GetCarsListResponse response, final Bundle extras) {
        mCarList = response.getCarsList();
        boolean userRequested = extras.getBoolean(USER_REQUESTED_KEY, false);
        for (final CarItem carItem : response.getCarsList()) {
            if (carItem.equals(mSelectedCarItem)) {
                updateSelectedCar(carItem);
                if (userRequested) {
                    getAllTripsForCarItem();
                }
                if (carItem.getNeedsStatusUpdate()) {
                    startLocationPolling(carItem, userRequested);
                }
            }
        }
        // Runs after the loop, re-deriving the selection from the stored index and calling
        // updateSelectedCar again for the car at that index.
        updateUI();
    }

    private void startLocationPolling(@NonNull CarItem carItem, boolean userRequested) {
        // The userRequested flag from the triggering response is passed through unchanged to the
        // polling manager.
        getApplicationInstance().getUberPollingManager()
                .startPollingLocateCar(carItem.getDeviceId(), carItem.getCustomerId(), userRequested);
    }

    private void getAllTripsForCarItem() {
        // Needs a non-empty list and a history fragment that reports it needs refreshing; it reads
        // mCurrentCarPosition, so callers set the position first.
        if (!mCarList.isEmpty() && ((mCarHistoryFragment != null) && mCarHistoryFragment.shouldRefreshTripsList())) {
            showHistoryFragmentProgressBar(true);
            GetAllTripsRequest getAllTripsRequest = new GetAllTripsRequest(getSelectedCustomerId(),
                    mCarList.get(mCurrentCarPosition).getDeviceId());
            getAllTripsRequest.setListener(new BaseModelRequestListener<>(getAllTripsRequest,
                    getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(getAllTripsRequest);
        }
    }

    public List<CarItem> getCarList() {
        return mCarList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_ACCESS_FINE_LOCATION) {
            // Only a grant is forwarded to the status fragment; a denial leaves it unchanged.
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mCarStatusFragment.locationPermissionGranted();
            }
        }
    }

    @Override
    public void requestLocationPermission() {
        requestPermission(PERMISSION_REQUEST_ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showFullScreenMap(CarItem carItem) {
        final CarLocationFragment carLocationFragment = new CarLocationFragment();
        carLocationFragment.setSelectedCar(carItem);
        // The full-screen map goes on the back stack, so back returns to the pager.
        startNewFragment(carLocationFragment, true /*shouldAddToBackStack*/);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches by canonical class name, so only car-list and trips results are treated as
        // relevant.
        return GetAllTripsRequest.class.getCanonicalName().equals(requestClass) ||
                GetCarsListRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T response, Bundle extras) {
        if(response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response, extras);
        }
    }

    private void launchSettingsFragment() {
        launchSettingsFragment(null);
    }

    private void launchSettingsFragment(String carGroupId) {
        Resources resources = getResources();
        // A null id or exactly one car gives the fixed default group id; three cars with id "5"
        // give "5".
        String deviceGroupId = (carGroupId == null || getCarList().size() == 1) ? "1:0" : carGroupId;
        // Both flags default to false when the fragment has no arguments.
        boolean displayBackArrow = (getArguments() != null
                && getArguments().getBoolean(EXTRA_SHOW_BACK_ARROW));
        boolean comingFromFeaturesScreen = (getArguments() != null
                && getArguments().getBoolean(EXTRA_COMING_FROM_FEATURE_SCREEN));
        startNewFragment(SettingsFrameworkFragment.newInstance(deviceGroupId, "",
                SettingsListRequestTypeEnum.GET_CAR_SETTINGS, true, false,
                resources.getString(R.string.car_settings_save_success),
                resources.getString(R.string.car_settings_save_fail), displayBackArrow, comingFromFeaturesScreen),
                true);
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Serves a fixed pair of pages: position 0 is status and position 1 is trip history, matching
     * getPageTitle.
     */
    private class CarPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        private List<BaseCarFragment> fragmentList;

        public CarPagerAdapter(final Context context, final FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            this.context = context;
            fragmentList = new ArrayList<>();
            fragmentList.add(mCarStatusFragment);
            fragmentList.add(mCarHistoryFragment);
        }

        @Override
        public BaseCarFragment getItem(final int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            switch (position) {
                case 0:
                    return context.getResources().getString(R.string.car_status_tab);
                case 1:
                    return context.getResources().getString(R.string.car_trips_tab);
                default:
                    return null;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base adapter can return a fragment the manager already holds instead of calling
            // getItem, so the fields are reset to the instances actually on screen.
            BaseCarFragment fragment = (BaseCarFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    mCarStatusFragment = (CarStatusFragment) fragment;
                    break;
                case 1:
                    mCarHistoryFragment = (CarHistoryFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the size of fragmentList and to the cases in getPageTitle and
            // instantiateItem.
            return 2; //Status and Trips
        }
    }
}
