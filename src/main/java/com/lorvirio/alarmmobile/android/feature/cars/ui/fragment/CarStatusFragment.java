/*
 * Fills the status page of the selected car and passes a click on its location to the host. Views
 * are looked up once the view exists, then updateUI draws the car. setSelectedCar redraws only
 * while a view exists, so a car set earlier is drawn at view creation. A location click opens the
 * map at once when fine location is granted; otherwise it asks the host for the permission and
 * waits for locationPermissionGranted. The host is read from the inherited mListener and used only
 * when it implements CarStatusListenerInterface.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarBatteryView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;

import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The status page of the selected car: engine, fuel level, battery, issues, and where the car was
 * last seen, which opens the full screen map. The map needs the location permission, asked for
 * through the host.
 */
public class CarStatusFragment extends BaseCarFragment {

    private CarEngineView mEngineView;
    private CarFuelView mFuelView;
    private CarBatteryView mBatteryView;
    private CarTroubleConditionsView mTroubleConditionsView;
    /**
     * Shown only when the car has a last known location.
     */
    private View mLocationButton;
    private TextView mCarName;

    /**
     * Stores the host in the inherited field that getStatusListener reads.
     */
    public void setListener(CarStatusListenerInterface listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_status_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCarName = view.findViewById(R.id.car_name);
        mEngineView = view.findViewById(R.id.car_engine_status);
        mFuelView = view.findViewById(R.id.car_fuel);
        mBatteryView = view.findViewById(R.id.car_battery_status);
        mLocationButton = view.findViewById(R.id.car_location_status);
        // The trouble view wraps the layout's car_trouble_conditions view; picking an issue there
        // opens its page through startNewFragment.
        mTroubleConditionsView = new CarTroubleConditionsView(getContext(), view.findViewById(R.id.car_trouble_conditions), true,
                fragment -> startNewFragment(fragment, true));

        mLocationButton.setOnClickListener(v -> onLocationClicked());
        // Draws a car that was selected before the view existed, since setSelectedCar skipped the
        // redraw then.
        updateUI();
    }

    @Override
    public void setSelectedCar(CarItem carItem) {
        super.setSelectedCar(carItem);
        // Before the view exists the view fields are still null, so the redraw waits for
        // onViewCreated.
        if (getView() != null) {
            updateUI();
        }
    }

    /**
     * The permission asked for on a map click was granted: open the map now.
     */
    public void locationPermissionGranted() {
        // The grant comes back later, so the car and the host are checked again; if either is
        // missing, nothing opens.
        if (mSelectedCarItem != null && getStatusListener() != null) {
            getStatusListener().showFullScreenMap(mSelectedCarItem);
        }
    }

    private void onLocationClicked() {
        if (mSelectedCarItem == null || getStatusListener() == null) {
            return;
        }
        // A null context counts as no permission and leads to the permission request.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getStatusListener().showFullScreenMap(mSelectedCarItem);
        } else {
            getStatusListener().requestLocationPermission();
        }
    }

    private CarStatusListenerInterface getStatusListener() {
        // Returns null when the host does not implement the status interface, and callers then do
        // nothing.
        return mListener instanceof CarStatusListenerInterface ? (CarStatusListenerInterface) mListener : null;
    }

    private void updateUI() {
        CarItem car = mSelectedCarItem;
        View root = getView();
        if (root == null) {
            return;
        }
        // With no car the whole content is hidden and nothing else is drawn, so the child views
        // keep their previous values.
        root.findViewById(R.id.car_status_content).setVisibility(car == null ? View.GONE : View.VISIBLE);
        if (car == null) {
            return;
        }

        mCarName.setText(car.getName());
        mEngineView.setEngineState(car.isEngineOn(), car.getEngineStatusDate());

        // Fuel is shown only when the car supports a level and one was sent; for example, support
        // with a null level keeps the gauge hidden.
        mFuelView.setVisibility(car.getSupportsFuelLevel() && car.getFuelLevel() != null ? View.VISIBLE : View.GONE);
        mFuelView.showFuelText(car.getSupportsFuelLevel());
        // A null level is not passed on, so the view keeps its previous level.
        if (car.getFuelLevel() != null) {
            mFuelView.setFuelLevel(car.getFuelLevel());
        }

        mBatteryView.setCarBatteryValue(car.hasLowBattery());
        mBatteryView.showBatteryStatusText(true);

        mLocationButton.setVisibility(car.getLastKnownLocation() != null ? View.VISIBLE : View.GONE);

        // A null issue list becomes an empty one, so the trouble view is given a list on this
        // path.
        List<CarIssueItem> issues = car.getIssuesList() != null ? car.getIssuesList() : new ArrayList<>();
        mTroubleConditionsView.refreshTroubleConditions(issues, car);
    }

    @Override
    public String getTitleString() {
        return getSelectedCarTitle();
    }
}
