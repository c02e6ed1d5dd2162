/*
 * Builds the lock card's overlay buttons from a lock state and reports which state the user
 * picked. CardOverlay asks getCardButtons for the buttons, and that call stores the list it
 * returns. A later buttonAtPositionClicked call uses the click position to index that same stored
 * list. It then sends the device id, the chosen button's desired state and the lock name to the
 * registered LockOverlayClickListener. Title clicks go to the listener too, and the malfunction
 * flag is fixed at construction time.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Card Lock Overlay Adapter
 */
public class CardLockOverlayAdapter extends CardOverlayAdapter
{

    private CharSequence mLockName;
    private int mLockState;

    private int mLockDeviceId;

    private LockOverlayClickListener mListener;

    private ArrayList<CardButton> mCardButtons;

    private boolean mIsDeviceInMalfunction;
    private boolean mLockCanBeUnlatched;

    /**
     * Button that carries the desired state the listener receives when it is clicked;
     * getCardButtons builds only this kind of button.
     */
    private class LockCardButton extends CardButton
    {
        private int mmDesiredState;

        LockCardButton(String buttonText, int buttonTextColor,
                int buttonIconImageDrawable, int desiredState)
        {
            super(buttonText, buttonTextColor, buttonIconImageDrawable);
            mmDesiredState = desiredState;
        }

        public int getDesiredState()
        {
            return mmDesiredState;
        }
    }

    public CardLockOverlayAdapter(CardOverlay overlay, Context context,
            CharSequence lockName, int lockState, int lockDeviceId,
            boolean isDeviceInMalfunction, boolean canBeUnlatched)
    {
        super(overlay, context);

        this.mLockName = lockName;

        this.mLockState = lockState;
        this.mLockDeviceId = lockDeviceId;

        this.mIsDeviceInMalfunction = isDeviceInMalfunction;

        this.mLockCanBeUnlatched = canBeUnlatched;
    }

    public void setLockOverlayClickListener(LockOverlayClickListener listener)
    {
        mListener = listener;
    }

    @Override
    public ArrayList<CardButton> getCardButtons()
    {
        // A new list is built on every call and kept, so the click handler always indexes the
        // buttons that were shown last.
        mCardButtons = new ArrayList<CardButton>();

        // Desired states: 2 = locked, 3 = unlocked/unlatched
        switch (mLockState)
        {
            // States 0, 1000000 and 3 all get the same buttons: [unlatch→3, lock→2] if unlatching
            // is allowed, otherwise [lock→2]. With unlatching allowed, clicking position 1 reports
            // desired state 2.
            case 0:
            case 1000000:
                if (mLockCanBeUnlatched)
                    mCardButtons.add(new LockCardButton(getString(R.string.unlatch), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked, 3));
                mCardButtons.add(new LockCardButton(getString(R.string.lock), getColor(R.color.lock_locked), R.drawable.icn_lock_locked, 2));
                break;

            // State 2 offers only an unlock button that asks for state 3.
            case 2:
                mCardButtons.add(new LockCardButton(getString(R.string.unlock), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked, 3));
                return mCardButtons;

            case 3:
                if (mLockCanBeUnlatched)
                    mCardButtons.add(new LockCardButton(getString(R.string.unlatch), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked, 3));
                mCardButtons.add(new LockCardButton(getString(R.string.lock), getColor(R.color.lock_locked), R.drawable.icn_lock_locked, 2));
                return mCardButtons;

            // Any other state gets an empty list, so no buttons are shown.
            default:
                return mCardButtons;
        }

        return mCardButtons;
    }

    @Override
    public CharSequence getTitleText()
    {
        return mLockName;
    }

    @Override
    public CharSequence getContentDescription()
    {
        // Gives the title, a newline, then the lock-options accessibility text.
        return (getTitleText() + "\n" + getString(R.string.accessibility_lock_options));
    }

    @Override
    public boolean isDeviceInMalfunction()
    {
        return mIsDeviceInMalfunction;
    }

    @Override
    public String deviceMalfunctionText()
    {
        return getString(R.string.locks_insecure_warning);
    }

    @Override
    public void buttonTitleClicked()
    {
        if (mListener != null)
        {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position)
    {
        if (mListener != null)
        {
            // The position comes from CardOverlay's click listener and indexes the list stored by
            // the latest getCardButtons call. The cast holds because only LockCardButton instances
            // are ever added.
            mListener.onOverlayLockButtonClick(mLockDeviceId, ((LockCardButton) mCardButtons.get(position)).getDesiredState(), mLockName);
        }
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes()
    {
        // CardOverlay treats null the same as an empty list and hides the check box holder.
        return null;
    }

    public interface LockOverlayClickListener
    {
        void onOverlayLockButtonClick(int deviceId, int desiredState, CharSequence lockName);

        void onOverlayTitleClick();
    }

}
