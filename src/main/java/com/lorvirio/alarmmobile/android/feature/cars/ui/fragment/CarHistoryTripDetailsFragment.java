/*
 * Shows one car trip chosen from a list of days of trips: a header dropdown and arrow buttons to
 * move between trips, a top bar with times, duration, distance, alert count and indicator tiles,
 * and a Google map with the route, start and end markers and alert markers. The selected trip is
 * kept as a day index and a trip index into the day list from the arguments, and goToTrip sets
 * both before updateUI refreshes the bar, header and map. For users with the advanced-features
 * read permission and the car-location write permission, updateUI queues a route request whose
 * answer comes back through doHandleUpdate. Because the map also loads asynchronously, either the
 * map or the route can come first, and mTripReadyBeforeMap tells onMapReady whether it should
 * center the camera. Each redraw rebuilds the route, alert markers and start and end markers, and
 * the flags they set choose how the camera is framed.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.TripItemSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.model.SpinnerTripItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.view.RtlImageView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CarHistoryTripDetailsFragment extends AlarmFragment implements OnMapReadyCallback {

    /**
     * Flat list behind the header dropdown, with one entry per trip holding its start time, day
     * index, trip index and the day's trip count. It is a field of the fragment rather than of the
     * view, so its entries survive when the view is recreated.
     */
    final List<SpinnerTripItem> spinnerTripItemList = new ArrayList<>();
    private TripItem mTripItem;
    /**
     * Set in onMapReady and set to null in onDestroyView. Callers check it because a route
     * response or a trip change can come while no map is attached.
     */
    private GoogleMap mMap;
    private List<CarDayTrips> mCarDayTripList;
    private ProgressBar mProgressBar;

    /**
     * Position of the shown trip: mDayIndex picks the entry in mCarDayTripList and mTripIndex the
     * trip within that day. The next button is hidden at (0, 0), and the previous button at the
     * last trip of the last day.
     */
    private int mTripIndex;
    private int mDayIndex;
    /**
     * Trip count of the day at mDayIndex, and the number of days. Both bound the index stepping
     * and the button checks, so mTotalTripsPerDay must be refreshed whenever mDayIndex changes.
     */
    private int mTotalTripsPerDay;
    private int mTotalDays;

    private TextView mTripEndTime;
    private TextView mTripStartTime;
    private TextView mTripDuration;
    private TextView mTripAlerts;
    private CarTripIndicatorsView mTripIndicators;
    private LinearLayout mFrameConstraint;
    private ConstraintLayout mAlertsContainer;

    private RtlImageView nextTripButton;
    private RtlImageView previousTripButton;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Set when the dropdown closes, so that a click arriving right after the close does not reopen
     * the list at once.
     */
    private boolean hasJustDismissed = false;

    /**
     * Read once in onCreate. When true, onMapReady does not center the camera unless the route has
     * already arrived.
     */
    private boolean mAdvancedUser;
    /**
     * Last camera position reported by the map. It is kept across recreation so a redrawn map
     * keeps the user's pan and zoom unless the trip data changed.
     */
    private CameraPosition mPreviousCameraPosition;

    /**
     * Reset to true at the start of each redraw and cleared by the draw methods when they find any
     * position, or any route point for the second flag. Together they pick the camera strategy in
     * updateMarkersAndCenter.
     */
    private boolean mUnknownTripLocation;
    private boolean mUnknownTripRoute;

    private int mMarkerSize;
    private float mStrokeSizeForRoute;

    /**
     * Route points from the last route response. It is null until a response arrives, and it stays
     * unchanged across a trip change until the next response replaces it.
     */
    private List<CarLocationItem> mLocationRoute;
    /**
     * Last known car position from the arguments, used as the camera target when nothing on the
     * trip has a position.
     */
    private CarLocationItem mLastKnownLocation;
    /**
     * Becomes true when a route response arrives while mMap is null, so that onMapReady centers
     * the camera once the map exists.
     */
    private boolean mTripReadyBeforeMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_history_trip_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initHeader(view);

        initTopBar(view);

        initMap();

        updateUI();
    }

    /**
     * Refreshes everything for mTripItem, and does nothing while the fragment is detached or no
     * trip is set. The top bar and header are updated on both map paths.
     */
    private void updateUI() {

        if (isAdded() && mTripItem != null) {

            // With both permissions, the map is redrawn later from handleGetTripRouteResponse
            // rather than here.
            if (mAdvancedUser && hasWritePermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
                getTripRouteForTripItem(mTripItem.getTripId());
            } else if (mMap != null) {
                mMap.clear();
                updateMarkersAndCenter(true, true);
            }

            Context ctx = getContext();

            if (ctx != null) {
                updateTopBarInfo(ctx);
            }

            updateHeader();
        }
    }

    /**
     * Looks up the header views, fills the dropdown and wires the arrow buttons. The next button
     * steps toward (0, 0) and the previous button away from it, and each click steps the indexes
     * and then loads the trip with goToTrip.
     */
    private void initHeader(View view) {
        previousTripButton = view.findViewById(R.id.previous_trip_button);
        nextTripButton = view.findViewById(R.id.next_trip_button);

        autoCompleteTextView = view.findViewById(R.id.autocomplete_text_view);
        initAutocompleteTextView();

        previousTripButton.setOnClickListener(v -> {
                    getPreviousTripIndexes();
                    goToTrip(mDayIndex, mTripIndex);
                }
        );

        previousTripButton.setContentDescription(getContext().getString(R.string.car_accessibility_previous_trip));

        nextTripButton.setOnClickListener(v -> {
                    getNextTripIndexes();
                    goToTrip(mDayIndex, mTripIndex);
                }
        );

        nextTripButton.setContentDescription(getContext().getString(R.string.car_accessibility_nex_trip));

        // This sets only the initial visibility; updateHeader recomputes both buttons after every
        // trip change. For example, with days of 2 and 3 trips, next is hidden at (0, 0) and
        // previous is hidden at (1, 2).
        if (mDayIndex == 0 && mTripIndex == 0) {
            nextTripButton.setVisibility(View.INVISIBLE);
        }

        if (mDayIndex == mTotalDays - 1 && mTripIndex == mTotalTripsPerDay - 1) {
            previousTripButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the dropdown entries, shows the current trip in the field, and sets up opening,
     * closing and selection.
     */
    private void initAutocompleteTextView() {
        // The list is filled only once per fragment instance, so recreating the view does not
        // append duplicate entries.
        if (spinnerTripItemList.isEmpty()) {
            for (int i = 0; i < mCarDayTripList.size(); i++) {
                CarDayTrips carDayTrips = mCarDayTripList.get(i);
                int totalTripsPerDay = carDayTrips.getTripList().size();
                // The trips of each day are added from the highest index down to 0. For example,
                // days with 2 and 3 trips give (0,1), (0,0), (1,2), (1,1), (1,0).
                for (int j = totalTripsPerDay - 1; j >= 0; j--) {
                    TripItem tripItem = carDayTrips.getTripList().get(j);
                    spinnerTripItemList.add(new SpinnerTripItem(tripItem.getStartTimeUTC(), i, j, totalTripsPerDay));
                }
            }
        }

        TripItemSpinnerAdapter adapter = new TripItemSpinnerAdapter(getContext(), spinnerTripItemList);
        autoCompleteTextView.setAdapter(adapter);

        // The field starts on the entry that matches the indexes from the arguments or from saved
        // state.
        SpinnerTripItem tripItem = spinnerTripItemList.get(getSelectedSpinnerItemIndex(mDayIndex, mTripIndex));
        populateAutoCompleteTextViewHeader(tripItem);

        autoCompleteTextView.setOnDismissListener(() -> hasJustDismissed = true);

        // A tap opens the list unless it has just been dismissed. The flag is cleared on every
        // click, so at most one click is swallowed.
        autoCompleteTextView.setOnClickListener(v -> {
            if (!hasJustDismissed) {
                autoCompleteTextView.showDropDown();
            }
            hasJustDismissed = false;
        });

        // The clicked position is used directly as an index into spinnerTripItemList, so the
        // adapter has to keep its items in list order.
        autoCompleteTextView.setOnItemClickListener((parent, v, position, id) -> {
            SpinnerTripItem item = spinnerTripItemList.get(position);
            goToTrip(item.getDayIndex(), item.getTripIndex());
        });
    }

    /**
     * Linear search for the entry with matching day and trip indexes. It returns 0, the first
     * entry, when none matches.
     */
    private int getSelectedSpinnerItemIndex(int dayIndex, int tripIndex) {
        int selected = 0;
        for (int i = 0; i < spinnerTripItemList.size(); i++) {
            SpinnerTripItem item = spinnerTripItemList.get(i);
            if (item.getDayIndex() == dayIndex && item.getTripIndex() == tripIndex) {
                selected = i;
                break;
            }
        }

        return selected;
    }

    /**
     * Every trip change passes through here. It stores both indexes, looks up the trip and the
     * day's trip count, then redraws. Both indexes must lie within mCarDayTripList and within that
     * day's trip list.
     */
    private void goToTrip(int dayIndex, int tripIndex) {
        mDayIndex = dayIndex;
        mTripIndex = tripIndex;
        List<TripItem> tripList = mCarDayTripList.get(mDayIndex).getTripList();
        mTripItem = tripList.get(mTripIndex);
        mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
        updateUI();
    }

    /**
     * Steps one trip away from (0, 0), first within the day and then to trip 0 of the next day.
     * For example, with days of 2 and 3 trips, (0, 0) goes to (0, 1), and (0, 1) goes to (1, 0).
     * The button is hidden at the last trip of the last day.
     */
    private void getPreviousTripIndexes() {
        if (mTripIndex >= 0 && mTripIndex < mTotalTripsPerDay - 1) {
            mTripIndex++;
        } else if (mDayIndex < mTotalDays) {
            mDayIndex++;
            mTripIndex = 0;
            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
        }
    }


    /**
     * Steps toward (0, 0): down within the day, then to the highest trip index of the previous
     * day. For example, with days of 2 and 3 trips, (1, 0) goes to (0, 1). At (0, 0) neither
     * branch runs.
     */
    private void getNextTripIndexes() {
        if (mTripIndex > 0 && mTripIndex < mTotalTripsPerDay) {
            mTripIndex--;
        } else if (mDayIndex > 0) {
            mDayIndex--;
            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
            mTripIndex = mTotalTripsPerDay - 1;
        }
    }

    /**
     * Shows the current trip in the dropdown field and sets both arrows with the same end tests as
     * initHeader, but here the buttons are made visible again away from the ends.
     */
    private void updateHeader() {
        SpinnerTripItem tripItem = spinnerTripItemList.get(getSelectedSpinnerItemIndex(mDayIndex, mTripIndex));
        populateAutoCompleteTextViewHeader(tripItem);

        if (mDayIndex == 0 && mTripIndex == 0) {
            nextTripButton.setVisibility(View.INVISIBLE);
        } else {
            nextTripButton.setVisibility(View.VISIBLE);
        }

        if (mDayIndex == mTotalDays - 1 && mTripIndex == mTotalTripsPerDay - 1) {
            previousTripButton.setVisibility(View.INVISIBLE);
        } else {
            previousTripButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header number counts back from the day's total. With 4 trips, trip index 0 reads 4 of 4
     * and index 3 reads 1 of 4. The spoken description uses the same numbers.
     */
    private void populateAutoCompleteTextViewHeader(SpinnerTripItem tripItem) {
        String tripDay = StringUtils.getWeekOfTimeFormatted(getContext(), tripItem.getTripTime().getTime());
        CharSequence title = BaseStringUtils.fromHtml(getContext().getString(R.string.car_trip_details_header, tripDay,
                (tripItem.getTotalTripsForDay() - tripItem.getTripIndex()), tripItem.getTotalTripsForDay()));

        // Passing false stops setText from filtering the dropdown against the header text.
        autoCompleteTextView.setText(title, false);
        autoCompleteTextView.setContentDescription(getHeaderTalkBack(tripItem));
        AccessibilityExtensionsKt.setTalkBackRole(autoCompleteTextView, getContext().getString(R.string.accessibility_role_dropdown));
    }

    /**
     * Builds the spoken header: the trip's formatted date followed by the count string, with the
     * same numbers as the visible header.
     */
    private SpannableStringBuilder getHeaderTalkBack(SpinnerTripItem tripItem) {
        SpannableStringBuilder talkback = new SpannableStringBuilder();
        AccessibilityExtensionsKt.appendWithSpace(talkback, StringUtils.getDateFormatted(getContext(), tripItem.getTripTime().getTime(), 20));
        talkback.append(getContext().getString(R.string.car_accessibility_trip_details_header,
                (tripItem.getTotalTripsForDay() - tripItem.getTripIndex()), tripItem.getTotalTripsForDay()));
        return talkback;
    }

    /**
     * Fills the top bar from mTripItem: duration with distance, start and end times, the alert
     * count and the indicator tiles, each with a spoken description. Every value is formatted with
     * the trip's own distance unit.
     */
    private void updateTopBarInfo(Context ctx) {
        int tripDistanceUnit = mTripItem.getDistanceUnits();

        String tripDistance = CarUtils.getCarTripDistance(ctx, mTripItem.getDistance(), tripDistanceUnit);
        String tripDuration = AlarmDateUtils.getHoursAndMinutes(ctx, mTripItem.getDuration());
        mTripDuration.setText(getString(R.string.duration_and_time, tripDuration, tripDistance));

        String startTimeFormatted = CarUtils.getCarTripTimeFormatted(ctx, mTripItem.getStartTimeUTC());
        mTripStartTime.setText(startTimeFormatted);
        String endTimeFormatted = CarUtils.getCarTripTimeFormatted(ctx, mTripItem.getEndTimeUTC());
        mTripEndTime.setText(endTimeFormatted);
        mFrameConstraint.setContentDescription(getTimeDurationTalkBack(ctx, startTimeFormatted, endTimeFormatted));

        // When the alert list is null the container is hidden. An empty list also hides the
        // container, and exactly one alert uses the singular string.
        if (mTripItem.getTripAlertsList() != null) {
            String alertsText;
            if (mTripItem.getTripAlertsList().size() == 1) {
                alertsText = getString(R.string.car_trip_one_alert);
            } else {
                alertsText = getString(R.string.car_trip_alerts, mTripItem.getTripAlertsList().size());
            }
            mTripAlerts.setText(alertsText);
            mAlertsContainer.setVisibility(mTripItem.getTripAlertsList().size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mAlertsContainer.setVisibility(View.GONE);
        }

        double tripFuelUsed = mTripItem.getFuelConsumed();
        double tripEfficiency = mTripItem.getMileage();

        // The tile list and its spoken text are built in parallel and in the same order. Fuel and
        // efficiency are each skipped when CarUtils reports their value as unknown, so one to
        // three tiles appear.
        ArrayList<IndicatorItem> indicatorList = new ArrayList<>();
        SpannableStringBuilder indicatorsTalkBack = new SpannableStringBuilder();

        if(!CarUtils.isNonZeroUnknownInfo(tripFuelUsed)) {
            String formattedTripFuelUsed = CarUtils.getCarFuelUsed(ctx, tripFuelUsed, tripDistanceUnit);
            indicatorList.add(new IndicatorItem(R.drawable.icn_car_fuel, getString(R.string.car_fuel_used), formattedTripFuelUsed));
            AccessibilityExtensionsKt.appendWithSpace(indicatorsTalkBack, getString(R.string.car_accessibility_fuel_used, CarUtils.getCarFuelUsedTalkBack(ctx, tripFuelUsed, tripDistanceUnit)));
        }

        if(!CarUtils.isUnknownInfo(tripEfficiency))
        {
            String formattedTripEfficiency = CarUtils.getCarEfficiency(ctx, tripEfficiency, tripDistanceUnit);
            indicatorList.add(new IndicatorItem(R.drawable.icn_car_efficiency, getString(R.string.car_efficiency), formattedTripEfficiency));
            AccessibilityExtensionsKt.appendWithSpace(indicatorsTalkBack, getString(R.string.car_accessibility_efficiency, CarUtils.getCarEfficiencyTalkBack(ctx, tripEfficiency, tripDistanceUnit)));
        }

        // Max speed is added with no unknown check, so it is the one tile that is always present.
        String formattedCarMaxSpeed = CarUtils.getCarMaxSpeed(ctx, mTripItem.getMaxSpeed(), tripDistanceUnit);
        indicatorList.add(new IndicatorItem(R.drawable.icn_car_dashboard, getString(R.string.car_max_speed), formattedCarMaxSpeed));
        AccessibilityExtensionsKt.appendWithSpace(indicatorsTalkBack, getString(R.string.car_accessibility_max_speed, CarUtils.getCarMaxSpeedTalkBack(ctx, mTripItem.getMaxSpeed(), tripDistanceUnit)));

        mTripIndicators.setElements(indicatorList);
        mTripIndicators.setContentDescription(indicatorsTalkBack);
    }

    /**
     * Spoken form of the time row, in this order: start time, duration, distance, end time.
     */
    private SpannableStringBuilder getTimeDurationTalkBack(Context ctx, String startTimeFormatted, String endTimeFormatted) {
        SpannableStringBuilder talkback = new SpannableStringBuilder();
        AccessibilityExtensionsKt.appendWithSpace(talkback, CarUtils.getCarTripTimeTalkBack(ctx, mTripItem.getStartTimeUTC(), startTimeFormatted));
        AccessibilityExtensionsKt.appendWithSpace(talkback, AlarmDateUtils.getTalkBackHoursAndMinutes(ctx, mTripItem.getDuration()));
        AccessibilityExtensionsKt.appendWithSpace(talkback, CarUtils.getCarTripDistanceTalkBack(ctx, mTripItem.getDistance(), mTripItem.getDistanceUnits()));
        talkback.append(CarUtils.getCarTripTimeTalkBack(ctx, mTripItem.getEndTimeUTC(), endTimeFormatted));
        return talkback;
    }

    /**
     * Opens the alerts screen for the trip. The trip is passed both through the setter and in the
     * arguments, together with its number within the day and the day's total.
     */
    public void showTripAlerts(TripItem trip, int counter, int totalTrips) {
        CarHistoryTripAlertsFragment fragment = new CarHistoryTripAlertsFragment();
        fragment.setTripItem(trip);

        Bundle args = new Bundle();
        args.putInt("tripDayIndex", counter);
        args.putInt("tripDayTotal", totalTrips);
        args.putSerializable("tripItem", trip);
        fragment.setArguments(args);
        startNewFragment(fragment, true);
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
    public String getTitleString() {
        return getResources().getString(R.string.car_trip_details_title);
    }

    /**
     * Reads the permission flag and the marker and stroke sizes, then the trip data from the
     * arguments. When saved state is present it overrides only the camera position and the two
     * indexes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdvancedUser = hasReadPermission(PermissionEnum.ADVANCED_CAR_FEATURES);
        mTripReadyBeforeMap = false;

        mMarkerSize = CarUtils.getDefaultMarkerSize(getActivity());
        mStrokeSizeForRoute = CarUtils.getStrokeForRoute(getActivity());

        // The arguments must carry carDayItems with dayIndex and tripIndex inside its bounds,
        // because the trip and the day's count are read straight from it, and the header relies on
        // the list later.
        Bundle args = getArguments();
        if (args != null) {
            mTripIndex = args.getInt("tripIndex", 0);
            mDayIndex = args.getInt("dayIndex", 0);

            mCarDayTripList = (ArrayList<CarDayTrips>) args.getSerializable("carDayItems");
            mTripItem = mCarDayTripList.get(mDayIndex).getTripList().get(mTripIndex);
            mTotalDays = mCarDayTripList.size();

            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();

            mLastKnownLocation = (CarLocationItem) args.getSerializable("carLastLocation");
        }

        if (savedInstanceState != null) {
            // The camera position and trip indexes are read back from saved state. The lists come
            // from the arguments.
            mPreviousCameraPosition = savedInstanceState.getParcelable("previousZoomLevel");
            mTripIndex = savedInstanceState.getInt("tripIndex", mTripIndex);
            mDayIndex = savedInstanceState.getInt("dayIndex", mDayIndex);
            // mTripItem and mTotalTripsPerDay are recomputed from the restored indexes so that all
            // four values stay consistent.
            mTripItem = mCarDayTripList.get(mDayIndex).getTripList().get(mTripIndex);
            mTotalTripsPerDay = mCarDayTripList.get(mDayIndex).getTripList().size();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tripIndex", mTripIndex);
        outState.putInt("dayIndex", mDayIndex);
        outState.putSerializable("carDayItems", (ArrayList<CarDayTrips>) mCarDayTripList);
        outState.putSerializable("carLastLocation", mLastKnownLocation);

        // Written only once the map has reported a position. Otherwise the restored value is null
        // and the camera is framed from the trip data.
        if (mPreviousCameraPosition != null) {
            outState.putParcelable("previousZoomLevel", mPreviousCameraPosition);
        }
    }

    private void initTopBar(View view) {
        mProgressBar = view.findViewById(R.id.progress_bar);
        ConstraintLayout infoContainer = view.findViewById(R.id.bar_container);

        initTripDurationAlertsAndIndicators(view, infoContainer);
    }

    /**
     * Looks up the top bar views, tints the alert icon and arrow, and makes the alerts row open
     * the alerts screen for whichever trip is shown at click time.
     */
    private void initTripDurationAlertsAndIndicators(View view, ConstraintLayout infoContainer) {
        mFrameConstraint = infoContainer.findViewById(R.id.frame_constraint);
        mTripDuration = infoContainer.findViewById(R.id.duration);
        mTripStartTime = infoContainer.findViewById(R.id.start_time);
        mTripEndTime = infoContainer.findViewById(R.id.end_time);
        ImageView alertsIcon = infoContainer.findViewById(R.id.img_alerts);
        ImageView imgAlertRightArrow = infoContainer.findViewById(R.id.img_arrow_right_alert);

        BaseBrandingUtils.setImageViewTint(alertsIcon, ContextCompat.getColor(getActivity(), R.color.car_alerts_red));
        BaseBrandingUtils.setImageViewTint(imgAlertRightArrow, ContextCompat.getColor(getActivity(), R.color.car_arrow_gray));
        mAlertsContainer = view.findViewById(R.id.alerts_container);
        mAlertsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same number shown in the header. With 4 trips and trip index 1, the
                // alerts screen gets 3 of 4.
                showTripAlerts(mTripItem, mTotalTripsPerDay - mTripIndex, mTotalTripsPerDay);
            }
        });

        mTripAlerts = infoContainer.findViewById(R.id.alerts);
        mTripIndicators = infoContainer.findViewById(R.id.view_trip_indicators);
    }

    /**
     * Places a new map fragment into the map container through the child fragment manager, then
     * requests the map; onMapReady receives it.
     */
    private void initMap() {
        SupportMapFragment fragment = new SupportMapFragment();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.car_map_history_fragment, fragment);
        fragmentTransaction.commit();

        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        ///Setting a different theme for DARK colors
        if (Utils.isDarkThemeActive(getResources())) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.night_theme_google_map));
        }

        //hides the directions and map apps buttons
        mMap.getUiSettings().setMapToolbarEnabled(false);

        //The maximum zoom level to which the camera may be zoomed
        mMap.setMaxZoomPreference(17.5F);

        // draws the trip markers and route, centering the map when the route is not still being loaded
        updateMarkersAndCenter(!mAdvancedUser || mTripReadyBeforeMap, false);
    }

    /**
     * Redraws the trip and, when center is true, places the camera. It needs a non-null mMap, and
     * draws nothing without the car-location write permission. Passing false for somethingChanged
     * lets a saved camera position take priority over framing the trip.
     */
    private void updateMarkersAndCenter(boolean center, boolean somethingChanged) {
        if (hasWritePermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {

            mUnknownTripLocation = true;
            mUnknownTripRoute = true;

            List<LatLng> allTripPoints = new ArrayList<>();
            List<LatLng> alertPoints = new ArrayList<>();

            // The order matters. drawTripRoute clears and fills allTripPoints first, and
            // drawStartAndEndMarkers adds start and end only when that list is still empty, so no
            // point is added twice.
            drawTripRoute(allTripPoints);
            drawAlertMarkers(alertPoints);
            drawStartAndEndMarkers(allTripPoints);

            // The camera listener is set only when centering. From then on every camera move is
            // recorded into mPreviousCameraPosition.
            if (center) {

                // sets the listener for when there are changes in the position of the camera
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {

                        // saves the current position of the camera
                        mPreviousCameraPosition = position;
                    }
                });

                // in case the previous camera position has been saved we move the camera to that position
                // so that if the user zoomed in or zoomed out etc. the position of the camera will remain unchanged
                if (mPreviousCameraPosition != null && !somethingChanged) {

                    // sets the camera to the the last known position
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mPreviousCameraPosition));

                } else {

                    // bounds the entire route in the map
                   if (!mUnknownTripRoute) {
                        // With a route, the camera fits the trip start, every route point and the
                        // trip end.
                        centerAndUpdateZoomLevel(allTripPoints);

                   } else if (!mUnknownTripLocation) {

                        // With no route but some location, the trip's start and end are framed if
                        // known. Otherwise the alert markers are framed, and a single alert is
                        // shown at zoom 14.
                        if (!allTripPoints.isEmpty()) {
                            centerAndUpdateZoomLevel(allTripPoints);
                        } else if (!alertPoints.isEmpty()) {
                            if (alertPoints.size() == 1) {
                                centerAndUpdateWithZoomLevel(alertPoints.get(0), 14.0F);
                            } else {
                                centerAndUpdateZoomLevel(alertPoints);
                            }

                        }
                    } else if (mLastKnownLocation != null) {
                        // When nothing on the trip has a position, the car's last known location
                        // is shown at zoom 14. If that is null as well, the camera stays where it
                        // was.
                        LatLng lastKnownLocation = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                        centerAndUpdateWithZoomLevel(lastKnownLocation, 14.0F);
                    }
                }
            }
        }
    }

    /**
     * Adds a marker for each alert that has a location and collects those positions into
     * pointsToCenter; alerts without a location are skipped. Any located alert marks the trip
     * location as known.
     */
    private void drawAlertMarkers(List<LatLng> pointsToCenter) {
        if (mTripItem != null && mTripItem.getTripAlertsList() != null) {
            //draw markers
            BitmapDescriptor carAlertIcon = BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_alert_pin, mMarkerSize);

            for (TripAlertItem alertItem : mTripItem.getTripAlertsList()) {
                if (alertItem.getAlertLocation() != null) {
                    mUnknownTripLocation = false;
                    LatLng alertPosition = new LatLng(alertItem.getAlertLocation().getLatitude(), alertItem.getAlertLocation().getLongitude());
                    MarkerOptions alertMarker = new MarkerOptions()
                            .position(alertPosition)
                            .anchor(0.5F, 0.5F)
                            .flat(false)
                            .icon(carAlertIcon)
                            .title(alertItem.getAlertDesc());
                    mMap.addMarker(alertMarker);

                    pointsToCenter.add(alertPosition);
                }
            }
        }
    }

    /**
     * Draws start and end markers from the trip's own positions, or from the first and last route
     * points when the trip lacks either position. With neither source, no marker is drawn and the
     * flags are left as they are.
     */
    private void drawStartAndEndMarkers(List<LatLng> pointsToCenter) {
        if (mTripItem != null) {
            LatLng tripStartPosition = null;
            LatLng tripEndPosition = null;

            if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
                tripStartPosition = new LatLng(mTripItem.getStartPosition().getLatitude(), mTripItem.getStartPosition().getLongitude());
                tripEndPosition = new LatLng(mTripItem.getEndPosition().getLatitude(), mTripItem.getEndPosition().getLongitude());
            } else if (mLocationRoute != null && mLocationRoute.size() > 1) {
                tripStartPosition = new LatLng(mLocationRoute.get(0).getLatitude(), mLocationRoute.get(0).getLongitude());
                tripEndPosition = new LatLng(mLocationRoute.get(mLocationRoute.size() - 1).getLatitude(), mLocationRoute.get(mLocationRoute.size() - 1).getLongitude());
            }

            if (tripStartPosition != null) {
                //draw markers
                BitmapDescriptor carStartTripIcon = BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_trip_begin, mMarkerSize);
                BitmapDescriptor carEndTripIcon = BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_trip_end, mMarkerSize);

                MarkerOptions carStartTripMarker = new MarkerOptions()
                        .position(tripStartPosition)
                        .anchor(0.5F, 0.5F)
                        .flat(false)
                        .icon(carStartTripIcon)
                        .title(getString(R.string.car_trip_start));

                MarkerOptions carEndTripMarker = new MarkerOptions()
                        .position(tripEndPosition)
                        .anchor(0.5F, 0.5F)
                        .flat(false)
                        .icon(carEndTripIcon)
                        .title(getString(R.string.car_trip_end));

                mMap.addMarker(carStartTripMarker);
                mMap.addMarker(carEndTripMarker);

                // Start and end are added for framing only when drawTripRoute left the list empty,
                // which here means no route has been received.
                if (pointsToCenter.isEmpty()) {
                    pointsToCenter.add(tripStartPosition);
                    pointsToCenter.add(tripEndPosition);
                }

                mUnknownTripLocation = false;
            }
        }
    }

    /**
     * Draws the route as one polyline and replaces pointsToCenter with the points used to frame
     * it. It does nothing until a route response has set mLocationRoute.
     */
    public void drawTripRoute(List<LatLng> pointsToCenter) {
        if (mTripItem != null && mLocationRoute != null) {

            LatLng tripStartPosition = null; //the start of the trip is placed before the route lines
            LatLng tripEndPosition = null;

            // The trip's start and end are used only when both exist, and they are placed before
            // and after the route points.
            if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
                tripStartPosition = new LatLng(mTripItem.getStartPosition().getLatitude(), mTripItem.getStartPosition().getLongitude());
                tripEndPosition = new LatLng(mTripItem.getEndPosition().getLatitude(), mTripItem.getEndPosition().getLongitude());
            }

            // draw polyline
            List<LatLng> tripRoute = new ArrayList<>();
            for (CarLocationItem carHistoryLocationItem : mLocationRoute) {
                LatLng carLatLng = new LatLng(carHistoryLocationItem.getLatitude(), carHistoryLocationItem.getLongitude());
                tripRoute.add(carLatLng);
            }

            // Points collected earlier are dropped, so the list holds only this route's points.
            pointsToCenter.clear();

            if (tripStartPosition != null) {
                pointsToCenter.add(tripStartPosition);
            }

            pointsToCenter.addAll(tripRoute);

            if (tripEndPosition != null) {
                pointsToCenter.add(tripEndPosition);
            }

            // For example, an empty route with a known start and end gives two framing points. The
            // location is then known but the route is not, and the polyline is a straight line
            // from start to end.
            mUnknownTripLocation = pointsToCenter.size() == 0;
            mUnknownTripRoute = tripRoute.size() == 0;

            mMap.addPolyline(new PolylineOptions()
                    .addAll(pointsToCenter)
                    .width(mStrokeSizeForRoute)
                    .color(getColor(R.color.car_map_route_stroke)));
        }
    }

    /**
     * Fits the camera to the points with padding, or centers on the middle of their bounds at zoom
     * 14 when the points lie too close together. An empty list leaves the camera unchanged.
     */
    private void centerAndUpdateZoomLevel(List<LatLng> allTripPoints) {
        CameraUpdate cameraUpdate;
        LatLngBounds.Builder builder = buildLatLngBounds(allTripPoints);

        // The bounds are built only for a non-empty list, because the Maps bounds builder needs at
        // least one included point.
        if (!allTripPoints.isEmpty()) {

            //this sets a zoom level and centers the map
            LatLngBounds bounds = builder.build();

            // checks if the points are not too close to each other
            if (!pointsAreTooClose(allTripPoints)) {
                int padding = MapUtils.computeMapPaddingPx(getContext());
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            } else {

                // zooms in the map on the average position of all the points
                centerAndUpdateWithZoomLevel(bounds.getCenter(), 14.0F);
                // The camera has already moved inside centerAndUpdateWithZoomLevel, so no second
                // move is made below.
                cameraUpdate = null;
            }

        } else {
            cameraUpdate = null;
        }

        if (cameraUpdate != null && mMap != null) {
            mMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Moves the camera to the point at the given zoom. A null point or a missing map leaves the
     * camera unchanged.
     */
    private void centerAndUpdateWithZoomLevel(LatLng centerAndZoom, float zoomLevel) {
        if (centerAndZoom != null) {

            //Will center the map with the given zoom level
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerAndZoom, zoomLevel);

            if (mMap != null) {
                mMap.moveCamera(cameraUpdate);
            }
        }
    }

    // checks if the points received are too close to each other to fit them in bounds
    private boolean pointsAreTooClose(List<LatLng> allTripPoints) {

        // checks if the points list has at least 2 points
        if (allTripPoints.size() <= 1) {
            // Zero or one point counts as too close, so callers fall back to the fixed zoom level.
            return true;
        }

        int lastPointIndex = allTripPoints.size() - 1;

        Location firstPoint = new Location("firstLocationTrip");
        firstPoint.setLatitude(allTripPoints.get(0).latitude);
        firstPoint.setLongitude(allTripPoints.get(0).longitude);
        Location secondPoint = new Location("lastLocationTrip");
        secondPoint.setLatitude(allTripPoints.get(lastPointIndex).latitude);
        secondPoint.setLongitude(allTripPoints.get(lastPointIndex).longitude);

        if(allTripPoints.size() == 2) {
            // Location.distanceTo returns meters, so two points less than 500 m apart are too
            // close.
            return (firstPoint.distanceTo(secondPoint) < 500);
        }

        // Integer division happens before the rounding, so lastPointIndex 5 gives index 2 and
        // lastPointIndex 6 gives 3.
        int thirdPointIndex = Math.round(lastPointIndex / 2);

        Location thirdPoint = new Location("middleLocationTrip");
        thirdPoint.setLatitude(allTripPoints.get(thirdPointIndex).latitude);
        thirdPoint.setLongitude(allTripPoints.get(thirdPointIndex).longitude);

        // Three or more points are too close only when the first, middle and last samples are all
        // within 500 m of each other. The remaining points are not measured.
        return (firstPoint.distanceTo(secondPoint) < 500) && (firstPoint.distanceTo(thirdPoint) < 500) && (thirdPoint.distanceTo(secondPoint) < 500);
    }

    /**
     * Includes every point in a new bounds builder; the caller decides whether to build it.
     */
    private LatLngBounds.Builder buildLatLngBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        return builder;
    }

    /**
     * Shows the progress bar and queues the route request for the trip. The answer returns through
     * isUpdateRelevant and doHandleUpdate, which hides the bar again.
     */
    private void getTripRouteForTripItem(long tripId) {
        mProgressBar.setVisibility(View.VISIBLE);

        GetTripRouteRequest request = new GetTripRouteRequest(getSelectedCustomerId(), tripId);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean handleBackArrow() {
        //remove the map fragment before leaving
        FragmentManager fragmentManager = getChildFragmentManager();
        // Removes the map fragment with commitNow, so it is gone before finishFragment runs, then
        // reports the back press as handled.
        Fragment f = fragmentManager.findFragmentById(R.id.car_map_history_fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(f);
        fragmentTransaction.commitNow();

        finishFragment();
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Accepts updates only for the route request, compared by canonical class name.
        return GetTripRouteRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle responseData) {
        // The bar is hidden before the type check, so a response of another type still hides it.
        mProgressBar.setVisibility(View.GONE);

        if (response instanceof GetTripRouteResponse) {
            GetTripRouteResponse tripRouteResponse = (GetTripRouteResponse) response;
            handleGetTripRouteResponse(tripRouteResponse);
        }
    }

    private void handleGetTripRouteResponse(GetTripRouteResponse response) {
        List<CarLocationItem> newLocationRoute = response.getCarLocationList();
        // List equality decides whether the camera may keep its saved position. The first response
        // always counts as changed because mLocationRoute is still null, and the new list must be
        // non-null for this call.
        boolean somethingChanged = !newLocationRoute.equals(mLocationRoute);

        mLocationRoute = newLocationRoute;

        // With a map, the old drawing is cleared and the new route is framed. Without one, the
        // route is stored so that onMapReady can draw and center it.
        if (mMap != null) {
            mMap.clear();
            updateMarkersAndCenter(true, somethingChanged);
        } else {
            mTripReadyBeforeMap = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearMap();
    }

    private void clearMap() {
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
