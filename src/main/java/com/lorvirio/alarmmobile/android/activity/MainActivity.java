/*
 * Hosts the main signed-in screen: a content container with the dashboard or another feature
 * fragment, plus a menu and an event-history pane. These panes are slide-in drawers on phones and
 * fixed side panels on tablets in landscape, and neither appears when bottom navigation is active.
 * onCreate restores saved state and builds the toolbar and drawers, then handles the launch intent
 * once: handleIntent picks the dashboard, may first switch the customer, and passes an action code
 * to handleActivityAction. That method opens a fragment or activity only if the permission
 * checkers allow it. System switches go to SystemSwitcherImpl, whose callback arrives in
 * SystemChangedListenerImpl; switchedSystem then clears per-customer caches and the fragments are
 * rebuilt. The listener, model delegate and receivers are registered in onStart and removed in
 * onStop, and footer, index and request flags survive recreation through onSaveInstanceState.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.request.GetAppLinkActionRequest;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.feature.cars.permission.AddCarConnectorPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate.SpinnerSwipeViewCollapser;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2;
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPermissionPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.managedevices.permission.ManageDevicesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui.MobileCredentialsActivity;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcher;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcherImpl;
import com.lorvirio.alarmmobile.android.feature.msa.webservice.request.GetCustomerPermissionsRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions;
import com.lorvirio.alarmmobile.android.feature.password.permission.PasswordWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.CardThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.CardIssuesFragment;
import com.lorvirio.alarmmobile.android.feature.twofactorauthentication.permission.TwoFactorAuthenticationWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.usersmanagement.permission.UsersManagementWebViewPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions.RegisterVideoCameraInAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment;
import com.lorvirio.alarmmobile.android.fragment.CardSensorsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment;
import com.lorvirio.alarmmobile.android.fragment.PictureHandler;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.WebViewAberrationEngineFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewNotificationFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.WhatsNewDialogFragment;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.HvacDashboardPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ServiceRequestPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewVideoRulesPermissionChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.view.ToolbarTextView;
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * The activity implements SystemSwitcher by delegating to SystemSwitcherImpl, and
 * SystemGroupSwitcher by forwarding to the menu fragment. As SpinnerSwipeViewCollapser it drives
 * the toolbar spinner, and as the permission-result callback it forwards location results to
 * LocationPermissionPresenter.
 */
