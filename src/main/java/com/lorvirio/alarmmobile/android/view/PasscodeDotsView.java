/*
 * Shows four passcode dots from passcode_dots_layout, each drawn empty or filled. The owner drives
 * them: updatePasscodeDots takes the current length, and resetPasscodeDots clears all dots.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sectoralarm.sectoradc.R;

public class PasscodeDotsView extends LinearLayout {

    private View mPasscodeDot1;
    private View mPasscodeDot2;
    private View mPasscodeDot3;
    private View mPasscodeDot4;

    /**
     * Inflation happens in the constructor, so the dot fields are ready before either update
     * method can be called.
     */
    public PasscodeDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.passcode_dots_layout, this, true);

        mPasscodeDot1 = rootView.findViewById(R.id.passcode_dot_1);
        mPasscodeDot2 = rootView.findViewById(R.id.passcode_dot_2);
        mPasscodeDot3 = rootView.findViewById(R.id.passcode_dot_3);
        mPasscodeDot4 = rootView.findViewById(R.id.passcode_dot_4);
    }

    /**
     * Same result as updatePasscodeDots(0).
     */
    public void resetPasscodeDots() {
        mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.circle_passcode_empty));
        mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.circle_passcode_empty));
        mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.circle_passcode_empty));
        mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(),
                R.drawable.circle_passcode_empty));
    }

    /**
     * Dot n is filled when the length is at least n: a length of 2 fills dots 1 and 2 and leaves 3
     * and 4 empty. Zero or a negative length empties all four, and anything above 4 fills all
     * four. Each call sets every dot, so the length can go down as well as up.
     */
    public void updatePasscodeDots(int passcodeLength) {
        mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(),
                passcodeLength > 0 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(),
                passcodeLength > 1 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(),
                passcodeLength > 2 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(),
                passcodeLength > 3 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
    }
}
