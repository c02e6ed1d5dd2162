/*
 * Shows the panic alarm buttons and starts a panic countdown once the user has held a button long
 * enough. onCreateView reads the panic items from a cached response and the arming state items
 * from the arguments. It adds a partition spinner when there is more than one arming state item,
 * and it builds the buttons once the container has a width. Each button's touch listener drives
 * shared state: a press records the item, recolours the views and starts a 2-second progress
 * animator. A release cancels the animator. The end listener opens PanicAlarmCountDownFragment
 * only when the bar reached its maximum.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.CustomArrangeTableLayout;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class LocalPanicFragment extends AlarmFragment {

    private LocalPanicHelper mLocalPanicHelper;
    private TextView mInitiatingText;
    private TextView mSelectedPanicText;
    private TextView mInitiatePanicForSystemText;
    private TextView mMakeSelectionText;
    private LinearLayout mPressTextContainer;
    private LinearLayout mPanicButtonContainer;
    private Spinner mPartitionsSpinner;
    private ProgressBar mPanicButtonProgressBar;
    /**
     * Placeholder until the global layout listener replaces it with a value derived from the
     * container's measured width.
     */
    private int mMaxPanicButtonsPerRow = 4;
    /**
     * Panic items taken from the cached PanicItemListResponse and passed to LocalPanicHelper to
     * build one button view per item.
     */
    private ArrayList<PanicItem> mPanicItems;
    /**
     * One entry per partition, in the same order as the spinner rows, so a spinner position
     * indexes directly into this list.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;
    /**
     * Fills the progress bar from 0 to its max while a button is held; both its cancellation and
     * its completion reach the onAnimationEnd listener set up in onCreateView.
     */
    private ValueAnimator mPanicButtonProgressBarAnim;
    private Animation mProgressBarFadeInAnimation;
    private Animation mProgressBarFadeOutAnimation;
    private Animation mMoveUpFadeTextAnimation;
    private Animation mMoveDownFadeTextAnimation;
    /**
     * Written by onActionDown and read when the animator ends, so the countdown is started for the
     * button pressed most recently.
     */
    private PanicItem mLastTouchedPanicItem;
    private CustomArrangeTableLayout mPanicIconsCustomTable;
    private String mCurrentUnitDescription;

    /**
     * Both values travel in the arguments Bundle and are read back in onCreateView.
     */
    public static LocalPanicFragment newInstance(ArrayList<ArmingStateItem> armingStateItems, String currentUnitDescription) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("EXTRA_ARMING_STATE_ITEMS", armingStateItems);
        args.putString("EXTRA_CURRENT_UNIT_DESCRIPTION", currentUnitDescription);
        LocalPanicFragment panicFragment = new LocalPanicFragment();
        panicFragment.setArguments(args);
        return panicFragment;
    }

    @Override
    public int getTitleResource() {
        return R.string.panic_button_panic_alarm;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ScrollView view = (ScrollView) inflater.inflate(R.layout.local_panic_button_fragment, container, false);

        mPartitionsSpinner = (Spinner) view.findViewById(R.id.panic_button_partitions_spinner);
        mPanicButtonContainer = (LinearLayout) view.findViewById(R.id.panic_button_container);
        mPanicButtonProgressBar = view.findViewById(R.id.panic_button_progress_bar);
        mPressTextContainer = (LinearLayout) view.findViewById(R.id.panic_button_press_text_container);
        mInitiatePanicForSystemText = (TextView) view.findViewById(R.id.to_initiate_panic_for_system_text);
        mInitiatingText = (TextView) view.findViewById(R.id.panic_button_initiating_text);
        mSelectedPanicText = (TextView) view.findViewById(R.id.selected_panic_alarm_text);
        mMakeSelectionText = (TextView) view.findViewById(R.id.make_selection_text);
        mPanicIconsCustomTable = (CustomArrangeTableLayout) view.findViewById(R.id.custom_arrange_table_layout);

        mPanicItems = getCachedResponse(PanicItemListResponse.class).getPanicItemList();
        mArmingStateItems = getArguments().getParcelableArrayList("EXTRA_ARMING_STATE_ITEMS");

        // The spinner is filled and made visible only when there are several partitions; with a
        // single item, index 0 is used later instead of a spinner position.
        if (mArmingStateItems.size() > 1) {
            setupPartitionSpinner();
        }

        mCurrentUnitDescription = getArguments().getString("EXTRA_CURRENT_UNIT_DESCRIPTION");
        // The formatted prompt names the current unit; onActionUp sets this same text again after
        // a release.
        mInitiatePanicForSystemText.setText(getString(R.string.panic_button_initiate_panic_alarm, mCurrentUnitDescription));

        mLocalPanicHelper = new LocalPanicHelper();

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        mMoveUpFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_up_fade_out);

        mMoveDownFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_down_fade_in);

        // The animator runs over the progress bar's whole range, so the bar is full exactly when
        // the animation is allowed to finish.
        mPanicButtonProgressBarAnim = ValueAnimator.ofInt(0, mPanicButtonProgressBar.getMax());
        mPanicButtonProgressBarAnim.setDuration(2000);
        mPanicButtonProgressBarAnim.setInterpolator(new DecelerateInterpolator());
        mPanicButtonProgressBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animProgress = (Integer) valueAnimator.getAnimatedValue();
                mPanicButtonProgressBar.setProgress(animProgress);
            }
        });
        mPanicButtonProgressBarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after cancel() as well, so this check tells a
                // full hold from an early release; a release cancels partway and leaves the
                // progress below max.
                if (mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax()) {
                    ArmingStateItem currentItem;
                    if (mArmingStateItems.size() > 1) {
                        // The spinner rows were built from mArmingStateItems in order, so the
                        // selected position picks the matching partition. For example, position 1
                        // selects the second item.
                        currentItem = mArmingStateItems.get(mPartitionsSpinner.getSelectedItemPosition());
                    } else {
                        currentItem = mArmingStateItems.get(0);
                    }
                    // Passes the held panic item, the partition id and name, whether several
                    // partitions exist, and true; the new fragment is added with the boolean flag
                    // set.
                    startNewFragment(PanicAlarmCountDownFragment.newInstance(mLastTouchedPanicItem, currentItem.getId(),
                            currentItem.getPartitionName(), mArmingStateItems.size() > 1, true), true);
                }
            }
        });

        mPanicButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can run before the container is measured; the listener waits for a
                // positive width and then removes itself, so the buttons are added only once.
                if (mPanicButtonContainer.getWidth() > 0) {
                    mPanicButtonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The number of buttons per row is the container width divided by 110 dp in
                    // pixels, truncated. For example, a width equal to 350 dp gives 3.18, which
                    // becomes 3 per row.
                    mMaxPanicButtonsPerRow = (int) (mPanicButtonContainer.getWidth() / ScreenUtils.dpToPixels(110));
                    mPanicIconsCustomTable.addViews(buildPanicButtonViews(), mMaxPanicButtonsPerRow);
                }
            }
        });

        return view;
    }

    private void setupPartitionSpinner() {
        ArrayList<String> spinnerItems = new ArrayList<>();
        // Only partition names are shown, keeping the same order as mArmingStateItems.
        for (ArmingStateItem armingStateItem : mArmingStateItems) {
            spinnerItems.add(armingStateItem.getPartitionName());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.alarm_spinner_item, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mPartitionsSpinner.setAdapter(spinnerArrayAdapter);
        mPartitionsSpinner.setVisibility(View.VISIBLE);
    }

    private ArrayList<View> buildPanicButtonViews() {
        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener = new LocalPanicHelper.PanicTouchActionListener() {
            @Override
            public void onActionDown(PanicItem panicItem) {
                mLastTouchedPanicItem = panicItem;
                // The colour comes from the panic type and is reused below for the progress
                // drawable and both texts, so the whole indicator matches the pressed button.
                @ColorInt int chosenColorTextResId = ContextCompat.getColor(getContext(), panicItem.getPanicTypeEnum().getColorResourceId());
                // PorterDuff ADD blends the panic colour into the bar's existing progress drawable
                // rather than replacing it.
                mPanicButtonProgressBar.getProgressDrawable().setColorFilter(chosenColorTextResId, PorterDuff.Mode.ADD);
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);
                mMakeSelectionText.startAnimation(mMoveUpFadeTextAnimation);
                mPressTextContainer.setVisibility(View.GONE);
                mInitiatingText.setTextColor(chosenColorTextResId);
                mInitiatingText.setVisibility(View.VISIBLE);
                mSelectedPanicText.setText(String.format(getString(R.string.panic_button_selected_panic), panicItem.getPanicDescription()));
                mSelectedPanicText.setTextColor(chosenColorTextResId);
                mSelectedPanicText.setVisibility(View.VISIBLE);
                // start() begins again from 0 on each press, so a hold after an earlier release
                // still needs the full 2 seconds.
                mPanicButtonProgressBarAnim.start();
            }

            @Override
            public void onActionUp() {
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);
                mMakeSelectionText.startAnimation(mMoveDownFadeTextAnimation);
                // Cancelling before the bar is full makes onAnimationEnd see progress below max,
                // so nothing is started.
                mPanicButtonProgressBarAnim.cancel();
                mInitiatingText.setVisibility(View.GONE);
                mSelectedPanicText.setVisibility(View.GONE);
                mPressTextContainer.setVisibility(View.VISIBLE);
                mInitiatePanicForSystemText.setText(getString(R.string.panic_button_initiate_panic_alarm, mCurrentUnitDescription));
            }
        };

        // The helper receives the panic items, this touch listener and whether the user has write
        // permission for PANIC_BUTTON.
        return mLocalPanicHelper.buildPanicButtonViews(getContext(), mPanicItems, panicTouchActionListener, hasWritePermission(PermissionEnum.PANIC_BUTTON));
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        // Samsung accessibility service on Android 10: move accessibility focus immediately
        if (context != null &&
                AccessibilityExtensionsKt.isSamsungAccessibilityServiceEnabled(context.getContentResolver()) &&
                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            mPressTextContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            mPressTextContainer.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(() -> mPressTextContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 500);

        }
    }
}
