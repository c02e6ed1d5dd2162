package com.lorvirio.alarmmobile.android.fragment;

/**
 * A dashboard card header with an inner button (for example the video card's grid toggle) that a
 * nested view can drive.
 */
public interface CardHeaderInnerButtonDelegate {

    void setCardHeaderInnerButtonIcon(int drawableId);

    void updateCardHeaderInnerButtonState(int drawableId, boolean show);

    void setCardHeaderInnerButtonListener(CardHeaderInnerButtonListener cardHeaderInnerButtonListener);

    /**
     * Told when the card header's inner button is tapped.
     */
    interface CardHeaderInnerButtonListener {

        void onCardHeaderInnerButtonClicked();
    }
}
