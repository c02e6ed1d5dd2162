/*
 * Serves as the process-wide Application object. onCreate builds the session adapter first and
 * restores it, then creates the request processor, model manager, polling manager and preference
 * adapters that the getters hand out, and getApplicationInstance exposes the single instance
 * statically. Model updates and cache calls go to ModelManager, while alarm-level events are
 * posted to a main-thread Handler and delivered to a snapshot of the AlarmDelegate set. Two-factor
 * fields pause and resume the request queue. A foreground-activity counter with a delayed check
 * marks the task as backgrounded and deletes stored .mov files.
 */
package com.lorvirio.alarmmobile.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;

import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger;
import com.lorvirio.alarmmobile.android.database.CameraPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.LocalePreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoRestorationManager;
import com.lorvirio.alarmmobile.android.database.SessionRestorationFailureListener;
import com.lorvirio.alarmmobile.android.database.TvSessionInfoRestorationManager;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.util.LocalPollingTimeoutNotification;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient;
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesRequestProvider;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmLoggerWrapper;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.util.EnergyUsageImageDownloader;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.LeakUtils;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsManager;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.UrlBuilder;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.AlarmLifeCycleHandler;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessorClient;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.GeoServicesClient;
import com.lorvirio.alarmmobile.geoservices.GeofenceManager;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.java.truelicense.obfuscate.ObfuscatedString;

import optional.ApptentiveClientImpl;

/**
 * Holds global state for AlarmMobile and provides access to underlying implementation classes.
 */
public class AlarmMobile extends Application implements AlarmApplication, RequestProcessorClient, GeoServicesClient, SessionRestorationFailureListener {


    /**
     * Reports the flag last stored by setCustomerChanged. The field has no initializer and
     * onCreate never sets it, so it reads false until a caller changes it.
     */
    @Override
    public boolean hasCustomerChanged() {
        return mCustomerChanged;
    }

    @Override
    public void setCustomerChanged(boolean customerChanged) {
        mCustomerChanged = customerChanged;
    }

    /**
     * Only writes mShowGreeting, which starts false; this class has no getter for it.
     */
    @Override
    public void setShowGreeting(boolean showGreeting) {
        mShowGreeting = showGreeting;
    }

    /**
     * Assigned near the top of onCreate. getApplicationInstance returns null before then, and
     * getContext and isUserLoggedIn dereference it, so they fail if called before onCreate has
     * run.
     */
    private static AlarmMobile sApplicationInstance;

    /**
     * Reads a boolean resource, so the answer depends on which resource qualifiers the device
     * matches, not on any check made at runtime.
     */
    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Restores the session info preferences, using the TV variant on TV devices.
     */
    private void attemptToRestoreSessionInfoPreferences() {
        (BaseVersionUtils.isTvDevice(getContext())
                ? new TvSessionInfoRestorationManager(this,
                this,
                (SessionInfoPreferencesAdapter) mSessionInfoAdapter)
                : new SessionInfoRestorationManager(this,
                this,
                (SessionInfoPreferencesAdapter) mSessionInfoAdapter))
                .attemptToRestoreSessionInfoPreferences();
    }

