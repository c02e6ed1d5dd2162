/*
 * Shows the passcode and biometrics switches and turns a user's toggle into a flow of screens
 * identified by integer request types: 0 sets a passcode, 1 disables it, and 2 sets a passcode
 * before enabling biometrics, while results 3 and 4 are handled as finished logins. Without a
 * seamless login token, a login screen runs first. Results come back through the fragment results
 * bundle and are handled in onResume. onResume then clears the bundle and rebuilds the switch
 * states, visibility and accessibility text from the session adapter. The switch listeners start
 * flows only for user-triggered changes, so the programmatic setChecked calls in updateUI and
 * onDisablePasscodeRequestFinished do not start new flows.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class PasscodeSettingsFragment extends AlarmFragment {

    private LinearLayout mBiometricsContainer;
    private TextView mPasscodeTextView;
    private TextView mBiometricsTextView;
    private TextView mBiometricsText;

    /**
     * Computed once when the view is created. onLoginRequestFinished sets it to true so later
     * toggles skip the login step.
     */
    private boolean mHasSeamlessLoginToken;
    private BrandedSwitch mPasscodeToggleSwitch;
    private BrandedSwitch mBiometricsToggleSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.passcode_settings_fragment, container, false);

        mPasscodeToggleSwitch = view.findViewById(R.id.passcode_toggle_switch);
        mPasscodeTextView = view.findViewById(R.id.passcode_text_view);
        mBiometricsTextView = view.findViewById(R.id.biometrics_text_view);
        mBiometricsToggleSwitch = view.findViewById(R.id.biometrics_toggle_switch);
        mBiometricsText = view.findViewById(R.id.biometrics_body);
        mBiometricsContainer = view.findViewById(R.id.biometrics_container);

        // The accessibility text is refreshed on every change, whether it came from the user or
        // from code.
        mPasscodeToggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mPasscodeToggleSwitch.isUserTriggered()) {
                handlePasscodeToggle(isChecked);
            }
            updatePasscodeContentDescription(mPasscodeTextView);
        });

        mBiometricsToggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mBiometricsToggleSwitch.isUserTriggered()) {
                handleBiometricsToggle(isChecked);
            }
            updateBiometricsContentDescription(mBiometricsTextView);
        });

        // A null or empty token both count as no token.
        mHasSeamlessLoginToken = !BaseStringUtils.isNullOrEmpty(getApplicationInstance().
                getSessionInfoAdapter().getSeamlessLoginToken());

        return view;
    }

    private void updatePasscodeContentDescription(TextView mPasscodeTextView) {
        mPasscodeTextView.setContentDescription(
                getString(isPasscodeEnabled() ? R.string.accessibility_passcode_is_enabled
                        : R.string.accessibility_passcode_is_disabled));
        mPasscodeToggleSwitch.setContentDescription(getString(R.string.accessibility_passcode));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mPasscodeToggleSwitch,
                isPasscodeEnabled() ? getString(R.string.accessibility_disable_passcode)
                        : getString(R.string.accessibility_enable_passcode));
    }

    private void updateBiometricsContentDescription(TextView mBiometricsTextView) {
        mBiometricsTextView.setContentDescription(
                getString(areBiometricsEnabled() ? R.string.accessibility_biometrics_are_enabled
                        : R.string.accessibility_biometrics_are_disabled));
        mBiometricsToggleSwitch.setContentDescription(getString(R.string.accessibility_biometrics));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mBiometricsToggleSwitch,
                areBiometricsEnabled() ? getString(R.string.accessibility_disable_biometrics)
                        : getString(R.string.accessibility_enable_biometrics));
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle results = getFragmentResults();
        // Only successful results trigger follow-up work; a missing or failed result falls through
        // to the refresh below.
        if (results != null && results.getBoolean("EXTRA_SUCCESS", false)) {
            // For example, a result bundle with request type 1 and success true calls
            // onDisablePasscodeRequestFinished.
            int requestType = results.getInt("EXTRA_REQUEST_TYPE", -1);

            switch (requestType) {
                case 0: {
                    onEnablePasscodeRequestFinished();
                    break;
                }

                case 2: {
                    onEnableBiometricsRequestFinished();
                    break;
                }

                case 1: {
                    onDisablePasscodeRequestFinished();
                    break;
                }

                case 3:
                case 4: {
                    onLoginRequestFinished(requestType);
                    break;
                }

                default: {
                    BaseLogger.i("Resumed passcode settings fragment with invalid results");
                    break;
                }
            }
        }
        updatePasscodeContentDescription(mPasscodeTextView);
        updateBiometricsContentDescription(mBiometricsTextView);

        // Cleared after use so that resuming again, e.g. after the dialog or a later return, does
        // not replay the same result.
        clearFragmentResults();

        // Runs after any follow-up step, so switches that the user flipped but whose flow never
        // succeeded return to the stored state.
        updateUI();
    }

    @Override
    public int getTitleResource() {
        // The title mentions biometrics only when the device can authenticate with them, matching
        // the visibility of the biometrics container in updateUI.
        if (LoginUtils.canAuthenticateBiometrics(getContext())) {
            return R.string.menu_passcode_and_biometrics;
        } else {
            return R.string.menu_passcode;
        }
    }

    private void updateUI() {
        // Driven by stored state, not by the last tap.
        mPasscodeToggleSwitch.setChecked(isPasscodeEnabled());

        if (LoginUtils.canAuthenticateBiometrics(getContext())) {
            mBiometricsToggleSwitch.setVisibility(View.VISIBLE);
            mBiometricsToggleSwitch.setChecked(areBiometricsEnabled());
            mBiometricsText.setText(R.string.biometrics_body_device_supports_biometrics);

            mBiometricsContainer.setVisibility(View.VISIBLE);
        } else {
            mBiometricsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the passcode. Without a seamless login token,
     * passes through a dedicated login page first.
     * Otherwise passes through PasscodeSetFragment.
     */
    private void handlePasscodeToggle(boolean isChecked) {
        ADCAnalyticsUtilsActions.toggle(isChecked, "Passcode", "Passcode & Touch ID Settings");

        if (mHasSeamlessLoginToken) {
            // Checked maps to 0, a new passcode entered twice; unchecked maps to 1, the existing
            // passcode entered to disable.
            startPasscodeSetFragment(isChecked ? 0 : 1);
        } else {
            // The login screen gets 0 whether the switch went on or off; onLoginRequestFinished
            // later reads the switch to choose between 0 and 1.
            startNewFragment(PasscodeLoginFragment.newInstance(0), true);
        }
    }

    /**
     * Toggles biometrics. If the passcode is not enabled yet, enabling
     * goes through PasscodeSetFragment, passing through a dedicated
     * login page first when there is no seamless login token.
     */
    private void handleBiometricsToggle(boolean isChecked) {
        ADCAnalyticsUtilsActions.toggle(isChecked, "Biometrics", "Passcode & Touch ID Settings");

        if (isChecked) {
            // Turning biometrics on
            if (!isPasscodeEnabled()) {
                if (mHasSeamlessLoginToken) {
                    startPasscodeSetFragment(2);
                } else {
                    startNewFragment(PasscodeLoginFragment.newInstance(2), true);
                }
            } else {
                // A passcode already exists, so the flag is stored directly with no extra screen.
                setBiometricsAccessEnabled(true);
            }
        } else {
            setBiometricsAccessEnabled(false);
        }
    }

    private void onEnablePasscodeRequestFinished() {
        showGenericFragmentDialog(R.string.passcode_on_dialog_title, R.string.passcode_on_dialog_text);
    }

    private void onEnableBiometricsRequestFinished() {
        int titleResource = R.string.biometrics_on_dialog_title;
        int messageResource = R.string.biometrics_on_dialog_text;

        showGenericFragmentDialog(titleResource, messageResource);
        setBiometricsAccessEnabled(true);
    }

    private void onDisablePasscodeRequestFinished() {
        // Unchecks the switch and stores false when the passcode was removed; the unchecking is
        // not user-triggered, so it starts no flow.
        if (areBiometricsEnabled()) {
            mBiometricsToggleSwitch.setChecked(false);
            setBiometricsAccessEnabled(false);
        }
    }

    private void onLoginRequestFinished(int requestType) {
        // Marks the token as present so the next toggles go straight to PasscodeSetFragment.
        mHasSeamlessLoginToken = true;

        // Result 4 continues the biometrics flow; result 3 continues the passcode toggle from the
        // switch's current state.
        if (requestType == 4) {
            startPasscodeSetFragment(2);
        } else {
            // requestType == 3
            // Disable the passcode if the switch is off.
            startPasscodeSetFragment(mPasscodeToggleSwitch.isChecked() ? 0 : 1);
        }
    }

    private boolean isPasscodeEnabled() {
        try {
            // Any non-empty stored passcode counts as enabled. If reading fails, the user sees a
            // toast, is logged out, and the passcode is reported as disabled.
            return getApplicationInstance().getSessionInfoAdapter().getPasscode().length() > 0;
        } catch (AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            getAlarmActivity().logout();

            return false;
        }
    }

    private boolean areBiometricsEnabled() {
        // Reading this has a side effect: a stored true with no passcode is written back as false,
        // so biometrics never appear enabled without a passcode.
        boolean isEnabled = getApplicationInstance().getSessionInfoAdapter().getBiometricsEnabled();

        if (!isPasscodeEnabled() && isEnabled) {
            isEnabled = false;
            setBiometricsAccessEnabled(false);
        }

        return isEnabled;
    }

    private void setBiometricsAccessEnabled(boolean isEnabled) {
        getApplicationInstance().getSessionInfoAdapter().setBiometricsEnabled(isEnabled);
    }

    /**
     * Passes the request type under the same key that PasscodeSetFragment.getRequestType reads.
     */
    private void startPasscodeSetFragment(int requestType) {
        AlarmFragment fragment = new PasscodeSetFragment();
        Bundle fragmentArgs = new Bundle();

        fragmentArgs.putInt("EXTRA_REQUEST_TYPE", requestType);
        fragment.setArguments(fragmentArgs);

        startNewFragment(fragment, true);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
