/*
 * Shows the selected car's last known location on a map held as a child fragment. Once the view
 * exists, a new map fragment is put into the car_location_map container and the map is requested
 * asynchronously. When the map is ready, a marker titled with the car's name and rotated by its
 * heading is added, and the camera moves there. With no selected car or no location, the map is
 * left untouched.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;

import com.sectoralarm.sectoradc.R;

/**
 * The selected car's last known location on a full screen map.
 */
public class CarLocationFragment extends BaseCarFragment implements OnMapReadyCallback {

    /**
     * The zoom used when the camera centres on the car; on the maps scale, a larger value zooms
     * further in.
     */
    private static final float CAR_ZOOM_LEVEL = 15f;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new map fragment is made on each view creation, and replace removes whatever the
        // container held, so maps do not pile up.
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.car_location_map, mapFragment);
        transaction.commit();
        // onMapReady is called back later, once the map exists, so the selected car is read there
        // rather than here.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        CarLocationItem location = mSelectedCarItem != null ? mSelectedCarItem.getLastKnownLocation() : null;
        if (location == null) {
            return;
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        // The heading is cast to float for the marker rotation, which the maps library takes in
        // degrees.
        googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(mSelectedCarItem.getName())
                .rotation((float) location.getHeading()));
        // newLatLngZoom centres and zooms in one step, with no animation because moveCamera is
        // used.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, CAR_ZOOM_LEVEL));
    }

    @Override
    public String getTitleString() {
        return getSelectedCarTitle();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean isPageFragment() {
        return false;
    }
}