    /**
     * The order of steps matters. Crash reporting and logging are set up before anything logs. The
     * static instance is set before collaborators are built, because getContext resolves through
     * it. The session adapter is created and restored before the UID checks and geofence start
     * read it. mModelManager exists before setupApptentive adds a delegate to it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.init(this);
        AlarmLogger.init();
        BaseLogger.i("------------------------------- "
                + "Application com.sectoralarm.sectoradc "
                + "--------------------------------");
        AlarmVideoLogger.init(new AlarmLoggerWrapper());
        // Must come before the RequestProcessor and OffSiteRequestProcessorImpl below, since the
        // getContext() passed to them goes through this static field.
        sApplicationInstance = this;

        // Needs to be first.
        mSessionInfoAdapter = new SessionInfoPreferencesAdapter(this);
        mTvPreferencesHelper = new TvPreferencesHelper(this);
        // Picks the TV or phone restoration manager with BaseVersionUtils.isTvDevice. Both get
        // this object as their failure listener, and the onSessionRestoration callbacks below only
        // log. It must run after the adapter is created, because both managers are handed that
        // adapter cast to SessionInfoPreferencesAdapter.
        attemptToRestoreSessionInfoPreferences();
        CrashReporter.initExtraProperties(this);
        (new AppInstanceHolder()).init(this);
        LeakUtils.init(this);

        PushNotificationManager.init(this);
        ADCAnalyticsUtils.init(this);

        FirebaseAnalyticsLogger.INSTANCE.init();

        // cacheResponse hands this manager to every response's process call. clearSession,
        // restoreShortcuts, getSelectedCustomerId and startAmbientService also read it, so it must
        // exist before any of those run.
        mMsaManager = new MultiSystemAccessManager();

        // getVersionCode reports these literals. They are set in code here rather than read from
        // the package info.
        mVersionCode = 520;
        mVersionName = "4.20.2";

        setUncaughtExceptionHandler();

        // The delegate collections are created here rather than at declaration, so add or remove
        // calls made before onCreate would hit null.
        mAlarmDelegates = new HashSet<>();
        mGeoFenceDelegates = new ArrayList<>();
        mDashboardCards = new ArrayList<>();
        // ModelManager starts with an empty ArraySet of delegates. setupApptentive later registers
        // UberPollingAnalyticsManager through addModelDelegate, which is why this has to happen
        // first.
        setModelManager(
                new ModelManager(this,
                        new ArraySet<>())
        );
        setUberPollingManager(new UberPollingManager(this));
        // setRequestProcessor also builds mEnergyUsageImageDownloader from the same processor.
        // onTerminate and clearSession clear that downloader's cache, so they depend on this call
        // having run.
        setRequestProcessor(new RequestProcessor(AlarmMobileSettings.getServerUrl(),
                this,
                new OffSiteRequestProcessorImpl(getContext())
        ));
        mLocalePreferencesAdapter = new LocalePreferencesAdapter(this);
        mShortcutPreferencesAdapter = new ShortcutPreferencesAdapter(this);
        mBrandingManager = new BrandingManager(this);
        mLocalCameraSettingsManager = new LocalCameraSettingsManager(new CameraPreferencesAdapter(this));

        // Needs mModelManager, because it ends by calling addModelDelegate.
        setupApptentive();

        // When the device has no installation UID, create one to be used as a unique identifier
        // for backend operations
        if (mSessionInfoAdapter.getInstallationUid().equals("")) {
            // A random UUID is created only when the stored value equals the empty string, so an
            // existing identifier is kept across launches. BackupManager.dataChanged asks the
            // system backup service to schedule a backup, so the new identifier can be saved with
            // the app's data.
            mSessionInfoAdapter.setInstallationUid(UUID.randomUUID().toString());
            new BackupManager(this).dataChanged();
        }

        // Same rule as the installation UID: generated once when empty. This one does not request
        // a backup.
        if (mSessionInfoAdapter.getTfaUid().equals("")) {
            mSessionInfoAdapter.setTfaUid(UUID.randomUUID().toString());
        }
        // The boolean result is ignored here. When permissions or a geofence password are missing,
        // the call returns false without starting anything, and since the method is public it can
        // be called again once those conditions change.
        startLocationService();
        // Both values are reset on every process start, so neither carries over from a previous
        // process.
        mSessionInfoAdapter.clearSelectedThermostat();
        mSessionInfoAdapter.clearDashboardPosition();
        mSleeping = false;

        // Two-factor state starts cleared. A customer id of -1 means no challenge is pending. New
        // codes may be requested until notifyChallengeCodeRequired stores a different answer.
        mTfaInProgress = false;
        mTfaCustomerId = -1;
        mTfaInstructions = "";
        mCanRequestNewTfaCode = true;

        // addActivity and removeActivity move this counter. checkIfBackground treats a value of 0,
        // seen 2 seconds after a removal, as background.
        mForegroundActivities = 0;
        mLocalPollingTimeoutNotification = new LocalPollingTimeoutNotification(this);
        // Runs late in onCreate. A Firebase failure inside it is logged and swallowed, so the rest
        // of startup is unaffected.
        initializeFirebaseInstance();
        registerActivityLifecycleCallbacks(new AlarmLifeCycleHandler());
        setupTheme();
    }

    private void setupTheme() {
        // MODE_NIGHT_NO pins AppCompat to the light theme whatever the system dark-mode setting
        // is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public Context getContext() {
        // Goes through the static instance rather than this. It returns the application context of
        // the one registered instance and depends on onCreate having assigned
        // sApplicationInstance.
        return AlarmMobile.getApplicationInstance().getApplicationContext();
    }

    /**
     * Set only through setSeamlessLoginRequestListener. clearSession checks it for null because no
     * listener may have been registered by then.
     */
    private SeamlessLoginRequestListener mSeamlessLoginRequestListener = null;

