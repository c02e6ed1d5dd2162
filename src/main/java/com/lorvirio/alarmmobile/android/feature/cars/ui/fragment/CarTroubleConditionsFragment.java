/*
 * Lists the cars that have trouble conditions, taken from the cached cars-list response, in a
 * vertical RecyclerView, and opens a details screen when the user taps an issue that has error
 * codes. After the view is created, the RecyclerView is looked up first and then updateUI either
 * builds the adapter or refills it. onDestroyView drops both the RecyclerView and the adapter, so
 * the next view gets a new adapter. The remaining overrides tell the host to show a title and a
 * back arrow and to hide history.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleConditionsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Fragment for displaying vehicle trouble conditions.
 */
public class CarTroubleConditionsFragment extends AlarmFragment implements CarTroubleAdapterInterface {

    /**
     * Set in initViews and cleared in onDestroyView, so it is only valid while a view exists.
     */
    private RecyclerView mCarTroubleRecyclerView;

    /**
     * Stays null until updateUI first finds a cached response, and is nulled again in
     * onDestroyView. updateUI uses this null check to choose between creating the adapter and
     * refilling it.
     */
    private CarTroubleConditionsAdapter mTroubleAdapter;

    public static CarTroubleConditionsFragment newInstance() {
        return new CarTroubleConditionsFragment();
    }

    public CarTroubleConditionsFragment() {
        //required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_trouble_conditions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come first because updateUI attaches the adapter to the RecyclerView
        // found there.
        initViews(view);
        updateUI();
    }

    private void initViews(View view) {
        mCarTroubleRecyclerView = view.findViewById(R.id.recycler_list_trouble_id);
    }

    private void updateUI() {
        // Only a response that is already cached is used. When there is none, nothing is shown and
        // no adapter is created.
        GetCarsListResponse response = getCachedResponse(GetCarsListResponse.class);

        // isAdded guards the getActivity calls below, which need the fragment to be attached.
        if (isAdded() && (response != null)) {
            List<CarItem> cars = CarUtils.getCarsWithTroubleConditions(response.getCarsList());
            // Because onDestroyView nulls the adapter, this branch runs again for each new view,
            // so the new RecyclerView gets its own adapter and layout manager.
            if (mTroubleAdapter == null) {
                mTroubleAdapter = new CarTroubleConditionsAdapter(getActivity(), cars, this);
                mCarTroubleRecyclerView.setAdapter(mTroubleAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mCarTroubleRecyclerView.setLayoutManager(layoutManager);
            } else {
                // The existing adapter takes the new car list, and the whole list is redrawn.
                mTroubleAdapter.setAdapterItems(cars);
                mTroubleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.cars_trouble_conditions);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Clearing the adapter as well ensures that a later updateUI never refills an adapter still
     * bound to the old, destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        if (mCarTroubleRecyclerView != null) {
            mCarTroubleRecyclerView = null;
        }

        if (mTroubleAdapter != null) {
            mTroubleAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void showIssueDetails(CarIssueItem item) {
        // Issues whose error code list is empty have nothing to show in the details screen.
        if (!item.isErrorCodeListEmpty()) {
            startNewFragment(CarTroubleDetailsFragment.newInstance(item), true);
        }
        // An issue with no error codes results in no action taken.
    }
}
