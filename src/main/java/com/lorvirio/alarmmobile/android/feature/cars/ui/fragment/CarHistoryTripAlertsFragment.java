/*
 * Shows the driving alerts of one trip: a title built from the trip's start date, its index and a
 * total, above a list of the trip's alerts. The trip, index and total come from the arguments on
 * first creation, or from saved state on recreation, both read in onCreate; setTripItem can also
 * supply the trip. onSaveInstanceState writes the same keys, so values round-trip through
 * recreation. Pressing back closes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTripAlertsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

public class CarHistoryTripAlertsFragment extends AlarmFragment
{
    private int mTripIndex;
    private int mTripTotal;

    private TripItem mTripItem;

    private TextView mTripAlertsTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);

        return inflater.inflate(R.layout.car_history_trip_alerts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before updateUI, which writes into the title view.
        initViews(view);

        updateUI();
    }

    private void initViews(View view)
    {
        mTripAlertsTitle = (TextView) view.findViewById(R.id.trip_alerts_title);

        RecyclerView alertsRecyclerView = (RecyclerView) view.findViewById(R.id.alerts_recycler_view);
        // Needs mTripItem at this point. It must come from the arguments or saved state read in onCreate or from
        // setTripItem called before the view is created.
        alertsRecyclerView.setAdapter(new CarTripAlertsAdapter(getActivity(),mTripItem.getTripAlertsList()));
        alertsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void updateUI() {

        // Skipped when detached or without a trip, because formatting uses the activity and the
        // trip's start time.
        if (isAdded() && mTripItem != null) {

            String tripDateStr = CarUtils.getCarTripDateFormatted(getActivity(), mTripItem.getStartTimeUTC().getTime());

            mTripAlertsTitle.setText(getResources().getString(R.string.car_trip_detail_title, tripDateStr, mTripIndex, mTripTotal));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state takes priority; the arguments are read only when there is no saved state.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();

        if (args != null)
        {
            // Missing keys give 1 for both the index and the total.
            mTripIndex = args.getInt("tripDayIndex", 1);
            mTripTotal = args.getInt("tripDayTotal", 1);

            // Reassigned whenever either bundle exists, even to null when the key is absent, so a
            // trip from setTripItem survives only if neither bundle exists.
            mTripItem = (TripItem) args.getSerializable("tripItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Keys match those read in onCreate.
        outState.putInt("tripDayIndex",mTripIndex);
        outState.putInt("tripDayTotal",mTripTotal);

        // Writes the trip only when one is set; a restore without it leaves mTripItem null.
        if(mTripItem != null)
            outState.putSerializable("tripItem", mTripItem);
    }

    public void setTripItem(TripItem tripItem) {

        this.mTripItem = tripItem;
    }

    @Override
    public boolean handleBackArrow()
    {
        // Closes this fragment and returns true to report the back press as handled.
        finishFragment();

        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.car_driving_alerts);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {

        return false;
    }
}
