/*
 * Builds the screen where a user narrows the saved video clips list by camera, time frame or date
 * range, description text, protected-only flag and server-supplied option groups, then applies or
 * leaves unchanged. The fragment only draws and wires views: each user change is forwarded to the
 * presenter, and the presenter calls back into the init, hide, set and finish methods to fill and
 * reset the controls. onViewCreated binds the shared widgets before asking the presenter to start,
 * so every init callback depends on those fields. Date and time pickers use request codes 1 to 4,
 * which onDialogFinished maps back onto the start or end date and time.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOption;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View half of the saved clips filter screen; presenter calls drive which sections exist, and the
 * collapse state of each section lives in its SlideUpDownAnimationHelper.
 */
public class SavedClipsFiltersFragment extends AlarmMvpFragment<AlarmNoClient, SavedClipsFiltersView, SavedClipsFiltersPresenter> implements SavedClipsFiltersView {

    /**
     * Bundle keys for the collapse state of each filter header; the dynamic key holds a nested
     * Bundle keyed by option group id as a string.
     */
    private static final String HEADER_CAMERA_EXPANDED = "HEADER_CAMERA_EXPANDED";
    private static final String HEADER_SHOW_EXPANDED = "HEADER_SHOW_EXPANDED";
    private static final String HEADER_DESCRIPTION_EXPANDED = "HEADER_DESCRIPTION_EXPANDED";
    private static final String HEADER_PROTECTED_EXPANDED = "HEADER_PROTECTED_EXPANDED";
    private static final String HEADER_DYNAMIC_FILTERS_EXPANDED_STATES = "HEADER_DYNAMIC_FILTERS_EXPANDED_STATES";
    /**
     * Argument key carrying the clip filter type, read by createPresenter and getTitleResource.
     */
    private static final String EXTRA_CLIP_FILTER_TYPE = "EXTRA_CLIP_FILTER_TYPE";

    /**
     * Date and time labels for the specified range, bound in initDateRange and rewritten by
     * setDates and onDialogFinished.
     */
    private TextView mEndDateLabel;
    private TextView mEndTimeLabel;
    private TextView mStartTimeLabel;
    private TextView mStartDateLabel;
    private EditText mDescriptionText;
    private CheckBox mProtectedBox;
    private RadioGroup mEventRadioGroup;
    private RadioGroup mCamerasRadioGroup;
    private CheckBox mRecommendedDefaultsBox;

    /**
     * Root of the inflated layout, kept so the presenter-driven init and hide methods can look up
     * headers after onViewCreated.
     */
    private View rootView;

    /**
     * Collapse helpers for server-supplied option groups, keyed by group id so their states can be
     * saved per group.
     */
    private final Map<Integer, SlideUpDownAnimationHelper> mDynamicFilterAnimationHelpers = new HashMap<>();
    private SlideUpDownAnimationHelper mCameraAnimationHelper;
    private SlideUpDownAnimationHelper mDescriptionAnimationHelper;
    private SlideUpDownAnimationHelper mShowAnimationHelper;
    private SlideUpDownAnimationHelper mDateAnimationHelper;
    private SlideUpDownAnimationHelper mProtectedAnimationHelper;

    /**
     * Buttons of each option group keyed by group id, in the same order as the group's options;
     * stays null until initFilterOptions builds it, and setDefaultFilters relies on that order.
     */
    private SparseArray<List<CompoundButton>> mFilterOptionButtons;

