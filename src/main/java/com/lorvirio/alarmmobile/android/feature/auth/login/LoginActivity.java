package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.UserAccountChangeReceiver;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.activity.AmbientCareReceiverOnboardingActivity;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.LoginAsLoginRequest;
import com.lorvirio.alarmmobile.android.webservice.request.LoginFromWelcomeLetterRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSeamlessLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

/**
 * The launcher: the login screen. With a stored seamless login token it logs in on its own;
 * otherwise it shows a user name field, a password field and a login button. Once logged in (and
 * past two-factor authentication, account setup and the user engagement wizard where the server
 * asks for them) it opens {@link MainActivity}, passing on the extras it was started with, such as
 * the push notification's ACTIVITY_TO_LAUNCH and CUSTOMER_ID.
 * <p>
 * Other screens come back here through {@link com.lorvirio.alarmmobile.android.util.IntentUtils}
 * with an ACTION_CODE extra: 100 session expired, 102 insufficient permissions, 103 version too
 * old (download URL in ACTION_CODE_EXTRAS), 104 exit the app, 105 logged out, 107 account setup
 * required (the response is held by {@link LoginResponseGuard}), 108 app link (see
 * {@link com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinkParser}), 110 app link that
 * could not be read.
 */
public class LoginActivity extends BaseAlarmFragmentActivity {

    static final String EXTRA_ACTION_CODE = "ACTION_CODE";
    static final String EXTRA_ACTION_CODE_EXTRAS = "ACTION_CODE_EXTRAS";

    static final int ACTION_SESSION_EXPIRED = 100;
    static final int ACTION_INSUFFICIENT_PERMISSIONS = 102;
    static final int ACTION_VERSION_TOO_OLD = 103;
    static final int ACTION_EXIT_APP = 104;
    static final int ACTION_LOGGED_OUT = 105;
    static final int ACTION_ACCOUNT_SETUP = 107;
    static final int ACTION_APP_LINK = 108;
    static final int ACTION_APP_LINK_ERROR = 110;

    /**
     * Extras of app links (see AppLinkParser).
     */
    private static final String EXTRA_LOGIN_AS_TOKEN = "EXTRA_LOGIN_AS_TOKEN";
    private static final String EXTRA_LOGIN_AS_REMEMBER_ME = "EXTRA_LOGIN_AS_REMEMBER_ME";
    private static final String EXTRA_WELCOME_LOGIN = "EXTRA_WELCOME_LOGIN";
    private static final String EXTRA_WELCOME_CHANGE_PASSWORD_KEY = "EXTRA_WELCOME_CHANGE_PASSWORD_KEY";
    private static final String EXTRA_WELCOME_LINK_SOURCE = "EXTRA_WELCOME_LINK_SOURCE";

    private static final int VERSION_TOO_OLD_DIALOG_REQUEST_CODE = 4101;
    private static final int USER_ENGAGEMENT_REQUEST_CODE = 4102;
    private static final int ACCOUNT_SETUP_REQUEST_CODE = 4103;

    /**
     * Extra keys read by MainActivity.
     */
    private static final String EXTRA_DASHBOARD_REQUEST_WAS_MADE = "DASHBOARD_REQUEST_WAS_MADE";
    private static final String EXTRA_SHOW_WHATS_NEW = "SHOW_WHATS_NEW";
    private static final String EXTRA_SHOW_TUTORIAL = "SHOW_TUTORIAL";

    private static final String STATE_LOGIN_IN_PROGRESS = "STATE_LOGIN_IN_PROGRESS";
    private static final String STATE_HANDLED_LOGIN_AS_TOKEN = "STATE_HANDLED_LOGIN_AS_TOKEN";

    private EditText mUsernameField;
    private EditText mPasswordField;
    private Button mLoginButton;
    private ProgressBar mProgressBar;

    private boolean mLoginInProgress;

    /**
     * The response of a login that still waits for the two-factor code, the account setup page or
     * the user engagement wizard.
     */
    private BaseLoginResponse mPendingResponse;

