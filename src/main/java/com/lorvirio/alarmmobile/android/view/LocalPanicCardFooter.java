/*
 * Builds the panic-button footer of a card: a header tab, plus a content panel with one button per
 * panic item, a progress bar and a hint text. updateUi fills the panel from a panic-item response,
 * or hides both views when there are no items, and recreates the countdown that drives the bar.
 * Pressing a button tints the bar in that item's panic-type color and starts the countdown;
 * releasing it cancels the countdown. The registered listener receives the last touched item only
 * when the bar reaches its maximum. activateHeader and deactivateHeader switch the tab's colors
 * and TalkBack texts as the panel is shown or hidden.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.CountdownAnimator;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.util.ProgressListener;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class LocalPanicCardFooter implements CardFooter {

    /**
     * Optional callback for a completed hold; if it stays null, a completed hold does nothing.
     */
    private PanicProgressBarAnimEndListener mPanicProgressBarAnimEndListener;

    private RelativeLayout mPanicButtonTabbedFooterTab;
    private LinearLayout mPanicButtonTabbedFooterContent;
    private ProgressBar mPanicButtonProgressBar;
    private CustomArrangeTableLayout mPanicIconsCustomTable;
    private TextView mPressToInitiateText;
    /**
     * Replaced on every updateUi call. The touch listener reads this field at press time, so a
     * press drives the newest timer.
     */
    private CountdownAnimator mPanicButtonProgressTimer;
    private LocalPanicHelper mLocalPanicHelper;

    private Context mContext;
    /**
     * Starts empty and is replaced by the response's list in updateUi. buildPanicButtonViews reads
     * it, so it must be set before the buttons are built.
     */
    private ArrayList<PanicItem> mPanicItems;
    private Animation mProgressBarFadeInAnimation;
    private Animation mProgressBarFadeOutAnimation;
    private Animation mMoveUpTextAnimation;
    private Animation mMoveDownTextAnimation;

    // UI Elements
    private ImageView mPanicIcon;
    private TextView mPanicFooterTabTitleText;
    /**
     * Set on each press so that onEnd can report which button was held to completion.
     */
    private PanicItem mLastTouchedPanicItem;

    public LocalPanicCardFooter(Context context, ViewGroup componentContainer) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The tab is inflated against the container so it gets matching layout parameters, but it
        // is not attached; the caller places it through getHeader.
        mPanicButtonTabbedFooterTab = (RelativeLayout) inflater.inflate(R.layout.card_security_footer_panic_button_tab_layout, componentContainer, false);
        mPanicButtonTabbedFooterTab.setContentDescription(context.getString(R.string.accessibility_panic_button_options));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mPanicButtonTabbedFooterTab, context.getString(R.string.accessibility_display_panic_buttons));
        // The content panel has no parent at inflation and is handed out through getContent.
        mPanicButtonTabbedFooterContent = (LinearLayout) inflater.inflate(R.layout.card_security_footer_panic_button_content_layout, null);

        mPanicButtonProgressBar = mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_panic_button_progress_bar);
        mPanicIconsCustomTable = mPanicButtonTabbedFooterContent.findViewById(R.id.custom_arrange_table_layout);
        mPressToInitiateText = mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_press_hold_text);

        // Panic button tab components
        mPanicIcon = mPanicButtonTabbedFooterTab.findViewById(R.id.panic_icon);
        mPanicFooterTabTitleText = mPanicButtonTabbedFooterTab.findViewById(R.id.panic_button_footer_tab_title_text);

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        mMoveUpTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_up);
        mMoveDownTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_down);

        mLocalPanicHelper = new LocalPanicHelper();

        mPanicItems = new ArrayList<>();
    }

    /**
     * A null response, or one with a null or empty item list, hides both tab and content and
     * leaves the existing buttons and timer as they were.
     */
    public void updateUi(PanicItemListResponse panicItemsResponse, final int maxPanicButtonsPerRow, String unitDescription) {
        // Reset the components on the panic button footer
        if (null == panicItemsResponse) {
            hidePanicButtonFooter();
            return;
        }

        mPanicItems = panicItemsResponse.getPanicItemList();
        if (null == mPanicItems || mPanicItems.isEmpty()) {
            hidePanicButtonFooter();
            return;
        }

        mPanicButtonTabbedFooterTab.setVisibility(View.VISIBLE);
        mPanicButtonTabbedFooterContent.setVisibility(View.VISIBLE);

        // Any running countdown is cancelled before it is replaced, so an old timer can't keep
        // moving the bar.
        if (mPanicButtonProgressTimer != null) {
            mPanicButtonProgressTimer.cancel();
        }
        mPanicButtonProgressTimer = new CountdownAnimator(
                2000L,
                10,
                mPanicButtonProgressBar.getMax(),
                new DecelerateInterpolator(),
                mPanicButtonProgressBar.getContext()
        );

        mPanicButtonProgressTimer.setListener(new ProgressListener() {
            @Override
            public void onProgress(float percent) {
                // Scales the fraction to the bar's range and truncates: with a max of 100 and
                // percent 0.375 the bar shows 37.
                int newProgress = (int) (mPanicButtonProgressBar.getMax() * percent);
                mPanicButtonProgressBar.setProgress(newProgress);
            }

            @Override
            public void onStart() {
                mPanicButtonProgressBar.announceForAccessibility(
                        mPanicButtonProgressBar.getContext().getString(R.string.accessibility_announce_initiating_panic_alarm)
                );
            }

            @Override
            public void onCancel() {
                mPanicButtonProgressBar.announceForAccessibility(
                        mPanicButtonProgressBar.getContext().getString(R.string.accessibility_announce_cancelling_panic_alarm)
                );
            }

            @Override
            public void onEnd() {
                // Only a full bar counts as a finished hold. A release that cancels the countdown
                // part-way leaves progress below the maximum, so no panic item is reported.
                if (mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax()
                        && mPanicProgressBarAnimEndListener != null) {
                    mPanicProgressBarAnimEndListener.onPanicProgressBarAnimFinished(mLastTouchedPanicItem);
                }
            }
        });

        // Old buttons are removed first so that repeated updates don't pile up duplicates;
        // maxPanicButtonsPerRow sets how many buttons sit side by side.
        mPanicIconsCustomTable.removeAllViews();
        mPanicIconsCustomTable.addViews(buildPanicButtonViews(), maxPanicButtonsPerRow);
        mPressToInitiateText.setText(
                mContext.getString(R.string.panic_button_press_hold_initiate, unitDescription));
    }

    /**
     * Wraps each panic item in a button through LocalPanicHelper, with one touch listener shared
     * by all of them.
     */
    private ArrayList<View> buildPanicButtonViews() {

        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener =
                new LocalPanicHelper.PanicTouchActionListener() {
                    @Override
                    public void onActionDown(PanicItem panicItem) {
                        mLastTouchedPanicItem = panicItem;
                        int colorAccordingPanicType = ContextCompat.getColor(mContext, panicItem.getPanicTypeEnum().getColorResourceId());
                        // ADD mode blends the panic-type color into the existing drawable. The
                        // filter stays until the next press sets another.
                        mPanicButtonProgressBar.getProgressDrawable().setColorFilter(colorAccordingPanicType, PorterDuff.Mode.ADD);
                        mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);
                        // Each press starts the countdown afresh; the matching release in
                        // onActionUp cancels it.
                        mPanicButtonProgressTimer.start();
                        mPressToInitiateText.startAnimation(mMoveUpTextAnimation);
                    }

                    @Override
                    public void onActionUp() {
                        mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);
                        mPressToInitiateText.startAnimation(mMoveDownTextAnimation);
                        mPanicButtonProgressTimer.cancel();
                    }
                };

        // Also passes whether the current system grants write access to panic buttons. The flag is
        // read once per build, so a later permission change shows only after the next updateUi.
        return mLocalPanicHelper.buildPanicButtonViews(mContext, mPanicItems, panicTouchActionListener, hasWritePermissions(PermissionEnum.PANIC_BUTTON));
    }

    private void hidePanicButtonFooter() {
        mPanicButtonTabbedFooterTab.setVisibility(View.GONE);
        mPanicButtonTabbedFooterContent.setVisibility(View.GONE);
    }

    private boolean hasWritePermissions(PermissionEnum permissionId) {
        // A new manager is created on each check.
        MultiSystemAccessManager systemManager = new MultiSystemAccessManager();
        return systemManager.hasWritePermissions(permissionId);
    }

    @Override
    public boolean canOpen() {
        // The panic footer can always be opened, and onOpen needs no extra work.
        return true;
    }

    @Override
    public View getHeader() {
        return mPanicButtonTabbedFooterTab;
    }

    @Override
    public View getContent() {
        return mPanicButtonTabbedFooterContent;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void activateHeader() {
        // Darker gray marks the tab as active; the TalkBack action then offers to hide the
        // buttons.
        BaseBrandingUtils.setImageViewTint(mPanicIcon, ContextCompat.getColor(mContext, R.color.gray_80));
        mPanicFooterTabTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
        mPanicFooterTabTitleText.announceForAccessibility(mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_panic_buttons_displayed));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mPanicButtonTabbedFooterTab, mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_hide_panic_buttons));
    }

    @Override
    public void deactivateHeader() {
        // Restores the plain gray and switches the TalkBack action back to displaying the buttons,
        // the same text the constructor sets.
        BaseBrandingUtils.setImageViewTint(mPanicIcon, ContextCompat.getColor(mContext, R.color.gray));
        mPanicFooterTabTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        mPanicFooterTabTitleText.announceForAccessibility(mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_panic_buttons_hidden));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mPanicButtonTabbedFooterTab, mPanicFooterTabTitleText.getContext().getString(R.string.accessibility_display_panic_buttons));
    }

    /**
     * Passing null stops completed holds from being reported.
     */
    public void setPanicProgressBarAnimEndListener(PanicProgressBarAnimEndListener panicProgressBarAnimEndListener) {
        mPanicProgressBarAnimEndListener = panicProgressBarAnimEndListener;
    }

    public interface PanicProgressBarAnimEndListener {
        void onPanicProgressBarAnimFinished(PanicItem panicItem);
    }
}
