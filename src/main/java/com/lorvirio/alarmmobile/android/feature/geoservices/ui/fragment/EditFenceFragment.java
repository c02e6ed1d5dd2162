package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.DeleteFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.sectoralarm.sectoradc.R;

/**
 * A fragment that displays a geo-fence in a {@link MapView}. The user can adjust the fence by
 * resizing it and panning it. The fence name can be edited and the user's current location can
 * be shown. This fragment can be used for two purposes, to edit an existing fence or to edit a
 * new fence. New fences are centered on the user's location, while existing fences are centered
 * on the fence's center.
 *
 */
public class EditFenceFragment extends AlarmFragment
		implements OnMapReadyCallback, LocationListener {
	
	// When editing a new fence, the default color is the orange color.
	private static final int DEFAULT_FENCE_COLOR = Color.parseColor("#F26522");

    private int mFenceColor = DEFAULT_FENCE_COLOR;

    private boolean mMetric;
    private String mProvider;
    private GoogleMap mMap;
	private CameraPosition mCurrentLocation;
    // Where a new fence starts when there is neither a last known location nor a fence to go by.
    private LatLng mDefaultLocation = new LatLng(0, 0);
	private LocationManager mLocationManager;
    private GeoFenceItem mFence;
    private boolean mShowDeleteButton;
    private boolean mInitError;
    private ImageView mDeleteButton;
    private FrameLayout mSaveButton;
    private TextView mSaveButtonText;
    private FrameLayout mCenterButton;
    private ImageView mCenterButtonGlyph;
    private ProgressBar mCenterButtonProgressBar;
    private ProgressBar mSaveButtonProgressBar;
	private View mFenceCircle;
    private TextView mFenceRadius;
    private EditText mFenceName;
    private MapView mMapView;

    private final Handler mHandler = new Handler();
    private final Runnable mLocateTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout, location updates stop and the center button returns to its idle state,
            // the same state centerMap restores on success.
            mLocationManager.removeUpdates(EditFenceFragment.this);
            showToastFromBackground(R.string.edit_fence_locate_failed_toast);
            mCenterButton.setEnabled(true);
            mCenterButtonGlyph.setVisibility(View.VISIBLE);
            mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.edit_fence_fragment, container, false);

		// Find views.
		mMapView = (MapView) view.findViewById(R.id.edit_fence_map);
		mFenceCircle = view.findViewById(R.id.edit_fence_circle);
        mFenceRadius = (TextView) view.findViewById(R.id.edit_fence_radius);
        mFenceName = (EditText) view.findViewById(R.id.edit_fence_fence_name);
        mCenterButton = (FrameLayout) view.findViewById(R.id.edit_fence_center_button);
        mCenterButtonGlyph = (ImageView) view.findViewById(R.id.edit_fence_center_button_glyph);
        mCenterButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_center_button_progress_bar);
        mDeleteButton = (ImageView) view.findViewById(R.id.edit_fence_delete_button);
		mSaveButton = (FrameLayout) view.findViewById(R.id.edit_fence_save_button);
		mSaveButtonText = (TextView) view.findViewById(R.id.edit_fence_save_button_text);
		mSaveButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_save_button_progress);
		TextView cancelButton = (TextView) view.findViewById(R.id.edit_fence_cancel_button);

		// Create delete button.
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragmentDialog(createDeleteFenceConfirmationDialog());
			}
		});

		// Create save button.
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Validate the fence name.
				String fenceName = mFenceName.getText().toString();
				// Only an empty name is rejected. Whitespace-only names are sent as entered.
				if (fenceName.length() == 0) {
					showToastFromBackground(R.string.edit_fence_missing_name_toast);
					return;
				}

				// Show the progress button instead, because the add/edit fence request may take a
				// while to complete.
				mSaveButton.setEnabled(false);
				mSaveButtonText.setVisibility(View.INVISIBLE);
				mSaveButtonProgressBar.setVisibility(View.VISIBLE);

				// Create fence request. The fence ID is set to -1 to indicate that we want to create
				// a new fence.
				final AddEditFenceRequest request = new AddEditFenceRequest(getSelectedCustomerId(),
						mFence != null ? mFence.getFenceId() : -1L,
						fenceName,
						mCurrentLocation.target.latitude,
						mCurrentLocation.target.longitude,
						(int) Math.round(GeoUtils.calculateFenceRadius(mCurrentLocation.zoom, mCurrentLocation.target.latitude)));
				request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

				// Queue request.
				getApplicationInstance().getRequestProcessor().queueRequest(request);
			}
		});

		// Set click listener for the current location button. It is hidden if no provider is available.
		mCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNewLocation();
			}
		});

		// Set cancel button listener to exit this fragment.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});

		// Attempt to initialize the map. If it fails, the error will be detected below.
		int connectionResult = MapsInitializer.initialize(getActivity());
		// The MapView lifecycle is forwarded even when initialization failed, because onResume,
		// onPause and onDestroy are still called on it.
		mMapView.onCreate(savedInstanceState);
		// These results mean Play Services is missing, disabled or outdated. They only set the
		// error flag; any other non-success result is also logged.
		if (connectionResult == ConnectionResult.API_UNAVAILABLE
				|| connectionResult == ConnectionResult.SERVICE_DISABLED
				|| connectionResult == ConnectionResult.SERVICE_INVALID
				|| connectionResult == ConnectionResult.SERVICE_MISSING
				|| connectionResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			mInitError = true;
		} else if (connectionResult != ConnectionResult.SUCCESS) {
			BaseLogger.e("Map init failed on EditFenceFragment, connection result=" + connectionResult);
			mInitError = true;
		} else {
			mInitError = false;
			// The map is set up only after a layout pass gives the view a nonzero width. The
			// listener then removes itself, so initMap runs once per view creation.
			mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (mMapView.getWidth() > 0) {
						initMap();
						mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}

		// Get the location manager.
		mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly set to true, this returns null when no matching provider is enabled.
		mProvider = mLocationManager.getBestProvider(criteria, true);
		BaseLogger.i("Using mProvider=" + mProvider);

		// If there is no provider for the location manager, it is necessary to hide the
		// center button.
		if (mProvider == null) {
            mCenterButton.setVisibility(View.GONE);
		}

		// Find the selected fence, if any.
		mShowDeleteButton = false;
		Bundle args = getArguments();
		if (args != null) {
			long fenceId = args.getLong("FENCE_ID", -1L);
			GetAllFencesForCustomerResponse fencesResponse = getCachedResponse(GetAllFencesForCustomerResponse.class);
			// A missing or negative ID means a new fence, so mFence stays null.
			if (fenceId >= 0) {
				if (fencesResponse != null) {
					for (GeoFenceItem curFence : fencesResponse.getGeoFencesList()) {
						if (curFence.getFenceId() == fenceId) {
							mFence = curFence;
							break;
						}
					}

					// Only allow the fence to be deleted, if this is not the first fence in the list.
					mShowDeleteButton = fenceId != fencesResponse.getGeoFencesList().get(0).getFenceId();
				}
			}
			if (fencesResponse != null && !fencesResponse.getGeoFencesList().isEmpty()) {
				// Use the first fence in the list as the default location (of a new fence).
				GeoFenceItem fence = fencesResponse.getGeoFencesList().get(0);
				mDefaultLocation = new LatLng(fence.getCenterLatitude(), fence.getCenterLongitude());
			}
			// Without arguments, mFenceColor keeps DEFAULT_FENCE_COLOR.
			mFenceColor = args.getInt("FENCE_COLOR", DEFAULT_FENCE_COLOR);
		}

		// Get the distance units.
		GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
		// Only a distance-units value of 1 counts as metric. Any other value shows miles.
		mMetric = dashboardResponse.getDistanceUnits() == 1;

		// An existing fence shows, and saves, as it is until the map (where there is one) moves it.
		if (mFence != null) {
			mFenceName.setText(mFence.getFenceName());
			mDeleteButton.setVisibility(mShowDeleteButton ? View.VISIBLE : View.GONE);
			mFenceRadius.setText(GeoUtils.getRadiusText(mFence.getInsideRadiusMeters(), mMetric, getContext()));
			mCurrentLocation = new CameraPosition(new LatLng(mFence.getCenterLatitude(), mFence.getCenterLongitude()),
					GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()), 0, 0);
		} else {
			// A new fence shows, and saves, where the map (where there is one) first puts it.
			LatLng center = getNewFenceCenter();
			mDeleteButton.setVisibility(View.GONE);
			mFenceRadius.setText(GeoUtils.getRadiusText(getNewFenceRadius(), mMetric, getContext()));
			mCurrentLocation = new CameraPosition(center, GeoUtils.getZoomLevel(center.latitude, getNewFenceRadius()), 0, 0);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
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
		mHandler.removeCallbacks(mLocateTimeoutRunnable);
		mLocationManager.removeUpdates(this);
		mMapView.onDestroy();
		// mMap is cleared so that a recreated view fetches a fresh map through getMapAsync in
		// initMap.
		clearMap();
		mMap = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView state is saved only while this fragment is the active one.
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
	public void onLocationChanged(Location location) {

		// Cancel the locate timeout, since a location was received.
		mHandler.removeCallbacks(mLocateTimeoutRunnable);

		// Adjust the map to show the new location.
		centerMap(location);
	}

	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the confirmation dialog built in
		// createDeleteFenceConfirmationDialog.
		if (requestCode == 1 && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {

			// Retrieve the fence ID from extra arguments.
			long fenceId = data.getBundleExtra("extra_args").getLong("FENCE_ID");

			// Create delete request and queue it.
			DeleteFenceRequest request = new DeleteFenceRequest(getSelectedCustomerId(), fenceId);
			request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
			getApplicationInstance().getRequestProcessor().queueRequest(request);
		}
    }

	/**
	 * Finishes initializing the fragment.
	 */
	private void initMap() {
		if (mInitError) {
			return;
		}

		// Get the map, or reuse it if it is already available.
		if (mMap == null) {
			// getMapAsync calls back onMapReady once the map is available. An existing map is
			// passed straight to onMapReady instead.
			mMapView.getMapAsync(this);
		} else {
			onMapReady(mMap);
		}
	}

	/**
	 * Returns the last known location of the user, or null if it cannot be resolved.
	 *
	 * @return The last known location of the user, or null if it cannot be resolved.
	 */
	private Location getLastKnownLocation() {
		if (mProvider != null) {
			return mLocationManager.getLastKnownLocation(mProvider);
		} else {
			return null;
		}
	}

	/**
	 * Returns where a new fence is centered: the last known location, otherwise the default location.
	 */
	private LatLng getNewFenceCenter() {
		Location location = getLastKnownLocation();
		return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : mDefaultLocation;
	}

	/**
	 * Returns the radius of a new fence in meters: 3 km or 2 miles.
	 */
	private double getNewFenceRadius() {
		return mMetric ? 3000.0 : 3218.68;
	}

	/**
	 * Starts a single location fix while showing a spinner on the center button. It does nothing
	 * when no provider is available.
	 */
	private void requestNewLocation() {
		if (mProvider != null) {
			mCenterButton.setEnabled(false);
			mCenterButtonGlyph.setVisibility(View.INVISIBLE);
			mCenterButtonProgressBar.setVisibility(View.VISIBLE);

			// Stop any pending location updates.
			mLocationManager.removeUpdates(EditFenceFragment.this);

			// Start location updates.
			mLocationManager.requestSingleUpdate(mProvider, EditFenceFragment.this, null);

			// If it does not succeed within 30 seconds, the updates will be stopped and the user
			// will be informed.
			mHandler.postDelayed(mLocateTimeoutRunnable, 30 * 1000);
		}
	}

	/**
	 * Animates the camera to the location and restores the center button.
	 */
	private void centerMap(Location location) {
		// A location can arrive before the map is ready. The camera move is then skipped, but the
		// button state is still restored.
		if (mMap != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
					location.getLongitude())));
		}
		mCenterButton.setEnabled(true);
		mCenterButtonGlyph.setVisibility(View.VISIBLE);
		mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
	}

	private void clearMap() {
	}

	private void hideSaveProgressSpinner() {
		mSaveButton.setEnabled(true);
		mSaveButtonText.setVisibility(View.VISIBLE);
		mSaveButtonProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Creates a dialog that will be shown to the user when he presses the delete button.
	 *
	 * @return A confirmation dialog that will be shown to the user when he presses the delete button.
	 */
	private AlarmDialogFragmentNew createDeleteFenceConfirmationDialog() {
		Bundle extraArgs = new Bundle();
		// mFence is non-null whenever this dialog can open, because the delete button is hidden
		// for new fences.
		extraArgs.putLong("FENCE_ID", mFence.getFenceId());
		return new AlarmDialogFragmentNew.Builder(this, 1)
				.message(R.string.edit_fence_delete_dialog_message)
				.positiveButton(R.string.edit_fence_delete_dialog_confirm)
				.negativeButton(R.string.cancel)
				.extraArgs(extraArgs)
				.build();
	}

	@Override
	public int getMenuTitleResource() {
		return R.string.menu_geo_services;
	}

	@Override
	public boolean isUpdateRelevant(String requestClassName) {
		// Only add/edit and delete fence requests deliver updates to this fragment.
		return requestClassName.equals(AddEditFenceRequest.class.getCanonicalName())
				|| requestClassName.equals(DeleteFenceRequest.class.getCanonicalName());
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestData) {
		if (response instanceof AddEditFenceResponse) {
			handleAddEditFenceResponse((AddEditFenceResponse) response);
		} else if (response instanceof DeleteFenceResponse) {
			handleDeleteEditFenceResponse((DeleteFenceResponse) response);
		}
	}

	private void handleAddEditFenceResponse(AddEditFenceResponse response) {
		if (response.isSuccess()) {
			showToastFromBackground(R.string.changes_have_been_saved_sucess_text);
			finishFragment();
		} else {
			// On failure the fragment stays open and the save button is usable again.
			hideSaveProgressSpinner();
			showToastFromBackground(response.getErrorMessage());
		}
	}

	private void handleDeleteEditFenceResponse(DeleteFenceResponse response) {
		// The fragment closes whether or not the delete succeeded.
		finishFragment();
	}

	@Override
	public void doRequestFinished(Bundle requestData) {
		super.doRequestFinished(requestData);
		// Runs after any relevant request finishes, success or failure, so the save button is
		// always re-enabled.
		hideSaveProgressSpinner();
	}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Do nothing.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Do nothing.
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Do nothing.
    }

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		if (Utils.isDarkThemeActive(getResources())) {
			mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.night_theme_google_map));
		}
		// The fence is a fixed circle view over the map center, so the camera target is the fence
		// center. Rotation and the map toolbar are turned off.
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setMapToolbarEnabled(false);
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// Stored on every camera change, including out-of-range zooms that the clamp below
				// is about to correct. The save button reads the center and zoom from here.
				mCurrentLocation = position;

				// Adjust zoom to not allow the radius to become small or large than the defined
				// minimum or maximum.
				float maxZoomLevel = GeoUtils.getMaxZoomLevel(position.target.latitude, mMetric);
				float minZoomLevel = GeoUtils.getMinZoomLevel(position.target.latitude, mMetric);
				if (position.zoom > maxZoomLevel) {
					mMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoomLevel));
				} else if (position.zoom < minZoomLevel) {
					mMap.animateCamera(CameraUpdateFactory.zoomTo(minZoomLevel));
				} else {

					// Only when the zoom is inside the range acceptable for the fence, is the fence radius updated.
					mFenceRadius.setText(GeoUtils.getRadiusText(
							GeoUtils.calculateFenceRadius(position.zoom, position.target.latitude),
							mMetric,
							getContext()));
				}
			}
		});

		// Show a circle in the center of the map to indicate the location of the fence.
		mFenceCircle.setBackground(new BorderedOvalDrawable(mFenceColor));

		// Center on the selected fence, if it is set.
		if (mFence != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mFence.getCenterLatitude(),
					mFence.getCenterLongitude()),
					GeoUtils.getZoomLevel(mFence.getCenterLatitude(),
							mFence.getInsideRadiusMeters())));

			// Show the name of the fence.
			mFenceName.setText(mFence.getFenceName());

			// Set visibility of delete button.
			if (!mShowDeleteButton) {
				// The delete button is hidden for the first fence in the list.
				mDeleteButton.setVisibility(View.GONE);
			}
		} else {
			// Center on new fence. Use the last known location if possible, otherwise the default
			// location.
			LatLng center = getNewFenceCenter();
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center,
					GeoUtils.getZoomLevel(center.latitude, getNewFenceRadius())));

			// Hide the delete button, because there is no fence to delete.
			mDeleteButton.setVisibility(View.GONE);

			// Request a fresh location update.
			requestNewLocation();
		}
	}

}
