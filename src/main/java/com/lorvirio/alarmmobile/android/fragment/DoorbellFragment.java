/*
 * Shows the doorbell cameras as a horizontal pager of cards that snaps one page at a time, with a
 * spinner of camera descriptions kept beside it. It also shows a no-camera layout, a notification
 * prompt and a camera recovery button. The fragment is the view for a presenter. Clicks, page
 * snaps and dialog results are passed to the presenter, and the presenter calls back to fill the
 * list, toggle menu items, show dialogs or open other screens. Page swipes and spinner selections
 * share mPageHasSwiped, so a spinner selection that follows a swipe does not scroll the pager
 * again. Recovery dialogs carry their DoorbellRecoveryInfo in an extra-args bundle and report back
 * through onDialogFinished under request codes 301 and 302.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class DoorbellFragment extends BaseVideoFragmentMvp<DoorbellClient, DoorbellView, DoorbellPresenter>
	implements DoorbellView, DoorbellPageViewHolder.DoorbellListener {

	/**
	 * Stores deviceId under "DEVICE_ID". onCreateView reads it back and onViewCreated hands it to
	 * the presenter.
	 */
	public static DoorbellFragment newInstance(int deviceId) {
		Bundle b = new Bundle();
		b.putInt("DEVICE_ID", deviceId);
		DoorbellFragment result = new DoorbellFragment();
		result.setArguments(b);
		return result;
	}

	/**
	 * With no arguments, mDeviceId keeps its default of -1.
	 */
	public static DoorbellFragment newInstance() {
		return new DoorbellFragment();
	}

	private CoordinatorLayout mNoCamerasLayout;
	private RecyclerView mRecyclerViewPager;
	private DoorbellViewItemAdapter mDoorbellPageAdapter;
	private AlarmWifiManager mAlarmWifiManager;
	private FloatingActionButton mInstallButton;

	private Spinner mCameraSpinner;
	private BrandedSpinnerAdapter mCameraSpinnerAdapter;

	/**
	 * The page last snapped to. It starts at 0 and is compared against the first completely
	 * visible item in isNewPosition.
	 */
	private int mLastDoorbellPagePosition;
	/**
	 * Set by scrollStateChanged when a snap lands on a new page. The spinner listener clears it
	 * and skips scrolling the pager while it is set.
	 */
	private boolean mPageHasSwiped;

	/**
	 * -1 means no device was passed. launchSettingsFragment ignores a -1 id.
	 */
	private int mDeviceId = -1;

	private LinearLayout mNotificationLayout;
	private TextView mNotificationText;
	private Button mDoorbellRecoveryButton;
	private Button mDoorbellRecoveryButtonNoCameraLayout;

	private RecyclerView.ItemDecoration mPagerIndicator;
	/**
	 * Held from initOptionsMenu so that showSettingsMenuItem and displayUiForNoCameras can toggle
	 * items later. It is null until initOptionsMenu has run.
	 */
	private Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One AlarmWifiManager per fragment instance. It supplies the connected SSID and network
		// info used by the recovery flow.
		mAlarmWifiManager = new AlarmWifiManager(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// If the arguments exist but lack the key, Bundle.getInt returns 0, not -1.
			mDeviceId = args.getInt("DEVICE_ID");
		}

		View view = inflater.inflate(R.layout.doorbell_fragment, container, false);
		initUi(view);

		return view;
	}

	private void initUi(View view) {
		mNoCamerasLayout = view.findViewById(R.id.no_camera_layout);
		mNotificationLayout = view.findViewById(R.id.push_notification_layout);
		mNotificationText = view.findViewById(R.id.push_notification_text);
		mInstallButton = view.findViewById(R.id.install_button);
		mInstallButton.setOnClickListener(v -> getPresenter().installButtonClicked());
		initRecyclerViewPager(view);
		initDotsIndicator();
		initDoorbellSpinner(view);
		initCameraRecoveryWarning(view);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run after initUi has created the views. The cast requires the parent fragment to be
		// a DoorbellTabsFragment, and this fragment then registers itself with that parent.
		getPresenter().setDeviceId(mDeviceId);
		((DoorbellTabsFragment) this.getParentFragment()).registerDoorbellChild(this);
	}

	@Override
	public void onDestroyView() {
		((DoorbellTabsFragment) this.getParentFragment()).unregisterDoorbellChild();
		// The unregister call above must run before the superclass tears the view down. It pairs
		// with the registration in onViewCreated.
		super.onDestroyView();
	}

	@Override
	public void initOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;
		// 21 is the menu item id that showSettingsMenuItem and displayUiForNoCameras later use to
		// show or hide this settings glyph.
		initializeMenuGlyphButton(menu, 21, R.string.settings, R.string.settings,
								  R.drawable.icn_cog, view -> getPresenter().settingsButtonClicked());
		// Runs after the item exists, so the presenter can decide its visibility at once.
		getPresenter().onCreateOptionsMenu();
	}

	@Override
	public void launchSettingsFragment(int deviceId, String deviceMacAddress, boolean isNest,
									   String deviceDescription) {
		// A -1 id is ignored, so a settings click with no device does nothing.
		if (deviceId != -1) {
			startNewFragment(DoorbellSettingsFragment.getInstance(deviceId, deviceMacAddress, isNest,
					deviceDescription), true);
		}
	}

	@Override
	public void launchDoorbellSelection() {
		startNewFragment(new DoorbellSelectionFragment(), true);
	}

	@Override
	public boolean hasStartInstallationPermission() {
		// Each permission query builds a new MultiSystemAccessManager and passes it the checker
		// for that feature.
		return new MultiSystemAccessManager()
				.hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker());
	}

	@Override
	public DoorbellPresenter createPresenter() {
		return new DoorbellPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
	}

	@Override
	public boolean hasStreamingPermission() {
		return new MultiSystemAccessManager().hasSufficientPermissions(new LiveVideoPermissionsChecker());
	}

	@Override
	public void showInsufficientStreamingPermissionsDialog() {
		showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
	}

	@Override
	public boolean hasSettingsPermission() {
		return new MultiSystemAccessManager().hasSufficientPermissions(new ViewChangeVideoSettingsPermissionsChecker());
	}

	@Override
	public void showSettingsMenuItem(boolean showSettings) {
		// The history item and the settings item are mutually exclusive: showing settings hides
		// history, and hiding settings shows history.
		showHistoryItem(menu, !showSettings);
		showMenuItem(menu, 21, showSettings);
	}

	@Override
	public void launchInstallFragment(ArrayList<Integer> compatibleVideoDeviceCodes) {
		CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
		startNewFragment(CameraInstallationFlowManager.Companion
				.launchCameraInstallationFragment(getSelectedCustomerId(), compatibleVideoDeviceCodes), true);
	}

	@Override
	public void displayUiForNoCameras(boolean shouldShowInstallButton) {
		mNoCamerasLayout.setVisibility(View.VISIBLE);
		// This only shows the layout and button. Passing false leaves an install button that is
		// already visible still visible.
		if (shouldShowInstallButton) {
			mInstallButton.setVisibility(View.VISIBLE);
		}
		// Same menu state as showSettingsMenuItem(false).
		showHistoryItem(menu, true);
		showMenuItem(menu, 21, false);
	}

	@Override
	public void launchDoorbellCallActivity(int cameraId) {
		startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), cameraId, "Feature Screen"));
	}

	@Override
	public void showNotificatonLayout(boolean shouldShowNotification, final boolean isPushNotifications) {

		mNotificationText.setText(isPushNotifications ? R.string.turn_on_push_notifications :
				R.string.setup_doorbell_notifications);
		mNotificationLayout.setVisibility(shouldShowNotification ? View.VISIBLE :
				View.GONE);
		// The listener is replaced on each call, so a click reports the isPushNotifications flag
		// from the latest call.
		mNotificationLayout.setOnClickListener(view -> getPresenter().notificationLayoutClicked(
				isPushNotifications));
	}

	@Override
	public void launchNotificationPage() {
		startNewFragment(DeviceNotificationsFragment.newInstance(false,
				true), true);
	}

	@Override
	public void launchDoorbellNotificationWebView() {
		startNewFragment(new WebViewDoorbellNotificationsFragment(), true);
	}

	@Override
	public boolean hasNotificationsPermission() {
		boolean result;

		PermissionsChecker permissionsChecker1 = new EventNotificationsPermissionsChecker();
		PermissionsChecker permissionsChecker2 = new ManageNotificationsPermissionsChecker();
		// Both the event-notifications checker and the manage-notifications checker have to pass.
		result = new MultiSystemAccessManager ().hasSufficientPermissionsForAll(
				new PermissionsChecker[] {permissionsChecker1, permissionsChecker2});

		return  result;
	}

	@Override
	public boolean hasDoorbellCameraListPermissions() {
		return new MultiSystemAccessManager().hasSufficientPermissions(new DoorbellPermissionsChecker());
	}

	@Override
	public void updateCameraItemList(List<CameraListItem> updatedCameraList) {
		// Replaces the pager data, re-adds the indicator and rebuilds the spinner from the same
		// list, so spinner index and page index stay aligned.
		mDoorbellPageAdapter.setAdapterItems(updatedCameraList);
		mDoorbellPageAdapter.notifyDataSetChanged();
		addPagerIndicator();
		updateCameraListSpinner(updatedCameraList);
	}

	private void initCameraRecoveryWarning(View root) {
		mDoorbellRecoveryButtonNoCameraLayout = root.findViewById(R.id.camera_recovery_button_no_camera_layout);
		mDoorbellRecoveryButton = root.findViewById(R.id.camera_recovery_button);
		// One listener is shared by the button in the no-camera layout and the one in the camera
		// layout. Whichever is visible reaches the same presenter call.
		View.OnClickListener listener = view -> getPresenter().cameraRecoveryButtonClicked();

		mDoorbellRecoveryButtonNoCameraLayout.setOnClickListener(listener);
		mDoorbellRecoveryButton.setOnClickListener(listener);
	}

	/* -------------------------------------
	Doorbell recovery
	------------------------------------- */
	@Override
	public void showCameraRecoveryButton(boolean shouldShowButton, DoorbellRecoveryInfo recoveryInfo) {

		// recoveryInfo is read only when showing the button, so it must be non-null whenever
		// shouldShowButton is true.
		if (shouldShowButton) {
			mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.VISIBLE);
			mDoorbellRecoveryButtonNoCameraLayout.setText(recoveryInfo.getMessageSummary());

			mDoorbellRecoveryButton.setVisibility(View.VISIBLE);
			mDoorbellRecoveryButton.setText(recoveryInfo.getMessageSummary());

		} else {
			mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.GONE);
			mDoorbellRecoveryButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
		// The recovery info travels in the dialog's extra args under "DOORBELL_RECOVERY_INFO" and
		// comes back in onDialogFinished under request code 301.
		Bundle dialogExtraArgs = BundleUtils
				.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo);
		showFragmentDialog(DialogFactory
				.buildInitialCameraRecoveryDialog(this, 301,
						doorbellRecoveryInfo.getMessageHeader(), doorbellRecoveryInfo.getInitialMessage(),
						dialogExtraArgs));
	}

	@Override
	public void showDoorbellInstallationView(ArrayList<Integer> compatibleVideoDeviceCodes,
											 DoorbellRecoveryInfo recoveryInfo) {
		CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
		startNewFragment(CameraInstallationFlowManager.Companion
				.launchCameraInstallationFragment(getSelectedCustomerId(), compatibleVideoDeviceCodes,
						recoveryInfo), true);
	}

	@Override
	public boolean isConnectedToWifi() {
		return Connectivity.isConnectedWifi(getContext());
	}

	@Override
	public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo) {
		Bundle dialogExtraArgs = BundleUtils
				.newBundle("DOORBELL_RECOVERY_INFO", recoveryInfo);
		// Same round trip as the recovery dialog, but with request code 302 and the SSID taken
		// from recoveryInfo.
		showFragmentDialog(
				DialogFactory.buildConfirmWifiNetworkDialog(this, 302,
						getContext(), recoveryInfo.getSsid(), dialogExtraArgs));
	}

	@Override
	public String getSsid() {
		return mAlarmWifiManager.getConnectedSsid();
	}

	@Override
	public Triplet<String, String, String> getWifiNetworkInfo() {
		return mAlarmWifiManager.getWifiNetworkInfo();
	}

	@Override
	public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo) {
		// Request code -1 has no case in onDialogFinished, so this dialog's result falls to the
		// default branch.
		showFragmentDialog(DialogFactory.buildNotOnWifiDialog(this, -1,
				recoveryInfo.getConnectToSameWifiNetworkHeader(),
				recoveryInfo.getConnectToSameWifiNetworkSummary()));
	}

	@Override
	public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo) {

		showFragmentDialog(DialogFactory.buildFailedToRetrieveNetworkInfoDialog(this,
				-1, recoveryInfo.getRetrievingNetworkInfoErrorHeader(),
				recoveryInfo.getRetrievingNetworkInfoErrorSummary()));
	}

	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data) {

		// The cases match the request codes given to DialogFactory above. Only a positive result
		// with extra args present reaches the presenter.
		switch (requestCode) {
			case 301: {
				if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {

					// On a positive result, data is dereferenced without a check, so it must be
					// non-null.
					Bundle dialogExtraArgs = data.getBundleExtra("extra_args");

					if (dialogExtraArgs != null) {
						DoorbellRecoveryInfo recoveryInfo = dialogExtraArgs
								.getParcelable("DOORBELL_RECOVERY_INFO");
						getPresenter().recoveryDialogOkButtonClicked(recoveryInfo);
					}
				}
				break;
			}
			case 302: {
				if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {

					Bundle dialogExtraArgs = data.getBundleExtra("extra_args");

					if (dialogExtraArgs != null) {
						DoorbellRecoveryInfo recoveryInfo = dialogExtraArgs
								.getParcelable("DOORBELL_RECOVERY_INFO");
						// Unlike the 301 case, this passes the fragment itself along with the
						// recovery info.
						getPresenter().confirmWifiDialogOkClicked(this, recoveryInfo);
					}
				}
				break;
			}
			default: {
				// Results of the -1 dialogs, and any unknown codes, are ignored.
				break;
			}
		}
	}

	private void initDoorbellSpinner(View view) {
		mCameraSpinner = view.findViewById(R.id.video_camera_spinner);
		// Starts with an empty list. updateCameraListSpinner fills it whenever the presenter
		// pushes cameras.
		mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner,
				R.layout.camera_spinner_item, R.layout.camera_spinner_item, new ArrayList<String>());
		mCameraSpinner.setAdapter(mCameraSpinnerAdapter);
		mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		setCameraSpinnerBackground();
	}

	/**
	 * Protected so a subclass can supply a different spinner background.
	 */
	protected void setCameraSpinnerBackground() {
		mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color
				.video_camera_spinner_background));
	}

	public void settingsMenuClickedFromSavedTab() {
		getPresenter().settingsButtonClicked();
	}

	@Override
	public void showNoCamerasDialog() {
		showGenericFragmentDialog(R.string.no_doorbell_cameras);
	}

	private void initRecyclerViewPager(View view) {
		mRecyclerViewPager = view.findViewById(R.id.recycler_view_pager);
		mRecyclerViewPager.setHasFixedSize(true);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
				false);
		mRecyclerViewPager.setLayoutManager(layoutManager);

		// The snap helper leaves one card fully in view after each fling, which is what
		// findFirstCompletelyVisibleItemPosition relies on.
		PagerSnapHelper snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(mRecyclerViewPager);

		mDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
		mRecyclerViewPager.setAdapter(mDoorbellPageAdapter);

		// Only snap events matter here. The swipe start and end callbacks do nothing.
		OnPageSnappedListener pageSnappedListener = new OnPageSnappedListener(mUiThreadHandler) {

			@Override
			public void onPageSwipeStarted() {
			}

			@Override
			public void onPageSnapped(View page, int pos) {
				scrollStateChanged();
			}

			@Override
			public void onPageSwipeEnded() {
			}
		};

		mRecyclerViewPager.addOnScrollListener(pageSnappedListener);
	}

	protected void scrollStateChanged() {
		// Example: the last position is 0 and the user snaps to page 2. isNewPosition is true, the
		// flag is set, the stored position becomes 2 and the presenter is told 2. Snapping back
		// onto the same page does nothing.
		if (getPresenter().isScrollEnabled() && isNewPosition(mLastDoorbellPagePosition)) {
			mPageHasSwiped = true;
			mLastDoorbellPagePosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager())
					.findFirstCompletelyVisibleItemPosition();
			getPresenter().setSelectedPosition(this, mLastDoorbellPagePosition);
		}
	}

	private boolean isNewPosition(int oldPosition) {
		int newPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager())
				.findFirstCompletelyVisibleItemPosition();
		// -1 (RecyclerView.NO_POSITION) appears when no item is completely visible. Such states
		// never count as a page change.
		return oldPosition != -1 && newPosition != -1 && oldPosition != newPosition;
	}

	private void updateCameraListSpinner(List<CameraListItem> updatedCameraList) {
		mCameraSpinnerAdapter.clear();
		mCameraSpinnerAdapter.addAll(getCameraDescriptionList(updatedCameraList));
		mCameraSpinnerAdapter.notifyDataSetChanged();
		// A single camera disables the spinner. An empty list, size 0, leaves it enabled.
		mCameraSpinner.setEnabled(updatedCameraList.size() != 1);
	}

	AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		// Remembers the last handled position so a repeated selection of the same item is ignored.
		private int lastPos = -1;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// This early return leaves mPageHasSwiped set until a different position is selected.
			if (position == lastPos) {
				return;
			}

			// Example: a swipe to page 2 sets the flag. If the spinner then selects 2, the pager
			// is not scrolled, because it is already there, and the flag is cleared.
			if (!mPageHasSwiped) {
				mRecyclerViewPager.scrollToPosition(position);
			}
			lastPos = position;
			mPageHasSwiped = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void initDotsIndicator() {
		PagingColorSelector pagingSelector = new VideoFeedPagingSelector(getContext());
		// Built once and reused for every list update.
		mPagerIndicator = new LinePagerDecoration(pagingSelector.getActiveColor(), pagingSelector.getInactiveColor());
	}

	private void addPagerIndicator() {
		// Removing it first stops the same decoration being stacked again on repeated list
		// updates.
		mRecyclerViewPager.removeItemDecoration(mPagerIndicator);
		mRecyclerViewPager.addItemDecoration(mPagerIndicator);
	}

	@Override
	public void startDoorbellStreamActivity() {
		// End of the glyph click path: view holder, then this fragment, then the presenter.
		getPresenter().startDoorbellStream();
	}

	private List<String> getCameraDescriptionList(List<CameraListItem> cameraList) {
		List<String> result = new ArrayList<>();
		for (CameraListItem cameraItem : cameraList) {
			// Keeps list order, so spinner index N names pager page N.
			result.add(cameraItem.getCameraDescription());
		}
		return result;
	}

	@Override
	public void selectCamera(int selectedPosition) {
		// When the position changes, this reaches spinnerOnItemSelectedListener, which may scroll
		// the pager.
		mCameraSpinner.setSelection(selectedPosition);
	}

	public static String getTitle() {
		// Static and read from the application instance, so it works without an attached fragment.
		return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
	}

	@Override
	protected boolean trackFlurrySession() {
		return true;
	}

	@Override
	public int getMenuTitleResource() {
		return R.string.doorbell;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}
}
