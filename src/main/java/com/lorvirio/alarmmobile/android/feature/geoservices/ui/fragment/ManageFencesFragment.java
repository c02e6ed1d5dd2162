/*
 * Shows a customer's geofences as a colored list and as markers with radius circles on a fixed
 * map, with actions to add or edit a fence. onStart queues a fence request, and doHandleUpdate
 * fills the list shared with the adapter and then calls initMap. The layout listener also calls
 * initMap once the map view has a width. initMap reaches onMapReady only after both of those have
 * happened and Maps initialization succeeded. onMapReady then redraws every marker, circle and the
 * camera from the current fences. The list and the map choose colors by the same index rule, so a
 * row's swatch matches its fence on the map.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesForCustomerRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ManageFencesFragment extends AlarmFragment implements OnMapReadyCallback {
    /**
     * Ten colors, used in order and then reused: the fence at position 10 gets the first color
     * again, and position 12 gets the third.
     */
    private static final int[] FENCE_COLORS = {
            Color.parseColor("#F26522"),
            Color.parseColor("#007236"),
            Color.parseColor("#0D004C"),
            Color.parseColor("#FF0000"),
            Color.parseColor("#FFCD05"),
            Color.parseColor("#00A14B"),
            Color.parseColor("#4BC4D5"),
            Color.parseColor("#9E0B0F"),
            Color.parseColor("#818181"),
            Color.parseColor("#630460")
    };

    private ListView mFenceList;
    private MapView mMapView;
    private FenceAdapter mAdapter;
    private RelativeLayout mLoadingLayout;
    private boolean mLandscape;
    /**
     * mMapInitialized is set once the map view has a width; mMapReady is set by the first initMap
     * call and forms the first half of the two-call handshake in initMap.
     */
    private boolean mMapInitialized;
    private boolean mMapReady;
    /**
     * True when Maps could not be initialized; initMap then never draws, while the list still
     * fills.
     */
    private boolean mInitError;
    private GoogleMap mMap;
    /**
     * The adapter wraps this same list instance, so clearing and refilling it and then notifying
     * the adapter updates the rows.
     */
    private ArrayList<GeoFenceItem> mFences;
    private ArrayList<Marker> mMarkers;
    private ArrayList<Circle> mCircles;
    /**
     * Holds four edge points per fence, so the camera bounds cover each whole circle rather than
     * only its center.
     */
    private ArrayList<LatLng> mAllGeoPointsBounds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.manage_fences_fragment, container, false);

        mFenceList = (ListView) v.findViewById(R.id.manage_fences_fence_list);
        mMapView = (MapView) v.findViewById(R.id.manage_fences_map);
        mLoadingLayout = (RelativeLayout) v.findViewById(R.id.manage_fences_loading_layout);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.manage_fences_progress_bar);
        final TextView errorText = (TextView) v.findViewById(R.id.manage_fences_map_error_text);
        final View landscapeIndicator = v.findViewById(R.id.manage_fences_landscape_indicator);

        // When the indicator view is present in the inflated layout, mLandscape is true and
        // onMapReady leaves the list height alone.
        mLandscape = landscapeIndicator != null;
        // These flags are reset on each view creation, so a recreated view repeats the
        // layout-and-data handshake before it draws.
        mMapReady = false;
        mMapInitialized = false;
        mMarkers = new ArrayList<>();
        mCircles = new ArrayList<>();
        mAllGeoPointsBounds = new ArrayList<>();

        mFences = new ArrayList<>();
        mAdapter = new FenceAdapter(mFences);
        mFenceList.setAdapter(mAdapter);

        int connectionResult = MapsInitializer.initialize(getActivity());
        // The MapView receives onCreate whatever the init result, so the lifecycle calls forwarded
        // later always follow it.
        mMapView.onCreate(savedInstanceState);
        if (connectionResult == ConnectionResult.SUCCESS) {
            mInitError = false;
            // wait until the map view has been laid out before initializing the map
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes with zero width are ignored, and the listener stays attached
                    // until one reports a real width. This matters because newLatLngBounds with
                    // padding in onMapReady needs a map that has been laid out.
                    if (mMapView.getWidth() > 0) {
                        mMapInitialized = true;
                        initMap();
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else {

            // These five results show the unavailable message, and any other non-success code is
            // logged and shows the generic message. Both branches set mInitError, so initMap never
            // requests the map.
            switch (connectionResult) {
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.API_UNAVAILABLE:
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:

                    mInitError = true;
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.maps_error_unavailable);
                    break;

                default:

                    BaseLogger.e("Map init failed on ManageFencesFragment, connection result=" + connectionResult);
                    mInitError = true;
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.maps_error_other);
            }
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen, for example after editing a fence,
        // fetches the fences again and redraws.
        doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Markers and circles are removed and mMap is dropped, so a new view gets a fresh map
        // through getMapAsync instead of reusing the destroyed one.
        mMapView.onDestroy();
        clearMap();
        mMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Map view state goes into the bundle only while isActiveFragment() returns true.
        if (isActiveFragment()) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void doRefresh() {
        GetAllFencesForCustomerRequest request = new GetAllFencesForCustomerRequest(getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

        // The result is picked up through isUpdateRelevant, which matches this request class's
        // canonical name, and is then handled by doHandleUpdate.
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * Called from the layout listener and from doHandleUpdate; the first call from either one only
     * sets mMapReady. A later call draws only if layout has happened. For example, layout then
     * data draws on the data call, while two responses before layout draw nothing until the layout
     * call. Once mMap exists, each call redraws at once through onMapReady.
     */
    private void initMap() {
        if (!mInitError) {
            if (mMapReady) {
                if (mMapInitialized) {
                    if (mMap == null) {
                        mMapView.getMapAsync(this);
                    } else {
                        onMapReady(mMap);
                    }
                }
            } else {
                mMapReady = true;
            }
        }
    }

    /**
     * Removes each tracked marker and circle, empties the bounds points, and then clears the map
     * itself. With no map yet the lists are empty, so only the mMap guard matters.
     */
    private void clearMap() {
        for (Marker locationMarker : mMarkers) {
            locationMarker.remove();
        }
        mMarkers.clear();

        for (Circle locationCircle : mCircles) {
            locationCircle.remove();
        }
        mCircles.clear();

        mAllGeoPointsBounds.clear();

        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (Utils.isDarkThemeActive(getResources())) {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.night_theme_google_map));
        }

        // With all gestures off, the map stays on the framed fences.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // return true so that the default behaviour (center map on marker) does not happen
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        if (!mLandscape) {
            // In portrait, more than three fences pins the list to 143dp so it scrolls; at density
            // 3.0 that is 429 px. With three or fewer, the list wraps its rows.
            if (mFences.size() > 3) {
                ViewGroup.LayoutParams listLayoutParams = mFenceList.getLayoutParams();
                // fixed list height of 143dp, converted to pixels
                int listHeight = Math.round(143 * getResources().getDisplayMetrics().density);
                listLayoutParams.height = listHeight;
            } else {
                mFenceList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        mAdapter.notifyDataSetChanged();

        // The previous markers, circles and bounds points are dropped first, so a redraw after a
        // refresh leaves no stale fences.
        clearMap();

        int colorIndex = 0;
        for (GeoFenceItem fence : mFences) {
            final int color = FENCE_COLORS[colorIndex];
            colorIndex++;
            // Wrapping the index gives the same color as position % FENCE_COLORS.length in the
            // adapter, because both walk mFences in order.
            colorIndex = colorIndex % FENCE_COLORS.length;

            final float[] hsv = new float[3];
            // The default marker takes only a hue, so the color is converted to HSV and only
            // hsv[0] is used; the color's saturation and brightness do not reach the marker.
            Color.colorToHSV(color, hsv);
            final LatLng point = new LatLng(fence.getCenterLatitude(), fence.getCenterLongitude());

            final Marker locationMarker = mMap.addMarker(
                    new MarkerOptions()
                            .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                            .position(point));
            mMarkers.add(locationMarker);

            // The outline is one density-independent pixel wide, and the fill is the same color at
            // alpha 63 of 255, about 25 percent opacity.
            Circle fenceCircle = mMap.addCircle(new CircleOptions()
                            .center(point)
                            .radius(fence.getInsideRadiusMeters())
                            .strokeColor(color)
                            .strokeWidth(getResources().getDisplayMetrics().density)
                            .fillColor(Color.argb(63, Color.red(color), Color.green(color), Color.blue(color)))
            );

            mCircles.add(fenceCircle);

            // Points at the inside radius from the center, for the angles 0, 90, 180 and 270, are
            // added so the bounds hold the circle's extent and not just its center.
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(point, fence.getInsideRadiusMeters(), 0));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(point, fence.getInsideRadiusMeters(), 90));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(point, fence.getInsideRadiusMeters(), 180));
            mAllGeoPointsBounds.add(GeoUtils.computeOffsetPosition(point, fence.getInsideRadiusMeters(), 270));
        }

        CameraUpdate camera = null;
        // With no fences no bounds are built and the camera stays where it was;
        // LatLngBounds.Builder.build fails when it has no points.
        if (mAllGeoPointsBounds.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : mAllGeoPointsBounds) {
                builder.include(point);
            }
            // At density 2.0 the 40dp padding is 80 px, which keeps the outermost circles off the
            // map edges.
            int padding = Math.round(40 * getResources().getDisplayMetrics().density); // offset from edges of the map in pixels

            camera = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        }

        if (camera != null) {
            mMap.moveCamera(camera);
        }

        // The loading overlay is hidden only here, after a draw.
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isUpdateRelevant(String webServiceCall) {
        // The cast in doHandleUpdate relies on this filter accepting only the fence request's
        // canonical class name.
        return webServiceCall.equals(GetAllFencesForCustomerRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle arguments) {
        GetAllFencesForCustomerResponse fencesResponse = (GetAllFencesForCustomerResponse) response;
        // The new response replaces the old fences rather than merging with them, so fences
        // missing from it disappear from both the list and the map.
        mFences.clear();
        for (GeoFenceItem fence : fencesResponse.getGeoFencesList()) {
            mFences.add(fence);
        }
        // The list shows the fences whether or not there is a map to draw them on.
        mAdapter.notifyDataSetChanged();
        // This call counts as one side of initMap's handshake, and once the map exists it redraws
        // with the new fences.
        initMap();
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // A new fence opens the fence editor with no fence id.
        addMenuItem(menu, 1, R.string.add).setOnClickListener(view -> {
            EditFenceFragment editFenceFragment = new EditFenceFragment();
            editFenceFragment.setArguments(new Bundle());
            startNewFragment(editFenceFragment, true);
        });
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_geo_services;
    }

    @Override
    public int getTitleResource() {
        return R.string.manage_fences_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Each row shows a color swatch and a name, and the swatch color follows the row position,
     * matching the map color of the fence at that index.
     */
    private class FenceAdapter extends ArrayAdapter<GeoFenceItem> {
        private LayoutInflater layoutInflater;

        public FenceAdapter(ArrayList<GeoFenceItem> fences) {
            super(getAlarmActivity(), R.layout.geo_fence_list_item, fences);
            layoutInflater = LayoutInflater.from(getAlarmActivity());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View currentView = convertView;
            // Recycled row views are reused, and only a null convertView inflates a new row.
            if (currentView == null) {
                currentView = layoutInflater.inflate(R.layout.geo_fence_list_item, parent, false);
            }
            View fenceColor = currentView.findViewById(R.id.fence_color);
            TextView fenceName = (TextView) currentView.findViewById(R.id.fence_name);

            final GeoFenceItem fence = getItem(position);

            fenceColor.setBackgroundColor(FENCE_COLORS[position % FENCE_COLORS.length]);
            fenceName.setText(fence.getFenceName());

            // The listener is set on every bind, so a recycled row opens the fence now at its
            // position, not the one it showed before.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditFenceFragment editFenceFragment = new EditFenceFragment();
                    Bundle fencesArgs = new Bundle();
                    // The editor gets the fence id and the same color that the list and the map
                    // use for this fence.
                    fencesArgs.putLong("FENCE_ID", fence.getFenceId());
                    fencesArgs.putInt("FENCE_COLOR", FENCE_COLORS[position % FENCE_COLORS.length]);
                    editFenceFragment.setArguments(fencesArgs);
                    startNewFragment(editFenceFragment, true);
                }
            });

            return currentView;
        }
    }
}