    /**
     * The filter type is stored as an argument so it survives re-creation and reaches both the
     * presenter and the title.
     */
    public static SavedClipsFiltersFragment newInstance(final int clipFilterType) {
        SavedClipsFiltersFragment frag = new SavedClipsFiltersFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_CLIP_FILTER_TYPE, clipFilterType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public SavedClipsFiltersPresenter createPresenter() {
        // Without arguments the presenter falls back to ALL_DEVICES, matching the default title in
        // getTitleResource.
        Bundle args = getArguments();
        final int clipFiltersType;
        if (null != args) {
            clipFiltersType = args.getInt(EXTRA_CLIP_FILTER_TYPE);
        } else {
            clipFiltersType = VideoEventTypeFilterEnum.ALL_DEVICES.getValue();
        }
        return new SavedClipsFiltersPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), clipFiltersType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call's return value is dropped; the saved clip filter layout is inflated here
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.saved_clips_video_filter_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // A tap forces the box back to checked, so the user can never clear it by hand; only
        // unCheckRecommendedDefaults unchecks it, while the presenter applies the defaults.
        mRecommendedDefaultsBox = (CheckBox) view.findViewById(R.id.recommended_defaults);
        mRecommendedDefaultsBox.setOnClickListener(v -> {
            mRecommendedDefaultsBox.setChecked(true);
            getPresenter().onRecommendedCheckClicked();
        });
        mDescriptionText = (EditText) view.findViewById(R.id.clips_filter_description);
        mProtectedBox = (CheckBox) view.findViewById(R.id.clips_filter_only_protected);
        mCamerasRadioGroup = (RadioGroup) view.findViewById(R.id.clips_filter_cameras_layout);
        mEventRadioGroup = (RadioGroup) view.findViewById(R.id.saved_clips_filters_group);

        // Keeps the soft keyboard hidden on entry so the description EditText does not raise it.
        final Window window = getAlarmActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Called last because the presenter responds through init callbacks that use the widgets
        // bound above.
        getPresenter().onViewCreated(savedInstanceState);
    }

    @Override
    public void initCameras(List<CameraListItem> cameras, String cameraMacAddress, boolean isCameraFilterExpanded) {
        final LinearLayout v = (LinearLayout) rootView.findViewById(R.id.clips_filter_cameras_header);
        final ImageView buttonGlypth = (ImageView) rootView.findViewById(R.id.clips_filter_cameras_layout_button_glyph);

        for (int i = 0; i <= cameras.size(); i++) {
            final RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.saved_clips_filter_options_radio_button_layout, mCamerasRadioGroup, false);
            mCamerasRadioGroup.addView(button);
            // The "all" button carries an empty address, which the presenter receives when it is
            // chosen.
            final String currentCameraMacAddress = i > 0 ? cameras.get(i - 1).getMacAddress() : "";
            button.setText((i > 0 ? cameras.get(i - 1).getCameraDescription() : getString(R.string.event_filter_cameras_all)));
            // The listener is set before setChecked, so the initial check below is also reported
            // to the presenter.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> getPresenter().onCameraRadioCheckedChange(isChecked, currentCameraMacAddress));
            // Checked when both the button's and the saved address are null or empty (the "all"
            // choice), or when the addresses are equal.
            button.setChecked((BaseStringUtils.isNullOrEmpty(currentCameraMacAddress) && BaseStringUtils.isNullOrEmpty(cameraMacAddress))
                    || (null != currentCameraMacAddress && currentCameraMacAddress.equals(cameraMacAddress)));
        }
        mCameraAnimationHelper = new SlideUpDownAnimationHelper(mCamerasRadioGroup, v, buttonGlypth);
        mCameraAnimationHelper.setExpanded(isCameraFilterExpanded);