@SuppressWarnings("SameReturnValue")
public class MainActivity extends BaseAlarmFragmentActivity implements SystemSwitcher, SystemGroupSwitcher, SpinnerSwipeViewCollapser, AllowsApptentiveInteractions, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Created in onCreate. switchSystem and switchSystemFromIntent go through it, and its result
     * comes back to mSystemChangedListener, which is registered in onStart, or before an early
     * switch in handleIntentIfNecessary, and removed in onStop.
     */
    private SystemSwitcherImpl mSystemSwitcher;
    /**
     * Receives the outcome of every system switch; the SwitchingSystemFrom value stored in the
     * switch's extra Bundle decides how the UI is rebuilt.
     */
    private SystemChangedListenerImpl mSystemChangedListener;

    private AccessibilityManager mAccessibilityManager;
    /**
     * Added in onStart only when the spinner view exists, and removed and set to null in onStop,
     * so at most one listener is registered while the activity is started.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

    /**
     * Per-activity source for the selected customer, the available systems, system-group selection
     * and every permission check in this class.
     */
    private MultiSystemAccessManager mMultiSystemAccessManager = new MultiSystemAccessManager();

    /**
     * Starts true and is cleared in onCreate only after super.onCreate returns. While it is true,
     * onStart, onResume, onStop, onSaveInstanceState, onCreateOptionsMenu and the key handlers
     * skip their own work.
     */
    private boolean mActivityWillRestart = true;

    /**
     * Read as a long by the image-sensor and saved-clip actions, and reset to 0L in
     * handleIntentPostAction so a later pass over the same intent does not reuse it.
     */
    private static final String EXTRA_CORRELATED_ID = "EXTRA_CORRELATED_ID";

    protected static final String EXTRA_TAG = "EXTRA_TAG";
    private static final String EXTRA_UNIQUE_ID = "EXTRA_UNIQUE_ID";
    /**
     * When true in the launch intent, handleIntent calls switchedSystem(true) to drop caches from
     * the previous customer before the dashboard is set up.
     */
    private static final String EXTRA_CUSTOMER_CHANGED = "EXTRA_CUSTOMER_CHANGED";
    private static final String EXTRA_CALL_GUID = "EXTRA_CALL_GUID";
    /**
     * A missing wizard URL is turned into an empty string before it reaches the wizard web view.
     */
    private static final String EXTRA_WIZARD_URL = "EXTRA_WIZARD_URL";

    /**
     * Read as an int with -1 as default, both for the thermostat to preselect in the HVAC
     * dashboard action and for the intercom device to stream.
     */
    private static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
    /**
     * Written into the ThermostatsFragment arguments together with EXTRA_SELECT_THERMOSTAT_ID, so
     * the fragment opens its HVAC dashboard on the given device.
     */
    protected static final String EXTRA_LAUNCH_HVAC_DASHBOARD = "EXTRA_LAUNCH_HVAC_DASHBOARD";
    protected static final String EXTRA_SELECT_THERMOSTAT_ID = "EXTRA_SELECT_THERMOSTAT_ID";
    /**
     * Put into the VideoFragmentMvp arguments when an action asks for the video rules view.
     */
    protected static final String EXTRA_LAUNCH_VIDEO_RULES = "EXTRA_LAUNCH_VIDEO_RULES";

    /**
     * Bundle key for the intent to replay after a system switch. It is stored both in the
     * system-selection dialog's extra args and in the Bundle handed to the system switcher.
     */
    protected static final String KEY_SWITCHING_SYSTEM_INTENT = "KEY_SWITCHING_SYSTEM_INTENT";
    /**
     * Set to true on a replayed intent, so that checkForPermissionsCycle returns false and the
     * same intent cannot start another switch.
     */
    private static final String KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED = "KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED";

    protected static final String SHOW_TUTORIAL = "SHOW_TUTORIAL";
    protected static final String EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW = "EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW";

    protected static final String SHOW_WHATS_NEW = "SHOW_WHATS_NEW";
    /**
     * Read by handleIntent with a default of true; false makes the dashboard fragment request its
     * own data and leaves mHasPerformedInitialRequest false.
     */
    protected static final String DASHBOARD_REQUEST_WAS_MADE = "DASHBOARD_REQUEST_WAS_MADE";

    private static final String EXTRA_ARROW_SHOWN = "EXTRA_ARROW_SHOWN";
    private static final String EXTRA_SHOW_SYSTEM_CHANGE_DIALOG = "EXTRA_SHOW_SYSTEM_CHANGE_DIALOG";
    private static final String DASHBOARD_SCROLL_Y = "DASHBOARD_SCROLL_Y";

    /**
     * Saved-state keys for the two class-keyed index maps; both maps may be absent, and their
     * getters then return defaults.
     */
    private static final String EXTRA_SELECTED_DEVICE_INDEXES = "EXTRA_SELECTED_DEVICE_INDEXES";
    private static final String EXTRA_SELECTED_TABBED_FOOTER_INDEXES = "EXTRA_SELECTED_TABBED_FOOTER_INDEXES";
    private static final String EXTRA_HAS_HANDLED_INTENT = "EXTRA_HAS_HANDLED_INTENT";

    /**
     * Dialog request codes. onDialogFinished tells answers apart by these values, so each dialog
     * built here must use its own code.
     */
    protected static final int TURN_ON_PUSH_REQUEST_CODE = 4;
    private static final int TROUBLE_ITEMS_FRAGMENT_REQUEST_CODE = 7;
    private static final int CHANGE_SYSTEM_REQUEST_CODE = 6;
    /**
     * The prompt code returns through onDialogFinished, while the permission code returns through
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_BACKGROUND_PROMPT_REQUEST_CODE = 2011;
    private static final int LOCATION_BACKGROUND_PERMISSION_REQUEST_CODE = 2012;

    /**
     * Saved-state key that keeps mLaunchingPasscodeActivity across recreation, so dialogs stay
     * suppressed while the passcode screen is pending.
     */
    private static final String LAUNCHING_PASSCODE = "LAUNCHING_PASSCODE";
    private static final String SHOW_TURN_ON_PUSH_DIALOG = "EXTRA_SHOW_TURN_ON_PUSH_DIALOG";

    // ActionBar embellishments for different fragments
    private ToolbarTextView mBrandingTextView;
    /**
     * The branding views and the spinner are looked up lazily in refreshBranding; the remaining
     * views are found in onCreate right after setContentView.
     */
    private ToolbarTextView mBrandingSubtitleTextView;
    private ActionBarItem mToolBarCancelButton;
    private ImageView mBrandingImageView;
    private ImageView mFooterImage;
    private View mFooter;
    private View mActionBarShadow;
    private SpinnerSwipeView mSpinnerSwipeView;
    private IndeterminateProgressBarView mFragmentProgressBarView;
    private LinearLayout mFragmentLoadingBar;
    private ProgressBar mFragmentLoadingSpinner;
    private TextView mFragmentLoadingRetryText;
    private TextView mFragmentLoadingRetryButton;
    private Toolbar mToolBar;

    /**
     * Reports keyboard visibility to the active fragment. It is attached to the drawer layout or
     * to the tablet layout, removed in onStop and attached again in onStart.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    // Sliding menu items
    protected Animation mAnimCollapse;
    /**
     * Null in the tablet landscape layout; onCreate uses that to set mTabletLandscapeMode.
     */
    private DrawerLayout mDrawerLayout;
    private LinearLayout mTabletLandscapeLayout;
    private FrameLayout mDrawerMenu;
    private FrameLayout mDrawerHist;
    /**
     * Exists only when mAreDrawersEnabled, so every use of it is guarded by that flag.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Tracks whether the toggle icon is drawn as a back arrow, so that
     * handleActionBarToggleChanged animates only real changes; it is saved across rotation and
     * replayed in onCreate.
     */
    private boolean mArrowCurrentlyShown;
    /**
     * True whenever a drawer is not idle. toggleMenu, toggleHistory and hideMenu ignore requests
     * while it is set, so a tap cannot reverse a drawer mid-animation.
     */
    private boolean mDrawerMoving;

    private boolean mTabletLandscapeMode;
    /**
     * Drawers are used only on the phone layout without bottom navigation; in the other modes
     * mDrawerToggle and the drawer listener are never created.
     */
    private boolean mAreDrawersEnabled;

    // Can we perform a dashboard request
    private boolean mHasPerformedInitialRequest;
    private boolean mHasPerformedInitialHistoryRequest;

    /**
     * Set by launchHistory, so the next refreshActiveContentFragment loads history on a phone as
     * well; it is cleared once that load is started.
     */
    private boolean mShouldPerformInitialHistoryRequest;

    // Screen orientation support
    private boolean mConfigChanging;

    // Support used in activity onKeyDown(), onKeyUp()
    private boolean mMenuClicked;

    // used to store the dashboard scroll y position
    private int mDashboardScrollY;

    // used to store footer open and closed states
    private HashMap<String, Boolean> mFootersStates;

    // used to store which indexes of each device is selected
    private HashMap<String, Integer> mSelectedDeviceItemIndexMap;

    // used to store the selected index of tabbed footer tabs for each fragment
    private HashMap<String, Integer> mSelectedTabbedFooterIndexes;

    // Denotes when the progress bar is animating
    private boolean mProgressBarAnimating;

    /**
     * While true, showFragmentDialog drops dialogs and onStart skips the initial refresh. It is
     * cleared by both passcode result handlers.
     */
    private boolean mLaunchingPasscodeActivity;

    /**
     * Created in onCreateOptionsMenu only when drawers are enabled, with item id 51, which
     * onOptionsItemSelected maps to toggleHistory.
     */
    private MenuItem mHistoryItem;

    /**
     * Saved across recreation, so the launch intent's actions run only once per task entry and not
     * again after a rotation.
     */
    private boolean mHasHandledIntent;

    // Crutch to intercept back pressed events on a fragment overlay
    private AlarmCardFragment mActiveOverlayCard;
    private View mOverlayView;

    // Location permissions helper
    private LocationPermissionPresenter mLocationPermissionPresenter;

    /**
     * Returns an explicit intent for this activity carrying the four launch flags from
     * getLaunchIntentExtras.
     */
    public static Intent getLaunchIntent(Context context, boolean showWhatsNew, boolean showTutorial, boolean showTurnOnPushDialog, boolean dashboardRequestWasMade) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(getLaunchIntentExtras(showWhatsNew, showTutorial, showTurnOnPushDialog, dashboardRequestWasMade));
        return intent;
    }

    /**
     * All four flags are always written. handleIntent reads DASHBOARD_REQUEST_WAS_MADE with a
     * default of true, so an intent built elsewhere without it behaves like true.
     */
    protected static Bundle getLaunchIntentExtras(boolean showWhatsNew, boolean showTutorial, boolean showTurnOnPushDialog, boolean dashboardRequestWasMade) {
        Bundle extras = new Bundle();
        extras.putBoolean(SHOW_WHATS_NEW, showWhatsNew);
        extras.putBoolean(SHOW_TUTORIAL, showTutorial);
        extras.putBoolean(SHOW_TURN_ON_PUSH_DIALOG, showTurnOnPushDialog);
        extras.putBoolean(DASHBOARD_REQUEST_WAS_MADE, dashboardRequestWasMade);
        return extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are restored before super.onCreate, which restores saved fragments, so the flags
        // and maps are already set if a restored fragment reads them.
        if (savedInstanceState != null) {
            mPasscodeEntered = savedInstanceState.getBoolean("PASSCODE_ENTERED", false);
            mDashboardScrollY = savedInstanceState.getInt(DASHBOARD_SCROLL_Y, 0);

            mHasPerformedInitialRequest = savedInstanceState.getBoolean("HAS_PERFORMED_INITIAL_REQUEST", false);
            mHasPerformedInitialHistoryRequest = savedInstanceState.getBoolean("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", false);
            mShouldPerformInitialHistoryRequest = savedInstanceState.getBoolean("SHOULD_PERFORM_INITIAL_HISTORY_REQUEST", false);

            mLaunchingPasscodeActivity = savedInstanceState.getBoolean(LAUNCHING_PASSCODE, false);

            // Unchecked casts of Serializable extras. Any map that was never saved comes back
            // null; the footer map is recreated below and the other two are created lazily by
            // their setters.
            mFootersStates = (HashMap<String, Boolean>) savedInstanceState.getSerializable("EXTRA_FOOTER_STATES");
            mArrowCurrentlyShown = savedInstanceState.getBoolean(EXTRA_ARROW_SHOWN);
            mSelectedDeviceItemIndexMap = (HashMap<String, Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_DEVICE_INDEXES);
            mSelectedTabbedFooterIndexes = (HashMap<String, Integer>) savedInstanceState.getSerializable(EXTRA_SELECTED_TABBED_FOOTER_INDEXES);
            mHasHandledIntent = savedInstanceState.getBoolean(EXTRA_HAS_HANDLED_INTENT, false);
        }

        super.onCreate(savedInstanceState);

        // The switcher is created after super.onCreate because it needs the application's request
        // processor.
        mSystemSwitcher = new SystemSwitcherImpl(getAlarmApplication(), getAlarmApplication().getRequestProcessor());
        mSystemChangedListener = new SystemChangedListenerImpl();

        // From here on the lifecycle methods do their full work.
        mActivityWillRestart = false;
        setContentView(getMainLayout());

        // Init references in the view
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The cancel button lives inside the toolbar, so it is found through mToolBar rather than
        // the activity's view tree.
        mToolBarCancelButton = (ActionBarItem) mToolBar.findViewById(R.id.cancel_button);
        mFragmentProgressBarView = (IndeterminateProgressBarView) findViewById(R.id.fragment_progress_bar);
        mFragmentLoadingBar = (LinearLayout) findViewById(R.id.fragment_loading_bar);
        mFragmentLoadingSpinner = (ProgressBar) findViewById(R.id.fragment_loading_spinner);
        mFragmentLoadingRetryText = (TextView) findViewById(R.id.fragment_loading_retry_text);
        mFragmentLoadingRetryButton = (TextView) findViewById(R.id.fragment_loading_retry_button);

        mFooter = findViewById(R.id.footer_image_layout);
        mFooterImage = (ImageView) findViewById(R.id.footer_image);
        mDrawerMenu = (FrameLayout) findViewById(R.id.fragment_menu);
        mDrawerHist = (FrameLayout) findViewById(R.id.fragment_history);
        mAnimCollapse = AnimationUtils.loadAnimation(this, R.anim.collapse);
        mActionBarShadow = findViewById(R.id.action_bar_shadow);

        // Guarantees a non-null footer map on first launch or when the saved state had none.
        if (mFootersStates == null) {
            mFootersStates = new HashMap<>();
        }

        // The retry button only shows after a failed first dashboard load (see
        // notifyUnexpectedError). It restores the spinner and requests the dashboard with refresh
        // reason 2; on a tablet in landscape the history panel is always visible, so it is also
        // cleared and reloaded.
        mFragmentLoadingRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingBar();
                performDashboardRequest(2);
                if (isTabletLandscapeMode()) {
                    HistoryFragment historyFragment = getHistoryFragment();
                    if (historyFragment != null) {
                        refreshHistoryIfNecessary(historyFragment, true);
                    }
                }
            }
        });

        // The home button stays enabled even in tablet mode, where setActionBarToDefaultState
        // removes the navigation icon; the title is hidden because branding views inside the
        // toolbar show the text.
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Window and toolbar colors are applied before the footer and the drawers read branding
        // colors.
        brandWindow();

        // The powered-by footer is shown only when branding asks for it and bottom navigation is
        // inactive.
        if (Utils.shouldShowPoweredByFooter(getAlarmApplication().getBrandingManager().getPoweredByFooterState()) && !Utils.isBottomNavActive()) {
            showPoweredByFooter();
        } else {
            hidePoweredByFooter();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mTabletLandscapeLayout = (LinearLayout) findViewById(R.id.tablet_landscape_layout);
        // The tablet landscape layout has no DrawerLayout, and its absence is what selects that
        // mode.
        mTabletLandscapeMode = mDrawerLayout == null;
        mAreDrawersEnabled = !mTabletLandscapeMode && !Utils.isBottomNavActive();

        // Must follow the mode decision, because getCurrentGlobalViewGroup returns the tablet
        // layout or the drawer layout depending on mTabletLandscapeMode.
        mGlobalLayoutListener = createGlobalLayoutListener(getCurrentGlobalViewGroup());

        mOverlayView = findViewById(R.id.view_overlay);

        // Runs after mTabletLandscapeMode is set, because refreshBranding hides the text title in
        // tablet mode.
        refreshBranding();

        mAccessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);

        // Three layouts are handled: phone drawers with a toggle, tablet side panels, and bottom
        // navigation, where the drawers exist in the layout but are locked closed.
        if (mAreDrawersEnabled) {
            // The accessibility text for opening is chosen from the current fragment, so it reads
            // as back when that fragment shows the arrow.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    getOpenDrawerContentDescRes(), R.string.drawer_close) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Update history data should we open the history drawer
                    if (drawerView == mDrawerHist && Connectivity.isConnected(MainActivity.this)) {
                        refreshHistoryIfNecessary();
                    }

                    AlarmFragment frag = getActiveContentFragment();
                    if (frag != null) {
                        frag.onDrawerOpened(drawerView);
                    }
                }

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(View drawerView) {
                    // Both drawers are updated since either one may have been closed
                    try {
                        getMenuFragment().hideCustomerList(false);
                        getHistoryFragment().hideHistoryFilters(false);
                    } catch (ClassCastException e) {
                        BaseLogger.w(e, "One or both sliding menus contained an invalid fragment");
                    } catch (NullPointerException e) {
                        BaseLogger.w(e, "No fragment found in one or both sliding menu panes");
                    }

                    // Refresh dashboard information should we close the menu
                    refreshDashboardIfNecessary();

                    AlarmFragment frag = getActiveContentFragment();
                    if (frag != null) {
                        frag.onDrawerClosed(drawerView);
                    }

                    MenuFragment menuFragment = getMenuFragment();
                    if (menuFragment != null) {
                        menuFragment.onDrawerClosed();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Starting to drag a drawer stops the active fragment's refresh indicator.
                    if (newState == DrawerLayout.STATE_DRAGGING) {
                        getActiveContentFragment().clearRefreshing();
                    }
                    // Any state other than idle counts as moving, including settling after the
                    // finger is lifted.
                    mDrawerMoving = newState != DrawerLayout.STATE_IDLE;

                    AlarmFragment frag = getActiveContentFragment();
                    if (frag != null) {
                        frag.onDrawerStateChanged(newState);
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Rather than pass through an ambiguous number (0 or 1), we will relate the
                    // execution state of the active fragment's showBackArrow function to the arrow's display state

                    if (drawerView == null) {
                        // A null drawer view is how this class drives the arrow itself
                        // (animateActionBar and the rotation restore in onCreate), so those values
                        // pass through unchanged. Real drawer slides are pinned to 0 or 1 so the
                        // icon does not morph while a drawer moves.
                        super.onDrawerSlide(drawerView, slideOffset);
                    } else {
                        AlarmFragment alarmFragment = getActiveContentFragment();
                        boolean showBackArrow = alarmFragment != null && alarmFragment.showBackArrow();
                        float slideOffsetOverride = showBackArrow ? 1.0f : 0.0f;

                        super.onDrawerSlide(drawerView, slideOffsetOverride);
                    }
                }
            };

            // The hamburger and arrow icon takes the branded toolbar text color so it contrasts
            // with the toolbar.
            DrawerArrowDrawable arrowDrawable = mDrawerToggle.getDrawerArrowDrawable();
            arrowDrawable.setColor(getAlarmApplication().getBrandingManager().getToolbarTextColor());

            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState(); // Needed to sync up drawer image with state

            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.START);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);

            mDrawerLayout.setScrimColor(getResources().getColor(R.color.scrim_color));
            // The keyboard listener is attached to the drawer layout; onStop and onStart later
            // remove and re-add it through getCurrentGlobalViewGroup.
            mDrawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        } else if (!Utils.isBottomNavActive()) {
            // Side panels are always visible on a tablet in landscape, so there is nothing for a
            // navigation icon to open.
            mToolBar.setNavigationIcon(null);

            // For landscape tablets limit the drawers to 30% of the screen width
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Example: a screen 1280 px wide gives a cap of 384 px. If the configured width times
            // the density comes to 400, both panels are set to 384; at 300 they keep their layout
            // width.
            int maxWidth = Math.round(screenWidth * 0.30f);
            int landscapeWidth = Math.round(getLandscapeTabletDrawerWidth() * getResources().getDisplayMetrics().density);

            if (landscapeWidth > maxWidth) {
                ViewGroup.LayoutParams layoutParams = mDrawerMenu.getLayoutParams();
                layoutParams.width = maxWidth;
                mDrawerMenu.setLayoutParams(layoutParams);

                // Within this narrowing step, the history panel gets the same width when event
                // history may be shown, and is otherwise removed from the layout.
                if (shouldShowEventHistory()) {
                    ViewGroup.LayoutParams historyLayoutParams = mDrawerHist.getLayoutParams();
                    historyLayoutParams.width = maxWidth;
                    mDrawerHist.setLayoutParams(historyLayoutParams);
                } else {
                    mDrawerHist.setVisibility(View.GONE);
                }
            }

            mTabletLandscapeLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        } else if (!mTabletLandscapeMode) {
            // With bottom navigation on a phone, both drawers are locked closed so they cannot be
            // swiped open.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerMenu);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerHist);

        }

        // If the state of the arrow is showing, we should show it after the screen orientation changes
        if (mArrowCurrentlyShown && mAreDrawersEnabled) {
            // Passing a null drawer view skips the slide override in the toggle, so the icon is
            // redrawn fully as an arrow after recreation.
            mDrawerToggle.onDrawerSlide(null, 1.0f);
        }

        // Each back-stack change recomputes the arrow state through onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Not forced, so both the menu fragment and the history fragment are created.
        setupMenuAndHistory(false);

        mConfigChanging = false;
        mReturningToDashboard = true;
        mMenuClicked = false;

        // Init the location permissions helper and resubscribe to its delegate message(s)
        mLocationPermissionPresenter = new LocationPermissionPresenter(getAlarmApplication(), this);

        // handleIntentIfNecessary queues fragment transactions; executing them right away attaches
        // the dashboard before layout, and the branding resize listener is registered after that.
        handleIntentIfNecessary();
        executePendingTransactions();
        registerGlobalLayoutCallback();
        restoreShortcuts();
    }

    @Override
    public void updateToolbarContentInsets(int inset) {
        mToolBar.setNavigationIcon(null);
        mToolBar.setContentInsetsAbsolute(inset,inset);
    }

    @StringRes
    private int getOpenDrawerContentDescRes() {
        AlarmFragment frag = getActiveContentFragment();
        if (frag != null && frag.showBackArrow()) {
            return R.string.back_button;
        }

        return R.string.drawer_open;
    }

    /**
     * Protected so a subclass can give another width; onCreate multiplies the returned value by
     * the display density before comparing it with 30% of the screen.
     */
    protected int getLandscapeTabletDrawerWidth() {
        return (int) getResources().getDimension(R.dimen.navigation_drawer_tablet_landscape_width);
    }

    /**
     * The flag is set first, so re-entry cannot handle the intent twice. If handleIntent reports
     * that another customer must be selected, the same intent is marked to force a dashboard
     * request, and the listener is registered so the switch result is received before onStart has
     * run.
     */
    private void handleIntentIfNecessary() {
        if (!mHasHandledIntent) {
            mHasHandledIntent = true;

            getAlarmApplication().setCustomerChanged(false);
            Intent intent = getIntent();
            // -1 means no switch target; handleIntent writes a customer id into it only when it
            // returns true.
            MutableInt customerId = new MutableInt(-1);
            boolean showChangeSystemDialog = handleIntent(intent, customerId);
            // Decided after handleIntent, so dialogs shown while the intent was handled were not
            // yet suppressed.
            mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity();
            if (showChangeSystemDialog) {
                // The intent is replayed after the switch, and this makes its second pass build a
                // dashboard that requests data for the new customer.
                intent.putExtra(DASHBOARD_REQUEST_WAS_MADE, false);
                mSystemSwitcher.registerSystemChangedListener(mSystemChangedListener);
                switchSystemFromIntent(customerId.getValue(), intent, SwitchingSystemFrom.APP_ACTION);
            }
        }
    }

    /**
     * Commits pending fragment transactions immediately instead of on the next loop pass.
     */
    private void executePendingTransactions() {
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Resizes the branding image once the toolbar has been laid out.
     */
    private void registerGlobalLayoutCallback() {
        if (mToolBar != null) {
            mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The toolbar height is 0 before its first layout; the listener stays
                    // registered until a real height is seen.
                    if (mToolBar.getHeight() > 0) {
                        // we want 60% of the action bar
                        if (mBrandingImageView != null) {
                            // Example: a toolbar 140 px tall gives a logo slot of 84 px.
                            mBrandingImageView.getLayoutParams().height = Math.round(mToolBar.getHeight() * 0.6f);
                            Drawable d = mBrandingImageView.getDrawable();
                            if (d != null) {
                                // The drawable was set through setImageBitmap in refreshBranding,
                                // hence the cast. createResizedBitmap enlarges the logo only if it
                                // is shorter than the new slot and otherwise keeps it.
                                mBrandingImageView.setImageBitmap(createResizedBitmap(((BitmapDrawable) d).getBitmap(), mBrandingImageView.getLayoutParams().height));
                            }
                        }

                        // Removed after the first sized pass, so the resize runs once.
                        mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    private void restoreShortcuts() {
        getApplicationInstance().restoreShortcuts();
    }

    /**
     * History is hidden whenever a system group is selected or the login lacks event-history
     * permission. Menus, drawers, toggles and launchHistory all use this rule.
     */
    private boolean shouldShowEventHistory() {
        return !mMultiSystemAccessManager.isSystemGroupSelected() &&
            mMultiSystemAccessManager.hasSufficientPermissions(new EventHistoryPermissionsChecker());
    }

    private HistoryFragment getHistoryFragment() {
        return (HistoryFragment) getFragmentById(R.id.fragment_history);
    }

    /**
     * Logs and returns when the history pane holds no HistoryFragment.
     */
    private void refreshHistoryIfNecessary() {
        HistoryFragment historyFragment = getHistoryFragment();
        if (historyFragment == null) {
            BaseLogger.w("Failed to retrieve HistoryFragment while attempting to refresh");
            return;
        }
        refreshHistoryIfNecessary(historyFragment, false);
    }

    /**
     * clearEvents empties the list and shows a spinner before reloading. Nothing happens without
     * history permission.
     */
    private void refreshHistoryIfNecessary(HistoryFragment historyFragment, boolean clearEvents) {
        if (shouldShowEventHistory()) {
            if (clearEvents) {
                historyFragment.clearAndDisplayLoadingSpinner();
            }
            historyFragment.doRefresh();
        }
    }

    private MenuFragment getMenuFragment() {
        return (MenuFragment) getFragmentById(R.id.fragment_menu);
    }

    /**
     * Creates the menu and history fragments, or, when forced, updates the existing ones for the changed system.
     */
    private void setupMenuAndHistory(boolean force) {

        // Bottom navigation has no menu or history pane, so no fragments are created.
        if(Utils.isBottomNavActive()) {
            return;
        }
        boolean createMenu = true;
        boolean createHist = true;

        // When forced, existing fragments are told of the system change and kept; only missing
        // ones are created below. A tablet's visible history panel is also cleared and reloaded at
        // once.
        if (force) {
            MenuFragment menuFragment = getMenuFragment();
            if (menuFragment != null) {
                menuFragment.onSystemChanged(null);
                createMenu = false;
            }

            HistoryFragment historyFragment = getHistoryFragment();
            if (historyFragment != null) {
                historyFragment.onSystemChanged(null);
                createHist = false;
                if (isTabletLandscapeMode()) {
                    refreshHistoryIfNecessary(historyFragment, true);
                }
            }
        }

        if (createMenu) {
            // The menu is built with the multi-system view, glyph style and system-group options
            // that apply at this moment.
            MenuFragment menuFragment = MenuFragment.newInstance(
                shouldShowMultiSystemAccessView(),
                shouldShowGlyphMenuItemType(),
                mMultiSystemAccessManager.canShowSystemGroups()
            );
            replaceFragment(menuFragment, R.id.fragment_menu, false, force);
        }

        boolean systemGroupSelected = mMultiSystemAccessManager.isSystemGroupSelected();
        // No history fragment is created while a system group is selected, in line with
        // shouldShowEventHistory.
        if (createHist && !systemGroupSelected) {
            replaceFragment(new HistoryFragment(), R.id.fragment_history, false, force);
        }
    }

    /**
     * The system-group web view replaces the dashboard only when groups can be shown and one is
     * selected; otherwise the single-system dashboard is used.
     */
    private void setupDashboard(boolean requestWasMade) {
        // Set up the root view
        if (mMultiSystemAccessManager.canShowSystemGroups() && mMultiSystemAccessManager.isSystemGroupSelected()) {
            // Show the system group dashboard webview
            showSystemGroupDashboard();
        } else {
            setupSingleSystemDashboard(requestWasMade);
        }
    }

    private void setupSingleSystemDashboard(boolean requestWasMade) {
        // The first time the container is empty, the dashboard is attached without a back-stack
        // entry; later calls replace the current root. requestWasMade tells the dashboard whether
        // its data was already requested.
        AlarmFragment mainFrag = getBottomFragment(requestWasMade);
        if (getFragmentById(R.id.fragment_container) == null) {
            attachFragment(mainFrag, false, false);
        } else {
            replaceFragment(mainFrag, false, true);
        }
    }

    /**
     * An ordinary web view is pushed onto the back stack above the current screen. A system-group
     * dashboard clears the back stack and becomes the root in place of the dashboard. The toolbar
     * history item is hidden in both cases.
     */
    private void showWebView(AlarmFragment fragmentToLaunch, boolean isSystemGroupDashboard) {
        if (!isSystemGroupDashboard) {
            attachFragment(fragmentToLaunch, true, true);
        } else {
            clearBackStackImmediate(false);
            if (getFragmentById(R.id.fragment_container) == null) {
                attachFragment(fragmentToLaunch, false, false);
            } else {
                replaceFragment(fragmentToLaunch, false, true);
            }
        }
        if (mHistoryItem != null) {
            mHistoryItem.setVisible(false);
        }
    }

    public void showSystemGroupDashboard() {
        // The selected group's dashboard menu item decides which group web view and title become
        // the root screen.
        SystemGroupMenuItemEnum systemGroupMenuItemEnum = mMultiSystemAccessManager.getSystemGroupDashboardMenuItem().getMenuType();
        showSystemGroupWebView(systemGroupMenuItemEnum.getWebViewItemEnum(), systemGroupMenuItemEnum.getTitle(), true, true);
    }

    public void showSystemGroupSummaryView() {
        // Summary and occupancy are shown as the root dashboard with the spinner view.
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_SUMMARY, R.string.system_group_menu_summary, true, true);
    }

    public void showSystemGroupOccupancyView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_OCCUPANCY, R.string.system_group_menu_occupancy, true, true);
    }

    public void showSystemGroupThermostatsView() {
        // The remaining system-group views are pushed onto the back stack without the spinner
        // view.
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_THERMOSTATS, R.string.system_group_menu_thermostats, false, false);
    }

    public void showSystemGroupReportsView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_REPORTS, R.string.system_group_menu_reports, false, false);
    }

    public void showSystemGroupUserAccessView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_USER_ACCESS, R.string.system_group_menu_user_access, false, false);
    }

    public void showSystemGroupTemperaturesView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_TEMPERATURES, R.string.system_group_menu_temperatures, false, false);
    }

    public void showSystemGroupVideoView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_VIDEO, R.string.system_group_menu_video, false, false);
    }
    public void showSystemGroupUsersView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_USERS, R.string.system_group_menu_users, false, false);
    }
    public void showSystemGroupLoginInfoView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_LOGIN_INFORMATION, R.string.system_group_menu_login_information, false, false);
    }
    public void showSystemGroupContactSupportView() {
        showSystemGroupWebView(WebViewItemEnum.SYSTEM_GROUP_CONTACT_SUPPORT, R.string.system_group_menu_contact_support, false, false);
    }

    private void showSystemGroupWebView(WebViewItemEnum webViewItem, @StringRes int titleResId, boolean isSystemGroupDashboard, boolean showSpinnerView) {
        // Builds the web view for the selected group id and its display name.
        int systemGroupId = mMultiSystemAccessManager.getSelectedSystemGroupId();
        AlarmFragment fragmentToLaunch = EmberWebViewFragment.newSystemGroupInstance(
            webViewItem,
            titleResId,
            systemGroupId,
            mMultiSystemAccessManager.getGroupName(systemGroupId),
            showSpinnerView
        );
        showWebView(fragmentToLaunch, isSystemGroupDashboard);
    }

    public void hideMenu() {
        // Closes only the menu drawer and only in the phone drawer layout when no drawer is
        // moving; otherwise the call does nothing.
        if (!mTabletLandscapeMode && !mDrawerMoving && !Utils.isBottomNavActive()) {
            if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                mDrawerLayout.closeDrawer(mDrawerMenu);
            }
        }
    }

    /**
     * Protected hooks with base defaults that a subclass can override: show the multi-system view,
     * plain menu rows, and no trouble-conditions toolbar item.
     */
    protected boolean shouldShowMultiSystemAccessView() {
        return true;
    }

    protected boolean shouldShowGlyphMenuItemType() { return false; }

    protected boolean shouldCreateTroubleConditionsMenuItem() {
        return false;
    }

    private AlarmFragment getBottomFragment(boolean requestWasMade) {
        Intent intent = getIntent();
        // The only ACTIVITY_TO_LAUNCH value that matters here is 20, which opens the issues card
        // footer before the dashboard is built. The returned fragment is always the dashboard.
        int frag = (intent != null) ? intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1) : -1;

        switch (frag) {
            case 20:
                setFooterOpen(CardIssuesFragment.class, true);
                break;
            default:
                break;
        }

        return DashboardFragment.newInstance(requestWasMade);
    }

    // region Handle Intent and helper methods

    private void handleActivityAction(Intent intent, int type, String customerToken) {
        // Runs for the launch intent and for codes returned by the app-link service. When the
        // intent names a notification id, that notification is cancelled first, and a failure is
        // only logged. Codes not handled here go on to handleNewActivityAction.
        boolean cannotCancelNotification = intent.hasExtra(EXTRA_UNIQUE_ID) && !NotificationUtils.cancelNotificationWithId(intent.getIntExtra(EXTRA_UNIQUE_ID, 0), intent.getStringExtra(EXTRA_TAG));

        if (cannotCancelNotification) {
            BaseLogger.w("Actionable notification with action " + intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1) + " could not be cancelled.");
        }

        switch (type) {
            case 1:
                // Opens the history drawer; with a customer token but no history permission,
                // launchHistory shows a toast first.
                launchHistory(customerToken);
                break;
            case 2:
                // Write-gated actions open the screen only with write permission for that feature;
                // without it they fall back to opening history.
                attachFragmentIfWritePermission(SecurityFragment.newInstance(intent.getExtras()), PermissionEnum.REMOTE_ARMING, customerToken);
                break;
            case 3:
                // The intent is tagged with its event source before its extras start the
                // fullscreen shortcuts activity.
                intent.putExtra("EVENT_SOURCE", "App Shortcut");
                startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                    this,
                    new LandscapeFullscreenActivity.ShortcutsLazyFragmentInitializer(),
                    intent.getExtras(),
                    true,
                    false
                ));
                break;
            case 4:
                // Missing timestamp or correlated id extras become 0.
                AlarmFragment frag = ImageSensorDetailsFragmentMvp.newInstance(
                    intent.getStringExtra("EXTRA_SENSOR_NAME"),
                    intent.getStringExtra("EXTRA_DATE"),
                    intent.getLongExtra("EXTRA_TIMESTAMP", 0),
                    intent.getLongExtra(EXTRA_CORRELATED_ID, 0),
                    getApplicationContext()
                );
                attachFragment(frag, true, true);
                break;
            case 5:
                attachFragment(new PowerOutageMapFragment(), true, true);
                break;

            case 6:
                attachFragmentIfWritePermission(GarageDoorsFragmentV2.newInstance(intent.getExtras()), PermissionEnum.GARAGE_DOORS, customerToken);
                break;

            case 7:
                attachFragmentIfWritePermission(LocksFragmentV2.newInstance(intent.getExtras()), PermissionEnum.LOCKS_IN_APP, customerToken);
                break;

            case 8:
                showGenericFragmentDialog(R.string.no_access_to_customer);
                break;

            case 9:
                // Only the JSON payload is passed on, in a fresh argument Bundle.
                Fragment aberrationEngineFragment = new WebViewAberrationEngineFragment();
                String jsonPayload = intent.getStringExtra("EXTRA_JSON_PAYLOAD");
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_JSON_PAYLOAD", jsonPayload);
                aberrationEngineFragment.setArguments(bundle);
                attachFragment(aberrationEngineFragment, true, true);
                break;

            case 10:
                // Without doorbell-camera write permission this opens history; with it the code
                // only writes a remote log entry holding the current stack trace and opens
                // nothing.
                if (!mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.USE_DOORBELL_CAMERA)) {
                    launchHistory(customerToken);
                    break;
                }
                AlarmLogger.r(String.format("APPS-25489 Doorbell activity should have launched from Login activity not from here. Stacktrace = %s", Arrays.toString(Thread.currentThread().getStackTrace())));
                break;

            case 11:
                // Missing action id or action type extras become -1 before being handed to the
                // notification web view.
                AlarmFragment javascriptStepFragment = WebViewNotificationFragment.newInstance(
                        intent.getIntExtra("ACTION_ID",-1),
                        intent.getIntExtra("ACTION_TYPE",-1),
                        intent.getStringExtra("EXTRA_JSON_PAYLOAD"));
                attachFragment(javascriptStepFragment, true, true);
                break;

            case 12:
                // App-link actions attach the fragment only when the permission check passes,
                // clearing the back stack first; otherwise the error text is shown as a toast.
                AlarmFragment fragment = new DeviceNotificationsFragment();
                PermissionsChecker fragmentPermissionsChecker = new FCMPermissionsChecker();
                int errorStringResourceId = R.string.push_insufficient_permissions;
                handleAppLinkAction(fragment, fragmentPermissionsChecker, errorStringResourceId);

                break;

            case 13:
                // Both ids -1 opens the default saved-clips list under plain video permission.
                // With a non-empty EXTRA_DATA Bundle, a stored clip is played, or the list is
                // shown if that clip is null. Otherwise one media key is played: videoClipId when
                // given, else the correlated id. Example: videoClipId -1 and correlated 77 give
                // keys [77] with source "Actionable Notification".
                long videoClipId = intent.getLongExtra("EXTRA_VIDEO_CLIP_ID", -1);
                long motionEventCorrelatedId = intent.getLongExtra(EXTRA_CORRELATED_ID, -1);

                PermissionsChecker  savedClipsFragmentPermissionsChecker;
                String savedClipsEventSource = "Actionable Notification";
                AlarmFragment savedClipFragment;
                if (videoClipId == -1 && motionEventCorrelatedId == -1) {
                    savedClipsFragmentPermissionsChecker = new VideoPermissionsChecker();
                    savedClipFragment = VideoFragmentMvp.newInstanceWithDefaultSavedClips();
                } else {
                    savedClipsFragmentPermissionsChecker = new SavedClipsHistoryPermissionsChecker();

                    //NEST Saved Clips launched from Notification.
                    Bundle extraData = intent.getBundleExtra("EXTRA_DATA");
                    if (extraData != null && extraData.size() > 0) {
                        SavedClip nestClip = extraData.getParcelable("EXTRA_NEST_CLIP");
                        if (nestClip == null) {
                            BaseLogger.e("There was an error getting the nest clip from notification. The nest clip found was null.");
                            savedClipsFragmentPermissionsChecker = new VideoPermissionsChecker();
                            savedClipFragment = VideoFragmentMvp.newInstanceWithDefaultSavedClips();
                        } else {
                            // A clip id marks the launch as a deep link, as opposed to an
                            // actionable notification.
                            if (videoClipId != -1) {
                                savedClipsEventSource = "Deep Link";
                            }

                            savedClipFragment = SavedClipExoPlaybackFragment.newInstance(nestClip, savedClipsEventSource);
                        }
                    } else {
                        Pair<long[], String> mediaKeysAndEventSource;
                        if (videoClipId != -1) {
                            mediaKeysAndEventSource = new Pair<>(new long[] {videoClipId}, "Deep Link");
                        } else {
                            mediaKeysAndEventSource = new Pair<>(new long[] {motionEventCorrelatedId}, "Actionable Notification");
                        }
                        savedClipFragment = SavedClipExoPlaybackFragment.newInstance(mediaKeysAndEventSource.first, true, mediaKeysAndEventSource.second);
                    }
                }

                int savedClipsInsufficientPermissionsErrorStringResourceId = R.string.streaming_insufficient_permissions;
                // Both branches end in attachFragmentIfSufficientPermissions with the single
                // checker chosen above.
                if (BaseStringUtils.isNullOrEmpty(customerToken)) {
                    attachFragmentIfSufficientPermissions(savedClipFragment, savedClipsFragmentPermissionsChecker, savedClipsInsufficientPermissionsErrorStringResourceId);
                } else {
                    handleAppLinkAction(savedClipFragment, savedClipsFragmentPermissionsChecker, savedClipsInsufficientPermissionsErrorStringResourceId);
                }

                break;

            case 14:
                attachFragment(new LightsFragment(), true, true);
                break;

            case 15:
                attachFragment(ThermostatsFragment.newInstance(intent.getExtras()), true, true);
                break;

            case 16:
                // Limits camera installation to doorbell devices.
                ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
                videoDeviceTypes.add(VideoDeviceTypeEnum.DOORBELL.getValue());
                AlarmFragment mainFragment = CameraInstallationsLaunchFragment.newInstance(videoDeviceTypes, false, null);
                PermissionsChecker doorbellFragmentPermissionsChecker = new DoorbellPermissionsChecker();
                int doorbellErrorStringResourceId = R.string.login_dialog_insufficient_permissions_login_again;
                attachFragmentIfSufficientPermissions(mainFragment, doorbellFragmentPermissionsChecker, doorbellErrorStringResourceId);
                break;

            case 17:
                // Codes 17 and 18 differ only in whether live video starts with sound.
                startLiveVideoActivityIfSufficientPermissions(intent, R.string.streaming_insufficient_permissions, true);
                break;

            case 18:
                startLiveVideoActivityIfSufficientPermissions(intent, R.string.streaming_insufficient_permissions, false);
                break;

            case 19:
                AlarmFragment actionSetsFragment = ActionSetsFragment.newInstance(true);
                PermissionsChecker actionSetsFragmentPermissionsChecker = new EditActionSetPermissionsChecker();
                int actionSetsErrorStringResourceId = R.string.scenes_no_edit_permission;
                handleAppLinkAction(actionSetsFragment, actionSetsFragmentPermissionsChecker, actionSetsErrorStringResourceId);
                break;

            case 22:
                // Either checker suffices, because the permission check accepts any checker in the
                // list.
                ArrayList<PermissionsChecker> checkerList = new ArrayList<>();
                checkerList.add(new CCReferAFriendPermissionsChecker());
                checkerList.add(new DealerBasedReferAFriendPermissionsChecker());

                AlarmFragment referAFriendFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.CC_REFER_A_FRIEND, R.string.menu_cc_refer_a_friend);
                int referAFriendErrorStringResourceId = R.string.refer_a_friend_no_permission;
                handleAppLinkAction(referAFriendFragment, checkerList, referAFriendErrorStringResourceId);
                break;

            case 23:
                AlarmFragment reportsFragment = EmberWebViewFragment.newInstance(
                        WebViewItemEnum.REPORT, R.string.menu_commercial_reports);
                int reportsErrorStringResourceId = R.string.commercial_reports_no_permission;
                handleAppLinkAction(reportsFragment, new ReportPermissionsChecker(), reportsErrorStringResourceId);
                break;

            case 24:
                AlarmFragment myDealerPortalFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title);
                int myDealerPortalErrorStringResourceId = R.string.my_account_no_permission;
                handleAppLinkAction(myDealerPortalFragment, new MyDealerPortalPermissionsChecker(), myDealerPortalErrorStringResourceId);
                break;

            case 25:
                AlarmFragment serviceRequestAppLinkFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_SERVICE_REQUEST, R.string.request_service);
                int serviceRequestAppLinkErrorStringResourceId = R.string.service_requests_no_permission;
                handleAppLinkAction(serviceRequestAppLinkFragment, new ServiceRequestPermissionsChecker(), serviceRequestAppLinkErrorStringResourceId);
                break;

            case 26:
                AlarmFragment requestServiceFragment =  EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_SERVICE_REQUEST, R.string.request_service);
                int requestServiceErrorStringResourceId = R.string.service_requests_no_permission;
                attachFragmentIfSufficientPermissions( requestServiceFragment, new ServiceRequestPermissionsChecker(), requestServiceErrorStringResourceId);
                break;

            case 27:
                // A missing device id passes -1 as the thermostat to select.
                int selectedThermostatId = intent.getIntExtra(EXTRA_DEVICE_ID, -1);
                ThermostatsFragment thermostatFragment = new ThermostatsFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean(EXTRA_LAUNCH_HVAC_DASHBOARD, true);
                arguments.putInt(EXTRA_SELECT_THERMOSTAT_ID, selectedThermostatId);
                thermostatFragment.setArguments(arguments);
                int hvacDashboardErrorStringResourceId = R.string.system_performance_no_permission;
                attachFragmentIfSufficientPermissions(thermostatFragment, new HvacDashboardPermissionsChecker(), hvacDashboardErrorStringResourceId);
                break;

            case 28:
                Bundle args = new Bundle();
                args.putBoolean(EXTRA_LAUNCH_VIDEO_RULES, true);
                AlarmFragment videoRulesFragment = VideoFragmentMvp.newInstance(args);
                int videoRulesErrorStringResourceId = R.string.video_rules_no_permission;
                attachFragmentIfSufficientPermissions(videoRulesFragment, new ViewVideoRulesPermissionChecker(), videoRulesErrorStringResourceId);
                break;

            case 29:
                AlarmFragment shadesFragment = new ShadesFragment();
                int shadesErrorStringResourceId = R.string.shades_no_permission;
                attachFragmentIfSufficientPermissions(shadesFragment, new ShadesPermissionsChecker(), shadesErrorStringResourceId);
                break;

            case 30:
                String cameraModel = intent.getStringExtra("CAMERA_MODEL");
                AlarmFragment cameraInstallationsFragment = CameraInstallationsLaunchFragment.newInstance(cameraModel);
                int cameraInstallationsErrorStringResourceId = R.string.video_install_wizard_no_permission;
                attachFragmentIfSufficientPermissions(cameraInstallationsFragment, new RegisterVideoCameraInAppPermissionsChecker(), cameraInstallationsErrorStringResourceId);
                break;

            case 41:
                // Gates are write-gated like locks and garage doors.
                AlarmFragment gatesFragment = GatesFragment.Companion.newInstance(intent.getExtras());
                attachFragmentIfWritePermission(gatesFragment, PermissionEnum.GATES_IN_APP, customerToken);
                break;

            case 39:
                // Without intercom write permission this falls back to history; otherwise it
                // streams the call with the given device id and call id.
                if (!mMultiSystemAccessManager.hasSufficientPermissions(new IntercomWritePermissionsChecker())) {
                    launchHistory(customerToken);
                    break;
                }
                int intercomDeviceId = intent.getIntExtra(EXTRA_DEVICE_ID, -1);
                String callGuid = intent.getStringExtra(EXTRA_CALL_GUID);
                startActivity(
                    DoorbellStreamActivity.getDoorbellStreamIntent(
                        this,
                        intercomDeviceId,
                        "Actionable Notification",
                        LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL.getValue(),
                        callGuid
                    )
                );
                break;

            case 43:
                attachFragmentIfSufficientPermissions(VideoFragmentMvp.newInstance(), new VideoPermissionsChecker(), R.string.streaming_insufficient_permissions);
                break;

            case 44:
                String wizardUrl = intent.getStringExtra(EXTRA_WIZARD_URL);
                // The wizard replaces the whole back stack without any permission check.
                AlarmFragment wizardFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_GENERIC_WIZARD, R.string.menu_add_device_web, false, false, true, false, wizardUrl == null ? "" : wizardUrl);
                attachFragmentClearingBackStack(wizardFragment);
                break;

            case 45:
                String specificId = intent.getStringExtra(EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW);
                AlarmFragment addDeviceStartFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_DEVICE_START, specificId, R.string.menu_add_device_web);
                attachFragmentIfSufficientPermissions(addDeviceStartFragment, new AddDeviceWebViewPermissionsChecker(), R.string.add_devices_no_permissions);
                break;

            default:
                handleNewActivityAction(type);
                break;
        }
    }

    private void handleNewActivityAction(int type) {
        switch (type) {

            case 21:
                // The service tells which screen the customer's page opens; handleUpdate opens it.
                GetAppLinkActionRequest appLinkActionRequest = new GetAppLinkActionRequest(mMultiSystemAccessManager.getSelectedCustomerId(),
                        getIntent().getStringExtra("EXTRA_APP_LINK_CUSTOMER_PAGE_ENUM"));
                // The answer comes back through handleUpdate, which routes its action code into
                // handleActivityAction.
                appLinkActionRequest.setListener(new BaseModelRequestListener<>(appLinkActionRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(appLinkActionRequest);
                break;

            case 31:
                AlarmFragment fragment = EmberWebViewFragment.newInstance(WebViewItemEnum.LOGIN_INFORMATION, R.string.menu_login_information_web);
                PermissionsChecker fragmentPermissionsChecker = new LoginInformationWebViewPermissionsChecker();
                int errorStringResourceId = R.string.login_information_no_permission;
                attachFragmentIfSufficientPermissions(fragment, fragmentPermissionsChecker, errorStringResourceId);
                break;

            case 32:
                AlarmFragment usersFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.USERS_MANAGEMENT, R.string.menu_users_management_web);
                PermissionsChecker usersFragmentPermissionsChecker = new UsersManagementWebViewPermissionsChecker();
                int usersErrorStringResourceId = R.string.users_no_permission;
                attachFragmentIfSufficientPermissions(usersFragment, usersFragmentPermissionsChecker, usersErrorStringResourceId);
                break;

            case 33:
                AlarmFragment billingFragment =  BillingSummaryFragment.newInstance(new Bundle());
                PermissionsChecker billingFragmentPermissionsChecker = new BillingViewBillingHistoryPermissionsChecker();
                int billingErrorStringResourceId = R.string.billing_no_permission;
                attachFragmentIfSufficientPermissions(billingFragment, billingFragmentPermissionsChecker, billingErrorStringResourceId);
                break;

            case 34:
                AlarmFragment passwordFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.PASSWORD, R.string.password);
                PermissionsChecker passwordFragmentPermissionsChecker = new PasswordWebViewPermissionsChecker();
                int passwordErrorStringResourceId = R.string.password_no_permission;
                attachFragmentIfSufficientPermissions(passwordFragment, passwordFragmentPermissionsChecker, passwordErrorStringResourceId);
                break;

            case 35:
                AlarmFragment addDeviceFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_DEVICE, R.string.add_devices, R.string.menu_add_device_web, false, false, true);
                PermissionsChecker addDeviceFragmentPermissionsChecker = new AddDeviceWebViewPermissionsChecker();
                int addDeviceErrorStringResourceId = R.string.add_devices_no_permissions;
                attachFragmentIfSufficientPermissions(addDeviceFragment, addDeviceFragmentPermissionsChecker, addDeviceErrorStringResourceId);
                break;

            case 36:
                Intent intent = getIntent();
                String code = intent.getStringExtra("verificationCode");
                AlarmFragment deviceRequest = EmberWebViewFragment.newInstance(WebViewItemEnum.DEVICE_REQUEST, code, R.string.menu_device_request);
                PermissionsChecker deviceRequestFragmentPermissionsChecker = new LoginInformationWebViewPermissionsChecker();
                int deviceRequestErrorStringResourceId = R.string.login_information_no_permission;
                attachFragmentIfSufficientPermissions(deviceRequest, deviceRequestFragmentPermissionsChecker, deviceRequestErrorStringResourceId);
                break;

            case 37:
                Bundle intentExtras = getIntent().getExtras();
                // Falls back to a fixed default device id string when the extra is missing.
                String deviceId = BundleUtils.getString(intentExtras, "Device", "1:0");
                AlarmFragment carDeviceSettingsFragment = CarsFragment.newInstance(deviceId, false, false);
                CarsPermissionChecker carSettingsFragmentPermissionsChecker = new CarsPermissionChecker();
                int carSettingsErrorResourceId = R.string.car_settings_no_permission;
                attachFragmentIfSufficientPermissions(carDeviceSettingsFragment, carSettingsFragmentPermissionsChecker, carSettingsErrorResourceId);
                break;

            case 38:
                AlarmFragment addCarConnectorFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_CAR_CONNECTOR, getIntent().getStringExtra("Model"), R.string.menu_add_device_web);
                PermissionsChecker addCarConnectorFragmentPermissionsChecker = new AddCarConnectorPermissionChecker();
                int addCarConnectorErrorStringResourceId = R.string.car_add_car_connector_no_permission;
                attachFragmentIfSufficientPermissions(addCarConnectorFragment, addCarConnectorFragmentPermissionsChecker, addCarConnectorErrorStringResourceId);
                break;

            case 40:
                AlarmFragment twoFactorAuthenticationFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_TWO_FACTOR_AUTHENTICATION, R.string.two_factor_authentication);
                PermissionsChecker twoFactorAuthenticationFragmentPermissionsChecker = new TwoFactorAuthenticationWebViewPermissionsChecker();
                int twoFactorAuthenticationErrorStringResourceId = R.string.password_no_two_factor_authentication;
                attachFragmentIfSufficientPermissions(twoFactorAuthenticationFragment, twoFactorAuthenticationFragmentPermissionsChecker, twoFactorAuthenticationErrorStringResourceId);
                break;

            case 46:
                // Starts the mobile credentials screen directly, without a permission check.
                startActivity(new Intent(this, MobileCredentialsActivity.class));
                break;

            case 42:
                AlarmFragment manageDevicesFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.MANAGE_DEVICES, R.string.menu_manage_devices_web, false, false, true, false);
                PermissionsChecker manageDevicesPermissionsChecker = new ManageDevicesPermissionsChecker();
                int manageDevicesErrorStringResourceId = R.string.manage_devices_no_permissions;
                attachFragmentIfSufficientPermissions(manageDevicesFragment, manageDevicesPermissionsChecker, manageDevicesErrorStringResourceId);
                break;

            default:
                // Unknown codes, including the -1 set after an intent is handled, do nothing.
                break;
        }
    }

    /**
     * @return true if the system should be switched to the customer stored in customerIdForSwitchingSystem
     */
    private boolean handleIntent(Intent intent, MutableInt customerIdForSwitchingSystem) {
        // A customer token ties the action to one customer, which may not be the selected one.
        String customerToken = intent.getStringExtra("EXTRA_CUSTOMER_TOKEN");

        // True only when the token maps to another accessible customer and the intent is not
        // already a replay. Returning at once skips dashboard setup and action routing; both
        // happen when the intent is replayed after the switch.
        if (shouldChangeToCustomerWithToken(intent, customerIdForSwitchingSystem, customerToken)) {
            return true;
        } else if (BundleUtils.getAndRemoveBoolean(intent.getExtras(), EXTRA_SHOW_SYSTEM_CHANGE_DIALOG) && mMultiSystemAccessManager.multipleSystemsAvailable()) {
            // Intent.getExtras returns a copy, so the flag is also removed from the intent itself,
            // and a replayed intent does not show the picker again.
            intent.removeExtra(EXTRA_SHOW_SYSTEM_CHANGE_DIALOG);
            int customerPosition = mMultiSystemAccessManager.getSelectedCustomerPosition();
            Bundle extraArgs = new Bundle();
            // The whole intent rides in the dialog arguments, so onDialogFinished can replay it
            // for the chosen system.
            extraArgs.putParcelable(KEY_SWITCHING_SYSTEM_INTENT, intent);
            AlarmDialogFragmentNew dialogFragment = new AlarmDialogFragmentNew.Builder(this, CHANGE_SYSTEM_REQUEST_CODE)
                    .title(R.string.shortcuts_select_system)
                    .singleChoiceItems(new ArrayList<String>(mMultiSystemAccessManager.getAvailableSystemsUnitDescriptions()))
                    .setSelectedSingleChoiceItem(customerPosition)
                    .positiveButton(R.string.tutorial_next)
                    .cancelable(false)
                    .extraArgs(extraArgs)
                    .build();

            showFragmentDialog(dialogFragment);
            // The action is deferred until the user picks a system.
            return false;
        } else {
            // Defaults to true: an intent without the flag assumes the dashboard data was already
            // requested.
            mHasPerformedInitialRequest = intent.getBooleanExtra(DASHBOARD_REQUEST_WAS_MADE, true);
            mHasPerformedInitialHistoryRequest = intent.getBooleanExtra("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", false);

            if (intent.getBooleanExtra(EXTRA_CUSTOMER_CHANGED, false)) {
                switchedSystem(true);
            }
            setupDashboard(mHasPerformedInitialRequest);
        }

        // Only the plain path reaches this point. A live-video launch action type takes precedence
        // over ACTIVITY_TO_LAUNCH.
        int fragmentToLaunch = intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1);
        int launchAction = intent.getIntExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue());

        if (LaunchActionTypeEnum.fromInt(launchAction) == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND) {
            startLiveVideoActivityIfSufficientPermissions(intent, R.string.streaming_insufficient_permissions, true);
        }
        else if (LaunchActionTypeEnum.fromInt(launchAction) == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED) {
            startLiveVideoActivityIfSufficientPermissions(intent, R.string.streaming_insufficient_permissions, false);
        }
        else {
            handleActivityAction(intent, fragmentToLaunch, customerToken);
        }

        // Runs after routing so that push, tutorial and what's-new dialogs come after the action.
        handleIntentPostAction(intent);

        return false;
    }

    private void handleIntentPostAction(Intent intent) {
        // The push dialog is offered only when the login may use event notifications and lacks the
        // new-user-setup permission.
        boolean shouldShowNotOnFile = mMultiSystemAccessManager.execWithPermissionsManager(permissionsManager ->
                new EventNotificationsPermissionsChecker().hasSufficientPermissions(permissionsManager)
                        && !new NewUserSetupPermissionChecker().hasSufficientPermissions(permissionsManager));

        if (intent.getBooleanExtra(SHOW_TURN_ON_PUSH_DIALOG, false) && shouldShowNotOnFile) {
            showFragmentDialog(createTurnOnPushDialog());
        }

        if (intent.getBooleanExtra(SHOW_TUTORIAL, false)) {
            intent.putExtra(SHOW_TUTORIAL, false); // Prevent showing the tutorial more than once
            if (!getApplicationInstance().getSessionInfoAdapter().isFirstTimeTutorialCompleted()) {
                startActivity(new Intent(this, TutorialActivity.class));
                getApplicationInstance().getSessionInfoAdapter().setFirstTimeTutorialCompleted(true);
            }
        } else if (intent.getBooleanExtra(SHOW_WHATS_NEW, false)) {
            intent.putExtra(SHOW_WHATS_NEW, false);  // Prevent showing more than once
            showWhatsNewFragmentDialog(false, true);
        }

        // Reset the activity to launch as it may have been updated via the intent
        intent.putExtra("ACTIVITY_TO_LAUNCH", -1);
        // Stored as a long, matching how the actions read it.
        intent.putExtra(EXTRA_CORRELATED_ID, 0L);

        // Check for missing permissions and attempt to request them
        mLocationPermissionPresenter.checkForMissingLocationPermissions(getApplicationInstance().getGeoServicesAdapter());

    }
    // endregion


    // region Overridden super methods for lifecycle events

    @Override
    protected void onStart() {
        super.onStart();

        // Registered before the restart check, so every onStart pairs with the unregister in
        // onStop, which also runs before its check.
        mSystemSwitcher.registerSystemChangedListener(mSystemChangedListener);

        if (mActivityWillRestart) {
            return;
        }

        // The keyboard listener removed in onStop is attached again, except in bottom navigation.
        ViewGroup globalViewGroup = getCurrentGlobalViewGroup();
        if (globalViewGroup != null && !Utils.isBottomNavActive()) {
            // Removing before adding keeps the listener from being registered twice.
            globalViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            globalViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        ADCAnalyticsUtils.setUserId(String.valueOf(getCustomerId()));

        // Model delegates receive handleUpdate and the error callbacks implemented below.
        getApplicationInstance().addModelDelegate(this);

        registerReceivers();

        // An empty session token means the session has expired
        if (BaseStringUtils.isNullOrEmpty(getAlarmApplication().getRequestProcessor().getSessionToken())) {
            // The delegate and receivers just added are removed again before the session-expired
            // flow starts.
            getApplicationInstance().removeAlarmDelegate(this);
            getApplicationInstance().removeModelDelegate(this);
            unregisterReceivers();
            notifySessionExpired();
            return;
        }

        // Perform the initial requests unless the passcode screen is being launched
        if ((!mHasPerformedInitialRequest || !mHasPerformedInitialHistoryRequest) && !mLaunchingPasscodeActivity) {
            refreshActiveContentFragment();
        }

        // An app-link answer cached while the activity was stopped is handled here; handleUpdate
        // clears the cache so it runs only once.
        handleUpdate(getApplicationInstance().getCachedResponse(GetAppLinkActionResponse.class), null);

        if (mAccessibilityManager != null && mSpinnerSwipeView != null) {
            // Swipe on the spinner is turned off while an accessibility service is enabled, and
            // otherwise follows the fragment's own setting.
            mAccessibilityStateChangeListener = enabled -> {
                if (getActiveContentFragment() != null) {
                    mSpinnerSwipeView.setSwipeEnabled(!enabled && getActiveContentFragment().enabledSwipeForSwipeSpinner());
                }
            };
            mAccessibilityManager.addAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mActivityWillRestart) {
            return;
        }

        // The two-factor confirmation dialog is shown on every resume while a two-factor flow is
        // in progress.
        if (getApplicationInstance().isTfaInProgress()) {
            showFragmentDialog(createTfaConfirmationDialog(getApplicationInstance().getTfaCustomerId(), getApplicationInstance().getTfaInstructions(), getApplicationInstance().canRequestNewTfaCode()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the background forgets that the passcode was entered.
        if (getApplicationInstance().isTaskInBackground()) {
            mPasscodeEntered = false;
        }

        // The assignment inside the condition recomputes the flag only when no passcode launch is
        // pending; the result returns with request code 10.
        if (mLaunchingPasscodeActivity || (mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity())) {
            startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(this), 10);
        } else {
            registerForUpdateCheck(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered before the restart check so it mirrors onStart.
        mSystemSwitcher.unregisterSystemChangedListener();

        if (mActivityWillRestart) {
            return;
        }

        ViewGroup view = getCurrentGlobalViewGroup();

        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        getApplicationInstance().removeModelDelegate(this);
        unregisterReceivers();

        if (mAccessibilityStateChangeListener != null && mAccessibilityManager != null) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
        mAccessibilityStateChangeListener = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Open drawers are closed before state is saved so the activity is not restored with a
        // drawer open.
        if (!mActivityWillRestart) {
            if (mAreDrawersEnabled && mDrawerLayout != null) {
                if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                    mDrawerLayout.closeDrawer(mDrawerMenu);
                }

                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    mDrawerLayout.closeDrawer(mDrawerHist);
                }
            }
        }

        super.onSaveInstanceState(outState);

        outState.putBoolean(LAUNCHING_PASSCODE, mLaunchingPasscodeActivity);
        outState.putBoolean("PASSCODE_ENTERED", mPasscodeEntered);
        outState.putInt(DASHBOARD_SCROLL_Y, mDashboardScrollY);


        outState.putBoolean("HAS_PERFORMED_INITIAL_REQUEST", mHasPerformedInitialRequest);
        outState.putBoolean("HAS_PERFORMED_INITIAL_HISTORY_REQUEST", mHasPerformedInitialHistoryRequest);
        outState.putBoolean("SHOULD_PERFORM_INITIAL_HISTORY_REQUEST", mShouldPerformInitialHistoryRequest);

        outState.putSerializable("EXTRA_FOOTER_STATES", mFootersStates);
        outState.putBoolean(EXTRA_ARROW_SHOWN, mArrowCurrentlyShown);
        outState.putBoolean(EXTRA_HAS_HANDLED_INTENT, mHasHandledIntent);

        outState.putSerializable(EXTRA_SELECTED_DEVICE_INDEXES, mSelectedDeviceItemIndexMap);
        outState.putSerializable(EXTRA_SELECTED_TABBED_FOOTER_INDEXES, mSelectedTabbedFooterIndexes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationPermissionPresenter != null) {
            mLocationPermissionPresenter.unregisterFromDelegates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2010 goes to the presenter's general handler. Background-location results
        // are forwarded only when VersionUtils.isVersionAtLeast11 is true. super always sees the
        // result too.
        if (requestCode == 2010) {
            mLocationPermissionPresenter.onRequestPermissionsResult(getApplicationInstance(), permissions, grantResults);
        } else if (requestCode == LOCATION_BACKGROUND_PERMISSION_REQUEST_CODE && VersionUtils.isVersionAtLeast11()) {
            mLocationPermissionPresenter.onRequestBackgroundLocationPermissionResult(getApplicationInstance());
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned object only marks that a configuration change is happening.
        mConfigChanging = true;
        return new Object();
    }

    private void refreshActiveContentFragment() {
        final AlarmFragment frag = getActiveContentFragment();
        // Posted to the UI thread; the first refresh also stops the progress indicator.
        if (frag != null && !mHasPerformedInitialRequest) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    frag.doRefresh();
                    hideProgressIndicator();
                }
            });
        }

        // The first history load runs when history is allowed and either the panel is always
        // visible (tablet in landscape) or launchHistory asked for it.
        if (!mHasPerformedInitialHistoryRequest && shouldShowEventHistory() && (isTabletLandscapeMode() || mShouldPerformInitialHistoryRequest)) {
            refreshHistoryIfNecessary();
            mHasPerformedInitialHistoryRequest = true;
            mShouldPerformInitialHistoryRequest = false;
        }

        // Marked done even when no content fragment was found, so onStart does not try again.
        mHasPerformedInitialRequest = true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(final ViewGroup viewGroup) {

        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass of the root view, so the fragment hears the keyboard
                // state after each layout.
                boolean keyboardWasShown = isKeyboardShown(viewGroup);
                AlarmFragment frag = getActiveContentFragment();
                if (frag != null) {
                    frag.onKeyboardChanged(keyboardWasShown);
                }
            }
        };
    }

    private ViewGroup getCurrentGlobalViewGroup() {
        // The keyboard listener is always attached to the root of the active layout.
        return mTabletLandscapeMode ? mTabletLandscapeLayout : mDrawerLayout;
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mActivityWillRestart) {
            // Don't interact with fragment manager if the system will restart
            return false;
        }

        // A hook that a subclass can use to add its trouble-conditions toolbar item.
        if (shouldCreateTroubleConditionsMenuItem()) {
            createTroubleConditionsMenuItem(menu);
        }

        if (mAreDrawersEnabled) {
            // Only the first time the menu is built: collapse the spinner once it has a layout.
            if (mHistoryItem == null && mSpinnerSwipeView != null) {
                // Collapse the spinner once it has been laid out
                mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSpinnerSwipeView.collapse();
                        mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            // Create the history item shown in the toolbar
            mHistoryItem = menu.add(Menu.NONE, 51, Menu.NONE, R.string.action_bar_history_text).setIcon(
                    BrandedDrawables.tintDrawable(this, R.drawable.icn_activity_history_with_inset,
                            getAlarmApplication().getBrandingManager().getToolbarTextColor()));

            // Alpha 0 hides the icon while keeping the item in the toolbar when history is not
            // allowed.
            setAlphaOnHistoryItem();

            MenuItemCompat.setShowAsAction(mHistoryItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        } else {

            // Without drawers, the spinner margin is set once after its first layout.
            if (mSpinnerSwipeView != null) {
                mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSpinnerSwipeView.setMargin();
                        mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        AlarmFragment frag = getActiveContentFragment();
        if (frag != null && mHistoryItem != null) {
            // History can be opened from the toolbar only if the fragment allows sliding menus and
            // history may be shown.
            boolean enableHistory = frag.allowsSlidingMenu() && shouldShowEventHistory();

            mHistoryItem.setEnabled(enableHistory);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivityWillRestart) {
            BaseLogger.w("onKeyDown: Key event dropped because activity is restarting !");
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are handled in order: visible card overlay, open drawer, fragment's own
            // handler, then back-stack pop or leaving to the login screen.
            if (mActiveOverlayCard != null && ViewExtensionsKt.isVisible(mActiveOverlayCard.getOverlay())) {
                mActiveOverlayCard.hideOverlay();
                return true;
            }

            // Close any open drawer first
            if (mAreDrawersEnabled) {
                if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                    toggleMenu();
                    return true;
                } else if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    toggleHistory();
                    return true;
                }
            }

            if (getActiveContentFragment().handleBackButton()) {
                // The selected fragment has handled the back button event
                return true;
            }
            // If none of the above are possible, then pressing "back" really does cause
            // the fragment to finish
            clearFragmentResults();

            // With nothing on the back stack, back leaves for the login activity with request code
            // 104.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                BaseLogger.v("Back pressed from passcode fragment or with no back stack, returning to login activity");
                launchLoginActivity(this, 104);
            }

            // The return to the dashboard is flagged and any progress indicator is stopped.
            mReturningToDashboard = true;
            hideProgressIndicator();

        } else if (keyCode == KeyEvent.KEYCODE_MENU && !mMenuClicked && !mTabletLandscapeMode) {
            // The MENU key opens the menu only in the phone layout, once per press, and only if
            // the fragment allows sliding menus; a visible overlay is hidden instead.
            if (getActiveContentFragment().allowsSlidingMenu()) {
                if (mActiveOverlayCard != null && ViewExtensionsKt.isVisible(mActiveOverlayCard.getOverlay())) {
                    mActiveOverlayCard.hideOverlay();
                } else {
                    toggleMenu();
                    mMenuClicked = true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mActivityWillRestart) {
            return super.onKeyUp(keyCode, event);
        }

        // Releasing MENU allows the next press to toggle again.
        if (keyCode == KeyEvent.KEYCODE_MENU && mMenuClicked) {
            mMenuClicked = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home does nothing while a fragment transaction is not allowed.
                if (!shouldAttemptFragmentTransaction()) {
                    return false;
                }

                AlarmFragment currentFrag = getActiveContentFragment();
                // When the arrow is shown, home acts as back: the fragment may handle it, and
                // otherwise the top of the back stack is popped.
                if (currentFrag != null && currentFrag.showBackArrow()) {
                    if (!currentFrag.handleBackArrow()) {
                        // if the fragment is handling back button event, then skip this step
                        setReturningToDashboard(true);
                        getSupportFragmentManager().popBackStack();
                    }
                    return true;
                }

                if (currentFrag != null && currentFrag.onOptionsItemSelected(item)) {
                    // Let the fragment handle the click
                    return true;
                }

                // If we haven't handled the click yet, toggle the menu
                toggleMenu();
                // Falls through to toggle the history as well
            case 51:
                // Reached from the toolbar history item (id 51) and after a home press; the method
                // then returns false.
                toggleHistory();
                break;
        }
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // Toggle the back arrow based on the current fragment attached to the fragment container
        handleActionBarToggleChanged(getActiveContentFragment());

        // The result key "cancel_command_frag_close" from the closed fragment opens history, and
        // the results are then discarded.
        if (getFragmentResults() != null && getFragmentResults().containsKey("cancel_command_frag_close")) {
            toggleHistory();

            // Clear the results from the previous fragment
            clearFragmentResults();
        }
    }

    public void handleActionBarToggleChanged(AlarmFragment frag) {
        if (frag == null) {
            BaseLogger.e("Cannot determine whether to show back arrow because passed in fragment was null.");
            return;
        }
        // Animates only on a change. Example: arrow not shown and the new fragment wants it, so
        // the icon animates from 0 to 1 and the description becomes back.
        boolean backArrowShown = frag.showBackArrow();

        if (backArrowShown && !mArrowCurrentlyShown) {
            animateActionBar(0.0f, 1.0f);
            mArrowCurrentlyShown = true;
            getSupportActionBar().setHomeActionContentDescription(R.string.back_button);
        } else if (!backArrowShown && mArrowCurrentlyShown) {
            animateActionBar(1.0f, 0.0f);
            mArrowCurrentlyShown = false;
            getSupportActionBar().setHomeActionContentDescription(R.string.drawer_open);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are checked, and only while a card overlay is visible.
        if (mActiveOverlayCard != null) {
            View overlay = mActiveOverlayCard.getOverlay();
            View card = mActiveOverlayCard.getContainer();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (ViewExtensionsKt.isVisible(overlay) && card != null) {
                    int[] overlayLoc = new int[2];
                    int[] cardLoc = new int[2];

                    overlay.getLocationOnScreen(overlayLoc);
                    card.getLocationOnScreen(cardLoc);

                    // Example: overlay located at (0,200) on screen with left 0, top 0, right 1080
                    // and bottom 600 gives the rectangle (0,200,1080,800). The card rectangle
                    // starts at its screen location and spans its width and height.
                    Rect hitRectangle = new Rect(overlayLoc[0] + overlay.getLeft(), overlayLoc[1] + overlay.getTop(), overlayLoc[0] + overlay.getRight(), overlayLoc[1] + overlay.getBottom());
                    Rect hitCard = new Rect(cardLoc[0], cardLoc[1], cardLoc[0] + (card.getRight() - card.getLeft()), cardLoc[1] + (card.getBottom() - card.getTop()));

                    // Touches outside the overlay hide it, unless they land on the card itself
                    if (!hitRectangle.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        if (hitCard.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            return super.dispatchTouchEvent(ev);
                        }
                        mActiveOverlayCard.hideOverlay();
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setActiveOverlayCard(AlarmCardFragment overlayCard) {
        // Called by a card that shows an overlay; attachFragment resets it to null.
        mActiveOverlayCard = overlayCard;
    }


    /**
     * After the customer has changed, clear the backstack, rebuild the menu and history and optionally the dashboard
     */
    private void refreshAllFragmentsForCustomerChanged(boolean setupDashboard) {
        // Back stack cleared immediately so old-customer screens vanish before the rebuild.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            clearBackStackImmediate(false);
        }

        Fragment frag = getActiveContentFragment();
        // The old content view is hidden until the new dashboard replaces it.
        if (frag != null && frag.getView() != null) {
            frag.getView().setVisibility(View.GONE);
        }

        setReturningToDashboard(true);
        // Forced, so existing menu and history fragments are updated in place.
        setupMenuAndHistory(true);

        if (setupDashboard) {
            setupDashboard(false);
        }
        // Clears the customer-changed flag so refreshDashboardIfNecessary does not rebuild again.
        finishChangingCustomer();
    }

    private void finishChangingCustomer() {
        getAlarmApplication().setCustomerChanged(false);
    }

    public boolean isReturningToDashboard() {
        return mReturningToDashboard;
    }

    public void setReturningToDashboard(boolean isReturning) {
        mReturningToDashboard = isReturning;
    }

    public boolean isConfigurationChanging() {
        return mConfigChanging;
    }

    public boolean isTabletLandscapeMode() {
        return mTabletLandscapeMode;
    }

    /**
     * Stores the current Y scroll position of the dashboard fragment.
     *
     * @param scrollY The Y-position of the scroll view.
     */
    public void setDashboardScrollY(int scrollY) {
        mDashboardScrollY = scrollY;
    }

    /**
     * Gets the selected index from the map, and returns it. By default, if it doesn't exist, will return 0.
     *
     * @return the selected index for the given class
     */
    public <T> int getSelectedIndex(Class<T> classToFindIndexFor) {
        // Example: no entry for the class returns 0, the same as a null map.
        if (mSelectedDeviceItemIndexMap == null) {
            return 0;
        } else if (mSelectedDeviceItemIndexMap.get(classToFindIndexFor.getCanonicalName()) == null) {
            return 0;
        } else {
            return mSelectedDeviceItemIndexMap.get(classToFindIndexFor.getCanonicalName());
        }
    }

    /**
     * Stores selectedIndex in the map for the given class.
     */
    public <T> void setSelectedIndex(Class<T> classToFindIndexFor, int selectedIndex) {
        // The map is created lazily because saved state may not include it.
        if (mSelectedDeviceItemIndexMap == null) {
            mSelectedDeviceItemIndexMap = new HashMap<>();
        }

        mSelectedDeviceItemIndexMap.put(classToFindIndexFor.getCanonicalName(), selectedIndex);
    }

    @Override
    public void refreshBranding() {
        // Branding needs the support toolbar and does nothing before setSupportActionBar.
        if (getSupportActionBar() == null) {
            return;
        }


        int textColor = getAlarmApplication().getBrandingManager().getToolbarTextColor();
        mToolBar.setTitleTextColor(textColor);

        if (mBrandingTextView == null) {
            // Each view is looked up only once, inside the toolbar.
            mBrandingTextView = (ToolbarTextView) mToolBar.findViewById(R.id.branding_text_view);
        }
        if (mBrandingSubtitleTextView == null) {
            mBrandingSubtitleTextView = (ToolbarTextView) mToolBar.findViewById(R.id.branding_subtitle_text_view);
        }
        if (mSpinnerSwipeView == null) {
            mSpinnerSwipeView = (SpinnerSwipeView) mToolBar.findViewById(R.id.spinner_swipe_view);
        }
        if (mBrandingImageView == null) {
            mBrandingImageView = (ImageView) mToolBar.findViewById(R.id.branding_image_view);
            // we want 60% of the action bar
            mBrandingImageView.getLayoutParams().height = Math.round(getSupportActionBar().getHeight() * 0.6f);
        }

        // If the header logo is missing or cannot be decoded, the selected customer's unit
        // description is shown as text.
        Bitmap scaledHeaderLogo = createResizedBitmap(
                getApplicationInstance().getBrandingManager().getHeaderLogo(),
                mBrandingImageView.getLayoutParams().height);
        // Set the header logo
        if (scaledHeaderLogo != null) {
            mBrandingTextView.setVisibility(View.GONE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.VISIBLE);
            mBrandingImageView.setImageBitmap(scaledHeaderLogo);
        } else {
            // In tablet landscape mode the text title stays hidden.
            mBrandingTextView.setVisibility(mTabletLandscapeMode ? View.GONE : View.VISIBLE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.GONE);
            String unitDescription = mMultiSystemAccessManager.getSelectedCustomerUnitDescription();
            mBrandingTextView.setText(unitDescription);
        }

        // The spinner is always hidden here; initActionBarSpinner shows it for fragments that use
        // one.
        mSpinnerSwipeView.setVisibility(View.GONE);
    }

    public void brandWindow() {
        BrandingManager brandingManager = getAlarmApplication().getBrandingManager();
        // Colors the window, toolbar and spinner, then updates the branded buttons of the menu and
        // history fragments if they exist.
        BrandingUtils.brandWindow(this, getWindow(), getSupportActionBar(), mSpinnerSwipeView, getResources(), brandingManager);

        if (getMenuFragment() != null) {
            getMenuFragment().refreshCustomerButtonBranding(getAlarmApplication().getBrandingManager().getToolbarColor(),
                    getAlarmApplication().getBrandingManager().getToolbarTextColor());
        }

        if (getHistoryFragment() != null) {
            getHistoryFragment().refreshFilterButtonBranding();
        }
    }

    protected void createTroubleConditionsMenuItem(Menu menu) {
        // Nothing to do in base MainActivity
    }


    // Interface event overrides

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) {
        // The answer is taken once, here or, when it came while the dashboard was stopped (the first login's tutorial over it), in onStart.
        if (response instanceof GetAppLinkActionResponse && response == getApplicationInstance().getCachedResponse(GetAppLinkActionResponse.class)) {
            // The cache is cleared before routing, and the identity check means only the currently
            // cached answer is acted on.
            getApplicationInstance().clearCachedResponse(GetAppLinkActionResponse.class);
            handleActivityAction(getIntent(), ((GetAppLinkActionResponse) response).getAppLinkActionCode(), getIntent().getStringExtra("EXTRA_CUSTOMER_TOKEN"));
        }
    }

    @Override
    public void handlePollingStarted(Bundle extras) {
        // Nothing to do in base MainActivity
    }

    // Retry dialog

    @Override
    public void onRetryDialogConfirmed(String callingRequestClassName) {
    }

    @Override
    public void onRetryDialogCanceled(String callingRequestClassName) {
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Names of the requests whose updates this activity listens to as a model delegate.
        return ReviewAppRequest.class.getCanonicalName().equals(requestName) ||
                GetAppLinkActionRequest.class.getCanonicalName().equals(requestName) ||
                UberPollRequest.class.getCanonicalName().equals(requestName) ||
                SubmitTwoFactorChallengeCodeRequest.class.getCanonicalName().equals(requestName) ||
                GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestName) ||
                SendTwoFactorCodeRequest.class.getCanonicalName().equals(requestName) ||
                GetCustomerPermissionsRequest.class.getCanonicalName().equals(requestName) ||
                UberPollRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {
        // Shown only for uber-poll responses that carry extras; the message itself comes from
        // those extras.
        if (response instanceof UberPollResponse && extras != null) {
            String message = extras.getString("EXTRA_POLLING_FAILED_MESSAGE");
            showPollingFailedMessage(message, (UberPollResponse) response);
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {
    }

    @Override
    public void onDialogFinished(int callingRequestCode, int result, Intent extras) {
        super.onDialogFinished(callingRequestCode, result, extras);

        switch (callingRequestCode) {
            case TROUBLE_ITEMS_FRAGMENT_REQUEST_CODE:
                // Positive on the command-failure dialog opens history.
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    toggleHistory();
                }
                break;
            case TURN_ON_PUSH_REQUEST_CODE:
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    AlarmFragment fragment = DeviceNotificationsFragment.newInstance(true);
                    attachFragment(fragment, true, true);
                }
                break;
            case CHANGE_SYSTEM_REQUEST_CODE:
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Defaults to the current position when the dialog did not report a choice.
                    int position = extras.getIntExtra("selected_single_choice_item", mMultiSystemAccessManager.getSelectedCustomerPosition());
                    SystemInfo systemInfo = mMultiSystemAccessManager.getAvailableSystems().get(position);
                    int customerId = mMultiSystemAccessManager.getSelectedCustomerId();
                    // The intent saved when the dialog was built is taken out of the dialog's
                    // extra args.
                    Intent actionIntent = (Intent) BundleUtils.getAndRemoveParcelable(extras.getBundleExtra("extra_args"), KEY_SWITCHING_SYSTEM_INTENT);

                    // Picking another system switches to it and replays the intent afterwards;
                    // picking the current one replays the intent at once.
                    if (customerId != systemInfo.getCustomerId()) {
                        switchSystemFromIntent(systemInfo.getCustomerId(), actionIntent, SwitchingSystemFrom.SYSTEM_SELECTION_DIALOG);
                    } else if (actionIntent != null) {
                        // Even if we are selecting the same system, we still want to handle the intent, but we don't need to
                        // switch systems
                        MutableInt customerIdForSwitchingSystem = new MutableInt(-1);
                        handleIntent(actionIntent, customerIdForSwitchingSystem);
                    }
                }
                break;
            case LOCATION_BACKGROUND_PROMPT_REQUEST_CODE:
                // Ignored unless VersionUtils.isVersionAtLeast11 is true.
                if (!VersionUtils.isVersionAtLeast11()) {
                    return;
                }

                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Positive asks for background location; any other answer is reported to the
                    // presenter as a finished request.
                    requestAndroidPermissions(LOCATION_BACKGROUND_PERMISSION_REQUEST_CODE, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                } else {
                    mLocationPermissionPresenter.onRequestBackgroundLocationPermissionResult(getApplicationInstance());
                }
                break;
            default:
                // No handler
                break;
        }
    }

    // End of interface event override region

    private void showPollingFailedMessage(String failedMessage, UberPollResponse response) {
        // Nothing is shown without a message.
        if (BaseStringUtils.isNullOrEmpty(failedMessage)) {
            BaseLogger.w("Notified of polling failed but no message to show");
            return;
        }

        // Timed-out arming commands get a custom dialog with cancel and keep-trying buttons under
        // the trouble-items code, whose positive answer opens history. Other failures show a plain
        // dialog.
        if (response.getTimedOutArmingCommands().size() > 0) {
            showFragmentDialog(DialogFactory.buildCustomImageDialog(getListenerTag(), TROUBLE_ITEMS_FRAGMENT_REQUEST_CODE,
                    getString(R.string.could_not_connect_title), R.drawable.command_failure, failedMessage, R.string.cancel_command,
                    R.string.keep_trying, false));

        } else {
            showGenericFragmentDialog(failedMessage);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends AlarmFragment> void setFooterOpen(Class<T> classContainingFooter, boolean isFooterOpen) {
        // The map is created on demand because saved state may not include it.
        if (mFootersStates == null) {
            mFootersStates = new HashMap<>();
        }
        mFootersStates.put(classContainingFooter.getCanonicalName(), isFooterOpen);
    }

    @SuppressWarnings("unchecked")
    public <T extends AlarmFragment> boolean getFooterOpen(Class<T> classContainingFooter) {
        // A class that was never stored counts as footer closed.
        if (mFootersStates == null) {
            return false;
        } else if (mFootersStates.get(classContainingFooter.getCanonicalName()) == null) {
            return false;
        } else {
            return mFootersStates.get(classContainingFooter.getCanonicalName());
        }
    }

    public <T extends AlarmCardFragment> void setSelectedTabbedFooterTab(Class<T> classContainingFooter, int selectedTabIndex) {
        if (mSelectedTabbedFooterIndexes == null) {
            mSelectedTabbedFooterIndexes = new HashMap<>();
        }
        mSelectedTabbedFooterIndexes.put(classContainingFooter.getCanonicalName(), selectedTabIndex);
    }

    public <T extends AlarmCardFragment> int getSelectedTabbedFooterTab(Class<T> classContainingFooter) {
        // -1 means no tab was chosen, unlike the 0 default of getSelectedIndex.
        if (mSelectedTabbedFooterIndexes == null) {
            return -1;
        } else if (mSelectedTabbedFooterIndexes.get(classContainingFooter.getCanonicalName()) == null) {
            return -1;
        } else {
            return mSelectedTabbedFooterIndexes.get(classContainingFooter.getCanonicalName());
        }
    }

    public <T extends AlarmCardFragment> void removeSelectedTabbedFooterTab(Class<T> classContainingFooter) {
        if (mSelectedTabbedFooterIndexes != null) {
            mSelectedTabbedFooterIndexes.remove(classContainingFooter.getCanonicalName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code -1 go to a picture-handling fragment, and only when they
        // are RESULT_OK; errors while sending are logged. All other codes go to super.
        if (requestCode != -1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            // need to send any ongoing available picture
            AlarmFragment currentFrag = getActiveContentFragment();
            if (currentFrag instanceof PictureHandler) {
                try {
                    ((PictureHandler) currentFrag).sendResult(resultCode, data);
                } catch (Exception e) {
                    BaseLogger.w(e, "Error sending picture");
                }
            }
        }
    }

    @Override
    protected void handlePasscodeResultSuccess() {
        // A successful passcode clears the pending launch, so dialogs and refreshes resume.
        mLaunchingPasscodeActivity = false;
        mPasscodeEntered = true;
    }

    @Override
    protected void handlePasscodeResultFailure(boolean showToast) {
        // The pending flag is cleared before the base class handles the failure.
        mLaunchingPasscodeActivity = false;

        super.handlePasscodeResultFailure(showToast);
    }

    @Override
    public void showToolBarCancelButton(boolean show) {
        // The cancel button replaces every branding view and the home-as-up icon; with bottom
        // navigation the toolbar insets drop to 0.
        if (show) {
            mToolBarCancelButton.setVisibility(View.VISIBLE);
            mBrandingTextView.setVisibility(View.GONE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.GONE);
            mSpinnerSwipeView.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            if(Utils.isBottomNavActive()) {
                updateToolbarContentInsets(0);
            }
        } else {
            // The default state hides all branding, so the text title is shown again afterwards.
            setActionBarToDefaultState();
            mBrandingTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        return mToolBarCancelButton;
    }

    @Override
    public void setActionBarText(String text) {
        // Explicit text replaces the logo image.
        mBrandingTextView.setText(text);
        mBrandingTextView.setVisibility(View.VISIBLE);
        mBrandingImageView.setVisibility(View.GONE);
    }

    public void switchedSystem(boolean updateUserInterface) {
        // Drops everything cached for the previous customer: responses, presenters, images and
        // energy images.
        getApplicationInstance().invalidateCachedResponse(GetPowerMeterListResponse.class);
        getApplicationInstance().clearCache();
        getApplicationInstance().clearPresenterCache();
        ImageLoader.clearCache(this);
        getApplicationInstance().getEnergyUsageImageDownloader().clearCache();
        // Card footers close and tab choices reset, so the next customer's dashboard starts from
        // defaults.
        setFooterOpen(CardIssuesFragment.class, false);
        setFooterOpen(CardSensorsFragment.class, false);
        setFooterOpen(CardSecurityFragment.class, false);
        setFooterOpen(CardThermostatsFragment.class, false);
        mSelectedTabbedFooterIndexes = null;
        clearSelectedThermostat();

        clearDashboardPosition();
        PresentableFactoryUtils.clearFactorySingletonInstances();

        // Selection and scroll positions return to the top.
        setSelectedIndex(IrrigationControllerItem.class, 0);

        setDashboardScrollY(0);

        // With updateUserInterface, the toolbar branding is rebuilt for the new customer;
        // otherwise only the spinner is expanded.
        if (updateUserInterface) {
            refreshBranding();
        } else {
            if (mSpinnerSwipeView != null) {
                mSpinnerSwipeView.expand();
            }
        }

        // The loading bar stays until the new data arrives, or turns into the retry state on
        // failure.
        showLoadingBar();
    }

    public void changeSelectedCustomerFromActionBar() {
        changeSelectedCustomerHelper(true);

        // Closing the menu drawer refreshes the dashboard through onDrawerClosed
        DrawerLayout drawerLayout = mDrawerLayout;
        // Otherwise, for example with no drawer layout or the menu already closed, the rebuild
        // runs at once.
        if (drawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
            mDrawerLayout.closeDrawer(mDrawerMenu);
        } else {
            refreshDashboardIfNecessary();
        }
    }

    private void refreshDashboardIfNecessary() {
        refreshDashboardIfNecessary(true);
    }

    private void refreshDashboardIfNecessary(boolean setupDashboard) {
        // Acts only while the customer-changed flag set by changeSelectedCustomerHelper is on; the
        // rebuild clears it.
        if (getAlarmApplication().hasCustomerChanged()) {
            refreshAllFragmentsForCustomerChanged(setupDashboard);
        }
    }

    private void changeSelectedCustomerFromMenu() {
        // The UI is not updated here; toggleMenu closes the drawer, and onDrawerClosed then
        // rebuilds the fragments.
        changeSelectedCustomerHelper(false);
        toggleMenu();
    }

    private void changeSelectedCustomerFromIntent() {
        // The dashboard is not set up again because the replayed intent already built it in
        // handleIntent.
        changeSelectedCustomerHelper(true);
        refreshDashboardIfNecessary(false);
    }

    private void changeSelectedCustomerHelper(boolean updateUserInterface) {
        // The flag is set before caches are cleared, so the next refreshDashboardIfNecessary
        // rebuilds the screens.
        getAlarmApplication().setCustomerChanged(true);
        switchedSystem(updateUserInterface);
    }

    private void handleAppLinkAction(AlarmFragment fragmentToLaunch, PermissionsChecker permissionsChecker, int errorToastStringResourceId) {
        // Wraps the single checker in a list; app-link actions then follow the same permission
        // path as other actions.
        ArrayList<PermissionsChecker> permissionsCheckerList = new ArrayList<>();
        permissionsCheckerList.add(permissionsChecker);
        handleAppLinkAction(fragmentToLaunch, permissionsCheckerList, errorToastStringResourceId);
    }

    private void handleAppLinkAction(AlarmFragment fragmentToLaunch, ArrayList<PermissionsChecker> permissionsCheckerList, int errorToastStringResourceId) {
        attachFragmentIfSufficientPermissions(fragmentToLaunch, permissionsCheckerList, errorToastStringResourceId);
    }

    private boolean shouldChangeToCustomerWithToken(Intent intent, MutableInt customerIdForSwitchingSystem, String customerToken) {
        // A null token means no customer switch; a token the login cannot access shows a dialog
        // instead.
        if (customerToken == null) return false;

        int customerForCustomerToken = mMultiSystemAccessManager.getCustomerIdByToken(customerToken);

        if (customerForCustomerToken == -1) {
            showGenericFragmentDialog(R.string.no_access_to_customer);
            return false;
        }

        // The customer is already selected, so the action runs without a switch.
        if (customerForCustomerToken == mMultiSystemAccessManager.getSelectedCustomerId()) {
            BaseLogger.d("Switching to customer from customerToken not necessary, customer already selected: " + customerForCustomerToken);
            return false;
        }

        return checkForPermissionsCycle(intent, customerIdForSwitchingSystem, customerForCustomerToken);
    }

    private boolean checkForPermissionsCycle(Intent intent, MutableInt customerIdForSwitchingSystem, int customerId) {
        // Example: an intent already replayed after a switch carries the updated flag, so this
        // returns false and no second switch starts; otherwise the target id is stored and true is
        // returned.
        if (intent == null) return false;

        boolean permissionsUpdated = intent.getBooleanExtra(KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED, false);

        if (permissionsUpdated) {
            BaseLogger.i("Breaking out of permission cycle. This is expected");
            return false;
        }

        customerIdForSwitchingSystem.setValue(customerId);

        return true;
    }

    private void attachFragmentIfSufficientPermissions(AlarmFragment fragmentToLaunch, PermissionsChecker permissionsChecker, int errorToastStringResourceId) {
        ArrayList<PermissionsChecker> permissionsCheckerList = new ArrayList<>();
        permissionsCheckerList.add(permissionsChecker);
        attachFragmentIfSufficientPermissions(fragmentToLaunch, permissionsCheckerList, errorToastStringResourceId);
    }

    private void attachFragmentIfSufficientPermissions(AlarmFragment fragmentToLaunch, ArrayList<PermissionsChecker> permissionsCheckerList, int errorToastStringResourceId) {
        // Passing any one checker in the list is enough; failure only shows a toast, which may be
        // posted from a background thread.
        if (!mMultiSystemAccessManager.hasAnyPermission(permissionsCheckerList)) {
            showToastFromBackground(errorToastStringResourceId);
        } else {
            BaseLogger.i("Login has sufficient permissions for the specified fragment, clearing backstack and adding fragment");
            attachFragmentClearingBackStack(fragmentToLaunch);
        }
    }

    private void attachFragmentIfWritePermission(AlarmFragment fragmentToLaunch, PermissionEnum permissionEnum, String customerToken) {
        // Without write permission the action falls back to history for the customer token.
        if (!mMultiSystemAccessManager.hasWritePermissions(permissionEnum)) {
            launchHistory(customerToken);
        } else {
            BaseLogger.i("Login has write permissions for the specified fragment, clearing backstack and adding fragment");
            attachFragmentClearingBackStack(fragmentToLaunch);
        }
    }

    private void attachFragmentClearingBackStack(AlarmFragment fragmentToLaunch) {
        // The back stack is cleared first, so the new screen sits directly above the root.
        clearBackStack();
        attachFragment(fragmentToLaunch, true, true);
    }

    private void startLiveVideoActivityIfSufficientPermissions(Intent intent, int errorToastStringResourceId, boolean playSoundByDefault) {
        // The notification is cancelled with id 0 when none was given, and failures are only
        // logged. The sound, one-camera and event-source extras are added before the permission
        // check.
        if (!NotificationUtils.cancelNotificationWithId(intent.getIntExtra(EXTRA_UNIQUE_ID, 0), intent.getStringExtra(EXTRA_TAG))) {
            BaseLogger.w("Actionable notification to stream video could not be cancelled.");
        }
        intent.putExtra("SHOULD_PLAY_SOUND_BY_DEFAULT", playSoundByDefault);
        intent.putExtra("LIMIT_TO_ONE_CAMERA", true);
        intent.putExtra("EVENT_SOURCE", "Actionable Notification");
        if (mMultiSystemAccessManager.hasSufficientPermissions(new LiveVideoPermissionsChecker())) {
            startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                    this,
                    new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(),
                    intent.getExtras(),
                    true,
                    false));
        } else {
            showToastFromBackground(errorToastStringResourceId);
        }
    }

    public void switchSystemFromIntent(int customerId, Intent actionIntent, SwitchingSystemFrom switchingSystemFrom) {
        // The system source and the intent to replay travel in one Bundle, which the listener
        // takes apart again.
        Bundle extraData = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", switchingSystemFrom);
        extraData.putParcelable(KEY_SWITCHING_SYSTEM_INTENT, actionIntent);
        switchSystem(customerId, extraData);
    }

    public boolean areLocationPermissionsGranted() {
        // Both the location and the activity-recognition checks must pass.
        return LocationRequestFragmentHelper.userHasGrantedLocationPermission(getApplicationContext())
                && LocationRequestFragmentHelper.userHasGrantedActivityPermission(getApplicationContext());
    }

    public void requestBackgroundLocationPermission(boolean haveLocationPermission, boolean haveActivityPermission) {
        // The missing permissions are passed inverted to the dialog, and its answer returns
        // through onDialogFinished under the prompt code.
        DialogFragment dialog = DialogFactory.buildGeoServicesWrongPermissionDialogFragment(this, LOCATION_BACKGROUND_PROMPT_REQUEST_CODE, this,
                false, !haveLocationPermission, !haveActivityPermission);

        showFragmentDialog(dialog);
    }

    @Override
    public void performTransition(int customerId, SwitchingSystemFrom switchingSystemFrom) {
        // Runs on the UI thread. A fresh intent forces a new dashboard request and routes
        // thermostat or video bridge switches to action codes 15 and 43, which open those screens
        // after the switch.
        runOnUiThread(() -> {
            Bundle extraData = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", switchingSystemFrom);
            Intent actionIntent = new Intent();
            actionIntent.putExtra(DASHBOARD_REQUEST_WAS_MADE, false);

            if (switchingSystemFrom == SwitchingSystemFrom.NATIVE_BRIDGE_THERMOSTATS) {
                actionIntent.putExtra("ACTIVITY_TO_LAUNCH", 15);
            }
            else if (switchingSystemFrom == SwitchingSystemFrom.NATIVE_BRIDGE_VIDEO) {
                actionIntent.putExtra("ACTIVITY_TO_LAUNCH", 43);
            }

            extraData.putParcelable(KEY_SWITCHING_SYSTEM_INTENT, actionIntent);
            switchSystem(customerId, extraData);
        });
    }

    // SystemSwitcher
    @Override
    public void switchSystem(int customerId, Bundle extraData) {
        // The result arrives asynchronously through SystemChangedListenerImpl.
        mSystemSwitcher.switchSystem(customerId, extraData);
    }

    @Override
    public void switchSystemGroup(int systemGroupId) {
        // Group switching is owned by the menu fragment and does nothing when that fragment is
        // absent.
        MenuFragment menuFragment = getMenuFragment();

        if (menuFragment != null) {
            menuFragment.switchSystemGroup(systemGroupId);
        }
    }

    /**
     * Turns the switch source stored in the Bundle into the matching UI rebuild, and reports
     * failures with a toast.
     */
    private class SystemChangedListenerImpl implements SystemChangedListener {
        @Override
        public void onSystemChanged(Bundle extraData) {
            // The source entry is removed from the Bundle, and the intent to replay stays for
            // handleIntentPostPermissionsUpdate.
            SwitchingSystemFrom switchingSystemFrom = (SwitchingSystemFrom) BundleUtils.getAndRemoveSerializable(extraData, "KEY_SWITCHING_SYSTEM_FROM");
            switch (switchingSystemFrom) {
                case SLIDING_MENU:
                    ADCAnalyticsUtilsActions.feature("Home", "Menu", "Switch Systems");
                    BaseLogger.i("Switching units");
                    // Menu switches record an analytics event, then close the drawer; closing it
                    // triggers the rebuild.
                    changeSelectedCustomerFromMenu();
                    break;
                case ACTION_BAR_MENU:
                    changeSelectedCustomerFromActionBar();
                    break;
                case SYSTEM_SELECTION_DIALOG:
                case APP_ACTION:
                    // Dialog and app-action switches replay the saved intent now that the new
                    // customer's permissions are loaded.
                    handleIntentPostPermissionsUpdate(extraData);
                    break;
                case ENTERPRISE_MENU:
                    changeSelectedCustomerFromEnterpriseMenu();
                    break;
                case NATIVE_BRIDGE_SUMMARY:
                case BOTTOM_SHEET_MENU:
                    changeSelectedCustomerFromNativeBridge();
                    break;
                case NATIVE_BRIDGE_THERMOSTATS:
                case NATIVE_BRIDGE_VIDEO:
                    // Bridge switches to thermostats or video clear the back stack before the
                    // replayed intent opens that screen.
                    clearBackStackImmediate(false);
                    handleIntentPostPermissionsUpdate(extraData);
                    break;
                default:
                    BaseLogger.w("Invalid tag when requesting customer permissions");
                    break;
            }
        }

        @Override
        public void onError() {
            showToastFromBackground(R.string.billing_generic_error);
        }
    }

    private void handleIntentPostPermissionsUpdate(Bundle extraData) {
        // Recomputed after the switch, since the new customer may need the passcode screen.
        mLaunchingPasscodeActivity = shouldLaunchPasscodeActivity();
        Intent actionIntent = (Intent) BundleUtils.getAndRemoveParcelable(extraData, KEY_SWITCHING_SYSTEM_INTENT);

        if (actionIntent == null) return;

        // Marks the intent as replayed so checkForPermissionsCycle cannot start another switch.
        actionIntent.putExtra(KEY_SWITCH_SYSTEM_PERMISSIONS_UPDATED, true);
        MutableInt customerId = new MutableInt(-1); //permission cycle already checked

        handleIntent(actionIntent, customerId);

        // Runs after handleIntent so caches are cleared and the fragments are rebuilt for the new
        // customer.
        changeSelectedCustomerFromIntent();
    }

    private void changeSelectedCustomerFromEnterpriseMenu() {
        changeSelectedCustomerFromMenu();
    }

    private void changeSelectedCustomerFromNativeBridge() {
        // Bridge switches rebuild everything at once, including the dashboard, without waiting for
        // a drawer to close.
        changeSelectedCustomerHelper(false);
        refreshAllFragmentsForCustomerChanged(true);
    }

    public void showOverlay() {
        // The overlay is mirrored into the menu and history fragments if present.
        mOverlayView.setVisibility(View.VISIBLE);

        if (getMenuFragment() != null) {
            getMenuFragment().showOverlay();
        }

        if (getHistoryFragment() != null) {
            getHistoryFragment().showOverlay();
        }
    }

    public void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);

        if (getMenuFragment() != null) {
            getMenuFragment().hideOverlay();
        }

        if (getHistoryFragment() != null) {
            getHistoryFragment().hideOverlay();
        }
    }

    /**
     * Empty in the base activity.
     */
    public void showGeoServicesStoppedSnackbar() {}

    private void showPoweredByFooter() {
        // The footer becomes visible even when the logo cannot be decoded; the image view then
        // keeps whatever it held.
        Bitmap scaledFooterLogo = createResizedBitmap(getAlarmApplication().getBrandingManager().getFooterLogo());
        if (scaledFooterLogo != null) {
            mFooterImage.setImageBitmap(scaledFooterLogo);
        }
        mFooter.setVisibility(View.VISIBLE);
    }

    private void hidePoweredByFooter() {
        mFooter.setVisibility(View.GONE);
    }

    @Override
    public void collapseSpinnerSwipeView() {
        collapseSpinnerSwipeView(false);
    }

    public void collapseSpinnerSwipeView(boolean forceSync) {
        // Without forceSync the spinner is collapsed now and again after the next layout; with
        // forceSync it is collapsed only after that layout.
        if (!forceSync) collapseSpinnerSwipeViewIfVisible();
        mSpinnerSwipeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collapseSpinnerSwipeViewIfVisible();
                mSpinnerSwipeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void collapseSpinnerSwipeViewIfVisible() {
        // Collapsing is skipped while the spinner is hidden.
        if (mSpinnerSwipeView.getVisibility() == View.VISIBLE) {
            mSpinnerSwipeView.collapse();
        }
    }

    @Override
    public void updateSpinner(List<String> spinnerVals, int currentSelectedIndex) {
        mSpinnerSwipeView.setElements(getAlarmApplication(), spinnerVals, currentSelectedIndex);
    }

    @Override
    public void reInitAdapterAndUpdateSpinner(List<String> spinnerVals, int currentSelectedIndex) {
        // Same as updateSpinner; the adapter is not rebuilt separately.
        updateSpinner(spinnerVals, currentSelectedIndex);
    }

    @Override
    public void setSpinnerAdapter(ArrayAdapter adapter) {
        mSpinnerSwipeView.setAdapter(adapter);
    }

    private Bitmap createResizedBitmap(byte[] rawImage) {
        // Scales to 20 dp tall in either direction. Example: density 3 and a 120 px tall image
        // give a factor of 60/120 = 0.5, so the result is 60 px tall. Null input, a failed decode
        // or running out of memory all return null.
        if (rawImage == null) return null;

        // convert it to a bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        // if the bitmap could not be decoded there is nothing to show
        if (bitmap == null) return null;

        // get the density of the screen and figure out how much to scale the bitmap
        float scale = getResources().getDisplayMetrics().density;
        float cf = scale * 20.0f / bitmap.getHeight();

        // create a matrix and scale it
        Matrix mtx = new Matrix();
        mtx.postScale(cf, cf);

        // create the new bitmap
        try {
            return Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    mtx, true);
        } catch (OutOfMemoryError e) {
            BaseLogger.w(e, "Could not resize footer logo - out of memory");
            return null;
        }
    }

    private Bitmap createResizedBitmap(byte[] rawImage, int heightToScaleTo) {
        if (rawImage == null) return null;
        // convert it to a bitmap
        Bitmap toResize = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        // A decode failure gives null, which the overload passes straight back.
        return createResizedBitmap(toResize, heightToScaleTo);
    }

    private Bitmap createResizedBitmap(Bitmap toResize, int heightToScaleTo) {
        // Only enlarges. Example: a 40 px logo for an 84 px slot gives a factor of 2.1 and a
        // result 84 px tall; a 100 px logo is returned unchanged.
        if (toResize == null) return null;
        // if the logo is already bigger than requested height, then we leave it
        if (toResize.getHeight() >= heightToScaleTo) {
            return toResize;
        }
        // figure out how much to scale the bitmap
        float cf = heightToScaleTo * 1.0f / ((float) toResize.getHeight());

        // create a matrix and scale it
        Matrix mtx = new Matrix();
        mtx.postScale(cf, cf);

        // create the new bitmap
        try {
            return Bitmap.createBitmap(toResize, 0, 0,
                    toResize.getWidth(), toResize.getHeight(),
                    mtx, true);
        } catch (OutOfMemoryError e) {
            BaseLogger.w(e, "Could not resize header logo - out of memory");

            return null;
        }
    }

    /**
     * Perform the standard dashboard request.
     */
    public void performDashboardRequest(int refreshReason) {
        // Standard requests use request source 1.
        performDashboardRequestWithSource(refreshReason, 1);
    }

    /**
     * Perform a dashboard request with a known request source
     */
    public void performDashboardRequestWithSource(int refreshReason, int requestSource) {
        // With no selected customer (-1) nothing is queued and the initial-request flag is left
        // unchanged.
        int customerId = getCustomerId();

        if (customerId != -1) {
            Bundle extraData = new Bundle();
            extraData.putInt("EXTRA_DASHBOARD_REFRESH_REASON", refreshReason);

            DashboardRequest dashboardRequest = new DashboardRequest(customerId, requestSource);
            // The refresh reason travels in the listener extras, so the response handler can tell
            // why the request was made.
            dashboardRequest.setListener(new BaseModelRequestListener<>(dashboardRequest, getAlarmApplication(), extraData));
            getAlarmApplication().getRequestProcessor().queueRequest(dashboardRequest);
            // The analytics timer is told whether this is a reason-1 request.
            ADCAnalyticsUtilsActions.startTimeEventForDashboardRequest(this, refreshReason == 1);

            mHasPerformedInitialRequest = true;
        }
    }

    private void animateActionBar(float offsetStart, float offsetEnd) {
        // Only with drawers, since otherwise there is no toggle. The icon eases over 300 ms
        // through onDrawerSlide with a null drawer view, which the toggle passes through
        // unchanged.
        if (mAreDrawersEnabled) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(offsetStart, offsetEnd);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) (animation.getAnimatedValue());
                    mDrawerToggle.onDrawerSlide(null, value);
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    public void toggleMenu() {
        // Opening the menu closes an open history drawer, so only one drawer is open at a time.
        if (!mTabletLandscapeMode && !mDrawerMoving && !Utils.isBottomNavActive()) {
            if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                mDrawerLayout.closeDrawer(mDrawerMenu);
            } else {
                mDrawerLayout.openDrawer(mDrawerMenu);
                if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
                    mDrawerLayout.closeDrawer(mDrawerHist);
                }
            }
        } else if (mTabletLandscapeMode && getAlarmApplication().hasCustomerChanged()) {
            refreshAllFragmentsForCustomerChanged(true);
        }
    }

    public void toggleHistory() {
        toggleHistory(true);
    }

    public void toggleHistory(boolean animate) {
        // Does nothing while history may not be shown.
        if (!shouldShowEventHistory()) {
            return;
        }

        // No drawer to move on tablets or with bottom navigation; on a tablet the always-visible
        // panel is refreshed instead.
        if (mTabletLandscapeMode || mDrawerMoving || Utils.isBottomNavActive()) {
            if (mTabletLandscapeMode) {
                refreshHistoryIfNecessary();
            }
            return;
        }

        if (mDrawerLayout.isDrawerOpen(mDrawerHist)) {
            mDrawerLayout.closeDrawer(mDrawerHist, animate);
        } else {
            // Opening history closes the menu drawer and records an analytics event.
            ADCAnalyticsUtilsActions.feature("History", "Dashboard", "Open History");
            mDrawerLayout.openDrawer(mDrawerHist, animate);
            if (mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
                mDrawerLayout.closeDrawer(mDrawerMenu, animate);
            }
        }
    }

    @Override
    public void showFragmentDialog(DialogFragment dialog) {
        // Dialogs requested while the passcode screen is pending are dropped, not queued.
        if (!mLaunchingPasscodeActivity) {
            super.showFragmentDialog(dialog);
        }
    }

    @Override
    public void replaceFragment(AlarmFragment fragmentToLaunch) {
        // Fragments are found by class-name tags. An image-sensor or saved-clip screen is popped
        // first, or the video back stack is cleared, before the base replacement runs.
        String imageSensorDetailsFragmentTag = ImageSensorDetailsFragmentMvp.class.getName();
        String savedClipExoPlaybackFragmentTag = SavedClipExoPlaybackFragment.class.getName();
        String videoFragmentTag = VideoFragmentMvp.class.getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(imageSensorDetailsFragmentTag) != null) {
            //  Replace the ImageSensorDetails fragment by removing it
            fragmentManager.popBackStackImmediate();
        } else if (fragmentManager.findFragmentByTag(savedClipExoPlaybackFragmentTag) != null) {
            fragmentManager.popBackStackImmediate();
        } else if (fragmentManager.findFragmentByTag(videoFragmentTag) != null) {
            //  Replace the VideoFragment fragment by emptying its backstack
            clearBackStack();
        }

        super.replaceFragment(fragmentToLaunch);
    }

    /**
     * Handles hiding the progress indicator if a fragment is replaced
     */
    @Override
    public void attachFragment(Fragment fragment, boolean addToBackStack, boolean replace) {
        // Only replacing transactions stop the progress indicator.
        if (replace) {
            hideProgressIndicator();
        }
        super.attachFragment(fragment, addToBackStack, replace);

        // No overlay card is active for the newly attached fragment
        mActiveOverlayCard = null;

        // Attaching a screen also closes the menu drawer.
        if (mAreDrawersEnabled && mDrawerLayout.isDrawerOpen(mDrawerMenu)) {
            mDrawerLayout.closeDrawer(mDrawerMenu);
        }
    }

    private void launchHistory(String customerToken) {
        // A toast is shown only when the action named a customer and history is not allowed;
        // toggleHistory then returns without doing anything.
        if (!BaseStringUtils.isNullOrEmpty(customerToken) && !shouldShowEventHistory()) {
            showToastFromBackground(R.string.event_filter_no_permission);
        }

        clearHistoryFilters();
        toggleHistory();
        // Asks the next refreshActiveContentFragment to load history on a phone as well.
        mShouldPerformInitialHistoryRequest = true;
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment frag) {
        // With bottom navigation, the toolbar insets are set to dp_16 for every fragment.
        if(Utils.isBottomNavActive()) {
            updateToolbarContentInsets((int) getResources().getDimension(R.dimen.dp_16));
        }
        // Fullscreen fragments hide the toolbar, the system UI and the footer; others restore them
        // and set up their title and spinner.
        if (frag.isFullscreen()) {
            getSupportActionBar().hide();
            super.hideSystemUI();
            mFooterImage.setVisibility(View.GONE);
        } else {
            super.showSystemUI();
            getSupportActionBar().show();

            showActionBarShadow(frag.hasActionBarShadow());
            setActionBarToDefaultState();
            mFooterImage.setVisibility(frag.hidesFooter() ? View.GONE : View.VISIBLE);
            initActionBarTextView(frag, getApplicationInstance().getBrandingManager(), mBrandingTextView, mBrandingSubtitleTextView, mBrandingImageView);
            initActionBarSpinner(frag);
        }

        // Each fragment chooses the screen orientation it needs.
        setRequestedOrientation(getOrientationForFragment(frag));

        updateDrawers(frag);
    }

    private void updateDrawers(AlarmFragment frag) {
        // History permission is computed once and used for both drawers, the toolbar item and the
        // lock modes.
        boolean hasHistoryPermissions = shouldShowEventHistory();

        mDrawerMenu.setVisibility(getVisibilityForDrawer(
            frag.isFullscreen(),
            mTabletLandscapeMode,
            hasHistoryPermissions,
            false)
        );
        mDrawerHist.setVisibility(getVisibilityForDrawer(
            frag.isFullscreen(),
            mTabletLandscapeMode,
            hasHistoryPermissions,
            true)
        );

        if (mHistoryItem != null) {
            // The toolbar history item follows the fragment's showHistory setting, with its icon
            // alpha and enabled state updated to match.
            mHistoryItem.setVisible(frag.showHistory());
            setAlphaOnHistoryItem();
            mHistoryItem.setEnabled(frag.allowsSlidingMenu() && hasHistoryPermissions);
        }

        try {
            // The menu row for the fragment is highlighted, and both panes are enabled only when
            // the fragment allows sliding menus.
            if(!Utils.isBottomNavActive()) {
                MenuFragment menuFragment = getMenuFragment();
                if (menuFragment != null) {
                    menuFragment.setSelectedRow(frag.getMenuTitleResource());
                    menuFragment.toggleEnabled(frag.allowsSlidingMenu());
                }

                HistoryFragment historyFragment = getHistoryFragment();
                if (historyFragment != null) {
                    historyFragment.toggleEnabled(frag.allowsSlidingMenu() && hasHistoryPermissions);
                }
            }


        } catch (ClassCastException e) {
            BaseLogger.w(e, "Sliding menu contained an invalid fragment");
        } catch (NullPointerException e) {
            BaseLogger.w(e, "No fragment found in sliding menu");
        }

        // Lock modes are applied last, and only in the drawer layout.
        lockDrawersForFragment(frag, hasHistoryPermissions);
    }

    /**
     * Sets the history item's alpha value to 0 if it should not be visible.
     */
    private void setAlphaOnHistoryItem() {
        // Alpha 0 when history may not be shown, 255 otherwise.
        int alpha = 0;
        if (shouldShowEventHistory()) {
            alpha = 255;
        }
        mHistoryItem.getIcon().setAlpha(alpha);
    }

    public int getVisibilityForDrawer(boolean isFragmentFullscreen, boolean isTabletInLandscape, boolean hasHistoryPermission, boolean isHistoryDrawer) {

        // Example: history drawer with permission on a tablet in landscape and a fullscreen
        // fragment gives GONE; the same drawer on a phone gives VISIBLE. The menu drawer is hidden
        // only on a tablet in landscape with a fullscreen fragment.
        if(Utils.isBottomNavActive()) {
            return View.GONE;
        }

        if (isHistoryDrawer) {
            if (mMultiSystemAccessManager.isSystemGroupSelected()) {
                return View.GONE;
            }
            return hasHistoryPermission && (!isTabletInLandscape || !isFragmentFullscreen) ? View.VISIBLE : View.GONE;
        }

        return isTabletInLandscape && isFragmentFullscreen ? View.GONE : View.VISIBLE;
    }

    /**
     * When a fragment is switched, there might be changes made to the action bar view. This resets the view to the default state.
     */
    protected void setActionBarToDefaultState() {
        // Every branding view is hidden, and callers then show the one they need; on a tablet in
        // landscape the navigation icon is removed again.
        mBrandingTextView.setVisibility(View.GONE);
        mBrandingSubtitleTextView.setVisibility(View.GONE);
        mBrandingImageView.setVisibility(View.GONE);
        mSpinnerSwipeView.setVisibility(View.GONE);
        mToolBarCancelButton.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mTabletLandscapeMode) {
            mToolBar.setNavigationIcon(null);
        }
    }

    private void lockDrawersForFragment(AlarmFragment frag, boolean hasHistoryPermission) {
        if (!mAreDrawersEnabled) {
            return;
        }

        // The menu unlocks only for fragments that allow sliding menus. History also needs
        // permission and is otherwise locked closed. The home button stays active when either the
        // menu or the back arrow applies.
        mDrawerLayout.setDrawerLockMode(frag.allowsSlidingMenu() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerMenu);
        mDrawerLayout.setDrawerLockMode(hasHistoryPermission ? (frag.allowsSlidingMenu() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED) : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerHist);
        getSupportActionBar().setHomeButtonEnabled(frag.allowsSlidingMenu() || frag.showBackArrow());
    }

    public void lockMenuAndHistoryDrawers(boolean lock) {
        // Lets a fragment lock or unlock both drawers at once; this has no effect without drawers.
        if (mAreDrawersEnabled) {
            mDrawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerMenu);
            mDrawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerHist);
        }
    }

    @Override
    public CoordinatorLayout getSnackbarContainer() {
        return (CoordinatorLayout) findViewById(R.id.snackbar_container);
    }

    public void showWhatsNewFragmentDialog(boolean showWhatsNewAll, boolean showMsaNavigationHint) {
        // Flags are 0 unless the navigation hint is requested.
        int flags = 0;

        if (showMsaNavigationHint) {
            flags = 5;
        }

        showFragmentDialog(WhatsNewDialogFragment.newInstance(this.getListenerTag(), flags));
    }

    public void initActionBarTextView(AlarmFragment alarmFragment, BrandingManager alarmBrandingManager,
                                      ToolbarTextView actionBarTextView, ToolbarTextView actionBarSubtitleTextView,
                                      ImageView actionBarImageView) {
        // Uses the fragment title and optional subtitle when it has a title. Without a title, the
        // text view is shown when there is no header logo, and the logo image when there is one.
        boolean shouldShowText = alarmFragment.hasTitle();
        boolean shouldShowSubText = shouldShowText && alarmFragment.hasSubtitle();

        if (shouldShowText) {
            actionBarTextView.setText(alarmFragment.getTitleString());
            actionBarTextView.setVisibility(View.VISIBLE);
            // The title is clickable only when the fragment says so; otherwise its click listener
            // is removed.
            actionBarTextView.setOnClickListener(alarmFragment.canClickTitle() ? alarmFragment.getTitleOnClickListener() : null);
            actionBarTextView.setClickable(alarmFragment.canClickTitle());

            if (shouldShowSubText) {
                actionBarSubtitleTextView.setText(alarmFragment.getSubtitleString());
                actionBarSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                actionBarSubtitleTextView.setVisibility(View.GONE);
            }

        } else if (!alarmBrandingManager.hasHeaderLogo()) {
            actionBarTextView.setVisibility(View.VISIBLE);
            actionBarSubtitleTextView.setVisibility(View.GONE);
        } else {
            actionBarImageView.setVisibility(View.VISIBLE);
            actionBarSubtitleTextView.setVisibility(View.GONE);
        }
    }

    private void initActionBarSpinner(final AlarmFragment frag) {
        // Fragments with a toolbar spinner replace the branding with it; for the others the
        // spinner's listeners are removed so stale callbacks cannot reach them.
        if (frag.hasFragmentActionBarSpinner()) {
            mBrandingTextView.setVisibility(View.GONE);
            mBrandingSubtitleTextView.setVisibility(View.GONE);
            mBrandingImageView.setVisibility(View.GONE);
            mSpinnerSwipeView.setVisibility(View.VISIBLE);
            mSpinnerSwipeView.setSupportsSwipe(frag.supportsSwipe());
            mSpinnerSwipeView.setListener(frag.getSwipeSpinnerOnEventListener());
            mSpinnerSwipeView.setElements(getAlarmApplication(), frag.getListForSwipeSpinner(), frag.getSelectedItemInListForSwipeSpinner(), frag.enabledSwipeForSwipeSpinner());
        } else {
            mSpinnerSwipeView.removeListeners();
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Protected so a subclass can supply another layout, which must contain the same view ids that
     * onCreate looks up.
     */
    protected int getMainLayout() {
        return R.layout.main_activity;
    }

    @SuppressWarnings("ConstantConditions")
    private void showActionBarShadow(boolean showShadow) {
        if (mActionBarShadow == null) return;

        mActionBarShadow.setVisibility(View.GONE);
    }

    /**
     * Display a progress bar
     *
     * @param animate Whether the progress bar should animate
     */
    @Override
    public void showProgressIndicator(boolean animate) {
        // The flag is read by handleNoConnection to restart the indicator after its delayed retry.
        mProgressBarAnimating = animate;
        mFragmentProgressBarView.startAnimation(animate);
    }

    /**
     * Hide a progress bar
     */
    @Override
    public void hideProgressIndicator() {
        mProgressBarAnimating = false;
        mFragmentProgressBarView.stopAnimation();
    }

    /**
     * Returns true if the progress indicator is showing
     */
    public boolean isProgressIndicatorShowing() {
        return mProgressBarAnimating;
    }

    @Override
    public void showLoadingBar() {
        // Resets the loading bar to its spinner state, hiding the retry text and button shown
        // after a failed first load.
        mFragmentLoadingBar.setVisibility(View.VISIBLE);
        mFragmentLoadingSpinner.setVisibility(View.VISIBLE);
        mFragmentLoadingRetryText.setVisibility(View.GONE);
        mFragmentLoadingRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingBar() {
        mFragmentLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void finishFragment() {
        // Finishing a fragment always returns to the dashboard path.
        setReturningToDashboard(true);
        super.finishFragment();
    }

    @Override
    public void finishFragment(int numberOfPopCount) {
        setReturningToDashboard(true);
        super.finishFragment(numberOfPopCount);
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // Ignored before the footer image has been found.
        if (mFooterImage != null) {
            mFooterImage.setVisibility(visibility);
        }
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // First case: Notify the user that there is no internet connection.
        if (!Connectivity.isConnected(this) || request.hasNoConnection()) {
            // With no connection the request queue is cleared. A failed first dashboard load shows
            // the retry state in the loading bar and an empty history; later failures use the
            // app's no-connection handling.
            getApplicationInstance().getRequestProcessor().clearQueue();
            if (request instanceof DashboardRequest) {
                if (mHasPerformedInitialRequest) {
                    getApplicationInstance().notifyNoConnection(request);
                }
                else {
                    // The initial dashboard request failed, so offer a retry in the loading bar
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HistoryFragment history = getHistoryFragment();
                            if (history != null) {
                                history.displayNoHistory();
                            }

                            mFragmentLoadingBar.setVisibility(View.VISIBLE);
                            mFragmentLoadingSpinner.setVisibility(View.GONE);
                            mFragmentLoadingRetryText.setVisibility(View.VISIBLE);
                            mFragmentLoadingRetryButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                getApplicationInstance().notifyNoConnection(request);
            }
        } else {
            // Second Case: the request failed while connected.
            showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
            clearRefreshing();
            notifyOnRetryDialogCanceled(((BaseTokenRequestListener) request.getListener()).getRequestClassName());
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        // The polling state is captured now because the retry runs after a delay.
        final boolean isPolling = isProgressIndicatorShowing();
        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();

        // Each request is retried once, after a 5 s sleep on a background thread; the progress
        // indicator is restarted on the UI thread when polling was running.
        if (!request.hasRetried()) {
            // Retry only once
            request.setHasRetried(true);

            // Sleep the thread and then reattempt the request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ignore) {
                        // Nothing to do here.
                    }

                    // Show the progress bar once we wake from sleep.
                    if (isPolling) {
                        runOnUiThread(() -> showProgressIndicator(true));
                    }

                    requestListener.retryRequest();
                }
            }).start();

        } else {
            // On the second failure a no-connection dialog is shown in the foreground; in the
            // background the retry is reported as cancelled.
            clearRefreshing();

            if (!getApplicationInstance().isTaskInBackground()) {
                createNoConnectionDialog(R.string.alert_dialog_no_connection, isPolling, requestListener);
            } else {
                notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
            }
        }
    }

    protected void registerReceivers() {
        // Paired with unregisterReceivers in onStop, and in onStart when the session has expired.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                launchRateAppDialog, new IntentFilter("ARMED_LAUNCH_RATE_DIALOG"));
    }

    protected void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(launchRateAppDialog);
        // Calls the empty update-check hook with false.
        registerForUpdateCheck(false);
    }

    private void registerForUpdateCheck(boolean shouldRegisterTokenAuthentication) {
        // Intentionally empty
    }

    /**
     * Shows the in-app review flow when the cached dashboard asks for a dialog prompt, then
     * reports the outcome with ReviewAppRequest.
     */
    protected BroadcastReceiver launchRateAppDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GetDashboardResponse dashboardResponse = getApplicationInstance().getCachedResponse(GetDashboardResponse.class);
            // Only a cached dashboard whose prompt type is DIALOG triggers the flow.
            if (dashboardResponse == null || getApplicationInstance().getCachedResponse(GetDashboardResponse.class).shouldPromptToRateApp() != PromptTypeEnum.DIALOG) {
                return;
            }

            ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Asynchronous: a successful request launches the flow and sends 1 once the flow
            // completes; a failed request sends 0.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(MainActivity.this, reviewInfo).addOnCompleteListener(launchTask -> {
                        ReviewAppRequest sendResponse = new ReviewAppRequest(getCustomerId(), 1, PromptTypeEnum.DIALOG);
                        sendResponse.setListener(new BaseModelRequestListener<>(sendResponse, getApplicationInstance()));
                        getApplicationInstance().getRequestProcessor().queueRequest(sendResponse);
                    });
                } else {
                    ReviewAppRequest reviewAppRequest = new ReviewAppRequest(getCustomerId(), 0, PromptTypeEnum.DIALOG);
                    reviewAppRequest.setListener(new BaseModelRequestListener<>(reviewAppRequest, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(reviewAppRequest);
                }
            });

            //Remove the status so it won't be considered again
            dashboardResponse.setShouldPromptToRateApp(PromptTypeEnum.NONE);
        }
    };

    private AlarmDialogFragmentNew createTurnOnPushDialog() {
        // A positive answer arrives in onDialogFinished under TURN_ON_PUSH_REQUEST_CODE and opens
        // the device notifications screen.
        return new AlarmDialogFragmentNew.Builder(this, TURN_ON_PUSH_REQUEST_CODE)
            .title(R.string.push_dialog_title)
            .message(R.string.push_dialog_message)
            .positiveButton(R.string.push_dialog_turn_on)
            .negativeButton(R.string.push_dialog_cancel)
            .build();
    }

    private int getCustomerId() {
        // Returns the selected customer id; -1 means none, and performDashboardRequestWithSource
        // then queues nothing.
        return mMultiSystemAccessManager.getSelectedCustomerId();
    }
}
