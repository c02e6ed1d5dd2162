/*
 * View half of the cancel/verify alarm card, which uses an MVP split. setup binds the child views
 * and then hands control to the presenter. The presenter chooses one of three layouts: buttons
 * with a long-press progress bar, a result message, or a polling state. It asks for the layout
 * through the matching setUp method, and each of those routes through showHideLayout. Button
 * touches go to the presenter, which calls back into onButtonClickActionDown/Up. Those calls drive
 * mProgressBarAnimator, which exists only once setUpButtonsLayout has run. When the bar is full,
 * the card opens the cancel/verify feature screen. mHideTimer is shared state, and every layout
 * switch cancels it.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen.CancelVerifyAlarmFeatureScreen;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.CountdownAnimator;
import com.lorvirio.alarmmobile.android.util.ProgressListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

public class CardCancelVerifyAlarmContent extends AlarmMVPCardContent<AlarmClient, CardCancelVerifyAlarmContentView, CardCancelVerifyAlarmContentPresenter> implements CardCancelVerifyAlarmContentView {


    private ProgressBar mProgressBar;
    private CountdownAnimator mProgressBarAnimator;
    private Button mCancelButton;
    private Button mVerifyButton;
    private TextView mTimerText;
    private LinearLayout mButtonsLayout;
    private LinearLayout mMessageLayout;
    private ImageView mCloseMessageButton;
    private TextView mEventMessage;
    private LinearLayout mPollingLayout;
    private ImageView mPollingCloseButton;
    private View mOuterMostParentView;
    /**
     * Set only by the message layout; showHideLayout cancels it and clears it to null.
     */
    private CountDownTimer mHideTimer;

    public CardCancelVerifyAlarmContent(AlarmApplication mAlarmApplication, BaseAlarmFragmentActivity mActivity) {
        super(mAlarmApplication, mActivity);
    }

    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup parent)
    {
        super.setup(context, inflater, parent);

        mButtonsLayout = mView.findViewById(R.id.main_buttons_with_timer_layout);
        mProgressBar = mView.findViewById(R.id.card_cancel_verify_alarm_progress_bar);
        mCancelButton = mButtonsLayout.findViewById(R.id.cancel_verify_alarm_cancel);
        mVerifyButton = mButtonsLayout.findViewById(R.id.cancel_verify_alarm_verify);
        mTimerText = mButtonsLayout.findViewById(R.id.timer_text);

        mMessageLayout = mView.findViewById(R.id.message_layout);
        mCloseMessageButton = mMessageLayout.findViewById(R.id.close_button);
        mEventMessage = mMessageLayout.findViewById(R.id.event_message);

        mPollingLayout = mView.findViewById(R.id.polling_layout);
        mPollingCloseButton = mPollingLayout.findViewById(R.id.polling_close_button_image);


        // Called after every view field is bound, so the presenter's callbacks into the setUp
        // methods can use them.
        getPresenter().setupCalled();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {

    }

    @Override
    public void update() {
        super.update();
        // The parent update runs first, and then the presenter gets a chance to pick a layout from
        // the new data.
        getPresenter().updateCalled();
    }

    @Override
    public void hideView() {
        showHideView(false);
    }

    @Override
    public void showView() {
        showHideView(true);
    }

    private void showHideView(final boolean shouldShow)
    {
        // Posted to the UI thread so that hideView and showView can be called from a timer or
        // another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mView != null) {
                    mView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }

                // The outer parent is optional and may be attached later; setOuterMostParentView
                // syncs it then.
                if (mOuterMostParentView != null)
                {
                    mOuterMostParentView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void setUpButtonsLayout()
    {
        showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.BUTTONS);

        getPresenter().setupTimer();

        // A new animator is built each time this layout is set up, replacing any earlier one. The
        // cancel and verify presses only start it, so this layout must be set up before any press.
        mProgressBarAnimator = new CountdownAnimator(2000, 10, mProgressBar.getMax(), new DecelerateInterpolator(), mProgressBar.getContext());
        mProgressBarAnimator.setListener(new ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                // Turns the animation fraction into bar units: with a max of 100 and progress 0.5,
                // the bar is set to 50.
                final int selectedMinutes = (int) (mProgressBar.getMax() * progress);
                mProgressBar.setProgress(selectedMinutes);
            }

            @Override
            public void onEnd()
            {
                // When the fill finishes, control goes back to the presenter, which decides what
                // comes next.
                getPresenter().onButtonLongPressAnimationEnd();
            }

            @Override
            public void onCancel() {
            }
        });

        getPresenter().setCancelButtonVisibility();

        getPresenter().setVerifyButtonVisibility();

        mCancelButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return getPresenter().onCancelTouch(event);
            }
        });

        mVerifyButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return getPresenter().onVerifyTouch(event);
            }
        });

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpMessageLayout(String message, boolean isVerify, Date cardHideDateUtc)
    {
        showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.MESSAGE);

        mEventMessage.setText(BaseStringUtils.setForegroundTextToPatternMatchingText(message, isVerify ?
                mContext.getResources().getColor(R.color.confirm_alarm) : mContext.getResources().getColor(R.color.false_alarm)));

        mCloseMessageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getPresenter().registerButtonCloseCardClick();
            }
        });

        // Hide the card once its hide date has passed
        final long endTimeInMS = BaseDateUtils.getMilliSecondsFromFutureDate(cardHideDateUtc);
        // Ticks every 1000 ms but does nothing per tick; only onFinish matters, and it hides the
        // whole card.
        mHideTimer = new CountDownTimer(endTimeInMS, 1000) {
            @Override
            public void onFinish() {
                hideView();
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        };
        mHideTimer.start();

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTimerText(String decSeconds)
    {
        mTimerText.setText(decSeconds);
    }

    private void showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum layoutType)
    {
        // Any pending hide from an earlier message layout is stopped, so it cannot hide the card
        // after a switch to another layout.
        if (mHideTimer != null)
        {
            mHideTimer.cancel();
            mHideTimer = null;
        }

        // Only the message layout hides the progress bar. For example, POLLING gives message GONE,
        // progress bar VISIBLE, polling VISIBLE and buttons GONE.
        if (layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.MESSAGE)
        {
            mMessageLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        else
        {
            mMessageLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }


        mPollingLayout.setVisibility(layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.POLLING ?  View.VISIBLE : View.GONE);
        mButtonsLayout.setVisibility(layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.BUTTONS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpPollLayout(boolean isVerified)
    {
        showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.POLLING);

        mPollingCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getPresenter().registerButtonCloseCardClick();
            }
        });

        //Set progress bar to full and color by confirm or cancel
        mProgressBar.setProgress(mProgressBar.getMax());
        // Fills the bar and tints it with ADD mode, using the confirm colour when verified and the
        // false alarm colour otherwise.
        mProgressBar.getProgressDrawable().setColorFilter((isVerified ? mContext.getResources().getColor(R.color.confirm_alarm) :
                mContext.getResources().getColor(R.color.false_alarm)), PorterDuff.Mode.ADD);

        mView.setVisibility(View.VISIBLE);

    }

    @Override
    public int getContentLayoutResource()
    {
        return R.layout.cancel_verify_content;
    }

    @Override
    public CardCancelVerifyAlarmContentPresenter createPresenter()
    {
        return new CardCancelVerifyAlarmContentPresenterImpl(mAlarmApplication);
    }

    @Override
    public boolean hasOverlay() {
        return false;
    }

    @Override
    public void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum nextScreen)
    {
        // Acts only on a full bar. The bar is reset to 0 before the screen opens, so a repeated
        // call finds it below max and does nothing.
        if(mProgressBar.getProgress() == mProgressBar.getMax()) {
            mProgressBar.setProgress(0);
            startNewFragment(CancelVerifyAlarmFeatureScreen.newInstance(nextScreen), true, true);
        }
    }

    @Override
    public void onButtonClickActionDownCancel()
    {
        // Pressing cancel dims the verify button and tints the bar with the false alarm colour.
        setColorFilterAndAnimate(mVerifyButton, mContext.getResources().getColor(R.color.false_alarm));
    }

    @Override
    public void onButtonClickActionDownVerify()
    {
        // Pressing verify dims the cancel button and tints the bar with the confirm colour.
        setColorFilterAndAnimate(mCancelButton, mContext.getResources().getColor(R.color.confirm_alarm));
    }

    private void setColorFilterAndAnimate(Button blockOutButton, int colorFilter)
    {
        // The dimmed black_20 background stays until onButtonClickActionUpCancel restores both
        // button colours.
        blockOutButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.black_20));

        mProgressBar.getProgressDrawable().setColorFilter(colorFilter, PorterDuff.Mode.ADD);
        mProgressBarAnimator.start();
    }

    @Override
    public void onButtonClickActionUpCancel()
    {
        // The presenter is told first, while the bar still holds its progress. After that, the
        // button colours, the bar and the animator are reset.
        getPresenter().onButtonLongPressAnimationEnd();
        mCancelButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.false_alarm));
        mVerifyButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.confirm_alarm));
        mProgressBar.setProgress(0);
        mProgressBarAnimator.cancel();
    }

    @Override
    public void showCancelButton()
    {
        mCancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVerifyButton()
    {
        mVerifyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCancelButton()
    {
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    public void hideVerifyButton()
    {
        mVerifyButton.setVisibility(View.GONE);
    }

    public void setOuterMostParentView(View parentView)
    {
        this.mOuterMostParentView = parentView;

        if (parentView != null)
        {
            // The parent matches the card's current visibility, or is GONE if the card view does
            // not exist yet.
            parentView.setVisibility(mView != null ? mView.getVisibility() : View.GONE);
        }
    }


}