        initAnimation(mCamerasRadioGroup, v, mCameraAnimationHelper);
    }

    @Override
    public void initShow(int historyTimeFrame, Date startDate, Date endDate, boolean isShowFilterExpanded) {
        final LinearLayout v = (LinearLayout) rootView.findViewById(R.id.clips_filter_show_header);
        final ImageView buttonGlypth = (ImageView) rootView.findViewById(R.id.clips_filter_show_layout_button_glyph);

        for (int i = 0; i < mEventRadioGroup.getChildCount() - 2; i++) {
            final RadioButton rb = (RadioButton) mEventRadioGroup.getChildAt(i);
            // The first button reports LAST_20_EVENTS; every other preset reports its own index as
            // the time frame value.
            final int timeFrame = i == 0 ? TimeFrameFilterEnum.LAST_20_EVENTS.getValue() : i;
            rb.setOnCheckedChangeListener((buttonView, isChecked) -> getPresenter().onTimeFrameCheckChanged(timeFrame, isChecked));
        }

        initDateRange(mEventRadioGroup, historyTimeFrame, startDate, endDate);
        // A specified range with no dates at all falls back to checking the first preset.
        if (historyTimeFrame == TimeFrameFilterEnum.SPECIFIED_DATE_RANGE.getValue()
                && null == startDate && null == endDate) {
            ((RadioButton) mEventRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            // Otherwise the time frame value is used directly as a child index, with
            // LAST_20_EVENTS swapped for the LAST_25_EVENTS value first.
            int savedClipsHistoryTimeFrameId = historyTimeFrame;
            if (historyTimeFrame == TimeFrameFilterEnum.LAST_20_EVENTS.getValue()) {
                savedClipsHistoryTimeFrameId = TimeFrameFilterEnum.LAST_25_EVENTS.getValue();
            }
            ((RadioButton) mEventRadioGroup.getChildAt(savedClipsHistoryTimeFrameId)).setChecked(true);
        }
        mShowAnimationHelper = new SlideUpDownAnimationHelper(mEventRadioGroup, v, buttonGlypth);
        mShowAnimationHelper.setExpanded(isShowFilterExpanded);

        initAnimation(mEventRadioGroup, v, mShowAnimationHelper);
    }

    /**
     * Binds the specified range control and its start and end date and time labels, sets its
     * expanded state from the saved values and writes initial dates to the presenter and labels.
     */
    private void initDateRange(final LinearLayout v, int historyTimeFrame, Date startDate, Date endDate) {
        final RadioButton specifiedDateCtrl = (RadioButton) v.findViewById(R.id.clips_filter_specified_date_range);
        final LinearLayout specifiedDateLayout = (LinearLayout) v.findViewById(R.id.clips_filter_date_range_wrapper);
        final View startDateLayout = specifiedDateLayout.findViewById(R.id.clips_filter_specified_date_start);
        final View endDateLayout = specifiedDateLayout.findViewById(R.id.clips_filter_specified_date_end);
        mStartDateLabel = (TextView) startDateLayout.findViewById(R.id.clips_filter_specified_date_range_start);
        mStartTimeLabel = (TextView) startDateLayout.findViewById(R.id.clips_filter_specified_time_range_start);
        mEndDateLabel = (TextView) endDateLayout.findViewById(R.id.clips_filter_specified_date_range_end);
        mEndTimeLabel = (TextView) endDateLayout.findViewById(R.id.clips_filter_specified_time_range_end);
        // No glyph is passed, so this helper slides the date fields with the range radio button
        // acting as header.
        mDateAnimationHelper = new SlideUpDownAnimationHelper(specifiedDateLayout, specifiedDateCtrl, null);
        // Once the range fields have been laid out with a real height, their visibility is set
        // from the helper's expanded state and the one-shot listener removes itself.
        specifiedDateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if(specifiedDateLayout.getHeight() > 0) {
                    specifiedDateLayout.setVisibility(mDateAnimationHelper.isExpanded() ? View.VISIBLE : View.GONE);
                    specifiedDateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mStartDateLabel.setOnClickListener(view -> getPresenter().onStartDateClicked());

        mStartTimeLabel.setOnClickListener(view -> getPresenter().onStartTimeClicked());

        mEndDateLabel.setOnClickListener(view -> getPresenter().onEndDateClicked());

        mEndTimeLabel.setOnClickListener(view -> getPresenter().onEndTimeClicked());
        // The range counts as selected only when the saved time frame is SPECIFIED_DATE_RANGE and
        // at least one date exists.
        specifiedDateCtrl.setChecked(historyTimeFrame == TimeFrameFilterEnum.SPECIFIED_DATE_RANGE.getValue() && (startDate != null || endDate != null));
        if (specifiedDateCtrl.isChecked()) {
            mDateAnimationHelper.performAnimation(0.0F);
        }
        mDateAnimationHelper.setExpanded(specifiedDateCtrl.isChecked());
        specifiedDateCtrl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the control's position in the group as its time frame value, the same index
            // scheme as the preset buttons.
            int timeFrame = mEventRadioGroup.indexOfChild(specifiedDateCtrl);
            getPresenter().onTimeFrameCheckChanged(timeFrame, isChecked);
            mDateAnimationHelper.performAnimation();
        });

        // Unless a complete specified range was saved, the labels and presenter start with a
        // default range from one day back to now.
        if (historyTimeFrame != TimeFrameFilterEnum.SPECIFIED_DATE_RANGE.getValue() || null == startDate || null == endDate) {
            startDate = BaseDateUtils.getDateFromDaysBack(1);
            endDate = new Date();
        }
        setDates(startDate, endDate);
    }

    @Override
    public void hideDateFilters() {
        // Hides four preset time frame buttons; the first preset and the specified range control
        // stay visible.
        if (mEventRadioGroup != null) {
            mEventRadioGroup.findViewById(R.id.last_50_filter).setVisibility(View.GONE);
            mEventRadioGroup.findViewById(R.id.today_filter).setVisibility(View.GONE);
            mEventRadioGroup.findViewById(R.id.yesterday_filter).setVisibility(View.GONE);
            mEventRadioGroup.findViewById(R.id.last_seven_days_filter).setVisibility(View.GONE);
        }
    }

    /**
     * Each non-null date is pushed to the presenter and written to its date and time labels; a
     * null date leaves both untouched.
     */
    private void setDates(Date startDate, Date endDate) {
        if (startDate != null) {
            getPresenter().setStartDate(startDate);
            mStartDateLabel.setText(StringUtils.getSavedClipFilterDateFormatted(getContext(), startDate.getTime()));
            mStartTimeLabel.setText(StringUtils.getSavedClipFilterTimeFormatted(getContext(), startDate.getTime()));
        }

        if (endDate != null) {
            getPresenter().setEndDate(endDate);
            mEndDateLabel.setText(StringUtils.getSavedClipFilterDateFormatted(getContext(), endDate.getTime()));
            mEndTimeLabel.setText(StringUtils.getSavedClipFilterTimeFormatted(getContext(), endDate.getTime()));
        }
    }

    @Override
    public void hideFilterOptions() {
        rootView.findViewById(R.id.clips_filter_filter_options_wrapper).setVisibility(View.GONE);
    }

    @Override
    public void initFilterOptions(List<SavedClipFilterOptionGroup> filterOptionGroups, Set<Integer> savedClipsFilterOptions, Bundle dynamicFilterExpandedStates) {
        if (mFilterOptionButtons != null) {
            return;
        }
        LinearLayout optionsLayout = (LinearLayout) rootView.findViewById(R.id.clips_filter_filter_options_wrapper);

        if (optionsLayout.getChildCount() > 0) {
            return;
        }
        mFilterOptionButtons = new SparseArray<>();

        // An empty group list hides the wrapper, although the button map is still created.
        optionsLayout.setVisibility(filterOptionGroups.isEmpty() ? View.GONE : View.VISIBLE);

        for (final SavedClipFilterOptionGroup clipFilterGroup : filterOptionGroups) {
            // The list is created before initFilterOptionGroup runs, since that method appends
            // each new button to it.
            mFilterOptionButtons.put(clipFilterGroup.getGroupId(), new ArrayList<>());
            final View headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.saved_clips_filter_options_header, optionsLayout, false);
            final View v = headerLayout.findViewById(R.id.clips_filter_options_header);
            final TextView description = (TextView) v.findViewById(R.id.clips_filter_options_description);
            final ImageView buttonGlypth = (ImageView) v.findViewById(R.id.clips_filter_options_button_glyph);
            description.setText(clipFilterGroup.getGroupDescription());

            final RadioGroup group = (RadioGroup) headerLayout.findViewById(R.id.clips_filter_options_radio_group);

            optionsLayout.addView(headerLayout);

            initFilterOptionGroup(group, clipFilterGroup, savedClipsFilterOptions);

            final SlideUpDownAnimationHelper helper = new SlideUpDownAnimationHelper(group, v, buttonGlypth);
            // A group id absent from the saved Bundle reads as false from getBoolean.
            helper.setExpanded(dynamicFilterExpandedStates.getBoolean(String.valueOf(clipFilterGroup.getGroupId())));
            mDynamicFilterAnimationHelpers.put(clipFilterGroup.getGroupId(), helper);
            initAnimation(group, v, helper);
        }
    }

    /**
     * Inflates a checkbox or a radio button for each option depending on the group type, reports
     * each change with the option id, and checks the options whose ids are in the saved set.
     */
    private void initFilterOptionGroup(LinearLayout layout, final SavedClipFilterOptionGroup group, Set<Integer> savedClipsFilterOptions) {
        for (final SavedClipFilterOption filterOption : group.getSavedClipFilterOptions()) {
            final int layoutId = group.isCheckbox() ? R.layout.saved_clips_filter_options_checkbox_layout : R.layout.saved_clips_filter_options_radio_button_layout;
            final CompoundButton button = (CompoundButton) LayoutInflater.from(getContext()).inflate(layoutId, layout, false);
            layout.addView(button);
            // The listener is attached before setChecked, so initially selected options are also
            // reported to the presenter.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> getPresenter().onCheckChanged(isChecked, filterOption.getFilterOptionId()));
            button.setText(filterOption.getFilterDescription());
            button.setChecked(savedClipsFilterOptions.contains(filterOption.getFilterOptionId()));
            mFilterOptionButtons.get(group.getGroupId()).add(button);
        }
    }

    @Override
    public void hideDescription() {
        rootView.findViewById(R.id.clips_filter_description_header).setVisibility(View.GONE);
        mDescriptionText.setVisibility(View.GONE);
    }

    @Override
    public void initDescription(String description, boolean isDescriptionFilterExpanded) {
        final LinearLayout v = (LinearLayout) rootView.findViewById(R.id.clips_filter_description_header);
        final ImageView buttonGlypth = (ImageView) rootView.findViewById(R.id.clips_filter_description_layout_button_glyph);

        mDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Only the final text after each edit is forwarded; the other two callbacks do
                // nothing.
                getPresenter().afterTextChanged(s.toString());
            }
        });

        setDescriptionText(description);

        mDescriptionAnimationHelper = new SlideUpDownAnimationHelper(mDescriptionText, v, buttonGlypth);
        mDescriptionAnimationHelper.setExpanded(isDescriptionFilterExpanded);

        initAnimation(mDescriptionText, v, mDescriptionAnimationHelper);
    }

    @Override
    public void hideProtected() {
        rootView.findViewById(R.id.clips_filter_protected_header).setVisibility(View.GONE);
        mProtectedBox.setVisibility(View.GONE);
    }

    @Override
    public void initProtected(boolean includeProtectedClips, boolean isProtectedFilterExpanded) {
        final LinearLayout v = (LinearLayout) rootView.findViewById(R.id.clips_filter_protected_header);
        final ImageView buttonGlypth = (ImageView) rootView.findViewById(R.id.clips_filter_protected_layout_button_glyph);

        mProtectedBox.setOnCheckedChangeListener((buttonView, isChecked) -> getPresenter().onProtectCheckedChanged(isChecked));

        mProtectedBox.setChecked(includeProtectedClips);

        mProtectedAnimationHelper = new SlideUpDownAnimationHelper(mProtectedBox, v, buttonGlypth);
        mProtectedAnimationHelper.setExpanded(isProtectedFilterExpanded);

        initAnimation(mProtectedBox, v, mProtectedAnimationHelper);
    }

    /**
     * Shared setup for every collapsible section: reveals the content once it has a real height,
     * applies the helper's starting state and makes a header tap toggle the section.
     */
    private void initAnimation(final View layout, final View header, final SlideUpDownAnimationHelper slideUpDownAnimationHelper) {

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if (layout.getHeight() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Run with a zero argument right after setExpanded in each caller, so the saved expanded
        // state shows without a visible slide.
        slideUpDownAnimationHelper.performAnimation(0.0F);

        header.setOnClickListener(v -> slideUpDownAnimationHelper.performAnimation());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the position of the checked camera and time frame buttons, the header collapse
        // states and then the presenter's own state.
        super.onSaveInstanceState(outState);

        outState.putInt("SAVED_CLIP_MAC_ADDRESS_ID", mCamerasRadioGroup.indexOfChild(mCamerasRadioGroup.findViewById(mCamerasRadioGroup.getCheckedRadioButtonId())));
        outState.putInt("SAVED_CLIP_HISTORY_TIME_FRAME", mEventRadioGroup.indexOfChild(mEventRadioGroup.findViewById(mEventRadioGroup.getCheckedRadioButtonId())));

        saveFilterHeaderExpandedStates(outState);

        getPresenter().onSaveInstanceState(outState);
    }

    private void saveFilterHeaderExpandedStates(Bundle outState) {
        // Camera and show helpers are read unguarded, so initCameras and initShow must have run
        // before state is saved.
        outState.putBoolean(HEADER_CAMERA_EXPANDED, !mCameraAnimationHelper.isExpanded());
        outState.putBoolean(HEADER_SHOW_EXPANDED, !mShowAnimationHelper.isExpanded());

        // If description, protected or option sections were never initialized, their helpers are
        // null and their keys are left out of the Bundle.
        if (areNonNestFiltersHidden()) {
            return;
        }

        outState.putBoolean(HEADER_DESCRIPTION_EXPANDED, !mDescriptionAnimationHelper.isExpanded());
        outState.putBoolean(HEADER_PROTECTED_EXPANDED, !mProtectedAnimationHelper.isExpanded());

        // Option group states are nested in one Bundle keyed by the group id as a string, the
        // format initFilterOptions reads back.
        final Bundle dynamicFiltersExpanded = new Bundle();
        for (final Map.Entry<Integer, SlideUpDownAnimationHelper> entry : mDynamicFilterAnimationHelpers.entrySet()) {
            dynamicFiltersExpanded.putBoolean(String.valueOf(entry.getKey()), !entry.getValue().isExpanded());
        }
        outState.putBundle(HEADER_DYNAMIC_FILTERS_EXPANDED_STATES, dynamicFiltersExpanded);
    }

    /**
     * True when any of the description, protected or option sections was never set up.
     */
    private boolean areNonNestFiltersHidden() {
        return mDescriptionAnimationHelper == null || mProtectedAnimationHelper == null
                || mFilterOptionButtons == null;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);

        // Adds the apply action as a text menu item; its action view, not the item, receives the
        // click.
        final MenuItem item = addStringMenuItem(menu, 0, R.string.filters_apply);
        item.getActionView().setOnClickListener(v -> {
            getPresenter().onApplyClicked();
        });
    }

    @Override
    public void updateFragmentResults() {
        final Bundle results = new Bundle();
        results.putBoolean("RESULT_SAVED_CLIP_FILTER", true);
        setFragmentResults(results);
    }

    @Override
    public void finishWithResult(SavedClipsFilter savedClipsFilter) {
        final Bundle results = new Bundle();
        results.putBoolean("RESULT_SAVED_CLIP_FILTER", true);
        logSavedClips(savedClipsFilter.getIncludeOnlyProtectedClips(), savedClipsFilter.getStartDate(), savedClipsFilter.getEndDate());
        hideKeyboard();
        setFragmentResults(results);
        finishFragment();
    }

    @Override
    public void finishNoFilterChange() {
        final Bundle results = new Bundle();
        results.putBoolean("RESULT_SAVED_CLIP_FILTER", false);
        setFragmentResults(results);
        hideKeyboard();
        finishFragment();
    }

    /**
     * Sends the protected flag and date range of the applied filter to analytics with fixed
     * labels.
     */
    private void logSavedClips(final boolean onlyProtected, final Date startDate,
                               final Date endDate) {
        // Log the extra information for the save clip choices
        ADCAnalyticsUtilsActions.flurryApplyFilterSavedClips(onlyProtected,
                "saved_clips_history_time_frame", startDate, endDate, "Video",
                "Protected Clips Only",
                getAlarmActivity());
    }

    /**
     * Request codes 1 to 4 stand for start date, start time, end date and end time;
     * onDialogFinished switches on the same values.
     */
    @Override
    public void openStartDateDialog(Date startDate) {
        openDateDialog(startDate, R.string.event_filter_set_start_date, 1);
    }

    @Override
    public void openStartTimeDialog(Date startTime) {
        openTimeDialog(startTime,R.string.event_filter_set_start_time, 2);
    }

    @Override
    public void openEndDateDialog(Date endDate) {
        openDateDialog(endDate, R.string.event_filter_set_end_date, 3);
    }

    @Override
    public void openEndTimeDialog(Date endTime) {
        openTimeDialog(endTime,R.string.event_filter_set_end_time, 4);
    }

    /**
     * Date dialogs also receive the current time in milliseconds; both builders route the result
     * back through this fragment's listener tag.
     */
    private void openDateDialog(Date date, int titleStringRes, final int requestCode) {
        showFragmentDialog(DialogFactory.buildFilterDateDialog(date, new Date().getTime(),
                titleStringRes, getListenerTag(), requestCode));
    }

    private void openTimeDialog(Date date, int titleStringRes, final int requestCode) {
        showFragmentDialog(DialogFactory.buildFilterTimeDialog(date, titleStringRes,
                getListenerTag(), requestCode));
    }

    @Override
    public void setDefaultFilters(String description, boolean protectedOnly,
                                   List<SavedClipFilterOptionGroup> allFilterOptions) {
        ((CompoundButton) mCamerasRadioGroup.getChildAt(0)).setChecked(true);
        ((CompoundButton) mEventRadioGroup.getChildAt(0)).setChecked(true);

        if (mFilterOptionButtons != null) {
            for (final SavedClipFilterOptionGroup group : allFilterOptions) {
                final List<SavedClipFilterOption> filterOptions = group.getSavedClipFilterOptions();
                for (int i = 0; i < filterOptions.size(); i++) {
                    final SavedClipFilterOption option = filterOptions.get(i);
                    // Buttons are matched to options by group id and position, which assumes the
                    // same groups and option order that initFilterOptions built.
                    mFilterOptionButtons.get(group.getGroupId()).get(i).setChecked(option.isDefaultFilter());
                }
            }
        }

        setDescriptionText(description);

        mProtectedBox.setChecked(protectedOnly);
    }

    @Override
    public void hideRecommendedCheckBox() {
        mRecommendedDefaultsBox.setVisibility(View.GONE);
    }

    @Override
    public void checkRecommendedDefaults() {
        if (!mRecommendedDefaultsBox.isChecked()) {
            mRecommendedDefaultsBox.setChecked(true);
        }
    }

    @Override
    public void unCheckRecommendedDefaults() {
        if (mRecommendedDefaultsBox.isChecked()) {
            mRecommendedDefaultsBox.setChecked(false);
        }
    }

    /**
     * Setting text fires the description watcher when one is attached; focus is cleared and the
     * keyboard hidden so the field does not stay in edit mode.
     */
    private void setDescriptionText(final String description) {
        mDescriptionText.setText(description);
        hideKeyboard();
        mDescriptionText.clearFocus();
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent resultIntent) {
        final Bundle bundle = resultIntent.getBundleExtra("extra_args");
        if (bundle == null || resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) return;
        final int month = bundle.getInt("DATE_PICKER_MONTH", 0);
        final int year = bundle.getInt("DATE_PICKER_YEAR", 0);
        final int daysOfMonth = bundle.getInt("DATE_PICKER_DAY", 0);
        final int hoursOfDay = bundle.getInt("TIME_PICKER_HOUR", 0);
        final int minute = bundle.getInt("TIME_PICKER_MINUTE", 0);
        switch (requestCode) {
            case 1:
                // Date pickers replace only the calendar date of the current value, keeping its
                // time of day.
                final Date newStartDate = AlarmDateUtils.setDateOnTime(getPresenter().getStartDate(),  year, month, daysOfMonth);
                getPresenter().setStartDate(newStartDate);
                setDateLabelText(mStartDateLabel, newStartDate, R.string.start_date);
                break;
            case 2:
                // Time pickers replace hour and minute on the current date and set seconds to 0.
                final Date newStartTime = AlarmDateUtils.setTimeOnDate(getPresenter().getStartDate(),
                       hoursOfDay, minute, 0);
                getPresenter().setStartDate(newStartTime);
                setTimeLabelText(mStartTimeLabel, newStartTime, R.string.start_time);
                break;
            case 3:
                final Date newEndDate = AlarmDateUtils.setDateOnTime(getPresenter().getEndDate(), year, month, daysOfMonth);
                getPresenter().setEndDate(newEndDate);
                setDateLabelText(mEndDateLabel, newEndDate, R.string.end_date);
                break;
            case 4:
                final Date newEndTime = AlarmDateUtils.setTimeOnDate(getPresenter().getEndDate(), hoursOfDay, minute, 0);
                getPresenter().setEndDate(newEndTime);
                setTimeLabelText(mEndTimeLabel, newEndTime, R.string.end_time);
                break;
        }
    }

    @Override
    public int getTitleResource() {
        final Bundle args = getArguments();
        if (null == args) {
            return R.string.menu_video;
        }

        return args.getInt(EXTRA_CLIP_FILTER_TYPE) == VideoEventTypeFilterEnum.DOORBELL_ONLY.getValue() ? R.string.doorbell : R.string.menu_video;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Falls back to the given string resource when the date is null, so the label never stays
     * blank.
     */
    private void setDateLabelText(final TextView label, final Date date, final int defaultRes) {
        final String dateText;
        if (date != null) {
            dateText = StringUtils.getSavedClipFilterDateFormatted(getContext(), date.getTime());
        } else {
            dateText = getString(defaultRes);
        }
        label.setText(dateText);
    }

    /**
     * Same fallback as setDateLabelText, formatted as a time.
     */
    private void setTimeLabelText(final TextView label, final Date time, final int defaultRes) {
        final String timeText;
        if (time != null) {
            timeText = StringUtils.getSavedClipFilterTimeFormatted(getContext(), time.getTime());
        } else {
            timeText = getString(defaultRes);
        }
        label.setText(timeText);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
