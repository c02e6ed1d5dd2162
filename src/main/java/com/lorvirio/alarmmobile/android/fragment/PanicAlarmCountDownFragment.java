/*
 * Shows the countdown screen for one panic alarm and passes the user's choices to a presenter,
 * which drives the screen back through the view methods. The setup data travels in the arguments
 * Bundle built by newInstance. onCreateView binds the views, builds the title and hides the
 * status, progress and result controls. The presenter then moves the screen from counting to
 * sending, and then to sent or failed, each step changing visibility on the UI thread. Done closes
 * one or two screens, depending on where this one was opened.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownClient;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.sectoralarm.sectoradc.R;

/**
 * Counts down before sending a panic alarm for one partition, so a mistaken press can be
 * cancelled; "send now" skips the wait. Then shows whether the alarm went out, and offers to
 * disarm the partition once it has.
 */
public class PanicAlarmCountDownFragment
        extends AlarmMvpFragment<PanicAlarmCountDownClient, PanicAlarmCountDownView, PanicAlarmCountDownPresenter>
        implements PanicAlarmCountDownView {

    /**
     * Argument keys written by newInstance and read back by onCreateView and the getters. Keeping
     * the values in the arguments Bundle rather than in fields lets Android restore them when it
     * recreates the fragment.
     */
    private static final String ARG_PANIC_ITEM = "ARG_PANIC_ITEM";
    private static final String ARG_PARTITION_ID = "ARG_PARTITION_ID";
    private static final String ARG_PARTITION_NAME = "ARG_PARTITION_NAME";
    private static final String ARG_HAS_MULTIPLE_PARTITIONS = "ARG_HAS_MULTIPLE_PARTITIONS";
    private static final String ARG_FROM_PANIC_SCREEN = "ARG_FROM_PANIC_SCREEN";

    /**
     * View references bound in onCreateView; the show methods change their visibility to move
     * between the counting, sending, sent and failed states.
     */
    private TextView mCountDownText;
    private TextView mStatusText;
    private TextView mStillWorkingText;
    private ProgressBar mProgressBar;
    private Button mSendNowButton;
    private Button mCancelButton;
    private Button mDisarmButton;
    private Button mDoneButton;

    /**
     * @param fromPanicScreen true when opened from the panic button screen, which is closed too
     *                        when the user is done
     */
    public static PanicAlarmCountDownFragment newInstance(PanicItem panicItem, int partitionId, String partitionName,
                                                          boolean hasMultiplePartitions, boolean fromPanicScreen) {
        PanicAlarmCountDownFragment fragment = new PanicAlarmCountDownFragment();
        Bundle args = new Bundle();
        // PanicItem is stored with putSerializable, so getPanicItem casts it back from the same
        // key.
        args.putSerializable(ARG_PANIC_ITEM, panicItem);
        args.putInt(ARG_PARTITION_ID, partitionId);
        args.putString(ARG_PARTITION_NAME, partitionName);
        args.putBoolean(ARG_HAS_MULTIPLE_PARTITIONS, hasMultiplePartitions);
        args.putBoolean(ARG_FROM_PANIC_SCREEN, fromPanicScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class result is ignored; the view inflated from this fragment's own layout is
        // the one returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.panic_alarm_count_down_fragment, container, false);

        TextView titleText = view.findViewById(R.id.panic_count_down_title);
        mCountDownText = view.findViewById(R.id.panic_count_down_text);
        mStatusText = view.findViewById(R.id.panic_count_down_status_text);
        mStillWorkingText = view.findViewById(R.id.panic_count_down_still_working_text);
        mProgressBar = view.findViewById(R.id.panic_count_down_progress_bar);
        mSendNowButton = view.findViewById(R.id.panic_count_down_send_now_button);
        mCancelButton = view.findViewById(R.id.panic_count_down_cancel_button);
        mDisarmButton = view.findViewById(R.id.panic_count_down_disarm_button);
        mDoneButton = view.findViewById(R.id.panic_count_down_done_button);

        // The partition name is appended only when the system has several partitions, for example
        // "Fire" becomes "Fire - Upstairs"; the result fills the placeholder of the title string.
        String description = getPanicItem().getPanicDescription();
        if (getArguments().getBoolean(ARG_HAS_MULTIPLE_PARTITIONS)) {
            description = description + " - " + getArguments().getString(ARG_PARTITION_NAME);
        }
        titleText.setText(getString(R.string.panic_button_initiate_panic_alarm, description));

        mSendNowButton.setOnClickListener(v -> getPresenter().sendNowButtonClicked());
        // Cancel tells the presenter first and then finishes only this fragment; Done uses
        // closeScreen instead.
        mCancelButton.setOnClickListener(v -> {
            getPresenter().cancelCountDown();
            finishFragment();
        });
        mDisarmButton.setOnClickListener(v -> {
            // The button is disabled at the first tap so repeated taps cannot queue more disarm
            // commands; nothing in this class enables it again.
            mDisarmButton.setEnabled(false);
            getPresenter().sendDisarmCommand();
        });
        mDoneButton.setOnClickListener(v -> closeScreen());

        // Starting state: only the title, the countdown text, Send now and Cancel remain as the
        // layout defines them.
        mStatusText.setVisibility(View.GONE);
        mStillWorkingText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mDisarmButton.setVisibility(View.GONE);
        mDoneButton.setVisibility(View.GONE);
        return view;
    }

    private void closeScreen() {
        // Passes 2 when opened from the panic button screen, so that screen is finished along with
        // this one, and otherwise passes 1.
        finishFragment(getArguments().getBoolean(ARG_FROM_PANIC_SCREEN) ? 2 : 1);
    }

    @Override
    public PanicAlarmCountDownPresenter createPresenter() {
        // A new presenter built on the application instance; the view hands it no state besides
        // what the getters expose.
        return new PanicAlarmCountDownPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public PanicItem getPanicItem() {
        // Read from the arguments on every call, so it stays available after the fragment is
        // recreated.
        return (PanicItem) getArguments().getSerializable(ARG_PANIC_ITEM);
    }

    @Override
    public int getPartitionId() {
        return getArguments().getInt(ARG_PARTITION_ID);
    }

    @Override
    public void setCountDownText(String seconds) {
        // Wrapped in runOnUiThread, as are all the view updates below, so the presenter may call
        // these methods from any thread.
        runOnUiThread(() -> mCountDownText.setText(seconds));
    }

    @Override
    public void showPanicSendingView() {
        // Hides every countdown control and shows the sending status with the progress bar.
        runOnUiThread(() -> {
            mCountDownText.setVisibility(View.GONE);
            mSendNowButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mStatusText.setText(R.string.panic_count_down_sending);
            mStatusText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showPanicSentView() {
        // Send now and Cancel stay hidden from the sending state; only Disarm and Done are
        // offered.
        runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            mStatusText.setText(R.string.panic_count_down_sent);
            mDisarmButton.setVisibility(View.VISIBLE);
            mDoneButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The alarm could not be sent: the user can try again or leave.
     */
    @Override
    public void showPanicFailedView() {
        // Send now comes back for a retry while Cancel stays hidden, so leaving is done through
        // Done.
        runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            mStatusText.setText(R.string.panic_count_down_failed);
            mSendNowButton.setVisibility(View.VISIBLE);
            mDoneButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void startStillWorkingAnimation() {
        // Only toggles the visibility of the still-working text; no animation is started here.
        runOnUiThread(() -> mStillWorkingText.setVisibility(View.VISIBLE));
    }

    @Override
    public void stopStillWorkingAnimation() {
        runOnUiThread(() -> mStillWorkingText.setVisibility(View.GONE));
    }

    @Override
    public boolean handleBackButton() {
        // Back also cancels the countdown, and then returns false without finishing the fragment
        // itself.
        getPresenter().cancelCountDown();
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.panic_button_panic_alarm;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
