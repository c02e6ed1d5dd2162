/*
 * Ten-digit keypad with a backspace key that builds a passcode string and vibrates on each press.
 * Every change is reported through onPasscodeUpdate. When the fourth digit arrives, the keypad
 * disables itself and, after 200 ms, passes the full code to onPasscodeEntered and clears it.
 * Nothing here enables the keypad again, so the owner must call enableKeypad(true) before the next
 * entry.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.AdcVibrator;
import com.sectoralarm.sectoradc.R;

public class PasscodeKeypadView extends LinearLayout {

    /**
     * Digits typed so far. The keys can't make it longer than four, since the keypad locks at
     * four.
     */
    private String mPasscode = "";
    private OnPasscodeEnteredListener mListener;
    private AdcVibrator mVibrator;

    public PasscodeKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.passcode_keypad, this, true);

        findViewById(R.id.passcode_numpad_1).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_2).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_3).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_4).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_5).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_6).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_7).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_8).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_9).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_0).setOnClickListener(numberListener);

        // Backspace vibrates even when there is nothing to delete.
        findViewById(R.id.passcode_numpad_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVibrator.vibrate();
                backspacePressed();
            }
        });

        // Created after the click listeners are attached. Clicks arrive only after construction
        // returns, so it is set before any listener uses it.
        mVibrator = new AdcVibrator(getContext());
        enableKeypad(true);
    }

    public void setOnPasscodeEnteredListener(OnPasscodeEnteredListener listener) {
        mListener = listener;
    }

    /**
     * The digit comes from the button's label, so each number key must be a TextView whose text is
     * its digit.
     */
    private void numberPressed(String number) {
        mPasscode = mPasscode + number;
        onPasscodeUpdate();

        // Exactly four digits trigger submission. The disabled keys keep out a fifth digit during
        // the delay.
        if (mPasscode.length() == 4) {
            enableKeypad(false);

            // The no-argument Handler posts to the calling thread's looper, which here is the UI
            // thread that delivered the click.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPasscodeEntered(mPasscode);
                    }

                    // Cleared without calling onPasscodeUpdate, so a display that shows the dots
                    // has to reset itself.
                    mPasscode = "";
                }
            }, 200);
        }
    }

    /**
     * On an empty passcode nothing changes and no update is sent.
     */
    private void backspacePressed() {
        if (mPasscode.length() > 0) {
            mPasscode = mPasscode.substring(0, mPasscode.length() - 1);
            onPasscodeUpdate();
        }
    }

    /**
     * Replaces the passcode outright and reports it. It neither checks the length nor triggers
     * submission at four digits.
     */
    public void setPasscodeInProgress(String passcodeInProgress) {
        mPasscode = passcodeInProgress;
        onPasscodeUpdate();
    }

    private void onPasscodeUpdate() {
        if (mListener != null) {
            mListener.onPasscodeUpdate(mPasscode);
        }
    }

    /**
     * Applies to all eleven keys, backspace included.
     */
    public void enableKeypad(boolean enable) {
        findViewById(R.id.passcode_numpad_1).setEnabled(enable);
        findViewById(R.id.passcode_numpad_2).setEnabled(enable);
        findViewById(R.id.passcode_numpad_3).setEnabled(enable);
        findViewById(R.id.passcode_numpad_4).setEnabled(enable);
        findViewById(R.id.passcode_numpad_5).setEnabled(enable);
        findViewById(R.id.passcode_numpad_6).setEnabled(enable);
        findViewById(R.id.passcode_numpad_7).setEnabled(enable);
        findViewById(R.id.passcode_numpad_8).setEnabled(enable);
        findViewById(R.id.passcode_numpad_9).setEnabled(enable);
        findViewById(R.id.passcode_numpad_0).setEnabled(enable);

        findViewById(R.id.passcode_numpad_back).setEnabled(enable);
    }

    public interface OnPasscodeEnteredListener {
        void onPasscodeUpdate(String passcode);
        void onPasscodeEntered(String passcode);
    }

    /**
     * One listener shared by all ten digit keys.
     */
    private OnClickListener numberListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mVibrator.vibrate();
            numberPressed(((TextView)v).getText().toString());
        }
    };
}
