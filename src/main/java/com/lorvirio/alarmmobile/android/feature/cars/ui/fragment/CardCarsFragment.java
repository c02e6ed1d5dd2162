/*
 * Dashboard card that shows one swipeable page per car from the latest cars-list response, each
 * page holding the car's name, a location button, engine state and fuel level, under a header that
 * sums up trouble conditions for all cars. Data arrives in two ways: doHandleUpdate delivers a
 * response directly, and in the refresh cycle shouldRefreshCard compares the cached response with
 * mLastResponse before doRefreshCard posts updateUI to the UI thread. updateUI copies the cars
 * into mCarItems, the list the pager adapter shares. It builds a new adapter when the car count
 * changes and otherwise refreshes the existing pages in place. The selected page is saved to
 * session preferences on pause and read back on resume.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CardCarsFragment extends AlarmCardFragment {

    /**
     * The same list instance is handed to every CarPagerAdapter. updateUI clears and refills it
     * instead of replacing it, so adapters and pages always read the current cars, and
     * CarPagerPage checks its size to decide whether car names are shown.
     */
    private ArrayList<CarItem> mCarItems = new ArrayList<>();
    /**
     * Null until shouldRefreshCard finds a cached response or doHandleUpdate delivers one.
     * updateUI reads it without a null check, so every caller makes sure it is set first.
     */
    private GetCarsListResponse mLastResponse;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;
    /**
     * Index of the page on screen. It is updated on swipe, saved in onPause and restored in
     * onResume.
     */
    private int mCurrentCarPosition;
    private CarTroubleConditionsView mCarTroubleConditionsView;

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new CarsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that both onResume and onPause can read and write the saved car index.
        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());
    }

    @Override
    protected void init(View view) {
        // Emptying the list makes the next updateUI see a count change. For example, a response
        // with 2 cars gives 2 != 0, so a fresh adapter and page indicators are built.
        mCarItems.clear();
        mLastResponse = null;
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved page; updateUI uses 0 instead if it is out of range. Example: saved
        // page 2 with 3 cars gives 2, with 2 cars gives 0.
        mCurrentCarPosition = mSessionInfoPreferencesAdapter.getCarSelected();
        // Redraws only when a response with at least one car is already held. Otherwise the card
        // waits for a refresh or an update.
        if (mLastResponse != null && mLastResponse.getCarsList().size() > 0) {
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
    }

    private void initViews(View view) {
        mViewPagerPage = view.findViewById(R.id.card_cars_pager);
        mPageIconLayout = view.findViewById(R.id.card_cars_page_indicator_layout);
        // The adapter starts on the list that was just cleared, so the pager is empty until
        // updateUI fills it.
        mViewPagerPage.setAdapter(new CarPagerAdapter(mCarItems));
        initTroubleConditions(view);
    }

    private void initTroubleConditions(View view) {
        View troubleContainer = view.findViewById(R.id.card_header_trouble_container);

        mCarTroubleConditionsView = new CarTroubleConditionsView(getAlarmActivity(), troubleContainer,
                false, new CarTroubleConditionsView.OnTroubleConditionsViewClickedListener() {
            @Override
            public void troubleViewClicked(AlarmFragment fragment) {
                // The trouble view supplies the fragment to open, and the card pushes it.
                startNewFragment(fragment, true);
            }
        });
    }

    @Override
    protected void onViewPagerPageChanged(int position) {
        super.onViewPagerPageChanged(position);
        // Kept so that onPause can persist the page the user last swiped to.
        mCurrentCarPosition = position;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // When nothing is cached, the method returns false and mLastResponse is left unchanged.
        // The first cached response is stored and counts as new. After that, true is returned only
        // when the cached response is not equal to the stored one. The stored response is replaced
        // in both cases, so updateUI always reads the latest one.
        GetCarsListResponse response = getCachedResponse(GetCarsListResponse.class);
        boolean isNewData = true;
        if (response == null) {
            isNewData = false;
        } else {
            if (mLastResponse == null) {
                mLastResponse = response;
            } else {
                isNewData = !mLastResponse.equals(response);
                mLastResponse = response;
            }
        }
        return isNewData;
    }

    @Override
    protected void doRefreshCard() {
        // Refresh the card as long as it's still in the activity
        if (isActiveFragment()) {
            // updateUI changes views, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new CarsDashboardCard();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateUI() {
        // Compared before mCarItems is refilled, because afterwards the two sizes would always
        // match.
        boolean carCountHasChanged = mLastResponse.getCarsList().size() != mCarItems.size();
        mCarItems.clear();
        for (CarItem car : mLastResponse.getCarsList()) {
            mCarItems.add(car);
        }
        // If the car count has changed, then we need to create a new adapter so that the updated car list
        // and page indicators can be seen
        mViewPagerPage.setOffscreenPageLimit(mCarItems.size() - 1);
        if(!mCarItems.isEmpty()) {
            if (carCountHasChanged) {
                initViewPager(new CarPagerAdapter(mCarItems));
            } else {
                ((CarPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mCarItems);
            }
            // Keeps the restored or swiped index within range, as the example in onResume shows.
            mCurrentCarPosition = mCurrentCarPosition < mCarItems.size() ? mCurrentCarPosition : 0;
            mViewPagerPage.setCurrentItem(mCurrentCarPosition);
            // The header summarises trouble conditions across all cars, not just the page on
            // screen.
            mCarTroubleConditionsView.refreshTroubleConditions(CarUtils.getTroubleConditionsForAllCars(mCarItems), null);
        } else {
            // When the response holds no cars, the card is hidden rather than showing an empty
            // pager.
            toggleCard(false);
        }

    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras) {
        // Any other response type is ignored.
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
    }

    private void handleGetCarsListResponse(GetCarsListResponse response) {
        // Unlike shouldRefreshCard, this replaces the stored response without comparing it and
        // redraws straight away.
        mLastResponse = response;
        updateUI();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_cars_fragment;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    /**
     * Turns each car in the shared list into a CarPagerPage.
     */
    private class CarPagerAdapter extends BaseCardPagerAdapter<CarPagerPage, CarItem>{

        CarPagerAdapter(List<CarItem> itemList) {
            super(itemList);
        }

        @Override
        public CarPagerPage getPageForItem(Context context, CarItem item) {
            return new CarPagerPage(item);
        }
    }

    private class CarPagerPage implements CardPagerPage<CarItem> {

        private CarItem carItem;
        private View mPage;

        CarPagerPage(CarItem carItem) {
            this.carItem = carItem;
            // The pager is passed only as the layout parent, so the page gets the right layout
            // parameters without being attached, and the adapter stays free to add it.
            this.mPage = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_cars_content_page, mViewPagerPage, false);
            refresh();
        }

        @Override
        public View getPage() {
            return mPage;
        }

        private void initCarName() {
            TextView carName = mPage.findViewById(R.id.car_name);
            carName.setText(carItem.getName());
            // The name is shown only when there is more than one car. For example, a single car
            // hides it, while two cars show it on both pages.
            carName.setVisibility(mCarItems.size() > 1 ? View.VISIBLE : View.GONE);
        }

        private void initLocationView() {
            View locationButton = mPage.findViewById(R.id.car_location_status);
            locationButton.setVisibility(View.VISIBLE);

            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same fragment the card itself launches, which is CarsFragment.
                    startNewFragment(getFragmentToLaunch(), true);
                }
            });
        }

        private void initEngineStatus() {
            CarEngineView carEngineView = mPage.findViewById(R.id.car_engine_status);
            carEngineView.setVisibility(View.VISIBLE);
            carEngineView.setEngineState(carItem.isEngineOn(), carItem.getEngineStatusDate());
        }

        private void initFuelLevel() {
            CarFuelView carFuelView = mPage.findViewById(R.id.car_fuel);
            // The fuel view is hidden for cars that do not support a fuel level, although the
            // level is still passed to it.
            carFuelView.setVisibility(carItem.getSupportsFuelLevel() ? View.VISIBLE : View.GONE);
            carFuelView.showFuelText(carItem.getSupportsFuelLevel());
            carFuelView.setFuelLevel(carItem.getFuelLevel());
        }

        @Override
        public void refresh() {
            initCarName();
            initLocationView();
            initEngineStatus();
            initFuelLevel();
        }

        @Override
        public void refresh(CarItem object) {
            // Swaps in the new car data and redraws the existing page view without inflating it
            // again.
            this.carItem = object;
            refresh();
        }
    }
}
