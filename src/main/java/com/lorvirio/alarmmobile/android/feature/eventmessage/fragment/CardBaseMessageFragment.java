/*
 * Abstract dashboard card that shows one message's title, body and image, and hides itself when
 * there is no message. On each refresh, doRefreshCard asks the subclass for the current message
 * id, turns any value below -1 into -1, and then either shows the card and asks the subclass to
 * fetch details, or hides it. The subclass passes the fetched item to updateView and the outcome
 * of a dismiss to dismissEvent. Both can hide the card and reset the stored id through
 * invalidateMessage, which subclasses may extend. Clicks on the dismiss view and on the whole card
 * go to subclass hooks.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.BaseMessageItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

public abstract class CardBaseMessageFragment extends AlarmCardFragment {
    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mImage;
    /**
     * -1 means no message; any other value is the id the subclass uses for its requests through
     * getMessageId.
     */
    private int mMessageId;

    @Override
    protected void init(View inflatedView) {
        mTitleText = (TextView) inflatedView.findViewById(R.id.card_message_title);
        mBodyText = (TextView) inflatedView.findViewById(R.id.card_message_body);
        mImage = (ImageView) inflatedView.findViewById(R.id.card_message_image);

        inflatedView.findViewById(R.id.card_message_dismiss).setOnClickListener(v -> dismissClicked());
        inflatedView.setOnClickListener(v -> learnMoreClicked());
    }

    protected abstract void dismissClicked();

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_message_fragment;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

    @Override
    protected boolean shouldShowCardHeader() {
        return false;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    /**
     * Logic to determine if the card should be shown or hidden, and do "startup" logic if the card
     * is going to be used.
     */
    @Override
    protected void doRefreshCard() {
        mMessageId = getUpdatedMessageId();

        // Ids below -1 count as no message; for example -5 becomes -1 and hides the card, while 0
        // or above shows it.
        if (getUpdatedMessageId() < -1) {
            mMessageId = -1;
        }

        if (mMessageId != -1) {
            toggleCard(true);
            sendMessageDetailsRequest();
        } else {
            toggleCard(false);
        }
    }

    protected abstract int getUpdatedMessageId();

    protected abstract void learnMoreClicked();

    protected abstract void sendMessageDetailsRequest();

    /**
     * Updates text and image.
     *
     * @param messageItem The message item used to update the Message card with.
     */
    protected void updateView(BaseMessageItem messageItem) {
        mTitleText.setText(messageItem.getHeaderText());
        mBodyText.setText(messageItem.getBodyText());

        // The length of the image array is read here, so the item must carry a non-null array;
        // decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap bm = BitmapFactory.decodeByteArray(messageItem.getImageBytes(), 0,
                messageItem.getImageBytes().length);
        if (bm != null) {
            // The old bitmap is recycled before the new one is set so that its memory is released;
            // the cast expects the view to hold a BitmapDrawable or nothing.
            final BitmapDrawable imgDrawable = (BitmapDrawable) mImage.getDrawable();
            if (imgDrawable != null) {
                imgDrawable.getBitmap().recycle();
            }
            mImage.setImageBitmap(bm);
        } else {
            // An undecodable image hides the card and clears the id, so the card does not stay
            // visible with a broken image.
            BaseLogger.w("Message bitmap was invalid, hiding Message card");
            toggleCard(false);
            invalidateMessage();
        }
    }

    /**
     * On success the card is hidden and the message cleared; on failure only a toast is shown and
     * the card stays visible.
     */
    protected void dismissEvent(boolean dismissSuccess) {
        if (dismissSuccess) {
            toggleCard(false);
            invalidateMessage();
        } else {
            showToastFromBackground(R.string.message_dismiss_error_toast);
        }
    }

    protected void invalidateMessage() {
        mMessageId = -1;
    }

    protected int getMessageId() {
        return mMessageId;
    }
}
