/*
 * Locks the app behind the stored passcode, with optional biometric unlock, and reports the
 * outcome through the activity result. The possible results are success, failure after too many
 * wrong entries, back pressed, or a switch to username login confirmed in a dialog. The keypad
 * listener compares each complete entry with the passcode loaded from the session store in
 * onCreate and counts attempts. onPause writes the count back to the store, so it carries across
 * visits until a success resets it. The partial entry and the biometric lockout flag survive
 * recreation through saved state, and onResume shows the biometric prompt while biometrics are
 * enabled and not locked out.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.concurrent.Executor;

public class PasscodeLockActivity extends BaseActivity {

    /**
     * Counted together with attempts stored from earlier visits; with 3 stored, the first wrong
     * entry here makes 4 and shows an error, and the second makes 5 and ends in failure.
     */
    private static final int MAX_PASSCODE_ATTEMPTS = 5;
    private static final String SHOW_LOGIN_WITH_USERNAME_BUTTON = "SHOW_LOGIN_WITH_USERNAME_BUTTON";
    private static final String PASSCODE_IN_PROGRESS = "PASSCODE_IN_PROGRESS";
    private static final String BIOMETRICS_LOCKED_OUT = "BIOMETRICS_LOCKED_OUT";
    private static final String FRAGMENT_DIALOG = "FRAGMENT_DIALOG";

    /**
     * Request code for the logout dialog; onDialogFinished matches it and compares the button
     * result with DIALOG_BUTTON_POSITIVE.
     */
    private static final int REQUEST_ID_DIALOG_LOGOUT = 0;
    private static final int DIALOG_BUTTON_POSITIVE = 1;

    /**
     * Result codes set on finish so the launching screen can tell the four outcomes apart.
     */
    private static final int RESULT_SUCCESS = 10;
    private static final int RESULT_FAILURE = 11;
    private static final int RESULT_BACK_BUTTON_PRESSED = 12;
    private static final int RESULT_LOGIN_WITH_USERNAME = 13;

    /**
     * Digits typed so far, kept for saved state; null after a reset.
     */
    private String mPasscodeInProgress;
    private String mExistingPasscode;
    private int mPasscodeAttempts;

    private TextView mPrompt;
    private Button mLoginButton;
    private PasscodeDotsView mDotsView;
    private PasscodeKeypadView mKeypad;
    private boolean mBiometricsEnabled;
    private boolean mBiometricsLockedOut;

    public static Intent getPasscodeActivityIntent(Context context) {
        return getPasscodeActivityIntent(context, true);
    }
    public static Intent getPasscodeActivityIntent(Context context, boolean showLoginWithUsernameButton) {
        Intent intent = new Intent(context, PasscodeLockActivity.class);
        intent.putExtra(SHOW_LOGIN_WITH_USERNAME_BUTTON, showLoginWithUsernameButton);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_lock_fragment);

        mPrompt = (TextView) findViewById(R.id.passcode_main_text);
        mLoginButton = (Button) findViewById(R.id.passcode_login_username);
        mDotsView = (PasscodeDotsView) findViewById(R.id.passcode_dots_indicator);
        mKeypad = (PasscodeKeypadView) findViewById(R.id.passcode_keypad);

        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        try {
            mExistingPasscode = sessionInfoAdapter.getPasscode();
        } catch (AlarmException exception) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            logout();
        }

        // Attempts from earlier visits continue to count toward MAX_PASSCODE_ATTEMPTS.
        mPasscodeAttempts = sessionInfoAdapter.getPasscodeAttempts();
        mBiometricsEnabled = sessionInfoAdapter.getBiometricsEnabled();

        // On a fresh start mPasscodeInProgress stays null, so initViews resets the keypad and dots
        // instead of restoring an entry.
        if (savedInstanceState != null) {
            mPasscodeInProgress = savedInstanceState.getString(PASSCODE_IN_PROGRESS);
            mBiometricsLockedOut = savedInstanceState.getBoolean(BIOMETRICS_LOCKED_OUT, false);
        }

        initViews();
    }

    private void initViews() {
        mPrompt.setText(R.string.passcode_enter_lock);

        // The button shows unless the caller passed false; the one-argument intent factory passes
        // true.
        boolean showLoginWithUsernameButton = getIntent().getBooleanExtra(SHOW_LOGIN_WITH_USERNAME_BUTTON, true);
        mLoginButton.setVisibility(showLoginWithUsernameButton ? View.VISIBLE : View.GONE);
        mLoginButton.setText(getString(R.string.passcode_login));
        mLoginButton.setTextColor(getAlarmApplication().getBrandingManager().getActionColor());
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutConfirmationDialog();
            }
        });

        mKeypad.setOnPasscodeEnteredListener(new PasscodeKeypadView.OnPasscodeEnteredListener() {
            @Override
            public void onPasscodeEntered(String passcodeValue) {
                // Incremented before the comparison, so a correct entry also counts, but
                // onFinishSuccess then sets the count back to 0.
                mPasscodeAttempts++;

                // A null stored passcode never equals an entry, so every entry then counts as
                // wrong.
                if (passcodeValue.equals(mExistingPasscode)) {
                    onFinishSuccess();
                } else if (mPasscodeAttempts >= MAX_PASSCODE_ATTEMPTS) {
                    onFinishFailure();
                } else {
                    showToastFromBackground(R.string.passcode_error);
                    resetPasscodeView();
                }
            }

            @Override
            public void onPasscodeUpdate(String passcodeValue) {
                // Stored so a rotation can restore the partial entry; the number of filled dots
                // equals its length.
                mPasscodeInProgress = passcodeValue;
                mDotsView.updatePasscodeDots(mPasscodeInProgress.length());
            }
        });

        if (mPasscodeInProgress != null) {
            mKeypad.setPasscodeInProgress(mPasscodeInProgress);
        } else {
            resetPasscodeView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(PASSCODE_IN_PROGRESS, mPasscodeInProgress);
        outState.putBoolean(BIOMETRICS_LOCKED_OUT, mBiometricsLockedOut);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the prompt reappears after returning to the screen until a
        // lockout error has been seen.
        if (mBiometricsEnabled && !mBiometricsLockedOut) {
            authenticateBiometrics();
        }
    }

    private void authenticateBiometrics() {
        // The main executor delivers the callbacks on the UI thread, where they update views and
        // finish the activity.
        Executor executor = ContextCompat.getMainExecutor(this);

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only lockout errors stop later automatic prompts; any other error, such as
                // dismissing with the negative button, leaves the flag clear so the next resume
                // prompts again.
                if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                        || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                    mBiometricsLockedOut = true;
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                onBiometricsAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // The negative button falls back to passcode entry, and confirmation is not required after
        // a passive biometric match.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(String.format(getResources().getString(R.string.login_biometric_prompt_title), "Brightline"))
                .setNegativeButtonText(getResources().getText(R.string.passcode_use))
                .setConfirmationRequired(false)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onPause() {
        super.onPause();

        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();
        // Persisted whenever the screen leaves the foreground, so reopening it cannot reset the
        // attempt count.
        sessionInfoAdapter.setPasscodeAttempts(mPasscodeAttempts);
    }

    @Override
    public void onBackPressed() {
        // Set before the base handling finishes the activity, so the caller receives this code.
        setResult(RESULT_BACK_BUTTON_PRESSED);

        super.onBackPressed();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ID_DIALOG_LOGOUT:
                // Only the proceed button switches to username login; cancelling leaves the lock
                // screen as it was.
                if (resultCode == DIALOG_BUTTON_POSITIVE) {
                   loginWithUsername();
                }
                break;

            default:
                super.onDialogFinished(requestCode, resultCode, data);
        }
    }

    @Override
    public String getListenerTag() {
        return PasscodeLockActivity.class.getCanonicalName();
    }

    private void showLogoutConfirmationDialog() {
        // When shouldShowDialog() returns false the tap is only logged and no dialog appears.
        if (!shouldShowDialog()) {
            BaseLogger.w("PASSCODE logout dialog not shown");
            return;
        }

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this,
                REQUEST_ID_DIALOG_LOGOUT)
                .title(R.string.passcode_off_dialog_title)
                .message(R.string.passcode_off_dialog_text)
                .positiveButton(R.string.passcode_dialog_proceed)
                .negativeButton(R.string.cancel)
                .build();

        dialog.show(getSupportFragmentManager(), FRAGMENT_DIALOG);
    }

    /**
     * Every exit sets its result code before finishing, so the caller always receives one of the
     * codes above.
     */
    private void onFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void loginWithUsername() {
        onFinish(RESULT_LOGIN_WITH_USERNAME);
    }

    private void onFinishFailure() {
        onFinish(RESULT_FAILURE);
    }

    private void onFinishSuccess() {
        // Cleared before finishing so onPause stores 0 attempts.
        mPasscodeAttempts = 0;
        onFinish(RESULT_SUCCESS);
    }

    /**
     * Clears the partial entry and dots and re-enables the keypad, both at start and after each
     * wrong entry below the limit.
     */
    private void resetPasscodeView() {
        mPasscodeInProgress = null;
        mDotsView.resetPasscodeDots();
        mKeypad.enableKeypad(true);
    }

    private void onBiometricsAuthenticated() {
        // A length of 4 fills four dots, as onPasscodeUpdate would after four digits, before the
        // success path finishes.
        mDotsView.updatePasscodeDots(4);
        onFinishSuccess();
    }

    @Override
    protected boolean isSecure() {
        return true;
    }
}
