/*
 * Runs the passcode keypad screen in one of two modes, chosen by the request type argument: type 1
 * asks for the stored passcode to turn passcode access off, and any other type asks for a new
 * passcode twice and stores it. The keypad reports to whichever listener is installed. Each
 * listener's update callback mirrors the partial entry into mPasscodeInProgress and the dots view,
 * and its entered callback decides the next step. The partial entry and the first new passcode are
 * kept in saved state, and the attempt count is loaded from and written back to the session
 * adapter. On success, finish returns a bundle with the request type and a success flag, which the
 * settings screen reads when it resumes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;
import com.sectoralarm.sectoradc.R;

public class PasscodeSetFragment extends AlarmFragment {

    private TextView mAbovePasscodeText;
    private PasscodeDotsView mDotsView;
    private PasscodeKeypadView mKeypad;

    /**
     * Counts entries in disable mode only. It is loaded in onViewCreated and saved in onPause, so
     * the count carries across visits to this screen.
     */
    private int mAttempts;
    /**
     * Read once in onViewCreated. It stays null if reading the passcode fails.
     */
    private String mExistingPasscode;
    /**
     * First entry of a new passcode. It is non-null only while the user is at the confirm step,
     * which is how initViews picks the confirm stage after recreation.
     */
    private String mNewPasscode;
    private String mPasscodeInProgress;

    /**
     * First stage of setting a passcode: keeps the entry as mNewPasscode and moves to the confirm
     * stage with a reset keypad.
     */
    private PasscodeKeypadView.OnPasscodeEnteredListener mEnterNewPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener() {
        @Override
        public void onPasscodeEntered(String passcode) {
            switchToPasscodeListener(passcode, R.string.passcode_reenter, mConfirmNewPasscodeListener);
        }

        @Override
        public void onPasscodeUpdate(String passcode) {
            updatePasscodeView(passcode);
        }
    };

    /**
     * Sets the new passcode if the confirmed passcode matches.
     */
    private PasscodeKeypadView.OnPasscodeEnteredListener mConfirmNewPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener() {
        @Override
        public void onPasscodeEntered(String passcode) {
            if (passcode.equals(mNewPasscode)) {
                getApplicationInstance().getSessionInfoAdapter().setPasscode(passcode);

                finish(true);
            } else {
                showToastFromBackground(R.string.passcode_toast_no_match);
                // On a mismatch, mNewPasscode is set back to null, so a recreated screen also
                // restarts at the first stage.
                switchToPasscodeListener(null, R.string.passcode_enter_new, mEnterNewPasscodeListener);
            }
        }

        @Override
        public void onPasscodeUpdate(String passcode) {
            updatePasscodeView(passcode);
        }
    };

    /**
     * Disables passcode access if the existing passcode matches.
     * Logs out after too many failed attempts.
     */
    private PasscodeKeypadView.OnPasscodeEnteredListener mEnterExistingPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener() {
        @Override
        public void onPasscodeEntered(String passcode) {
            // Every entry counts, including the matching one; disablePasscodeAccess then sets the
            // count back to 0. For example, with 3 stored from earlier visits, two wrong entries
            // make 4 and then 5, and the fifth triggers logout.
            mAttempts++;

            if (passcode.equals(mExistingPasscode)) {
                disablePasscodeAccess();
                finish(true);
            } else if (mAttempts >= 5) {
                showToastFromBackground(R.string.passcode_toast_too_many_failures);
                getAlarmActivity().logout();
            } else {
                showToastFromBackground(R.string.passcode_error);
            }
            // Runs on every branch, so the dots and keypad are cleared even after finishing or
            // logging out.
            resetPasscodeView();
        }

        @Override
        public void onPasscodeUpdate(String passcode) {
            updatePasscodeView(passcode);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.passcode_lock_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("passcode_in_progress", mPasscodeInProgress);
        outState.putString("passcode_new_entered", mNewPasscode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.passcode_login_username).setVisibility(View.GONE);
        mAbovePasscodeText = view.findViewById(R.id.passcode_main_text);
        mKeypad = view.findViewById(R.id.passcode_keypad);
        mDotsView = view.findViewById(R.id.passcode_dots_indicator);
        try {
            // If this throws, the user is logged out and setup still continues with
            // mExistingPasscode left null.
            mExistingPasscode = getApplicationInstance().getSessionInfoAdapter().getPasscode();
        } catch (AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            getAlarmActivity().logout();
        }

        mAttempts = getApplicationInstance().getSessionInfoAdapter().getPasscodeAttempts();

        // Saved state exists only on recreation. It restores the partial entry and, if present,
        // the first new passcode.
        if (savedInstanceState != null) {
            mPasscodeInProgress = savedInstanceState.getString("passcode_in_progress");
            mNewPasscode = savedInstanceState.getString("passcode_new_entered");
        }

        initViews();
    }

    private void initViews() {
        // Request type 1 disables the passcode
        if (getRequestType() == 1) {
            mAbovePasscodeText.setText(R.string.passcode_enter_disable);
            mKeypad.setOnPasscodeEnteredListener(mEnterExistingPasscodeListener);
        } else {
            // Request types 0 and 2 from the settings screen both reach this branch.
            if (mNewPasscode != null) {
                mAbovePasscodeText.setText(R.string.passcode_reenter);
                mKeypad.setOnPasscodeEnteredListener(mConfirmNewPasscodeListener);
            } else {
                mAbovePasscodeText.setText(R.string.passcode_enter_new);
                mKeypad.setOnPasscodeEnteredListener(mEnterNewPasscodeListener);
            }
        }

        // Hands the restored partial entry back to the keypad; with none, the dots start empty.
        if (mPasscodeInProgress != null) {
            mKeypad.setPasscodeInProgress(mPasscodeInProgress);
        } else {
            mDotsView.resetPasscodeDots();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists the attempt count whenever the screen pauses, so leaving and returning does not
        // reset the failure limit.
        getApplicationInstance().getSessionInfoAdapter().setPasscodeAttempts(mAttempts);
    }

    private void resetPasscodeView() {
        mPasscodeInProgress = null;
        mDotsView.resetPasscodeDots();
        // Turns the keypad back on so a fresh passcode can be entered after each completed one.
        mKeypad.enableKeypad(true);
    }

    private void updatePasscodeView(String newPasscode) {
        mPasscodeInProgress = newPasscode;
        // One dot per entered digit, e.g. "12" shows two dots.
        mDotsView.updatePasscodeDots(newPasscode.length());
    }

    /**
     * Biometrics are switched off together with the passcode; the settings screen also treats
     * biometrics as off whenever no passcode is stored.
     */
    private void disablePasscodeAccess() {
        mAttempts = 0;
        getApplicationInstance().getSessionInfoAdapter().clearPasscode();
        getApplicationInstance().getSessionInfoAdapter().setBiometricsEnabled(false);
    }

    /**
     * Sets the stage state, prompt and listener together, then clears the entry, so the next
     * keypad input goes to the new stage with empty dots.
     */
    private void switchToPasscodeListener(String newPasscode, int newPrompt,
                                          PasscodeKeypadView.OnPasscodeEnteredListener newListener) {
        mNewPasscode = newPasscode;
        mAbovePasscodeText.setText(newPrompt);
        mKeypad.setOnPasscodeEnteredListener(newListener);
        resetPasscodeView();
    }

    private int getRequestType() {
        // Returns -1 when the argument is absent, which initViews treats as setting a new
        // passcode.
        return getArguments().getInt("EXTRA_REQUEST_TYPE", -1);
    }

    /**
     * The keys match those that PasscodeSettingsFragment.onResume reads; the request type is
     * echoed back so that screen knows which flow finished.
     */
    private void finish(boolean success) {
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_REQUEST_TYPE", getRequestType());
        extras.putBoolean("EXTRA_SUCCESS", success);

        setFragmentResults(extras);
        finishFragment();
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_passcode;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
