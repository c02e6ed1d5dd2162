/*
 * Provides the shared base for the app's activities: lifecycle logging, passcode result handling,
 * toast/snackbar/dialog helpers, fragment transactions, permission checks, keep-screen-on
 * tracking, text-to-speech and security provider installation. Lifecycle callbacks keep
 * application state in step: onPostResume marks the app awake and counts the activity in, while
 * onPause counts it out and marks the app sleeping when the screen is off. mPasscodeEntered is set
 * by passcode results and cleared on screen-off. mRetryProviderInstall is set in onActivityResult
 * and consumed in onPostResume. Logout and exit both end by starting the login activity and
 * finishing this one.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions;
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui.GooglePlayServicesResolveDialog;
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util.SharedPreferenceHelperImpl;
import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoSharedPreferenceHelper;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsManager;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.util.WindowExtensionsKt;
import com.lorvirio.alarmmobile.android.view.AlarmSnackbar;
import com.lorvirio.alarmmobile.android.view.TouchEventObserver;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.AlarmLifeCycleHandler;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.sectoralarm.sectoradc.R;

import java.util.HashMap;
import java.util.Locale;

import optional.ApptentiveClientImpl;

/**
 * Implements ProviderInstallListener to receive the outcome of the asynchronous provider install
 * started in onCreate. Implements DialogListener so dialogs shown through showFragmentDialog can
 * report back via onDialogFinished, addressed by getListenerTag.
 */
public abstract class BaseActivity extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener, DialogListener {
    /**
     * True once a passcode was accepted or none is configured. onPause resets it when the screen
     * is off, so the next shouldLaunchPasscodeActivity check asks again.
     */
    protected boolean mPasscodeEntered;
    /**
     * Set after any result for the passcode request code, whatever the result code was; nothing in
     * this class resets it.
     */
    protected boolean mPasscodeResultProcessed = false;
    /**
     * Most recent toast created by showToastFromBackground; read by cancelLastToast,
     * isToastStillRunning and ToastCallback.
     */
    private Toast mLastToast = null;

    /**
     * Both accessors cast the same Application object to different types, so the application class
     * must be both an AlarmMobile and an AlarmApplication or the cast throws.
     */
    public AlarmMobile getApplicationInstance() {
        return (AlarmMobile) getApplication();
    }

    public AlarmApplication getAlarmApplication() {
        return (AlarmApplication) getApplication();
    }

    /**
     * Finishes this instance and relaunches the same intent, so the new instance runs onCreate
     * with the original extras.
     */
    public void restart() {
        finish();
        startActivity(getIntent());
    }

    /**
     * Latest snackbar shown, kept so dismissSnackbar can reach it.
     */
    private AlarmSnackbar mSnackbar;

    /**
     * When null, dispatchTouchEvent skips all bounds work and only delegates to super.
     */
    private TouchEventObserver mTouchEventObserver;

    /**
     * A field for storing the result of your last activity for the next created.
     */
    private Bundle mFragmentResults;

    /**
     * Read and written only through getCanClick and setCanClick; no logic in this class consults
     * it.
     */
    private boolean mCanClick = true;
    /**
     * Maintained by ToastCallback and used only on API R and above; older versions read the
     * toast's view instead.
     */
    private boolean mIsToastStillRunning;

    /**
     * Maps each caller's identifier to whether it wants the screen kept on. The window flag is
     * cleared only when no entry is true. The map is saved and restored across recreation.
     */
    private HashMap<String, Boolean> mKeepScreenOnFlags = new HashMap<>();
    /**
     * Set when the Play services resolution activity returns; onPostResume retries the provider
     * install once and then clears it.
     */
    private boolean mRetryProviderInstall = false;

