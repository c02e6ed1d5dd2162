/*
 * Builds the action card shown over one card reader, with the reader name as its title and buttons
 * that depend on the reader state and the account's write permissions. getCardButtons chooses the
 * buttons when the card is built. buttonAtPositionClicked maps a tapped position back to a
 * requested state and passes it to the registered listener, together with the reader id, the
 * reader name and a buzz flag. Until setReaderOverlayClickListener has been called, title and
 * button clicks do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardReaderOverlayAdapter extends CardOverlayAdapter
{
    private int mReaderDeviceId;
    private CharSequence mReaderName;
    /**
     * Reader state, set only in the constructor. Only states 2 and 3 produce buttons or a state
     * change; any other value gives no buttons and a requested state of 0.
     */
    private int mReaderState;
    private ReaderOverlayClickListener mListener;

    public CardReaderOverlayAdapter(@NonNull CardOverlay cardOverlay, @NonNull Context context, @NonNull CharSequence readerName, int readerState, int readerDeviceId)
    {
        super(cardOverlay, context);
        mReaderName = readerName;
        mReaderState = readerState;
        mReaderDeviceId = readerDeviceId;
    }

    @SuppressWarnings("unused")
    public void setReaderOverlayClickListener(@NonNull ReaderOverlayClickListener listener)
    {
        mListener = listener;
    }

    @Nullable
    @Override
    public ArrayList<CardButton> getCardButtons()
    {
        // Button positions follow insertion order, and buttonAtPositionClicked relies on it: in
        // state 2 with both permissions, position 0 is unlock and position 1 is buzz open.
        final ArrayList<CardButton> cardButtons = new ArrayList<>();

        // A new manager is created on each call, so permissions are read every time the buttons
        // are built.
        final MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        switch (mReaderState)
        {
            case 2:
                if (multiSystemAccessManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS))
                {
                cardButtons.add(new CardButton(getString(R.string.reader_unlock), getColor(R.color.reader_unlocked), R.drawable.icn_user_control_open));
                }
                // With access-control write permission but no door write permission, buzz open is
                // the only button, so it ends up at position 0.
                if (multiSystemAccessManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL))
                {
                cardButtons.add(new CardButton(getString(R.string.reader_buzz_open), getColor(R.color.reader_unlocked), R.drawable.icn_buzz_open));
                }
                break;
            case 3:
                if (multiSystemAccessManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS))
                {
                cardButtons.add(new CardButton(getString(R.string.reader_lock), getColor(R.color.reader_locked), R.drawable.icn_user_control_closed));
                }
                break;
            default:
                break;
        }

        return cardButtons;
    }

    @Nullable
    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes()
    {
        return null;
    }

    @Nullable
    @Override
    public CharSequence getTitleText()
    {
        return mReaderName;
    }

    @NonNull
    @Override
    public CharSequence getContentDescription()
    {
        return "";
    }

    @Override
    public boolean isDeviceInMalfunction()
    {
        return false;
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
            // The requested state depends only on the state the adapter was built with, not on
            // which button was tapped.
            int newState;
            boolean buzzOpen = false;
            switch (mReaderState)
            {
                case 2:
                    newState = 3;
                    // Position 1 is buzz open only when both buttons were shown. A buzz-open-only
                    // account sees buzz open at position 0, so the account check covers that case.
                    // For example, such an account tapping position 0 sends newState 3 with
                    // buzzOpen true.
                    buzzOpen = AccessControlUtils.isBuzzOpenOnlyAccount() || position == 1;
                    break;
                case 3:
                    newState = 2;
                    break;
                default:
                    // For a state other than 2 or 3 no buttons were built, but if a click arrives
                    // the listener still receives state 0.
                    newState = 0;
                    break;
            }
            mListener.onReaderOverlayButtonClick(mReaderDeviceId, newState, mReaderName, buzzOpen);
        }
    }

    @Nullable
    @Override
    public String deviceMalfunctionText()
    {
        return "";
    }

    public interface ReaderOverlayClickListener
    {
        void onOverlayTitleClick();

        void onReaderOverlayButtonClick(int readerDeviceId, int newState, @NonNull CharSequence readerName, boolean buzz);
    }
}
