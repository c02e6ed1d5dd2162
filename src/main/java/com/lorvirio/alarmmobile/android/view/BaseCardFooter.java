package com.lorvirio.alarmmobile.android.view;

/**
 * Keeps the optional listener told when the footer opens.
 */
public abstract class BaseCardFooter {

    public interface CardFooterListener {

        void onFooterOpen();
    }

    protected CardFooterListener mCardFooterListener;

    public void setCardFooterListener(CardFooterListener cardFooterListener) {
        mCardFooterListener = cardFooterListener;
    }
}