    /**
     * The null check lets this run when PresenterCache.getInstance hands back no instance; in that
     * case nothing is cleared.
     */
    public void clearPresenterCache() {
        PresenterCache model = PresenterCache.getInstance();
        if (model != null) {
            model.clear();
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so this queue and cache clearing is not something a real shutdown can rely on.
        mRequestProcessor.clearQueue();
        ImageLoader.clearCache(this);
        mEnergyUsageImageDownloader.clearCache();

        super.onTerminate();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Geofencing
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean mGeofencingServiceStarted = false;

    /**
     * Attempts to start the location service.
     *
     * @return true assuming it starts, false, if the service did not start.
     */
    @Override
    public boolean startLocationService() {
        // Both the activity and the location permission checked by LocationRequestFragmentHelper
        // must be granted. If either is missing, it returns false before touching any running
        // service.
        if (!LocationRequestFragmentHelper.userHasGrantedActivityPermission(this)
                || !LocationRequestFragmentHelper.userHasGrantedLocationPermission(this)) {
            // Can't start the service until the user has granted the required permissions
            return false;
        } else {

            // Stop any existing location services if they initiated
            if (mGeofencingServiceStarted) {
                // Only a previously started GeofenceManager is torn down here. The legacy
                // LocationService path leaves the flag false, so this branch does not run after
                // that path.
                stopLocationService();
            }

            // Without a stored geofence password nothing is started, and control falls through to
            // the final return false even though permissions are granted.
            if (getGeoServicesAdapter().getGeoFencePassword() != null) {
                // Check to make sure that Google Play Services is available.
                // Starts geofencing service if available
                // If geofencing isn't available, we'll have to fall back to our polling service.
                if (BaseVersionUtils.playServicesUpToDate(this)) {
                    BaseLogger.i("Google Play services is available. Starting Geofencing service");
                    // GeofenceManager receives a separate RequestProcessor instance rather than
                    // mRequestProcessor. It is built with the same server URL and offsite
                    // processor type as the one in onCreate.
                    GeofenceManager.getInstance().init(
                            this,
                            new RequestProcessor(
                                    AlarmMobileSettings.getServerUrl(),
                                    this,
                                    new OffSiteRequestProcessorImpl(getContext())
                            )
                    );
                    // The flag records which mechanism is active, so stopLocationService knows
                    // whether to destroy GeofenceManager or stop LocationService.
                    mGeofencingServiceStarted = true;
                    return true;
                    // Geofencing is enabled so we will let it manage the location service
                } else {
                    BaseLogger.i("Google Play services is not available. Starting legacy location service");

                    // Google Play Services does not exist/is not available so we'll need our polling service to handle updating location
                    Intent locationIntent = new Intent(this, LocationService.class);
                    // Still returns true, because the polling service counts as a successful
                    // start. The flag stays false, so a later stop goes through stopService.
                    startService(locationIntent);
                    mGeofencingServiceStarted = false;
                    return true;
                }
            }
        }

        // Reached only when both permissions are granted but getGeoFencePassword returned null.
        return false;
    }

    /**
     * Geofence responses are not acted on at the application level. Delegates registered with
     * addGeoFenceDelegate receive results through the notifyGeoFence methods instead.
     */
    @Override
    public void onUpdate(BaseGeoFenceResponse geoFenceResponse) {
    }

    /**
     * Halt any active GeofenceManager and LocationService.
     */
    public void stopLocationService() {
        // stopService is harmless when LocationService is not running, so the else branch also
        // covers the case where nothing was started. The flag is reset in both branches.
        BaseLogger.i("Stopping location service");
        // Stop the location service
        if (mGeofencingServiceStarted) {
            GeofenceManager.getInstance().destroy();
        } else {
            Intent locationIntent = new Intent(this, LocationService.class);
            stopService(locationIntent);
        }
        mGeofencingServiceStarted = false;
    }

    private int mVersionCode;
    private String mVersionName;
    /**
     * Replaced through setRequestProcessor, which also rebuilds the energy image downloader so
     * both use the same processor.
     */
    private IRequestProcessor mRequestProcessor;
    private ModelManager mModelManager;
    private LocalPollingTimeoutNotification mLocalPollingTimeoutNotification;
    private UberPollingManager mUberPollingManager;
    private LocalePreferencesAdapter mLocalePreferencesAdapter;
    private ShortcutPreferencesAdapter mShortcutPreferencesAdapter;
    private BrandingManager mBrandingManager;
    private LocalCameraSettingsManager mLocalCameraSettingsManager;
    /**
     * Null until getAlarmRingtoneManager creates it on first request.
     */
    private AlarmRingtoneManager mAlarmRingtoneManager;
    private EnergyUsageImageDownloader mEnergyUsageImageDownloader;

    /**
     * addAlarmDelegate and removeAlarmDelegate touch this set only on the main thread, which they
     * assert. Every notify method iterates a copy inside a Runnable posted to the main-thread
     * handler, so a delegate can remove itself during a callback without a
     * ConcurrentModificationException. As a HashSet, it ignores a delegate added twice and has no
     * delivery order.
     */
    private Set<AlarmDelegate> mAlarmDelegates;
    /**
     * Unlike the alarm delegates, this list keeps duplicates: a delegate added twice is notified
     * twice. It is iterated directly, on whichever thread calls the notify methods.
     */
    private ArrayList<GeoFenceDelegate> mGeoFenceDelegates;
    private boolean mSleeping;
    /**
     * Also drives shouldDeferRequest. It becomes true in notifyChallengeCodeRequired and false on
     * an accepted code or in clearSession.
     */
    private boolean mTfaInProgress;
    private int mTfaCustomerId;
    private String mTfaInstructions;
    private boolean mCanRequestNewTfaCode;

    @Override
    public IRequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    /**
     * changes the reference of the request processor.
     *
     * @param rp - the request processor.
     */
    public void setRequestProcessor(IRequestProcessor rp) {
        mRequestProcessor = rp;

        // The downloader is rebuilt for each new processor. An EnergyUsageImageDownloader handed
        // out earlier keeps its old processor.
        mEnergyUsageImageDownloader = new EnergyUsageImageDownloader(this, rp);
    }

    public void setModelManager(ModelManager modelManager) {
        mModelManager = modelManager;
    }

    public void setUberPollingManager(UberPollingManager uberPollingManager) {
        mUberPollingManager = uberPollingManager;
    }

    public EnergyUsageImageDownloader getEnergyUsageImageDownloader() {
        return mEnergyUsageImageDownloader;
    }

    /**
     * The token is stored first because restoreShortcuts does nothing while the stored seamless
     * login token is null or empty.
     */
    public void setSeamlessLoginTokenAndRestoreShortcuts(String seamlessLoginToken) {
        mSessionInfoAdapter.setSeamlessLoginToken(seamlessLoginToken);

        restoreShortcuts();
    }

    public SeamlessLoginRequestListener getSeamlessLoginRequestListener() {
        return mSeamlessLoginRequestListener;
    }

    @Override
    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public SessionInfoAdapter getSessionInfoAdapter() {
        return mSessionInfoAdapter;
    }

    public LocalePreferencesAdapter getLocalePreferencesAdapter() {
        return mLocalePreferencesAdapter;
    }

    public ShortcutPreferencesAdapter getShortcutPreferencesAdapter() {
        return mShortcutPreferencesAdapter;
    }

    @Override
    public BrandingManager getBrandingManager() {
        return mBrandingManager;
    }

    @Override
    public LocalCameraSettingsManager getLocalCameraSettingsManager() {
        return mLocalCameraSettingsManager;
    }

    /**
     * Becomes true only from the delayed checkIfBackground run, about 2 seconds after the count
     * drops to zero. addActivity clears it immediately.
     */
    @Override
    public boolean isTaskInBackground() {
        return mTaskInBackground;
    }

    public boolean isSleeping() {
        return mSleeping;
    }

    public void setSleeping(boolean sleeping) {
        mSleeping = sleeping;
    }

    public boolean isTfaInProgress() {
        return mTfaInProgress;
    }

    public void setTfaInProgress(boolean tfaInProgress) {
        mTfaInProgress = tfaInProgress;
    }

    public int getTfaCustomerId() {
        return mTfaCustomerId;
    }

    public void setTfaCustomerId(int tfaCustomerId) {
        mTfaCustomerId = tfaCustomerId;
    }

    public String getTfaInstructions() {
        return mTfaInstructions;
    }

    public void setTfaInstructions(String tfaInstructions) {
        mTfaInstructions = tfaInstructions;
    }

    public boolean canRequestNewTfaCode() {
        return mCanRequestNewTfaCode;
    }

    public void setCanRequestNewTfaCode(boolean canRequestNewCode) {
        mCanRequestNewTfaCode = canRequestNewCode;
    }

    @Override
    public TvPreferencesHelper getTvPreferencesHelper() {
        return mTvPreferencesHelper;
    }

    // Data API calls
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Clears cached data and session info.
     */
    @Override
    public void clearSession() {

        BaseLogger.d("cleared session");
        // Drops the processor's queue and session before clearing caches and stored fields. The
        // seamless login token cleared below is one of the two tokens isUserLoggedIn checks; the
        // other comes from this request processor.
        mRequestProcessor.clearQueueAndSession();
        ImageLoader.clearCache(this); // Clear our image cache.
        mEnergyUsageImageDownloader.clearCache();
        clearPresenterCache();
        PresentableFactoryUtils.clearFactorySingletonInstances();

        // Clear stored session info.
        mSessionInfoAdapter.clearSeamlessLoginToken();
        mSessionInfoAdapter.clearUnitDescription();
        mSessionInfoAdapter.clearPanelType();
        mSessionInfoAdapter.clearCustomerId();
        mSessionInfoAdapter.clearCarSelected();

        // clear the cache
        mModelManager.clearCache();

        //cancel all the polling requests and timers
        mUberPollingManager.cancelPolling();

        // clear the msa manager
        mMsaManager.clear();

        //clear the pin and the attempts
        mSessionInfoAdapter.clearPasscode();
        mSessionInfoAdapter.clearPasscodeAttempts();
        mSessionInfoAdapter.clearBiometricsEnabled();

        // Disables every dynamic and pinned launcher shortcut so none can be used while logged
        // out. restoreShortcuts is the counterpart, called once a seamless login token is stored
        // again.
        disableShortcuts();
        // Sends an explicit LOGGED_OUT broadcast addressed to UserAccountChangeReceiver.
        sendLogOutBroadCast();

        // Clearing the flag makes shouldDeferRequest return false for any later request.
        mTfaInProgress = false;
        if (mSeamlessLoginRequestListener != null) {
            mSeamlessLoginRequestListener.clearLastResponse();
        }

        ApptentiveClientImpl.INSTANCE.clearCustomPersonData();
        AmbientManager.getInstance(this).stopAmbientService();

        // getCallerIdSharedPrefs may create the preferences object here just so the saved contact
        // URI can be reset to the empty string.
        getCallerIdSharedPrefs().storeSavedContactUri("");
    }

    /**
     * All three restoration callbacks only log at warning level; none of them changes state in
     * this class.
     */
    @Override
    public void onSessionRestorationAttempt() {
        BaseLogger.w("SessionInfoPreferences restoration attempt");
    }

    @Override
    public void onSessionRestorationSuccess() {
        BaseLogger.w("SessionInfoPreferences restoration succeeded");
    }

    @Override
    public void onSessionRestorationFailure(Exception exception) {
        BaseLogger.w(exception, "SessionInfoPreferences restoration failed");
    }

    /**
     * Needs API 25 (N_MR1) for ShortcutManager and a non-empty seamless login token; otherwise it
     * does nothing. The customer IDs of every system in the current session are passed to the
     * adapter.
     */
    @TargetApi(25)
    public void restoreShortcuts() {
        // Don't add any shortcuts unless logged in
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && !BaseStringUtils.isNullOrEmpty(mSessionInfoAdapter.getSeamlessLoginToken())) {

            mShortcutPreferencesAdapter.restoreShortcuts(
                    this,
                    mMsaManager.getAllCustomerIdsForCurrentSession()
            );
        }
    }

    /**
     * Collects IDs from both the dynamic and the pinned shortcut lists before disabling them. On
     * API levels below 25 it does nothing.
     */
    @TargetApi(25)
    public void disableShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> allShortcuts = new ArrayList<>();
            allShortcuts.addAll(shortcutManager.getDynamicShortcuts());
            allShortcuts.addAll(shortcutManager.getPinnedShortcuts());

            List<String> allShortcutIds = new ArrayList<>();
            for (ShortcutInfo shortcutInfo : allShortcuts) {
                allShortcutIds.add(shortcutInfo.getId());
            }
            shortcutManager.disableShortcuts(allShortcutIds);
        }
    }


    private void sendLogOutBroadCast() {
        Intent broadCastIntent = new Intent(getContext(), UserAccountChangeReceiver.class);
        broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadCastIntent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
        sendBroadcast(broadCastIntent);
    }


    @Override
    public void addModelDelegate(ModelDelegate delegate) {
        mModelManager.addDelegate(delegate);
    }

    @Override
    public void removeModelDelegate(ModelDelegate delegate) {
        mModelManager.removeDelegate(delegate);
    }

    @Override
    public void notifyPollingStarted(Bundle state) {
        mModelManager.notifyPollingStarted(state);
    }

    /**
     * The response is processed into the model and MSA managers first, so that work is finished
     * before any delegate hears about the update.
     */
    @Override
    public <T extends BaseResponse> void notifyModelDelegates(T response, Bundle state) {
        cacheResponse(response);
        mModelManager.notifyModelUpdated(response, state);
    }

    @Override
    public <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Bundle state) {
        mModelManager.notifyUberPollingSucceeded(response, state);
    }

    /**
     * Delegates are told about the timeout first. Then LocalPollingTimeoutNotification receives
     * the list of devices that timed out.
     */
    @Override
    public <T extends BaseResponse> void notifyUberPollingTimedOut(
            T response,
            Bundle state,
            ArrayList<? super UberPollItem> timedOutDevices) {
        mModelManager.notifyUberPollingTimedOut(response, state);
        mLocalPollingTimeoutNotification.handleCommandTimeoutResponse(timedOutDevices);
    }

    public <T extends BaseTokenRequest> void notifyNoConnection(T request) {
        mModelManager.notifyNoConnection(request);
    }

    @Override
    public void doRequestFinished(Bundle state) {
        mModelManager.doRequestFinished(state);
    }

    public void notifyOnRetryDialogCanceled(String requestClass) {
        mModelManager.notifyOnRetryDialogCanceled(requestClass);
    }

    public void notifyOnRetryDialogConfirmed(String requestClass) {
        mModelManager.notifyOnRetryDialogConfirmed(requestClass);
    }

    /**
     * Caching is delegated to the response itself. It gets this application, the model manager and
     * the MSA manager and does its own processing with them.
     */
    @Override
    public <T extends BaseResponse> void cacheResponse(T response) {
        response.process(
                this,
                mModelManager, mMsaManager);
    }

    @Override
    public <T extends BaseResponse> T getCachedResponse(Class<T> responseClass) {
        return mModelManager.getCachedResponse(responseClass);
    }

    /**
     * On a cache miss it queues retryRequest, attaching a BaseModelRequestListener if the request
     * has none, and still returns null, so callers must handle null. Example: the first call for
     * an uncached class queues the request and returns null; a call after the response is cached
     * returns it and queues nothing.
     */
    @Override
    public <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> responseClass, V retryRequest) {
        T response = getCachedResponse(responseClass);
        if (response == null) {
            if (retryRequest.getListener() == null) {
                retryRequest.setListener(new BaseModelRequestListener<>(retryRequest, this));
            }
            getRequestProcessor().queueRequest(retryRequest);
        }
        return response;
    }

    @Override
    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
        mModelManager.clearCachedResponse(responseClass);
    }

    @Override
    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass) {
        return mModelManager.shouldRefreshCachedResponse(responseClass);
    }

    public <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseClass) {
        mModelManager.invalidateCachedResponse(responseClass);
    }

    public void clearCache() {
        mModelManager.clearCache();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AlarmDelegate methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private final Handler mUiThreadHandler = new Handler();

    /**
     * Main-thread only, matching the notify methods, which read the set from Runnables on
     * mUiThreadHandler. That handler is created with new Handler() when the Application is
     * constructed on the main thread, so it is bound to the main looper.
     */
    @Override
    public void addAlarmDelegate(AlarmDelegate delegate) {
        Utils.assertMainThread();
        mAlarmDelegates.add(delegate);
    }

    @Override
    public void removeAlarmDelegate(AlarmDelegate delegate) {
        Utils.assertMainThread();
        mAlarmDelegates.remove(delegate);
    }

    @Override
    public void notifySessionExpired() {
        // The set is copied before iterating, so a delegate that adds or removes delegates during
        // its callback doesn't disturb the loop. Every notify method below repeats this pattern,
        // and each delivers asynchronously after the posting call returns.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifySessionExpired();
                }
            }
        });
    }

    @Override
    public void notifyInsufficientPermissions() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyInsufficientPermissions();
                }
            }
        });
    }

    @Override
    public void notifyServerError() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyServerError();
                }
            }
        });
    }

    @Override
    public void notifyVersionTooOld(final String newVersionDownloadUrl) {
        // The URL parameter is final so the posted Runnable can capture it. Each delegate gets the
        // same string.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyVersionTooOld(newVersionDownloadUrl);
                }
            }
        });
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(final T request) {
        // The request is captured and handed unchanged to every delegate on the main thread.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyUnexpectedError(request);
                }
            }
        });
    }

    @Override
    public void doRequestFinished() {
        // This overload without a Bundle goes to the AlarmDelegates. doRequestFinished(Bundle)
        // goes to ModelManager instead.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.doRequestFinished();
                }
            }
        });
    }

    /**
     * Unlike most of the notify methods, this one is not an override. It posts the error text to
     * every AlarmDelegate.
     */
    public void notifyTfaError(final String errorText) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyTfaError(errorText);
                }
            }
        });
    }

    @Override
    public void notifyChallengeCodeRequired(
            final int customerId,
            final String message,
            final boolean canRequestNewCode
    ) {
        // State is updated on the calling thread, and the queue is paused, before delegates hear
        // about it. isTfaInProgress and shouldDeferRequest therefore already report true when the
        // posted callbacks run.
        setTfaCustomerId(customerId);
        setTfaInstructions(message);
        setTfaInProgress(true);
        setCanRequestNewTfaCode(canRequestNewCode);
        mRequestProcessor.pauseQueueForTfa();
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyChallengeCodeRequired(
                            customerId,
                            message,
                            canRequestNewCode
                    );
                }
            }
        });
    }

    @Override
    public void notifyTwoFactorResponseStatus(
            final SubmitTwoFactorChallengeCodeResponse tfaResponse,
            final String message,
            final int customerId,
            final boolean canRequestNewTfaCode
    ) {
        // A status of 0 means the challenge code was accepted
        if (tfaResponse.getTwoFactorStatus() == 0) {

            // Only an accepted code clears the flag and resumes the queue. Any other status leaves
            // requests paused, but delegates are notified in both cases.
            mTfaInProgress = false;
            mRequestProcessor.restoreQueueFromTfa();
        }
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyTwoFactorResponseStatus(tfaResponse, message, customerId, canRequestNewTfaCode);
                }
            }
        });
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(final SendTwoFactorCodeResponse tfaCodeResponse, final boolean automaticTfa) {
        // Forwards the send-code result and the automaticTfa flag without touching the two-factor
        // fields or the queue.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyTwoFactorCodeResponseStatus(tfaCodeResponse, automaticTfa);
                }
            }
        });
    }

    @Override
    public void notifyAccountSetup(final SeamlessLoginNewResponse response) {
        // Delegates receive this through notifyAccountSetupRequired, a different method name from
        // this one.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlarmDelegate> delegates = new ArrayList<>();
                for (AlarmDelegate delegate : mAlarmDelegates) {
                    delegates.add(delegate);
                }
                for (AlarmDelegate delegate : delegates) {
                    delegate.notifyAccountSetupRequired(response);
                }
            }
        });
    }

    @Override
    public void notifyOutageReported(String message) {
        // Same snapshot-then-deliver approach, written as a lambda with the ArrayList copy
        // constructor.
        mUiThreadHandler.post(() -> {
            ArrayList<AlarmDelegate> delegates = new ArrayList<>(mAlarmDelegates);
            for (AlarmDelegate delegate : delegates) {
                delegate.notifyOutageReported(message);
            }
        });
    }


    /**
     * Runs on the main handler about 2 seconds after removeActivity. If the count is 0 by then,
     * the task is marked background and every file ending in .mov directly under getFilesDir() is
     * deleted; subdirectories are not searched. Example: removeActivity takes the count from 1 to
     * 0, then addActivity brings it back to 1 within 2 seconds, so the check sees 1 and does
     * nothing.
     */
    private Runnable checkIfBackground = new Runnable() {
        @Override
        public void run() {
            if (mForegroundActivities == 0) {
                mTaskInBackground = true;

                FilenameFilter filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name != null && name.endsWith(".mov");
                    }
                };

                File file = new File(getFilesDir().getPath());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles(filter);
                    // File.listFiles returns null when the path is not a readable directory or an
                    // I/O error occurs, hence the check.
                    if (files != null) {
                        for (File f : files) {
                            // Delete stored .mov files once the task is in the background.
                            //noinspection ResultOfMethodCallIgnored
                            f.delete();
                        }
                    }
                }
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GeoFenceData methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void addGeoFenceDelegate(GeoFenceDelegate delegate) {
        mGeoFenceDelegates.add(delegate);
    }

    @Override
    public void removeGeoFenceDelegate(GeoFenceDelegate delegate) {
        mGeoFenceDelegates.remove(delegate);
    }

    @Override
    public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(T response, Bundle state) {
        for (GeoFenceDelegate delegate : mGeoFenceDelegates) {
            // Each delegate filters on the REQUEST_CLASS string in the state Bundle. A Bundle
            // without that key passes null to isGeoFenceUpdateRelevant, because Bundle.getString
            // returns null for a missing key.
            if (delegate.isGeoFenceUpdateRelevant(state.getString("REQUEST_CLASS"))) {
                delegate.handleSuccess(response, state);
            }
        }
    }

    @Override
    public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure(T response, Bundle state) {
        for (GeoFenceDelegate delegate : mGeoFenceDelegates) {
            // Same relevance filter as the success path, so a delegate only sees authentication
            // failures for request classes it accepts.
            if (delegate.isGeoFenceUpdateRelevant(state.getString("REQUEST_CLASS"))) {
                delegate.handleAuthenticationFailure(response, state);
            }
        }
    }

    @Override
    public void notifyGeoFenceHttpRequestFailed(Bundle state) {
        for (GeoFenceDelegate delegate : mGeoFenceDelegates) {
            // Failed HTTP requests carry only the state Bundle, which supplies the REQUEST_CLASS
            // used for filtering.
            if (delegate.isGeoFenceUpdateRelevant(state.getString("REQUEST_CLASS"))) {
                delegate.handleHttpRequestFailed(state);
            }
        }
    }

    private boolean mTaskInBackground;
    private int mForegroundActivities;

    /**
     * Changes the JVM default locale and the app Resources configuration, then persists the pair.
     * Example: setLocale("sv", "SE") makes Locale.getDefault() return sv_SE and stores "sv" and
     * "SE" through savePreferredLocale.
     */
    public void setLocale(String languageCode, String countryCode) {
        Locale locale = new Locale(languageCode, countryCode);
        Locale.setDefault(locale);

        final Configuration configuration = new Configuration();
        configuration.locale = locale;

        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics());

        // Store the locale choice in the locale preferences.
        getLocalePreferencesAdapter().savePreferredLocale(languageCode, countryCode);
    }

    @Override
    public <T extends BaseLoginRequestListener> void setSeamlessLoginRequestListener(T seamlessLoginRequestListener) {
        // The cast means that passing a BaseLoginRequestListener that is not a
        // SeamlessLoginRequestListener throws ClassCastException.
        mSeamlessLoginRequestListener = (SeamlessLoginRequestListener) seamlessLoginRequestListener;
    }

    @Override
    public UberPollingManager getUberPollingManager() {
        return mUberPollingManager;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Reorderable Cards
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private List<ReorderableCard> mDashboardCards;

    /**
     * Linear scan that returns the first card whose getCardTypeEnum equals fragmentType, or null
     * if none matches. When two cards share a type, only the one added earlier is found.
     */
    @Override
    public ReorderableCard getDashboardCardFragment(int fragmentType) {
        for (int i = 0; i < mDashboardCards.size(); i++) {
            if (mDashboardCards.get(i).getCardTypeEnum() == fragmentType) {
                return mDashboardCards.get(i);
            }
        }

        return null;
    }

    /**
     * Held only in memory, so it is 0 again after a process restart.
     */
    private long mCurrentCancelVerifyAlarmCountdownTime;

    public long getCurrentCancelVerifyAlarmCountdownTime() {
        return mCurrentCancelVerifyAlarmCountdownTime;
    }

    public void setCurrentCancelVerifyAlarmCountdownTime(long currentCancelVerifyAlarmCountdownTime) {
        this.mCurrentCancelVerifyAlarmCountdownTime = currentCancelVerifyAlarmCountdownTime;
    }

    /**
     * Clears the background flag at once but does not cancel a pending checkIfBackground. That
     * check then sees a non-zero count and does nothing.
     */
    public void addActivity() {
        mForegroundActivities++;
        mTaskInBackground = false;
    }

    public void removeActivity() {
        // Each call cancels and reposts the check, so two removals 1 second apart produce a single
        // run, 2 seconds after the later one.
        mForegroundActivities--;
        // Remove any pending checks for background state.
        mUiThreadHandler.removeCallbacks(checkIfBackground);
        // Wait 2 secs before checking whether the task is in the background.
        mUiThreadHandler.postDelayed(checkIfBackground, 2000);
    }

    @Override
    public void clearReorderableCards() {
        // Only empties the list. Later lookups return null until cards are added again.
        mDashboardCards.clear();
    }

    @Override
    public void addReorderableCard(ReorderableCard reorderableCard) {
        mDashboardCards.add(reorderableCard);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static AlarmMobile getApplicationInstance() {
        return AlarmMobile.sApplicationInstance;
    }

    @Override
    public int getSelectedCustomerId() {
        return mMsaManager.getSelectedCustomerId();
    }

    /**
     * The user counts as logged in when either the request processor's session token or the stored
     * seamless login token is non-empty, so a stored seamless login token alone is enough.
     */
    public boolean isUserLoggedIn() {

        String sessionToken = AlarmMobile.getApplicationInstance().getRequestProcessor().getSessionToken();
        String seamlessLoginToken = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken();

        return !BaseStringUtils.isNullOrEmpty(sessionToken)
                || !BaseStringUtils.isNullOrEmpty(seamlessLoginToken);
    }

    /**
     * Initializes a Firebase instance on devices that support FCM, reusing an existing
     * instance if one is already present.
     */
    private void initializeFirebaseInstance() {
        // Java precedence groups this as (FCM supported and Play Services up to date) or a
        // Robolectric build fingerprint, so test runs initialize Firebase without Play Services.
        if (BaseVersionUtils.deviceSupportsFcm() && BaseVersionUtils.playServicesUpToDate(this) || "robolectric".equals(Build.FINGERPRINT)) {
            try {
                // Returns the existing Firebase instance if there is one
                FirebaseApp.getInstance();
                BaseLogger.i("Successfully got existing Firebase instance, device supports FCM notifications.");
            } catch (IllegalStateException exception) {
                // FirebaseApp.getInstance throws IllegalStateException when no default app exists.
                // That exception is the signal to build one from the string resources below.
                BaseLogger.i("Firebase hasn't been initialized yet. Attempting to initialize FirebaseApp for FCM.");
                FirebaseOptions fbOptions = new FirebaseOptions.Builder()
                        .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                        .setStorageBucket(getString(R.string.firebase_storage_url))
                        .setApiKey(getString(R.string.google_api_key))
                        .setApplicationId(getString(R.string.google_app_id))
                        .setDatabaseUrl(getString(R.string.firebase_database_url))
                        .build();
                try {
                    // Failure is logged and swallowed, so onCreate continues and the app runs
                    // without FCM notifications.
                    FirebaseApp.initializeApp(this, fbOptions);
                } catch (Exception e) {
                    BaseLogger.e(e, "FirebaseApp initialization failed with an exception. Notifications will not be received by FCM");
                }
            }
        } else {
            BaseLogger.w("Device does not support Firebase, notifications will be unavailable through FCM. Is Google Play Services v9.0.0 or greater installed?");
        }
    }

    @Override
    public PushNotificationManager getPushManager() {
        // Returns the singleton that onCreate set up with PushNotificationManager.init.
        return PushNotificationManager.getInstance();
    }

    private CallerIDSharedPreferences mCallerIdSharedPrefs;

    @Override
    public CallerIDSharedPreferences getCallerIdSharedPrefs() {
        // Created on first use and then reused for the rest of the process.
        if (mCallerIdSharedPrefs == null) {
            mCallerIdSharedPrefs = new CallerIDSharedPreferences(this);
        }
        return mCallerIdSharedPrefs;
    }

    /**
     * Any status other than 2, or permissions rejected by AmbientCareReceiverPermissionsChecker,
     * stops the service instead. A null status throws NullPointerException at intValue().
     */
    @Override
    public void startAmbientService(Integer ambientDeviceRegistrationStatus) {
        // A registration status of 2 means the ambient device is configured
        if (ambientDeviceRegistrationStatus.intValue() == 2
                && mMsaManager.hasSufficientPermissions(new AmbientCareReceiverPermissionsChecker())) {
            AmbientManager.getInstance(this).startAmbientService();
        } else {
            AmbientManager.getInstance(this).stopAmbientService();
        }
    }

    private UrlBuilder mUrlBuilder = new UrlBuilderImpl();

    /**
     * An inner class so it can pass AlarmMobile.this to the ImageUrl builders that take it. Live
     * frame URLs are built from the URL alone.
     */
    private class UrlBuilderImpl implements UrlBuilder {
        @Override
        public ImageUrl getImageSensorEventUrl(int customerId, long eventId, int frameNumber, boolean thumbnail) {
            return ImageUrl.getImageSensorEventUrl(AlarmMobile.this, customerId, eventId, frameNumber, thumbnail);
        }

        @Override
        public ImageUrl getVideoClipFrameUrl(int customerId, String url) {
            return ImageUrl.getVideoClipFrameUrl(AlarmMobile.this, customerId, url);
        }

        @Override
        public ImageUrl getLiveVideoFrameUrl(String url) {
            return ImageUrl.getLiveVideoFrameUrl(url);
        }
    }

    @Override
    public UrlBuilder getUrlBuilder() {
        return mUrlBuilder;

    }

    @Override
    public void updateFirebaseToken(FirebaseTokenAction completeAction) {
        // The action is always called, with null when the task failed or produced no token. The
        // AlarmException is created, thrown and caught on the spot, so the null case is logged
        // with an exception but nothing propagates to the caller.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String fbToken = null;
            if (task.isSuccessful()) {
                fbToken = task.getResult();
            }

            if (fbToken == null) {
                try {
                    throw new AlarmException("Firebase token is null");
                } catch (AlarmException exception) {
                    BaseLogger.e(exception, exception.getMessage());
                }
            }
            completeAction.doAction(fbToken);
        });
    }

    /**
     * Exposes the main-thread handler. removeCallbacks removes only runnables posted through this
     * same handler, including checkIfBackground.
     */
    @Override
    public boolean post(Runnable action) {
        return mUiThreadHandler.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return mUiThreadHandler.postDelayed(action, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable action) {
        mUiThreadHandler.removeCallbacks(action);
    }

    @Override
    public GeoServicesAdapter getGeoServicesAdapter() {
        // Relies on the SessionInfoPreferencesAdapter built in onCreate also being a
        // GeoServicesAdapter. The password lookups in startLocationService and in both fence
        // request builders go through this cast.
        return (GeoServicesAdapter) mSessionInfoAdapter;
    }

    private boolean mUserWarnedAboutGooglePlayService = false;
    private boolean mCustomerChanged;
    private boolean mShowGreeting = false;
    /**
     * Built first in onCreate. attemptToRestoreSessionInfoPreferences and getGeoServicesAdapter
     * both cast it to concrete types.
     */
    private SessionInfoAdapter mSessionInfoAdapter;
    private IMultiSystemAccessManager mMsaManager;
    private TvPreferencesHelper mTvPreferencesHelper;

    @Override
    public boolean wasUserWarnedAboutGooglePlayServices() {
        return mUserWarnedAboutGooglePlayService;
    }

    @Override
    public void setUserWarnedAboutGooglePlayServices(boolean wasWarned) {
        mUserWarnedAboutGooglePlayService = wasWarned;
    }

    @Override
    public AlarmRingtoneManager getAlarmRingtoneManager() {
        // Lazily created. Both constructor arguments resolve to this application: the object
        // itself and its application context.
        if (mAlarmRingtoneManager == null) {
            mAlarmRingtoneManager = new AlarmRingtoneManager(this, this.getContext());
        }
        return mAlarmRingtoneManager;
    }

    ///////////////////////////////////////////////////////////
    // Video
    //////////////////////////////////////////////////////////

    private GoogleSignInManager mGoogleSignInManager;
    private NestPropertiesManager mNestPropertiesManager;

    @Override
    public GoogleSignInManager getGoogleSignInManager() {
        // Lazily created on first request and reused afterwards.
        if (mGoogleSignInManager == null) {
            mGoogleSignInManager = new GoogleSignInManager(this);
        }
        return mGoogleSignInManager;
    }

    @Override
    public NestPropertiesManager getNestPropertiesManager() {
        // Built once on first request with a NestPropertiesRequestProvider bound to this
        // application; the third constructor argument is null.
        if (mNestPropertiesManager == null) {
            mNestPropertiesManager = new NestPropertiesManager(
                    this,
                    new NestPropertiesRequestProvider(this),
                    null
            );
        }
        return mNestPropertiesManager;
    }

    /**
     * True from notifyChallengeCodeRequired until a code is accepted or clearSession runs.
     */
    @Override
    public boolean shouldDeferRequest() {
        return mTfaInProgress;
    }

    @Override
    public BuildConfigHelper getBuildConfigHelper() {
        // Returns a new AlarmBuildConfig on every call rather than keeping one.
        return new AlarmBuildConfig();
    }

    @Override
    public BaseRequest buildFenceCrossedRequest(long fenceId, int direction, double latitude, double longitude, double accuracy, Date timestamp) {
        // Both fence requests carry the device UID, VersionUtils.getHaiku() and the geofence
        // password. The password is read from the session adapter on each call.
        return new FenceCrossedRequest(
                VersionUtils.getDeviceUid(this),
                VersionUtils.getHaiku(),
                getGeoServicesAdapter().getGeoFencePassword(),
                fenceId,
                direction,
                latitude,
                longitude,
                accuracy,
                timestamp
        );
    }


    @Override
    public BaseRequest buildFenceSyncRequest() {
        return new GetAllFencesRequest(
                VersionUtils.getDeviceUid(this),
                VersionUtils.getHaiku(),
                getGeoServicesAdapter().getGeoFencePassword()
        );
    }

    /*
       Initializes and registers with Apptentive API.
     */
    private void setupApptentive() {
        // Registers the ApptentiveClientImpl singleton with this application and two strings
        // derived from BuildConfig fields.
        ApptentiveClient apptentiveClient = ApptentiveClientImpl.INSTANCE;
        apptentiveClient.register(
                this,
                new ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_KEY).toString(),
                new ObfuscatedString(BuildConfig.OBFUSCATED_APPTENTIVE_SIGNATURE).toString()
        );

        UberPollingAnalyticsManager uberPollingAnalyticsManager = UberPollingAnalyticsManager.INSTANCE;
        uberPollingAnalyticsManager.setCompositeAnalyticsLoggerHelper(new CompositeAnalyticsLoggerHelper());
        // Must run after setModelManager in onCreate, because addModelDelegate forwards to
        // mModelManager. From here on, UberPollingAnalyticsManager receives ModelManager
        // notifications.
        addModelDelegate(uberPollingAnalyticsManager);
    }

    @Override
    public String getTvAccountName() {
        // The account type is chosen by BaseVersionUtils.isFireTv. The name of the first account
        // in the returned array is used, or an empty string when there are none; with two matching
        // accounts, index 0 wins.
        Account[] accounts = AccountManager.get(this)
                .getAccountsByType(BaseVersionUtils.isFireTv(this)
                        ? "com.amazon.account"
                        : "com.google");


        if (accounts.length == 0) {
            return "";
        } else {
            return accounts[0].name;
        }
    }

    public void onEnvironmentChanged() {
        AlarmLogger.r(new AlarmException("Invalid method usage"), "This method should only be called for debug builds!");
    }

    private void setUncaughtExceptionHandler() {
    }
}