    /**
     * Whether the pending login was made with credentials typed in or sent by link (rather than a
     * stored token), so the first-time tutorial may be offered.
     */
    private boolean mPendingShowTutorial;

    private String mDownloadUrl;

    /**
     * The last login-as token acted on, so the same app link is not handled twice.
     */
    private String mHandledLoginAsToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asked to exit while not yet running: there is nothing to show.
        if (getActionCode(getIntent()) == ACTION_EXIT_APP) {
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        mUsernameField = findViewById(R.id.login_username);
        mPasswordField = findViewById(R.id.login_password);
        mLoginButton = findViewById(R.id.login_button);
        mProgressBar = findViewById(R.id.login_progress_bar);

        mLoginButton.setOnClickListener(v -> attemptPasswordLogin());
        mPasswordField.setOnEditorActionListener((v, actionId, event) -> {
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || enterPressed) {
                attemptPasswordLogin();
                return true;
            }
            return false;
        });

        boolean restoredLoginInProgress = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_LOGIN_IN_PROGRESS, false);
        setLoginInProgress(restoredLoginInProgress);
        if (savedInstanceState != null) {
            mHandledLoginAsToken = savedInstanceState.getString(STATE_HANDLED_LOGIN_AS_TOKEN);
        }

        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        } else if (restoredLoginInProgress && !getApplicationInstance().isTfaInProgress()) {
            // The running login reports to the previous instance of this screen: start over here.
            // During two-factor authentication the code dialog reports to this screen instead.
            startLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LOGIN_IN_PROGRESS, mLoginInProgress);
        outState.putString(STATE_HANDLED_LOGIN_AS_TOKEN, mHandledLoginAsToken);
    }

    /**
     * Acts on the action code of the intent, or, without one, starts the login.
     */
    private void handleLaunchIntent(Intent intent) {
        int actionCode = getActionCode(intent);
        if (actionCode != -1) {
            String extra = intent.getStringExtra(EXTRA_ACTION_CODE_EXTRAS);
            // Consumed, so a recreated activity or the next MainActivity does not act on it again.
            intent.removeExtra(EXTRA_ACTION_CODE);
            intent.removeExtra(EXTRA_ACTION_CODE_EXTRAS);
            handleActionCode(actionCode, extra);
        } else {
            startLogin();
        }
    }

    private static int getActionCode(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(EXTRA_ACTION_CODE, -1);
    }

    private void handleActionCode(int actionCode, String extra) {
        switch (actionCode) {
            case ACTION_EXIT_APP:
                finish();
                break;

            case ACTION_SESSION_EXPIRED:
                setLoginInProgress(false);
                showToastFromBackground(R.string.generic_dialog_token_expired);
                break;

            case ACTION_INSUFFICIENT_PERMISSIONS:
                setLoginInProgress(false);
                showToastFromBackground(R.string.login_dialog_insufficient_permissions_login_again);
                break;

            case ACTION_VERSION_TOO_OLD:
                setLoginInProgress(false);
                showVersionTooOldDialog(extra);
                break;

            case ACTION_ACCOUNT_SETUP:
                new LoginResponseGuard().runGuardable(loginNewResponse -> {
                    if (loginNewResponse != null && !BaseStringUtils.isNullOrEmpty(loginNewResponse.getAccountSetupUrl())) {
                        startAccountSetup(loginNewResponse.getAccountSetupUrl());
                    } else {
                        startLogin();
                    }
                });
                break;

            case ACTION_APP_LINK:
                handleAppLink(getIntent());
                break;

            case ACTION_APP_LINK_ERROR:
                showToastFromBackground(R.string.app_link_error);
                startLogin();
                break;

            case ACTION_LOGGED_OUT:
            default:
                // The session was cleared by the caller: wait for the user's credentials.
                setLoginInProgress(false);
                break;
        }
    }

    /**
     * An app link either logs in on its own (a login-as token, or the login and key of a welcome
     * letter) or opens a screen after the usual login; its other extras go on to MainActivity.
     */
    private void handleAppLink(Intent intent) {
        String loginAsToken = IntentUtils.getAndRemoveStringExtra(intent, EXTRA_LOGIN_AS_TOKEN);
        boolean loginAsRememberMe = intent.getBooleanExtra(EXTRA_LOGIN_AS_REMEMBER_ME, false);
        intent.removeExtra(EXTRA_LOGIN_AS_REMEMBER_ME);
        String welcomeLogin = IntentUtils.getAndRemoveStringExtra(intent, EXTRA_WELCOME_LOGIN);
        String welcomeKey = IntentUtils.getAndRemoveStringExtra(intent, EXTRA_WELCOME_CHANGE_PASSWORD_KEY);
        String welcomeSource = IntentUtils.getAndRemoveStringExtra(intent, EXTRA_WELCOME_LINK_SOURCE);

        if (LoginUtils.newLoginAsLoginTokenIsValid(loginAsToken, mHandledLoginAsToken)) {
            mHandledLoginAsToken = loginAsToken;
            attemptLoginAsLogin(loginAsToken, loginAsRememberMe);
        } else if (!BaseStringUtils.isNullOrEmpty(welcomeLogin) && !BaseStringUtils.isNullOrEmpty(welcomeKey)) {
            attemptWelcomeLetterLogin(welcomeLogin, welcomeKey, welcomeSource);
        } else {
            startLogin();
        }
    }

    /**
     * Opens the dashboard at once when a session is live, logs in with the stored seamless token
     * when there is one, and otherwise waits for the user's credentials.
     */
    private void startLogin() {
        AlarmMobile application = getApplicationInstance();
        String sessionToken = application.getRequestProcessor().getSessionToken();
        String seamlessLoginToken = application.getSessionInfoAdapter().getSeamlessLoginToken();

        if (!BaseStringUtils.isNullOrEmpty(sessionToken) && !application.isTfaInProgress()) {
            openMainActivity(null, false);
        } else if (!BaseStringUtils.isNullOrEmpty(seamlessLoginToken)) {
            attemptSeamlessLogin(seamlessLoginToken);
        } else {
            setLoginInProgress(false);
        }
    }

    private String buildCultureString() {
        AlarmMobile application = getApplicationInstance();
        String cultureString = BaseStringUtils.buildCultureString(application.getContext());
        application.getSessionInfoAdapter().setCultureString(cultureString);
        return cultureString;
    }

    private void attemptSeamlessLogin(String seamlessLoginToken) {
        AlarmMobile application = getApplicationInstance();
        setLoginInProgress(true);

        UberSeamlessLoginNewRequest request = RequestFactory.createUberSeamlessLoginRequest(application,
                application.getVersionCode(),
                buildCultureString(),
                seamlessLoginToken,
                application.getBrandingManager().getHashCode(),
                true,
                true,
                LoginUtils.shouldIncludeDashboardInLoginRequest(getIntent()),
                true);

        LoginSeamlessLoginRequestListener listener = new LoginSeamlessLoginRequestListener();
        application.setSeamlessLoginRequestListener(listener);
        request.setListener(listener);
        application.getRequestProcessor().queueRequest(request);
    }

    private void attemptPasswordLogin() {
        if (mLoginInProgress) {
            return;
        }

        String username = mUsernameField.getText().toString().trim();
        String password = mPasswordField.getText().toString();

        if (BaseStringUtils.isNullOrEmpty(username)) {
            mUsernameField.requestFocus();
            showToastFromBackground(R.string.login_dialog_bad_credentials);
            return;
        }
        if (BaseStringUtils.isNullOrEmpty(password)) {
            mPasswordField.requestFocus();
            showToastFromBackground(R.string.login_dialog_bad_credentials);
            return;
        }

        hideKeyboard();
        setLoginInProgress(true);

        AlarmMobile application = getApplicationInstance();
        UberLoginNewRequest request = RequestFactory.createUberLoginRequest(application,
                application.getVersionCode(),
                buildCultureString(),
                username,
                password,
                true,
                application.getBrandingManager().getHashCode(),
                true,
                true,
                LoginUtils.shouldIncludeDashboardInLoginRequest(getIntent()),
                true);
        request.setListener(new CredentialLoginRequestListener<LoginNewResponse>(true));
        application.getRequestProcessor().queueRequest(request);
    }

    private void attemptLoginAsLogin(String loginAsToken, boolean rememberMe) {
        AlarmMobile application = getApplicationInstance();
        // Logging in as another login replaces whatever session this device had.
        application.clearSession();
        setLoginInProgress(true);

        LoginAsLoginRequest request = RequestFactory.createLoginAsLoginRequest(application,
                application.getVersionCode(),
                buildCultureString(),
                loginAsToken,
                application.getBrandingManager().getHashCode(),
                rememberMe);
        request.setListener(new CredentialLoginRequestListener<LoginAsLoginResponse>(false));
        application.getRequestProcessor().queueRequest(request);
    }

    private void attemptWelcomeLetterLogin(String login, String changePasswordKey, String linkSource) {
        AlarmMobile application = getApplicationInstance();
        application.clearSession();
        setLoginInProgress(true);

        LoginFromWelcomeLetterRequest request = RequestFactory.createLoginFromWelcomeLetterRequest(application,
                application.getVersionCode(),
                buildCultureString(),
                login,
                changePasswordKey,
                linkSource);
        request.setListener(new CredentialLoginRequestListener<LoginFromWelcomeLetterResponse>(true));
        application.getRequestProcessor().queueRequest(request);
    }

    /**
     * Stores what every successful login shares: the multi-system data (once the legal agreements
     * are accepted) and the session token.
     */
    private void storeLoginData(BaseLoginResponse response) {
        if (response instanceof BaseLoginNewResponse && response.hasAcceptedLegalAgreements()) {
            BaseLoginNewResponse loginNewResponse = (BaseLoginNewResponse) response;
            new MultiSystemAccessManager().persist(loginNewResponse.getDefaultCustomerId(),
                    loginNewResponse.getCustomerPermissions(), loginNewResponse.getEnterpriseProperties());
        }
        getApplicationInstance().getRequestProcessor().setSessionToken(response.getSessionToken());
        // A care receiver's account: its data is kept for the onboarding, and this device shares it once registered.
        AmbientCareReceiverData ambientData = response.getAmbientCareReceiverData();
        if (ambientData != null) {
            getApplicationInstance().cacheResponse(ambientData);
            getApplicationInstance().startAmbientService(ambientData.getDeviceRegistrationStatus());
        }
    }

    private static String getAccountSetupUrl(BaseLoginResponse response) {
        return response instanceof BaseLoginNewResponse ? ((BaseLoginNewResponse) response).getAccountSetupUrl() : null;
    }

    /**
     * Called on the UI thread once the pending login (and two-factor authentication, if any) is
     * through: account setup first, then the user engagement wizard, then the dashboard.
     */
    private void completeLogin() {
        BaseLoginResponse response = mPendingResponse;
        if (response == null) {
            startLogin();
            return;
        }
        // Logged in: the caller ID numbers are kept for the contacts directory, and the widgets
        // hear of it (UserAccountChangeReceiver).
        getApplicationInstance().getCallerIdSharedPrefs().saveCallerIDPhoneMappings(response.getCallerIDPhoneMapping());
        sendBroadcast(new Intent(this, UserAccountChangeReceiver.class).setAction("com.lorvirio.alarmmobile.android.LOGGED_IN"));

        String accountSetupUrl = getAccountSetupUrl(response);
        if (!BaseStringUtils.isNullOrEmpty(accountSetupUrl)) {
            startAccountSetup(accountSetupUrl);
            return;
        }

        if (startUserEngagementWizardIfNeeded(response)) {
            return;
        }

        openMainActivity(response.getCustomerLoginInfo(), mPendingShowTutorial);
    }

    private boolean startUserEngagementWizardIfNeeded(BaseLoginResponse response) {
        UserEngagementStateEnum state = response.getUserEngagementStateEnum();
        boolean migrate = state == UserEngagementStateEnum.MIGRATE_READY && response.getPushGeoDevices() != null;
        if (migrate || state == UserEngagementStateEnum.ONBOARDING) {
            // The wizard's geofence page reads the login's dashboard (its distance units).
            CustomerLoginInfo loginInfo = response.getCustomerLoginInfo();
            if (loginInfo != null && loginInfo.getDashboardResponse() != null) {
                getApplicationInstance().cacheResponse(loginInfo.getDashboardResponse());
            }
            Intent wizardIntent = UserEngagementWizardActivity.getLaunchIntent(this, state,
                    response.getPushGeoDevices(), response.getNewUserSetupData());
            startActivityForResult(wizardIntent, USER_ENGAGEMENT_REQUEST_CODE);
            return true;
        }
        return false;
    }

    private void startAccountSetup(String accountSetupUrl) {
        setLoginInProgress(false);
        Uri accountSetupUri = StringUtils.getAccountSetupUri(accountSetupUrl);
        Intent intent = AlarmWebViewActivity.createIntent(this,
                accountSetupUri,
                false,
                false,
                getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken(),
                false,
                true,
                true);
        startActivityForResult(intent, ACCOUNT_SETUP_REQUEST_CODE);
    }

    /**
     * Opens the dashboard, handing on the extras this screen was started with. The login screen
     * stays below it, so "exit app" (104) and "logged out" (105) come back to this instance.
     */
    private void openMainActivity(CustomerLoginInfo customerLoginInfo, boolean showTutorial) {
        mPendingResponse = null;
        new LoginResponseGuard().clearLoginNewResponse();

        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.getExtras() != null) {
            mainIntent.putExtras(launchIntent.getExtras());
        }

        boolean dashboardCached = false;
        if (customerLoginInfo != null) {
            if (customerLoginInfo.getDashboardResponse() != null) {
                getApplicationInstance().cacheResponse(customerLoginInfo.getDashboardResponse());
                dashboardCached = true;
            }
            if (customerLoginInfo.isShouldShowWhatsNew()) {
                mainIntent.putExtra(EXTRA_SHOW_WHATS_NEW, true);
            }
        }
        mainIntent.putExtra(EXTRA_DASHBOARD_REQUEST_WAS_MADE, dashboardCached);
        if (showTutorial) {
            mainIntent.putExtra(EXTRA_SHOW_TUTORIAL, true);
        }
        // A doorbell push's Answer or Start video opens the doorbell's call over the dashboard, which then has no
        // action of its own; without the doorbell permission the dashboard opens the history instead (its action 10).
        boolean doorbellCall = launchIntent != null && "ACTION_DOORBELL_CALL".equals(launchIntent.getAction())
                && new MultiSystemAccessManager().hasWritePermissions(PermissionEnum.USE_DOORBELL_CAMERA);
        if (doorbellCall) {
            mainIntent.removeExtra("ACTIVITY_TO_LAUNCH");
        }

        // The push extras were handed on; a later return to this screen must not replay them.
        if (launchIntent != null) {
            launchIntent.removeExtra("ACTIVITY_TO_LAUNCH");
            launchIntent.removeExtra("CUSTOMER_ID");
        }

        if (mPasswordField != null) {
            mPasswordField.setText("");
        }
        setLoginInProgress(false);
        startActivity(mainIntent);
        if (doorbellCall) {
            startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(this, launchIntent.getIntExtra("EXTRA_DEVICE_ID", -1),
                    "Actionable Notification", LiveVideoDeviceEnum.DOORBELL.getValue(), launchIntent.getStringExtra("EXTRA_CALL_GUID")));
        }

        // A care receiver whose device is not registered yet (1), or is welcomed back (3), goes through the onboarding over the dashboard.
        AmbientCareReceiverData ambientData = getApplicationInstance().getCachedResponse(AmbientCareReceiverData.class);
        int registration = ambientData == null ? 0 : ambientData.getDeviceRegistrationStatus();
        if (registration == 1 || registration == AmbientCareReceiverOnboardingActivity.SUCCESS) {
            startActivity(AmbientCareReceiverOnboardingActivity.newIntent(this,
                    launchIntent == null ? null : launchIntent.getStringExtra("EXTRA_AMBIENT_CARE_GIVER_NAME"), registration));
        }
    }

    private void showLoginFailure(int messageId) {
        setLoginInProgress(false);
        showToastFromBackground(messageId);
    }

    /**
     * Tells the user this version can no longer log in; with a download URL, confirming opens it.
     */
    private void showVersionTooOldDialog(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, VERSION_TOO_OLD_DIALOG_REQUEST_CODE)
                .message(R.string.login_dialog_version_too_old)
                .positiveButton(R.string.okay)
                .cancelable(false);
        if (!BaseStringUtils.isNullOrEmpty(downloadUrl)) {
            builder = builder.negativeButton(R.string.generic_dialog_cancel_button_negative);
        }
        showFragmentDialog(builder.build());
    }

    private void setLoginInProgress(boolean inProgress) {
        mLoginInProgress = inProgress;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        }
        if (mLoginButton != null) {
            mLoginButton.setEnabled(!inProgress);
        }
        if (mUsernameField != null) {
            mUsernameField.setEnabled(!inProgress);
        }
        if (mPasswordField != null) {
            mPasswordField.setEnabled(!inProgress);
        }
    }

    // region BaseActivity / BaseAlarmFragmentActivity

    /**
     * Screens below or above this one ask for the login screen with an action code; here that is
     * handled in place instead of starting (and finishing) this screen again.
     */
    @Override
    public void launchLoginActivity(Context context, int actionCode) {
        handleActionCode(actionCode, null);
    }

    @Override
    public void launchLoginActivity(Context context, int actionCode, String extra) {
        handleActionCode(actionCode, extra);
    }

    @Override
    public void showProgressIndicator(boolean animate) {
        setLoginInProgress(true);
    }

    @Override
    public void hideProgressIndicator() {
        // The login itself keeps the indicator up until it ends.
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse responseData, String message,
                                              int customerNumber, boolean canRequestNewTfaCode) {
        if (responseData.getTwoFactorStatus() == 0) {
            completeLogin();
        } else {
            setLoginInProgress(false);
            super.notifyTwoFactorResponseStatus(responseData, message, customerNumber, canRequestNewTfaCode);
        }
    }

    @Override
    public void notifyOutageReported(String message) {
        setLoginInProgress(false);
        super.notifyOutageReported(message);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        if (requestCode == VERSION_TOO_OLD_DIALOG_REQUEST_CODE) {
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE && !BaseStringUtils.isNullOrEmpty(mDownloadUrl)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
                } catch (ActivityNotFoundException e) {
                    BaseLogger.e("No application can open the download url: " + mDownloadUrl);
                }
            }
        } else {
            super.onDialogFinished(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == USER_ENGAGEMENT_REQUEST_CODE) {
            BaseLoginResponse response = mPendingResponse;
            openMainActivity(response == null ? null : response.getCustomerLoginInfo(), mPendingShowTutorial);
        } else if (requestCode == ACCOUNT_SETUP_REQUEST_CODE) {
            // The account setup page ends either done or abandoned: log in again with the token it
            // leaves, or wait for the credentials.
            new LoginResponseGuard().clearLoginNewResponse();
            mPendingResponse = null;
            startLogin();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.login_fragment_container;
    }

    @Override
    public void onBackStackChanged() {
        // No fragments are stacked on this screen.
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment fragment) {
        // No fragments are shown on this screen.
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        runOnUiThread(() -> showLoginFailure(R.string.alert_dialog_request_failed));
    }

    @Override
    public boolean isUpdateRelevant(String uniqueReferenceString) {
        return false;
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // No footer on this screen.
    }

    // endregion

    // region listeners

    /**
     * Login with credentials: the user name and password typed in, a login-as token or a welcome
     * letter's login and key.
     */
    private class CredentialLoginRequestListener<T extends BaseLoginResponse> extends BaseLoginRequestListener<T> {

        private final boolean mShowTutorial;

        CredentialLoginRequestListener(boolean showTutorial) {
            mShowTutorial = showTutorial;
        }

        @Override
        protected void doLoginSuccess(T response) {
            AlarmMobile application = getApplicationInstance();
            if (response instanceof LoginNewResponse) {
                LoginNewResponse loginNewResponse = (LoginNewResponse) response;
                new LoginResponseGuard().setLoginNewResponse(loginNewResponse);
                if (!BaseStringUtils.isNullOrEmpty(loginNewResponse.getSeamlessLoginToken())) {
                    application.setSeamlessLoginTokenAndRestoreShortcuts(loginNewResponse.getSeamlessLoginToken());
                }
            }
            storeLoginData(response);

            runOnUiThread(() -> {
                mPendingResponse = response;
                mPendingShowTutorial = mShowTutorial;
            });

            if (response.isChallengeCodeRequired()) {
                int customerId = response instanceof BaseLoginNewResponse
                        ? ((BaseLoginNewResponse) response).getDefaultCustomerId()
                        : application.getSelectedCustomerId();
                // The two-factor dialog of BaseAlarmFragmentActivity takes over from here.
                application.notifyChallengeCodeRequired(customerId,
                        response.getTfaInstructionsText(), response.canRequestNewTfaCode());
            } else {
                runOnUiThread(LoginActivity.this::completeLogin);
            }
        }

        @Override
        protected void doLoginBadCredentials() {
            runOnUiThread(() -> showLoginFailure(R.string.login_dialog_bad_credentials));
        }

        @Override
        protected void doLockedOut() {
            runOnUiThread(() -> showLoginFailure(R.string.login_dialog_locked_out));
        }

        @Override
        protected void doLoginError() {
            runOnUiThread(() -> showLoginFailure(R.string.login_dialog_error));
        }

        @Override
        protected void doCurrentClientVersionTooOld(String newVersionDownloadUrl) {
            runOnUiThread(() -> {
                setLoginInProgress(false);
                showVersionTooOldDialog(newVersionDownloadUrl);
            });
        }

        @Override
        public void notifyHttpRequestFailed() {
            runOnUiThread(() -> showLoginFailure(R.string.alert_dialog_request_failed));
        }

        @Override
        public void notifyOutageReported(String outageMessage) {
            getApplicationInstance().notifyOutageReported(outageMessage);
        }
    }

    /**
     * Login with the stored seamless login token.
     */
    private class LoginSeamlessLoginRequestListener extends SeamlessLoginRequestListener {

        @Override
        protected void doLoginSuccess(SeamlessLoginNewResponse response) {
            runOnUiThread(() -> {
                mPendingResponse = response;
                mPendingShowTutorial = false;
            });
            // Stores the login data, then asks for the two-factor code or calls
            // finishSeamlessLogin.
            super.doLoginSuccess(response);
        }

        @Override
        protected void finishSeamlessLogin(CustomerLoginInfo customerLoginInfo) {
            runOnUiThread(LoginActivity.this::completeLogin);
        }

        @Override
        protected void doSeamlessLoginFailure() {
            // The stored token no longer logs in: forget it and ask for the credentials.
            getApplicationInstance().getSessionInfoAdapter().clearSeamlessLoginToken();
            runOnUiThread(() -> showLoginFailure(R.string.generic_dialog_token_expired));
        }

        @Override
        protected void doCurrentClientVersionTooOld(String newVersionDownloadUrl) {
            runOnUiThread(() -> {
                setLoginInProgress(false);
                showVersionTooOldDialog(newVersionDownloadUrl);
            });
        }

        @Override
        public void notifyHttpRequestFailed() {
            runOnUiThread(() -> showLoginFailure(R.string.alert_dialog_request_failed));
        }

        @Override
        public void notifyOutageReported(String outageMessage) {
            getApplicationInstance().notifyOutageReported(outageMessage);
        }
    }

    // endregion
}
