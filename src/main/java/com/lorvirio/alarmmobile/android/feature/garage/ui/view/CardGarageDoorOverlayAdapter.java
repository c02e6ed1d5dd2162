/*
 * Builds the action overlay for one garage door card from the door's name, state code and device
 * id. It offers at most one button, chosen from the state, and passes title and button taps to a
 * listener that a caller registers after construction. Taps made before a listener is set do
 * nothing.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardGarageDoorOverlayAdapter extends CardOverlayAdapter {

    /**
     * Stays null until setGarageDoorOverlayClickListener is called, and both click handlers check
     * it before use.
     */
    private GarageDoorOverlayClickListener mListener;
    private CharSequence mGarageDoorName;
    private int mGarageDoorState;
    private int mGarageDeviceId;

    public interface GarageDoorOverlayClickListener {
        void onOverlayTitleClick();

        void onOverlayGarageDoorButtonClick(int deviceId, int desiredState, CharSequence doorName);
    }

    public CardGarageDoorOverlayAdapter(CardOverlay cardToOverlay, Context context, CharSequence garageDoorName, int garageDoorState, int garageDeviceId) {
        super(cardToOverlay, context);
        mGarageDoorName = garageDoorName;
        mGarageDoorState = garageDoorState;
        mGarageDeviceId = garageDeviceId;
    }

    public void setGarageDoorOverlayClickListener(GarageDoorOverlayClickListener listener) {
        mListener = listener;
    }

    @Override
    public ArrayList<CardButton> getCardButtons() {
        ArrayList<CardButton> cardButtons = new ArrayList<CardOverlayAdapter.CardButton>();
        // State 0 or 3 gets a Close button and state 2 gets an Open button. Any other code returns
        // an empty list, so the overlay shows no button.
        switch (mGarageDoorState) {
            case 0:
            case 3:
                cardButtons.add(new CardButton(getString(R.string.close),
                        getColor(R.color.garage_closed),
                        R.drawable.icn_garage_closing));
                break;
            case 2:
                cardButtons.add(new CardButton(getString(R.string.open),
                        getColor(R.color.garage_open),
                        R.drawable.icn_garage_opening));
                break;
            default:
                // other states get no button
                break;
        }
        return cardButtons;
    }

    @Override
    public CharSequence getTitleText() {
        return mGarageDoorName;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {
        return null;
    }

    @Override
    public CharSequence getContentDescription() {
        // The spoken label is the door name, then a newline, then the localized garage door
        // options hint.
        return getTitleText() + "\n" + getString(R.string.accessibility_garage_door_options);
    }

    @Override
    public String deviceMalfunctionText() {
        return null;
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return false;
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        if (mListener != null) {
            // The desired state is 2 for every current state except 2, which sends 3. For example,
            // a door in state 0 that shows Close sends 2, and a door in state 2 that shows Open
            // sends 3. The position argument is not read because the list holds at most one
            // button.
            int newState = 2;
            if (mGarageDoorState == 2) {
                newState = 3;
            }
            mListener.onOverlayGarageDoorButtonClick(mGarageDeviceId, newState, mGarageDoorName);
        }
    }
}
