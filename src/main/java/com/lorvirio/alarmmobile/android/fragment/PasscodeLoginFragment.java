/*
 * The login button runs attemptLogin, which checks the fields, marks a login as in progress and
 * queues one login request with a listener from this class. On success the listener stores the
 * returned tokens and reports true. On any failure it shows a toast and enables the button again,
 * so the user can retry. Back and the back arrow report false, and the mResultSet flag keeps to
 * the first result only.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Asks the user to log in again before changing the passcode, biometrics or launcher shortcuts
 * when this device keeps no seamless login token. A successful login stores the token it returns.
 * The outcome goes back through fragment results: "EXTRA_REQUEST_TYPE" 3 (login for the passcode
 * or shortcuts) or 4 (login for biometrics), and "EXTRA_SUCCESS".
 */
public class PasscodeLoginFragment extends AlarmFragment {

    /**
     * Argument key for the login purpose passed to newInstance.
     */
    private static final String EXTRA_LOGIN_PURPOSE = "EXTRA_LOGIN_PURPOSE";

    /**
     * What the login is for: 0 the passcode, 1 launcher shortcuts, 2 biometrics.
     */
    public static PasscodeLoginFragment newInstance(int loginPurpose) {
        PasscodeLoginFragment fragment = new PasscodeLoginFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_LOGIN_PURPOSE, loginPurpose);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mLoginInProgress blocks a second request while one is outstanding; mResultSet makes finish
     * report a result at most once.
     */
    private EditText mUsernameField;
    private EditText mPasswordField;
    private Button mLoginButton;
    private boolean mLoginInProgress;
    private boolean mResultSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passcode_login_fragment, container, false);
        mUsernameField = view.findViewById(R.id.passcode_login_username);
        mPasswordField = view.findViewById(R.id.passcode_login_password);
        mLoginButton = view.findViewById(R.id.passcode_login_button);
        // Set in code so the password characters are masked whatever the layout specifies.
        mPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginButton.setOnClickListener(v -> attemptLogin());
        return view;
    }

    private int getResultRequestType() {
        // Purpose 2 (biometrics) gives request type 4; purposes 0 and 1, missing arguments or a
        // missing key (read as 0) give 3.
        return getArguments() != null && getArguments().getInt(EXTRA_LOGIN_PURPOSE, 0) == 2 ? 4 : 3;
    }

    private void attemptLogin() {
        // Guards against repeated taps while a request is queued; the button is disabled as well.
        if (mLoginInProgress) {
            return;
        }
        // The username is trimmed but the password is not, so spaces in a password are kept, while
        // a username of only spaces counts as empty.
        String username = mUsernameField.getText().toString().trim();
        String password = mPasswordField.getText().toString();
        if (BaseStringUtils.isNullOrEmpty(username) || BaseStringUtils.isNullOrEmpty(password)) {
            showToastFromBackground(R.string.login_dialog_bad_credentials);
            return;
        }
        hideKeyboard();
        // Set before queueing so that any tap before the listener answers is ignored.
        setLoginInProgress(true);

        AlarmMobile application = getApplicationInstance();
        String culture = BaseStringUtils.buildCultureString(application.getContext());
        // The credentials are sent with the build's version code, the culture string of the device
        // and the branding hash code.
        UberLoginNewRequest request = RequestFactory.createUberLoginRequest(application,
                application.getVersionCode(),
                culture,
                username,
                password,
                true,
                application.getBrandingManager().getHashCode(),
                false,
                false,
                false,
                false);
        // The listener is attached before the request is queued so that no response can arrive
        // without it.
        request.setListener(new PasscodeLoginRequestListener());
        application.getRequestProcessor().queueRequest(request);
    }

    private void setLoginInProgress(boolean inProgress) {
        mLoginInProgress = inProgress;
        // The button is null if the view was never created; the flag is still updated.
        if (mLoginButton != null) {
            mLoginButton.setEnabled(!inProgress);
        }
    }

    private void finish(boolean success) {
        // Success and a back press can both reach here; only the first call sets results and
        // finishes.
        if (mResultSet) {
            return;
        }
        mResultSet = true;
        Bundle extras = new Bundle();
        // The receiver tells the purpose by request type 3 or 4 and the outcome by the success
        // flag.
        extras.putInt("EXTRA_REQUEST_TYPE", getResultRequestType());
        extras.putBoolean("EXTRA_SUCCESS", success);
        setFragmentResults(extras);
        finishFragment();
    }

    /**
     * Leaving without logging in reports a failed login.
     */
    @Override
    public boolean handleBackButton() {
        // Returns true because the back press is fully handled here by reporting a failed login
        // and finishing.
        finish(false);
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        finish(false);
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_passcode;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    private class PasscodeLoginRequestListener extends BaseLoginRequestListener<LoginNewResponse> {

        @Override
        protected void doLoginSuccess(LoginNewResponse response) {
            // Each token is stored only when the response carries a non-empty one, so an empty
            // value never replaces one already held.
            AlarmMobile application = getApplicationInstance();
            if (!BaseStringUtils.isNullOrEmpty(response.getSessionToken())) {
                application.getRequestProcessor().setSessionToken(response.getSessionToken());
            }
            if (!BaseStringUtils.isNullOrEmpty(response.getSeamlessLoginToken())) {
                application.setSeamlessLoginTokenAndRestoreShortcuts(response.getSeamlessLoginToken());
            }
            // Listener callbacks may come from outside the UI thread, so the state change and
            // finish are posted to it.
            runOnUiThread(() -> {
                setLoginInProgress(false);
                finish(true);
            });
        }

        @Override
        protected void doLoginBadCredentials() {
            // Every failure keeps the screen open and enables the button again for another try.
            showFailure(R.string.login_dialog_bad_credentials);
        }

        @Override
        protected void doLockedOut() {
            showFailure(R.string.login_dialog_locked_out);
        }

        @Override
        protected void doLoginError() {
            showFailure(R.string.login_dialog_error);
        }

        @Override
        protected void doCurrentClientVersionTooOld(String newVersionDownloadUrl) {
            // The download URL is not used; only the version message is shown.
            showFailure(R.string.login_dialog_version_too_old);
        }

        @Override
        public void notifyHttpRequestFailed() {
            showFailure(R.string.alert_dialog_request_failed);
        }

        @Override
        public void notifyOutageReported(String outageMessage) {
            // The outage message is not shown; the generic request-failed text is used instead.
            showFailure(R.string.alert_dialog_request_failed);
        }

        private void showFailure(int messageResId) {
            runOnUiThread(() -> {
                setLoginInProgress(false);
                showToastFromBackground(messageResId);
            });
        }
    }
}