    /**
     * Works around a WebView dark mode bug by constructing a WebView as early as possible.
     * The instance is not kept.
     */
    private void doWebViewDarkModeAppCompat100BugWorkAround() {
        // Only runs on Android 10 and above. A failure is logged and swallowed, so onCreate
        // continues normally.
        if (VersionUtils.isVersionAtLeast10()) {
            try {
                new WebView(this);
            } catch (Exception ex) {
                WebViewUtilsKt.logWebViewError(ex);
                BaseLogger.w(ex, "WebViewDarkModeAppCompat100BugWorkAround failed: " + (ex.getMessage() == null ? "" : ex.getMessage()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the throwaway WebView is built before the AppCompat
        // setup runs.
        doWebViewDarkModeAppCompat100BugWorkAround();
        super.onCreate(savedInstanceState);
        BaseLogger.v("onCreate=" + getLocalClassName());
        initShakeGestureDetector();

        // isSecure() returns false here, so a subclass opts in by overriding it; the setting is
        // applied once per creation.
        WindowExtensionsKt.setSecure(getWindow(), isSecure());
        // On recreation, restores the fragment results and keep-screen-on flags under the same
        // keys onSaveInstanceState writes. On a fresh start, the empty map and null results
        // remain.
        if (savedInstanceState != null) {
            mFragmentResults = savedInstanceState.getBundle("FRAGMENT_RESULTS");
            mKeepScreenOnFlags = (HashMap<String, Boolean>) savedInstanceState.getSerializable("EXTRA_KEEP_SCREEN_ON_FLAGS");
        }

        // Install the security provider.
        ProviderInstaller.installIfNeededAsync(this, this);

        // Also called from onStart. When the user returns to this activity from another, the
        // engagement flag and analytics context point back at this one.
        setupApptentiveEngagementSupport();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseLogger.v("onStart=" + getLocalClassName());

        // The speech engine is created only if accessibility is enabled at start time; onStop
        // always releases it.
        if (isAccessibilityEnabled()) {
            initializeTextToSpeech();
        }

        setupApptentiveEngagementSupport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseLogger.v("onResume=" + getLocalClassName());
        registerShakeGestureListener();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        BaseLogger.v("onResumeFragments=" + getLocalClassName());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        BaseLogger.v("onAttachFragment=" + getLocalClassName());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        BaseLogger.v("onPostResume=" + getLocalClassName());
        // Pairs with onPause: the app is marked awake and this activity counted in. removeActivity
        // reverses the count.
        getApplicationInstance().setSleeping(false);
        getApplicationInstance().addActivity();
        // The retry happens here rather than in onActivityResult because onPostResume runs after
        // the result is delivered and the activity is resumed. The flag is cleared either way, so
        // each resolution causes one retry.
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseLogger.v("onPause=" + getLocalClassName());
        unregisterShakeGestureListener();

        // Balances addActivity from onPostResume, so the application's count reflects resumed
        // activities.
        getApplicationInstance().removeActivity();

        // If the screen is off while pausing, the app is marked sleeping and the passcode flag is
        // reset. shouldLaunchPasscodeActivity then returns true on the next check when a passcode
        // is set.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            getApplicationInstance().setSleeping(true);

            // If the application goes into sleep mode, we need to re-enter the pass code
            mPasscodeEntered = false;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // The engine is shut down and nulled. speak then does nothing until onStart creates a
        // fresh engine through initializeTextToSpeech.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }

        BaseLogger.v("onStop=" + getLocalClassName());
        // Camera selections made through the setters below are persisted on every stop.
        getApplicationInstance().getLocalCameraSettingsManager().saveCameraSettings();

        // When switching from activity A to B, B's onStart runs before A's onStop. This identity
        // check stops A from clearing the context B just installed.
        if (UberPollingAnalyticsManager.INSTANCE.getContext() == this) {
            UberPollingAnalyticsManager.INSTANCE.setContext(null);
        }
    }

    @Override
    protected void onDestroy() {
        BaseLogger.v("onDestroy=" + getLocalClassName());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always store a fixed entry in the saved state
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        // Both entries are read back in onCreate under the same keys, so the key strings must
        // match there.
        outState.putBundle("FRAGMENT_RESULTS", mFragmentResults);
        outState.putSerializable("EXTRA_KEEP_SCREEN_ON_FLAGS", mKeepScreenOnFlags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseLogger.v("Got activity resultCode=" + resultCode);
        // 10: passcode request
        if(requestCode == 10) {
            // Each known result code maps to one handler. Unknown codes do nothing but still mark
            // the result as processed.
            switch (resultCode) {
                case 10: // success
                    handlePasscodeResultSuccess();
                    break;
                case 11: // failure, with toast
                    handlePasscodeResultFailure(true);
                    break;
                case 13: // failure, without toast
                    handlePasscodeResultFailure(false);
                    break;
                case 12: // cancelled
                    handlePasscodeResultCancelled();
                    break;
                default:
            }
            // Set after the handler runs, so a subclass handler sees false if it reads this flag.
            mPasscodeResultProcessed = true;
        } else if (requestCode == GooglePlayServicesResolveDialog.REQUEST_CODE) { // Google Play services update
            // No retry here: the flag defers the provider install to onPostResume.
            mRetryProviderInstall = true;
        } else {
            // All other request codes go to super for the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gets called when the passcode activity has exited successfully.
     */
    protected void handlePasscodeResultSuccess() {
        // Subclasses that override this without calling super leave mPasscodeEntered false, and
        // the passcode will be asked for again.
        mPasscodeEntered = true;
    }

    /**
     * Gets called when the passcode activity has exited unsuccessfully. The user is always logged out.
     *
     * @param showToast {@code true} to show a toast about too many failures before logging out
     */
    protected void handlePasscodeResultFailure(boolean showToast) {
        // The toast is posted to the UI thread before logout finishes this activity.
        if (showToast) {
            showToastFromBackground(R.string.passcode_toast_too_many_failures);
        }
        // logout clears local state and session data, then starts the login activity and finishes
        // this one.
        logout();
    }

    /**
     * Gets called when the passcode activity has been cancelled.
     */
    protected void handlePasscodeResultCancelled() {
        // Cancelling the passcode screen exits through the login activity rather than just
        // finishing.
        exitApp();
    }

    /**
     * Displays the fragment dialog, removing any other previously-displayed fragment dialogs.
     *
     * @param fragment the dialog fragment to display
     */
    public void showFragmentDialog(DialogFragment fragment) {
        // A null fragment, or a state where shouldShowDialog is false, is silently ignored; the
        // previous dialog stays.
        if (fragment == null || !shouldShowDialog()) return;

        // Removing the old dialog and showing the new one happen in the same transaction, so at
        // most one dialog is registered under the shared tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment activeDialog = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
        if (activeDialog != null) {
            transaction.remove(activeDialog);
        }
        // show() adds the fragment under the tag and commits the transaction passed in.
        fragment.show(transaction, "FRAGMENT_DIALOG");
    }

    protected boolean shouldShowDialog() {
        // Requires that the fragment manager has not saved state and is not destroyed, the
        // activity is not finishing, and the app is visible or in the foreground.
        return shouldAttemptFragmentTransaction() &&
                !isFinishing() &&
                AlarmLifeCycleHandler.isApplicationVisibleOrInForeground();
    }

    public void dismissActiveDialog() {
        // Uses commitAllowingStateLoss, so dismissal still goes through after state was saved.
        // showFragmentDialog would refuse in that state.
        if (!isFinishing()) {
            Fragment activeDialog = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (activeDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(activeDialog);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Both retry-dialog outcomes are forwarded unchanged to the application with the request class
     * name.
     */
    public void notifyOnRetryDialogCanceled(String requestClassName) {
        getApplicationInstance().notifyOnRetryDialogCanceled(requestClassName);
    }

    public void notifyOnRetryDialogConfirmed(String requestClassName) {
        getApplicationInstance().notifyOnRetryDialogConfirmed(requestClassName);
    }

    /**
     * The map is updated on the calling thread; the window flag is set on the UI thread. Example:
     * set "A", set "B", clear "A" keeps the flag because "B" is still true; clearing "B" then
     * removes it.
     */
    public void setKeepScreenOn(String instanceIdentifier) {
        mKeepScreenOnFlags.put(instanceIdentifier, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseLogger.v("Setting keep screen on flag");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Entries are set to false rather than removed, so each identifier ever used stays in the map.
     */
    public void clearKeepScreenOn(String instanceIdentifier) {
        mKeepScreenOnFlags.put(instanceIdentifier, false);
        if (!shouldKeepScreenOn()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseLogger.v("Clearing keep screen on flag");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    private boolean shouldKeepScreenOn() {
        // True if any caller still wants the screen on; an empty map gives false.
        return mKeepScreenOnFlags.values().contains(true);
    }

    /**
     * Does nothing when no view has focus; any exception from the input method service is logged,
     * not thrown.
     */
    public void hideKeyboard() {
        try {
            // Check if no view has focus:
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch(Exception e) {
            BaseLogger.w(e, "Error hiding keyboard");
        }
    }

    // Passes every touch event to mTouchEventObserver, together with whether it landed inside the
    // bounds of the observed view.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Builds the observed view's on-screen rectangle and compares it with the raw,
        // screen-relative touch point. Example: a view at (100,200) sized 50x40 gives the
        // rectangle (100,200)-(150,240). A touch at (120,230) is inside, while one at x=150 is
        // outside because Rect.contains excludes the right and bottom edges.
        if (mTouchEventObserver != null) {
            int[] viewCoordinates = new int[2];
            View v = mTouchEventObserver.getView();
            v.getLocationOnScreen(viewCoordinates);
            Rect viewRect = new Rect(viewCoordinates[0], viewCoordinates[1], viewCoordinates[0] + v.getWidth(), viewCoordinates[1] + v.getHeight());
            boolean didTapOnView = viewRect.contains((int) ev.getRawX(), (int) ev.getRawY());
            mTouchEventObserver.onTouchEvent(ev, didTapOnView);
        }
        // The observer is only notified; the event is always dispatched normally afterwards.
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchEventObserver(TouchEventObserver observer) {
        mTouchEventObserver = observer;
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public boolean getCanClick() {
        return mCanClick;
    }

    /**
     * Same check as hasSystemPermission for a single permission.
     */
    public boolean hasPermission(String permissionString) {
        return ContextCompat.checkSelfPermission(this, permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the permission appears more than once, the last match wins. A missing permission or a
     * too-short grantResults array gives false. Example: permissions [CAMERA, MIC] with grants
     * [GRANTED, DENIED] gives false for MIC, since index 1 holds DENIED.
     */
    static public boolean didGrantPermission(String[] permissions, int[] grantResults, String permissionIdentifier) {
        boolean result = false;
        int resultIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permissionIdentifier)) {
                resultIndex = i;
            }
        }

        // If the length is at least resultIndex + 1 and the value is 0, the result is GRANTED.
        if(resultIndex >= 0 && grantResults.length > resultIndex && grantResults[resultIndex] == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * Builds an all-granted result array, used to fake a callback when nothing needs asking.
     */
    private int[] buildGrantResults(String[] permissions) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        return grantResults;
    }

    /**
     * If every permission is already held, onRequestPermissionsResult is called synchronously with
     * an all-granted array. Otherwise the system prompt is shown. Either way, callers receive the
     * outcome through the same callback.
     */
    public void requestAndroidPermissions(int requestCode, String[] permissions) {
        if (hasSystemPermissions(permissions)) {
            onRequestPermissionsResult(requestCode, permissions, buildGrantResults(permissions));
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    public boolean hasSystemPermission(String permission) {
        return hasSystemPermissions(new String[]{permission});
    }

    /**
     * Checks every permission without stopping early; an empty array yields true.
     */
    public boolean hasSystemPermissions(String[] permissions) {
        boolean hasSystemPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasSystemPermission = false;
            }
        }
        return hasSystemPermission;
    }

    /**
     * An empty stored passcode counts as already entered and is cached in mPasscodeEntered.
     * Otherwise the passcode is required only while the app is sleeping or its task is in the
     * background.
     */
    protected boolean shouldLaunchPasscodeActivity() {
        // If we have already entered the passcode successfully, no need to go this route...
        if (mPasscodeEntered) return false;

        try {
            // If no passcode is set, none needs to be entered
            if (getApplicationInstance().getSessionInfoAdapter().getPasscode().length() == 0) {
                mPasscodeEntered = true;
                return false;
            }
        } catch (AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            logout();
        }

        // Ask for the passcode if the app is sleeping or the task is in the background
        return getApplicationInstance().isSleeping() || getApplicationInstance().isTaskInBackground();
    }

    /**
     * Used only on API R and above, where a toast's visibility is reported through callbacks. On
     * hide, it detaches itself from the toast currently held in mLastToast.
     */
    private class ToastCallback extends Toast.Callback {
        @Override
        public void onToastShown() {
            super.onToastShown();
            mIsToastStillRunning = true;
        }

        @Override
        public void onToastHidden() {
            super.onToastHidden();
            mLastToast.removeCallback(this);
            mIsToastStillRunning = false;
        }
    }

    /**
     * Show a toast from any thread.
     *
     * @param message the string resource id
     */
    public void showToastFromBackground(final int message) {
        // The convenience overloads default to showing even while a toast is active, with the long
        // duration.
        showToastFromBackground(getString(message), true, Toast.LENGTH_LONG);
    }

    public void showToastFromBackground(final String message) {
        showToastFromBackground(message, true, Toast.LENGTH_LONG);
    }

    /**
     * Resolves the string resource on the calling thread and keeps the long duration.
     */
    public void showToastFromBackground(final int message, boolean showEvenIfToastIsActive) {
        showToastFromBackground(getString(message), showEvenIfToastIsActive, Toast.LENGTH_LONG);
    }

    /**
     * Show a toast from any thread.
     *
     * @param message the text to show
     * @param showEvenIfToastIsActive true if you want toast even if there is an active toast, false to suppress active toasts
     * @param length the toast duration
     */
    public void showToastFromBackground(final String message, boolean showEvenIfToastIsActive, final int length) {
        // Everything runs on the UI thread, including the assignment to mLastToast. When
        // suppression is requested and a toast is visible, the new message is dropped, not queued.
        this.runOnUiThread(() -> {
            if (showEvenIfToastIsActive || !isToastStillRunning()) {
                mLastToast = Toast.makeText(BaseActivity.this, message, length);

                // On R and above, toast visibility is tracked through callbacks
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // A new callback is attached to each toast; it is what sets and clears
                    // mIsToastStillRunning.
                    mLastToast.addCallback(new ToastCallback());
                }

                mLastToast.show();
            }
        });
    }

    /**
     * Cancels only the most recent toast; earlier ones are no longer referenced.
     */
    public void cancelLastToast() {
        if (mLastToast != null) {
            mLastToast.cancel();
        }
    }

    /**
     * Before R, visibility is read from the last toast's view window.
     */
    private boolean isToastStillRunning() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return mIsToastStillRunning;
        } else {
            // Before R, visibility is read from the toast's view
            return mLastToast != null && mLastToast.getView().getWindowVisibility() == View.VISIBLE;
        }
    }

   /**
     * Show a non-intrusive message to the user.
     *
     * @param message the string resource id of the message
     */
    public void showSnackbar(final int message) {
        // getSnackbarContainer returns null in this class, so nothing is shown unless a subclass
        // supplies a container.
        if (null != getSnackbarContainer()) {
            mSnackbar = AlarmSnackbar.make(getSnackbarContainer(), message, BaseTransientBottomBar.LENGTH_LONG);
            // The action text uses the branding accent color, the same as the overload with an
            // action.
            mSnackbar.setActionTextColor(
                    getApplicationInstance().getBrandingManager().getAccentColor());
            mSnackbar.show();
        }
    }

    /**
     * Show a non-intrusive message with an action to the user.
     *
     * @param message        the string resource id of the message
     * @param actionStringId the string resource id of the action
     * @param actionListener the listener for the action
     */
    public void showSnackbar(final int message, final int actionStringId, final View.OnClickListener actionListener) {
        // The container is fetched once and reused, unlike the overload above, which asks for it
        // twice.
        CoordinatorLayout container = getSnackbarContainer();
        if (null != container) {
            mSnackbar = AlarmSnackbar.make(container, message, BaseTransientBottomBar.LENGTH_LONG);
            mSnackbar.setActionTextColor(
                    getApplicationInstance().getBrandingManager().getAccentColor());
            mSnackbar.setAction(actionStringId, actionListener);
            mSnackbar.show();
        }
    }

    /**
     * Dismiss the currently displaying snackbar.
     */
    public void dismissSnackbar() {
        // Only the last snackbar created here is tracked; it is dismissed only if it is still
        // shown.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Example: with a root height of 2000 px, a view of 1400 px gives 0.7, which counts as shown.
     * A view of 1600 px gives 0.8, which does not.
     */
    protected boolean isKeyboardShown(View rootView) {
        // The keyboard is taken as shown when the view fills less than 75% of its root view.
        return (float) rootView.getHeight() / rootView.getRootView().getHeight() < 0.75;
    }

    /**
     * Adds a fragment to the current display.
     *
     * @param fragmentId             the id for the fragment container
     * @param fragment               the fragment to add
     * @param shouldAddToBackstack   add to the back stack history
     * @param shouldPreventDuplicate replace the fragments in the container instead of adding to them
     * @param customTag              the tag for the fragment, also used as the back stack name
     */
    public void attachFragment(int fragmentId, Fragment fragment, final boolean shouldAddToBackstack, final boolean shouldPreventDuplicate, String customTag) {
        // After state is saved or the manager is destroyed, the fragment is dropped with a warning
        // instead of committing.
        if (!shouldAttemptFragmentTransaction()) {
            BaseLogger.w(String.format("%s was not attached", customTag));
            return;
        }

        BaseLogger.v("Attaching new fragment: " + customTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // replace removes every fragment in the container before adding; add stacks the new one on
        // top.
        if (shouldPreventDuplicate) {
            ft.replace(fragmentId, fragment, customTag);
        } else {
            ft.add(fragmentId, fragment, customTag);
        }

        // The tag doubles as the back stack entry name, so a pop by that name targets this
        // transaction.
        if (shouldAddToBackstack) ft.addToBackStack(customTag);
        // Uses an asynchronous commit. commitNow cannot be combined with addToBackStack, and
        // attachFragment may add to the back stack.
        commitFragmentTransaction(ft, false);
    }

    protected boolean shouldAttemptFragmentTransaction() {
        // Committing after state is saved throws IllegalStateException, and a destroyed manager
        // cannot run transactions; callers check this first.
        return !getSupportFragmentManager().isStateSaved() && !getSupportFragmentManager().isDestroyed();
    }

    protected void commitFragmentTransaction(FragmentTransaction ft, boolean immediate) {
        if (immediate) {
            ft.commitNow();
        } else {
            ft.commit();
        }
    }

    /**
     * The results bundle survives recreation through onSaveInstanceState, so a fragment can pass
     * results to the next one.
     */
    public Bundle getFragmentResults() {
        return mFragmentResults;
    }

    public void setFragmentResults(Bundle bundle) {
        mFragmentResults = bundle;
    }

    public void clearFragmentResults() {
        mFragmentResults = null;
    }

    public void finishFragment() {
        // Pops one entry asynchronously; with an empty back stack, nothing happens.
        getSupportFragmentManager().popBackStack();
    }

    public void finishFragment(int popCount) {
        // The pop count is capped by the current back stack size, read once before the loop
        // because pops are asynchronous. Example: popCount 5 with 2 entries queues 2 pops. A zero
        // or negative count pops nothing.
        int capStack = Math.min(popCount, getSupportFragmentManager().getBackStackEntryCount());
        for (int i = 0; i < capStack; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    protected void exitApp() {
        // launch login with the exit app action
        launchLoginActivity(this, 104);
    }

    /**
     * Starts the login activity with the action code, then finishes this activity.
     */
    public void launchLoginActivity(Context context, int actionCode) {
        startActivity(IntentUtils.createLoginIntentWithAction(context, actionCode));
        finish();
    }

    /**
     * Does not start the login activity. It returns the login intent, carrying the previous
     * intent's extras, as this activity's result to whoever started it.
     */
    public void finishActivityWithResultAndIntent(Context context, int resultCode, Intent previousIntent) {
        Intent intent = IntentUtils.createLoginIntent(context);
        intent.putExtras(previousIntent);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Same as the two-argument version, plus a string passed under "ACTION_CODE_EXTRAS".
     */
    public void launchLoginActivity(Context context, int actionCode, String extra) {
        Intent intent = IntentUtils.createLoginIntentWithAction(context, actionCode);
        intent.putExtra("ACTION_CODE_EXTRAS", extra);
        startActivity(intent);
        finish();
    }

    /**
     * The customer id is logged before clearSession runs. Local thermostat, dashboard, history and
     * video filters are cleared, the greeting is disabled, and then the login activity takes over.
     */
    public void logout() {
        BaseLogger.i("Logging out customer: " + getApplicationInstance().getSelectedCustomerId());
        clearSelectedThermostat();
        clearDashboardPosition();
        clearHistoryFilters();
        clearVideoFilterData();
        getAlarmApplication().clearSession();
        getAlarmApplication().setShowGreeting(false);
        launchLoginActivity(this, 105);
    }

    public void clearSelectedThermostat() {
        getApplicationInstance().getSessionInfoAdapter().clearSelectedThermostat();
    }

    public void clearDashboardPosition() {
        getApplicationInstance().getSessionInfoAdapter().clearDashboardPosition();
    }

    public void clearVideoFilterData() {
        VideoSharedPreferenceHelper.clearFiltersData(this);
    }

    public void clearHistoryFilters() {
        // commit writes synchronously, so both history filter keys are gone before logout goes on
        // to clear the session.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = preferences.edit();

        edit.remove("event_history_time_frame");
        edit.remove("event_history_event_types");

        edit.commit();
    }

    /**
     * Used only in onStart to decide whether to create the speech engine.
     */
    private boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled();
    }

    private TextToSpeech mTextToSpeech;

    /**
     * Creates at most one engine, bound to the application context. onInit is asynchronous, and
     * the null check covers onStop having shut the engine down before initialization finished. A
     * missing language is only logged; speak still works with the default.
     */
    private void initializeTextToSpeech() {
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(getApplicationInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // When device have some preconfigured TTS engine
                    if (status == TextToSpeech.SUCCESS) {
                        // Set preferred language to get the sound
                        Configuration config = getResources().getConfiguration();
                        Locale locale = config.locale;

                        if (null != mTextToSpeech) {
                            try {
                                int result = mTextToSpeech.setLanguage(locale);

                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    BaseLogger.v("Cannot speak this language. Language not supported.");
                                }
                            } catch (Exception e) {
                                BaseLogger.e(e, "Error in TTS");
                            }
                        } else {
                            BaseLogger.v("TextToSpeech not enabled.");
                        }
                    } else {
                        BaseLogger.v("TextToSpeech did not initialize. TextToSpeech FAILURE");
                    }
                }
            });
        }
    }

    /**
     * QUEUE_FLUSH drops anything already queued or speaking. With no engine (accessibility off, or
     * after onStop), this does nothing.
     */
    public void speak(String text) {
        if (mTextToSpeech != null) {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void initShakeGestureDetector() {
    }

    private void registerShakeGestureListener() {
    }

    private void unregisterShakeGestureListener() {
    }

    /**
     * Camera selections are stored per customer id in the application's camera settings manager.
     * The getter returns defaultCameraMac when nothing is stored.
     */
    public String getSelectedContinuousCameraMac(int customerId, String defaultCameraMac) {
        return getApplicationInstance().getLocalCameraSettingsManager().getLastContinuousCameraSelectedMac(customerId, defaultCameraMac);
    }

    public void setSelectedContinuousCameraMac(int customerId, String cameraMac) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastContinuousCameraSelectedMac(customerId, cameraMac);
    }

    public void setSelectedLiveCameraMac(int customerId, String cameraMac) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastLiveCameraSelectedMac(customerId, cameraMac);
    }

    public void setSelectedLiveCameraGroupId(int customerId, String cameraGroupId, boolean isGridViewSubGroup) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastLiveCameraGroupSelectedId(customerId, cameraGroupId, isGridViewSubGroup);
    }

    /**
     * Returns null here, which disables both showSnackbar overloads until a subclass overrides it.
     */
    public CoordinatorLayout getSnackbarContainer() {
        return null;
    }

    /**
     * Cancels the outdated-services notification that onProviderInstallFailed may have posted
     * under the same id.
     */
    @Override
    public void onProviderInstalled() {
        // 1: Google Play services update notification
        NotificationUtils.cancelNotificationWithId(1, null);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        // Warns only if the user has not already been warned, the stored preference allows the
        // warning, and the device is not a Fire TV. Otherwise it goes straight to the skip hook.
        if (!getAlarmApplication().wasUserWarnedAboutGooglePlayServices()
                && new SharedPreferenceHelperImpl(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).shouldShowGooglePlayServicesWarning()
                && !BaseVersionUtils.isFireTv(getApplicationContext())) {
            // For a resolvable error, both a notification and a dialog are shown. The dialog's
            // outcome returns through onDialogFinished, and a completed resolution comes back
            // through onActivityResult, which triggers a retry.
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

            if (intent != null && googleApiAvailability.isUserResolvableError(errorCode)) {
                // Recoverable error. Show a dialog prompting the user to install/update/enable Google Play services.
                // Create intent for notification in the case user dismisses the dialog without updating.
                PendingIntent pendingIntent = googleApiAvailability.getErrorResolutionPendingIntent(this, errorCode, GooglePlayServicesResolveDialog.REQUEST_CODE);

                // Issue notification
                NotificationUtils.createLocalNotification(getString(R.string.google_play_services_outdated),
                        getString(R.string.google_play_services_updated_disclaimer), pendingIntent, 0,
                        getAlarmApplication().getSelectedCustomerId(),
                        1);

                showFragmentDialog(GooglePlayServicesResolveDialog.newInstance(getListenerTag(), intent));
            } else {
                // If the error is not resolvable or no resolution intent was given, a short toast
                // is shown and the flow continues through the skip hook.
                Toast.makeText(this, R.string.google_play_services_unavailable_message, Toast.LENGTH_SHORT).show();
                onProviderInstallerSkipped();
            }
        } else {
            onProviderInstallerSkipped();
        }
    }

    /**
     * Hook for subclasses, run whenever the provider install is given up on; it is empty here.
     */
    public void onProviderInstallerSkipped() {
        // override in subclass if necessary
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // The resolve dialog's skip result maps to the skip hook. Request code 111 with result 1
        // opens storage settings, only on Android R and above.
        if (requestCode == GooglePlayServicesResolveDialog.REQUEST_CODE && resultCode == GooglePlayServicesResolveDialog.RESULT_SKIPPED) {
            onProviderInstallerSkipped();
        } else if (requestCode == 111 && resultCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            goToStorageSettings();
        }
    }

    /**
     * Tries the app-specific storage settings screen first; if starting it throws, it falls back
     * to the general storage settings screen.
     */
    private void goToStorageSettings() {
        try {
            startActivity(IntentUtils.createOpenAppStorageSettingsIntent(this));
        } catch (Exception error) {
            startActivity(IntentUtils.createOpenStorageSettingsIntent());
        }
    }

    @Override
    public String getListenerTag() {
        // Dialogs use this tag to address results back to this activity type.
        return getClass().getCanonicalName();
    }

    private void setupApptentiveEngagementSupport() {
        // Interactions are allowed only for activities implementing the marker interface.
        boolean shouldAllowInteractions = this instanceof AllowsApptentiveInteractions;
        ApptentiveClientImpl.INSTANCE.setCurrentActivityAllowsApptentiveInteractions(shouldAllowInteractions);
        // Set here in onCreate and onStart; onStop clears it only if it still points at this
        // activity.
        UberPollingAnalyticsManager.INSTANCE.setContext(this);
    }

    protected boolean isSecure() {
        return false;
    }

    public void setSystemUiVisibilityFlags(int flags) {
        // The light status bar bit is added when dark theme is off or the toolbar text is black.
        // It is never removed here, so an incoming flags value that already has it keeps it.
        if (!Utils.isDarkThemeActive(getResources()) || getAlarmApplication().getBrandingManager().getToolbarTextColor() == Color.BLACK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Re-applies the decor view's current flags, adding the light status bar bit when the theme
     * calls for it.
     */
    public void setSystemUiVisibility() {
        setSystemUiVisibilityFlags(getWindow().getDecorView().getSystemUiVisibility());
    }

}
