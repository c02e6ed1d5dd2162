/*
 * Shows the selected car's trip history as a list grouped by day. A GetAllTripsResponse reaches
 * doHandleUpdate, which stores its trip list in a static map keyed by car id, and updateUI then
 * groups those trips with CarDayTrips.daysWithTrips and hands them to the adapter. A second static
 * map, also keyed by car id, records which day groups are expanded; it is written to saved state
 * and read back in onCreate. Tapping a trip opens CarHistoryTripDetailsFragment and clears a
 * refresh flag that onResume sets again.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryItemAnimator;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarHistoryFragment extends BaseCarFragment implements CarHistoryAdapterInterface
{

    private TextView mNoCarHistoryPlaceholder;
    private CarHistoryAdapter mHistoryAdapter;
    private RecyclerView mCarHistoryRecyclerView;

    // Keeps track of which trip groups are expanded for later use (use carItemId as key)
    private static HashMap<Integer, List<CarDayTrips>> mExpandedHistoryMapping =
            new HashMap<Integer, List<CarDayTrips>>();

    /**
     * Last trip list received for each car id; because it is static, a new instance of this
     * fragment can show cached trips straight away.
     */
    private static HashMap<Integer, List<TripItem>> mCarsHistoryMapping =
            new HashMap<Integer, List<TripItem>>();

    private ArrayList<TripItem> mTripList;

    /**
     * Read through shouldRefreshTripsList; it is false only between opening trip details and the
     * next onResume.
     */
    private boolean mShouldRefreshTripsList = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.car_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        addDelegate(this);
        
        mNoCarHistoryPlaceholder = (TextView) view.findViewById(R.id.no_history_placeholder);

        mCarHistoryRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_history_id);

        mCarHistoryRecyclerView.setItemAnimator(new CarHistoryItemAnimator());

        /*
            set up trips list, if tripitems exist in history dictionary use those, if not create
            a new list of trips
        */

        if(mCarsHistoryMapping != null && mCarsHistoryMapping.get(mSelectedCarItem.getId()) != null)
        {
            // Entries only come from response.getTripList(), whose result is assigned to the
            // ArrayList field mTripList elsewhere in this class, so the cast holds.
            mTripList = (ArrayList<TripItem>) mCarsHistoryMapping.get(mSelectedCarItem.getId());
        }
        else
        {
            mTripList = new ArrayList<>();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Redraws from the trips cached for this car; updateUI does nothing until a response has
        // been cached.
        updateUI();
        // Set after updateUI, so returning from trip details re-enables refreshing.
        mShouldRefreshTripsList = true;
    }

    @Override
    protected boolean shouldUpdateForProperties()
    {
        return false;
    }

    public void updateUI() {


        // Skips everything when no car is selected, the fragment is detached or no trips are
        // cached for this car.
        if (mSelectedCarItem != null && isAdded() && mCarsHistoryMapping.get(mSelectedCarItem.getId()) != null) {

            List<CarDayTrips> carDayItems =
                            CarDayTrips.daysWithTrips(mCarsHistoryMapping.get(mSelectedCarItem.getId()));

            // The adapter and layout manager are built once per view; onDestroyView clears the
            // adapter, so a new view gets a new one.
            if (mHistoryAdapter == null) {

                mHistoryAdapter = new CarHistoryAdapter(getActivity());

                mCarHistoryRecyclerView.setAdapter(mHistoryAdapter);
                mCarHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            // is something expanded already?
            if (mExpandedHistoryMapping.containsKey(mSelectedCarItem.getId()))
                {
                    //get previously expanded array
                    mHistoryAdapter.setExpandedDataset(mExpandedHistoryMapping.get(mSelectedCarItem.getId()));
                }
                else
                {
                    // initialize so latest is expanded
                    List<CarDayTrips> expandedList = new ArrayList<>();

                    // Example: with trips spread over three days, only carDayItems.get(0) starts
                    // expanded; with no trips the empty list is used but not stored, so the
                    // default is worked out again next time.
                    if (carDayItems.size() > 0)
                    {
                        // set first group expanded by default
                        expandedList.add(carDayItems.get(0));
                        //save in static map
                        mExpandedHistoryMapping.put(mSelectedCarItem.getId(), expandedList);
                    }

                    mHistoryAdapter.setExpandedDataset(expandedList);
                }

                // Expanded groups are set before the items and the notify call, so the first bind
                // already sees them.
                mHistoryAdapter.setListener(this);
                mHistoryAdapter.setAdapterItems(carDayItems);
                mHistoryAdapter.notifyDataSetChanged();

            // Example: while loading, both views are GONE; when not loading with 0 trips only the
            // placeholder shows; with 5 trips only the list shows.
            int noHistoryVis = isInProgress() || mTripList.size() > 0 ? View.GONE : View.VISIBLE;
            int historyVis = isInProgress() || mTripList.size() == 0 ? View.GONE : View.VISIBLE;

            mNoCarHistoryPlaceholder.setVisibility(noHistoryVis);
            mCarHistoryRecyclerView.setVisibility(historyVis);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

        super.onSaveInstanceState(bundle);

        //persist group view expanded/collapsed state
        if(mHistoryAdapter != null && mHistoryAdapter.getExpandedDataset() != null)
        {
            mExpandedHistoryMapping.put(mSelectedCarItem.getId(),
                                        mHistoryAdapter.getExpandedDataset());
        }

        if(mExpandedHistoryMapping != null)
        {
            // Saves the map for every car, not just the selected one.
            bundle.putSerializable("ExpandedHistoryMapping", mExpandedHistoryMapping);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Replaces the static map that all instances share.
            mExpandedHistoryMapping =
                    (HashMap<Integer, List<CarDayTrips>>) savedInstanceState.getSerializable("ExpandedHistoryMapping");
        }
    }

    @Override
    public void onDestroyView()
    {
        // Drops the view and adapter references along with the view; updateUI builds a new adapter
        // for the next view.
        if(mCarHistoryRecyclerView != null)
        {
            mCarHistoryRecyclerView = null;
        }

        if(mHistoryAdapter != null)
        {
            mHistoryAdapter = null;
        }

        super.onDestroyView();
    }

    /**
     *
     * This will start the CarHistoryTripDetailsFragment
     */
    @Override
    public void showTripDetails(ArrayList<CarDayTrips> carDayItems, int tripPosition, int groupPosition) {

        // Cleared while the details screen is open; onResume sets it back to true.
        mShouldRefreshTripsList = false;

        CarHistoryTripDetailsFragment tripDetailsFragment = new CarHistoryTripDetailsFragment();

        Bundle args = new Bundle();

        args.putInt("tripIndex", tripPosition);
        args.putInt("dayIndex", groupPosition);

        args.putSerializable("carDayItems", carDayItems);
        args.putSerializable("carLastLocation", mSelectedCarItem.getLastKnownLocation());

        tripDetailsFragment.setArguments(args);

        startNewFragment(tripDetailsFragment, true);

    }

    @Override
    public boolean isUpdateRelevant(String serviceClass)
    {
        // Compares the request class's canonical name with the given service class name, so only
        // trip-list results are handled.
        return GetAllTripsRequest.class.getCanonicalName().equals(serviceClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle externalData)
    {
        if (response instanceof GetAllTripsResponse)
        {
            handleGetAllTripsResponse((GetAllTripsResponse) response);
        }
    }

    public void handleGetAllTripsResponse(GetAllTripsResponse response)
    {
        // This call still sees the previous mTripList; updateUI below, which now finds the cached
        // entry, sets visibility again from the new list.
        showProgressBar(false);

        // Caches the trips per car so that later visits or other instances can reuse them.
        mCarsHistoryMapping.put(mSelectedCarItem.getId(), response.getTripList());
        mTripList = response.getTripList();

        updateUI();
    }

    @Override
    protected void showProgressBar(boolean show)
    {

        // Base onViewCreated calls this override before this class looks up its views, so both may
        // still be null here.
        boolean itemsAreEmpty = false;

        if( mNoCarHistoryPlaceholder != null)
        {
            // Example: show=false with a null or empty list shows the placeholder; show=true hides
            // it whatever the list holds.
            itemsAreEmpty = !show && (mTripList == null || mTripList.isEmpty());
            mNoCarHistoryPlaceholder.setVisibility(itemsAreEmpty ? View.VISIBLE : View.GONE);
        }

        if( mCarHistoryRecyclerView != null)
        {
            boolean itemsIsAvailable = !show && (mTripList != null && mTripList.size() > 0);
            mCarHistoryRecyclerView.setVisibility(itemsIsAvailable ? View.VISIBLE : View.GONE);
        }

        super.showProgressBar(show);
    }

    public boolean shouldRefreshTripsList() {

        return mShouldRefreshTripsList;
    }

    @Override
    public boolean showHistory()
    {
        return true;
    }
}
