/*
 * Shows a customer's event history as a day-grouped list, with a dropdown of time-frame and
 * event-type radio filters whose choices are stored in the default shared preferences. doRefresh
 * reads those preferences and queues an EventHistoryRequest. Its response queues a
 * DeviceListRequest, and only when that arrives does setHistoryItemList rebuild mHistoryItems, the
 * list that HistoryAdapter renders. Event-type choices are trimmed by permission checks before
 * they are shown. Confirming the image upload dialog (id 1) queues an ImageSensorUploadRequest,
 * and cancel-command responses update one item's status and can make the next doRefresh skip its
 * request.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.request.CancelCommandRequest;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response.GetCancelCommandResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.HistoryItemDialogBuilder;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BusinessHourItem;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeviceListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends AlarmFragment implements HistoryItemDialogBuilder, SystemChangedListener {
    private TextView mEmptyText;

    private AlarmSwipeRefreshLayout mHistorySwipeRefreshLayout;
    private ListView mHistoryListView;
    private HistoryAdapter mHistoryItemAdapter;
    private ProgressBar mHistoryLoadingProgressBar;
    private LinearLayout mHistoryTimeFilters;
    private LinearLayout mHistoryTypeFilters;
    /**
     * Holds the FilterItems whose radio buttons are currently in the time dropdown.
     * setupFiltersMenu clears and refills it, and the apply button reads the checked state from
     * it.
     */
    private ArrayList<FilterItem> mHistoryTimeFilterList;
    private ArrayList<FilterItem> mHistoryTypeFilterList;

    /**
     * The same list object is handed to HistoryAdapter, so clearing or filling it and then calling
     * notifyDataSetChanged is how the ListView is updated.
     */
    private ArrayList<HistoryItem> mHistoryItems;
    private SlidingDropdownAnimationHelper mDropdownAnim;
    /**
     * setHistoryItemList only builds rows when this is non-null; it is set by a history response
     * or restored from the cache in onStart.
     */
    private GetEventHistoryResponse mHistoryResponse;
    /**
     * Passed into each ordinary HistoryItem; set by the device-list response that
     * handleGetEventHistoryResponse requests.
     */
    private GetDeviceListResponse mDeviceListResponse;
    private LinearLayout mFiltersButton;
    private View mOverlayView;
    private ImageView mFiltersGlyph;
    private View mDisabledView;
    /**
     * Set to true after a failed cancel; the next doRefresh clears it and queues nothing, so
     * exactly one refresh is skipped.
     */
    private boolean mPostponeRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.sliding_history_fragment, container, false);


        mFiltersButton = (LinearLayout) v.findViewById(R.id.history_filters_button);
        mFiltersGlyph =  v.findViewById(R.id.history_filters_glyph);
        // Must run after mFiltersButton and mFiltersGlyph are assigned, because
        // refreshFilterButtonBranding does nothing while the button is null.
        refreshFilterButtonBranding();

        mHistorySwipeRefreshLayout = v.findViewById(R.id.history_swipe_refresh_layout);
        mHistoryListView = v.findViewById(R.id.history_item_list);
        mHistoryLoadingProgressBar = v.findViewById(R.id.history_loading_progress_bar);
        final FrameLayout filtersList = v.findViewById(R.id.history_filters_list);
        mHistoryTimeFilters = v.findViewById(R.id.history_time_filters_list);
        mHistoryTypeFilters = v.findViewById(R.id.history_type_filters_list);
        Button cancelButton = v.findViewById(R.id.history_filters_cancel_button);
        Button applyButton = v.findViewById(R.id.history_filters_apply_button);
        mEmptyText = v.findViewById(R.id.history_empty_text);
        final View shadowOverlay = v.findViewById(R.id.history_shadow_overlay);
        mDisabledView = v.findViewById(R.id.history_disabled_view);
        mOverlayView = v.findViewById(R.id.view_overlay);

        mHistoryItems = new ArrayList<>();
        mHistoryItemAdapter = new HistoryAdapter(mHistoryItems);

        // Drives opening and closing of filtersList. The shadow overlay, button and glyph are
        // handed over so the helper can animate them together.
        mDropdownAnim = new SlidingDropdownAnimationHelper(filtersList, shadowOverlay, mFiltersButton, mFiltersGlyph);

        mFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHistoryFilters();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHistoryFilters();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dropdown first; the radio buttons keep their checked state, so they
                // are still read below.
                toggleHistoryFilters();

                // Stays null if no button is checked. setHistoryFilters then skips this key and
                // the stored time frame is kept.
                String timeFrameFilter = null;
                for (FilterItem filterItem : mHistoryTimeFilterList) {
                    if (filterItem.getRadioButton().isChecked()) {
                        timeFrameFilter = filterItem.getValue();
                        break;
                    }
                }

                String eventTypeFilter = null;
                for (FilterItem filterItem : mHistoryTypeFilterList) {
                    if (filterItem.getRadioButton().isChecked()) {
                        eventTypeFilter = filterItem.getValue();
                        break;
                    }
                }

                // setHistoryFilters commits synchronously, so doRefresh below already reads the
                // new values.
                setHistoryFilters(timeFrameFilter, eventTypeFilter);

                clearAndDisplayLoadingSpinner();
                doRefresh();
            }
        });

        mHistoryListView.setAdapter(mHistoryItemAdapter);

        // Created after the apply listener is attached but before any click can happen.
        // setupFiltersMenu clears these lists, so they must exist first.
        mHistoryTimeFilterList = new ArrayList<>();
        mHistoryTypeFilterList = new ArrayList<>();
        setupFiltersMenu();
        // The fragment itself receives swipe-to-refresh events from this layout.
        mHistorySwipeRefreshLayout.setOnRefreshListener(this);

        return v;
    }


    @Override
    public void onSystemChanged(Bundle args) {
        // Drops responses cached for the previous system, so that onStart cannot restore data from
        // it.
        getAlarmApplication().clearCachedResponse(GetEventHistoryResponse.class);
        getAlarmApplication().clearCachedResponse(GetDeviceListResponse.class);

        mHistoryResponse = null;
        mDeviceListResponse = null;

        // Filters are reset only when the history permission check passes for the new system.
        if (new MultiSystemAccessManager().hasSufficientPermissions(new EventHistoryPermissionsChecker())) {
            resetFiltersIfNecessary();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cached data is shown only when both responses are present. Otherwise the list stays as
        // it is until a refresh delivers both.
        GetEventHistoryResponse eventResponse = getCachedResponse(GetEventHistoryResponse.class);
        GetDeviceListResponse deviceListResponse = getCachedResponse(GetDeviceListResponse.class);

        if (eventResponse != null && deviceListResponse != null) {
            mHistoryResponse = eventResponse;
            mDeviceListResponse = deviceListResponse;
            setHistoryItemList();
        }
    }

    @Override
    public void doRefresh() {
        // A customer id of -1 means no customer is selected, and nothing is queued.
        int customerId = getSelectedCustomerId();

        if (customerId != -1) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
            // Filters are stored as strings. parseInt throws NumberFormatException if a stored
            // value is not numeric. The defaults ("0" and LAST_25_EVENTS) match those used in
            // setupFiltersMenu.
            int eventTypesFilter = Integer.parseInt(sp.getString("event_history_event_types", Integer
                        .toString(0)));
            int timeFrameFilter = Integer.parseInt(sp.getString("event_history_time_frame", Integer
                        .toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue())));

            // Turns the time-frame choice into the event count and date range that the request
            // carries.
            EventHistorySearchParameters eventHistoryFilter =
                    EventHistorySearchParameters.getEventHistorySearchParameters(timeFrameFilter, true);

            // When a failed cancel has set the flag, this call only clears it, so the following
            // refresh runs normally.
            if (!mPostponeRequests) {
                EventHistoryRequest eventHistoryRequest =
                        new EventHistoryRequest(customerId, eventHistoryFilter.getNumEvents(),
                                                eventHistoryFilter.getStartDate(), eventHistoryFilter.getEndDate(), eventTypesFilter);
                eventHistoryRequest.setListener(new BaseModelRequestListener<>(eventHistoryRequest, getAlarmApplication()));
                getAlarmApplication().getRequestProcessor().queueRequest(eventHistoryRequest);
            } else {
                mPostponeRequests = false;
            }
        }
    }

    private void resetFiltersIfNecessary() {
        // Filters are reset only when the application reports a customer change. The menu is then
        // rebuilt so its checked buttons match the new defaults, and the list is blanked until new
        // data arrives.
        if (getAlarmApplication().hasCustomerChanged()) {
            setDefaultFilters();
            setupFiltersMenu();
            clearAndDisplayLoadingSpinner();
        }
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Dialog id 1 is the upload confirmation built in createDialogForImages. Its extra_args
        // bundle carries back the CORRELATED_ID stored there. A non-positive result does nothing.
        if (dialogId == 1 && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            Bundle args = data.getBundleExtra("extra_args");
            long correlatedId = args.getLong("CORRELATED_ID");
            ImageSensorUploadRequest uploadRequest
                    = new ImageSensorUploadRequest(getSelectedCustomerId(), correlatedId);
            uploadRequest.setListener(new BaseModelRequestListener<>(uploadRequest, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(uploadRequest);
        }
    }

    public void setHistoryFilters(String timeFrameFilter, String eventTypeFilter) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());

        SharedPreferences.Editor spe = sp.edit();

        // A null or empty argument leaves that preference unchanged, so callers can update just
        // one of the two filters.
        if (!BaseStringUtils.isNullOrEmpty(timeFrameFilter)) {
            spe.putString("event_history_time_frame", timeFrameFilter);
        }

        if (!BaseStringUtils.isNullOrEmpty(eventTypeFilter)) {
            spe.putString("event_history_event_types", eventTypeFilter);
        }

        // commit writes synchronously, unlike apply, so a doRefresh right after this reads the new
        // values.
        spe.commit();
    }

    public void setAndUpdateHistoryFilters(String timeFrameFilter, String eventTypeFilter) {
        // Blanks the list and rebuilds the radio buttons from the new preferences, but queues no
        // request itself; the caller must trigger a refresh.
        clearAndDisplayLoadingSpinner();
        setHistoryFilters(timeFrameFilter, eventTypeFilter);
        setupFiltersMenu();
    }

    public void setDefaultFilters() {
        // Writes LAST_25_EVENTS and event type "0". These are the same fallbacks doRefresh and
        // setupFiltersMenu use when nothing is stored.
        setHistoryFilters(Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue()),
                          Integer.toString(0));
    }

    public void clearAndDisplayLoadingSpinner() {
        // Shows a loading state: no rows, spinner visible, empty text hidden. setHistoryItemList
        // or displayNoHistory later replaces it.
        mHistoryItems.clear();
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistoryLoadingProgressBar.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.INVISIBLE);
    }

    public void displayNoHistory() {
        // Unlike setHistoryItemList, this also stops the swipe-refresh indicator directly, without
        // reading any response.
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    public void hideHistoryFilters(boolean animate) {
        // performAnimation is used both to open and to close the dropdown, so it is only called
        // while the dropdown is showing, to close it. hide() closes it without animation.
        if (mDropdownAnim.isDropdownShowing()) {
            if (animate) {
                mDropdownAnim.performAnimation();
            } else {
                mDropdownAnim.hide();
            }
        }

        mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void toggleHistoryFilters() {
        // Each call flips the dropdown. The list's accessibility importance is then chosen from
        // the dropdown state as read right after the call.
        mDropdownAnim.performAnimation();
        setAccessibilityForMenu();
    }

    public void setupFiltersMenu() {
        // The lists and views are cleared so repeated calls, after a filter or customer change, do
        // not duplicate the radio buttons.
        mHistoryTimeFilterList.clear();
        mHistoryTypeFilterList.clear();

        mHistoryTimeFilters.removeAllViews();
        mHistoryTypeFilters.removeAllViews();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        // Time-frame choices come straight from resources. Event-type choices go through
        // getFilterItems, which drops those the user lacks permission for.
        List<FilterItem> timeFilters = getFilterItemsFromResourceArrays(R.array.time_frame_entries, R.array.time_frame_values);
        populateFilterList(inflater, mHistoryTimeFilters, timeFilters, mHistoryTimeFilterList,
                sp.getString("event_history_time_frame",
                        Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue())));

        List<FilterItem> eventFilters = getFilterItems(R.array.event_filter_complete_list_description, R.array.event_filter_complete_list);
        populateFilterList(inflater, mHistoryTypeFilters, eventFilters, mHistoryTypeFilterList,
                sp.getString("event_history_event_types", Integer.toString(0)));
    }

    private List<FilterItem> getFilterItems(int descriptionsArrayId, int valuesArrayId) {
        // The description and value arrays must have the same length. Otherwise the list is empty
        // and get(i) below throws IndexOutOfBoundsException.
        List<FilterItem> eventFilters = getFilterItemsFromResourceArrays(descriptionsArrayId, valuesArrayId);

        String[] filterValueArray = getResources().getStringArray(valuesArrayId);

        Map<String, FilterItem> eventFilterMap = new HashMap<>();

        // Keys each item by its resource value. If a value is duplicated, the map keeps the later
        // item, but the removal loop tests values, so both copies are kept or both removed.
        for (int i = 0; i < filterValueArray.length; i++) {
            eventFilterMap.put(filterValueArray[i], eventFilters.get(i));
        }

        // Drop the filters the user has no permission for
        new MultiSystemAccessManager().execWithPermissionsManager(new HistoryPermissionsFunction(this, eventFilterMap));

        // Runs backwards so that removing item i does not shift the items still to be checked.
        // Each index stays aligned with filterValueArray. Example: values a, b, c with b gone from
        // the map gives i=2 kept, i=1 removed, i=0 kept, leaving a and c.
        for (int i = eventFilters.size() - 1; i >= 0; i--) {
            if (!eventFilterMap.containsKey(filterValueArray[i])) {
                eventFilters.remove(i);
            }
        }

        return eventFilters;
    }

    /**
     * Each missing permission removes every value listed in its resource array from the map. Two
     * checks use read permission and two use write permission.
     */
    void dropFiltersWithoutPermission(Map<String, FilterItem> eventFilterMap, PermissionsManager permissionsManager) {
            if (!permissionsManager.hasReadPermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
                filterHistoryFilters(eventFilterMap, R.array.event_filter_send_security_events_to_the_noc);
            }
            if (!permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS)) {
                filterHistoryFilters(eventFilterMap, R.array.event_filter_commercial_activity_reports);
            }
            if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                filterHistoryFilters(eventFilterMap, R.array.event_filter_view_image_sensor_images);
            }
            if (!permissionsManager.hasWritePermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS)) {
                filterHistoryFilters(eventFilterMap, R.array.event_filter_view_saved_video_clips);
            }
    }

    private void filterHistoryFilters(Map<String, FilterItem> filterMap, int filtersArrayId) {
        // Values not present in the map are ignored, so overlapping arrays or repeated calls are
        // harmless.
        String[] filterValues = getResources().getStringArray(filtersArrayId);

        for (String value : filterValues) {
            if (filterMap.containsKey(value)) {
                filterMap.remove(value);
            }
        }
    }

    private ArrayList<FilterItem> getFilterItemsFromResourceArrays(int descriptionsArrayId, int valuesArrayId) {
        ArrayList<FilterItem> ret = new ArrayList<>();
        
        String[] descriptions = getResources().getStringArray(descriptionsArrayId);
        String[] values = getResources().getStringArray(valuesArrayId);
        
        // Descriptions and values are paired by index. If the lengths differ, no items are made at
        // all.
        if (descriptions.length == values.length) {
            for (int i = 0; i < descriptions.length; ++i) {
                ret.add(new FilterItem(descriptions[i], values[i]));
            }
        }
        
        return ret;
    }

    private void populateFilterList(LayoutInflater inflater, LinearLayout layout, List<FilterItem> filterItems, final ArrayList<FilterItem> buttonList, String preferenceFilter) {
        boolean isFirst = true;
        boolean foundChecked = false;

        // Adds a separator before every item except the first. Its height is the display density
        // rounded, which is one dp in pixels; for example, density 2.75 gives 3 px.
        for (FilterItem filter : filterItems) {
            if (isFirst) {
                isFirst = false;
            } else {
                View spacer = new View(getAlarmActivity());
                spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density)));
                spacer.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                layout.addView(spacer);
            }

            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.event_history_radio_button, layout, false);
            radioButton.setText(filter.toString());

            // Checks only the first item whose value equals the stored preference. foundChecked
            // stops later duplicates from being checked too.
            if (!foundChecked && filter.getValue().equals(preferenceFilter)) {
                radioButton.setChecked(true);
                foundChecked = true;
            }

            layout.addView(radioButton);
            filter.setRadioButton(radioButton);
            buttonList.add(filter);
        }

        // If the stored value is not offered, for example because a permission check removed it,
        // the first item is checked and setDefaultFilters resets both preferences.
        // buttonList.get(0) throws IndexOutOfBoundsException when filterItems is empty.
        if (!foundChecked) {
            buttonList.get(0).getRadioButton().setChecked(true);
            setDefaultFilters();
        }

        for (FilterItem filter : buttonList) {
            // The buttons are not in a RadioGroup, so this listener unchecks the others. Their own
            // listeners then fire with isChecked false and do nothing.
            filter.getRadioButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        for (FilterItem filter : buttonList) {
                            if (filter.getRadioButton() != button) filter.getRadioButton().setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Pairs a shown description with its stored preference value, and later with the RadioButton
     * created for it.
     */
    private class FilterItem {
        private RadioButton mmRadioButton;
        private String mmDescription;
        private String mmValue;

        public FilterItem(String description, String value) {
            mmDescription = description;
            mmValue = value;
        }

        public String getValue() {
            return mmValue;
        }

        @Override
        public String toString() {
            return mmDescription;
        }

        public RadioButton getRadioButton() {
            return mmRadioButton;
        }

        public void setRadioButton(RadioButton button) {
            mmRadioButton = button;
        }
    }

    private class HistoryAdapter extends ArrayAdapter<HistoryItem> {

        private LayoutInflater mmInflater;

        public HistoryAdapter(ArrayList<HistoryItem> items) {
            super(getAlarmActivity(), R.layout.event_history_row, items);
            this.mmInflater = LayoutInflater.from(getAlarmActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItem item = getItem(position);

            View row;
            // A primary glyph equal to color_picker_pointer_gone marks a date header row, which
            // shows only the formatted date.
            if (item.getGlyph() == R.drawable.color_picker_pointer_gone) {
                row = this.mmInflater.inflate(R.layout.event_history_date_row, parent, false);

                TextView dateText = row.findViewById(R.id.event_history_date_text);
                dateText.setText(item.getEventDateFormatted());

                AccessibilityExtensionsKt.removeTalkBackActionDescription(row);
            } else {
                row = this.mmInflater.inflate(R.layout.event_history_row, parent, false);

                ImageView glyph = row.findViewById(R.id.event_history_glyph);
                TextView eventText = row.findViewById(R.id.event_history_row_text);
                TextView dateText = row.findViewById(R.id.event_history_date_text);
                TextView commandStatusLabel = row.findViewById(R.id.command_status_label);
                ImageView commandStatusGlyph = row.findViewById(R.id.command_status_glyph);

                glyph.setImageResource(item.getGlyph());
                BaseBrandingUtils.setImageViewTint(glyph, getColor(R.color.menu_icon_color));
                eventText.setText(item.getEventDescription());
                dateText.setText(item.getEventDateFormatted());
                // The spoken description ends with card_tasks_header_text, filled with the
                // position and getCount() minus one.
                row.setContentDescription(eventText.getText().toString() + " " + dateText.getText().toString() + ". "
                        + getString(R.string.card_tasks_header_text, position, getCount() - 1));
                toggleCommandStatusLabel(item.getEventHistoryItem(), commandStatusLabel, commandStatusGlyph);

                // Rows start disabled. They are enabled only when a secondary glyph and a click
                // listener are both present.
                row.setEnabled(false);
                ViewExtensionsKt.updateClickActivationText(row, null);

                if (item.getSecondaryGlyph() != R.drawable.color_picker_pointer_gone) {
                   ImageView glyph2 = row.findViewById(R.id.event_history_secondary_glyph);
                   glyph2.setVisibility(View.VISIBLE);
                   glyph2.setImageResource(item.getSecondaryGlyph());
                   // Only the chevron gets the rtl_angle_rotation_y resource; other secondary
                   // glyphs are reset to 0 rotation.
                   if (item.getSecondaryGlyph() == R.drawable.icn_chevron_right) {
                       glyph2.setRotationY(getResources().getInteger(R.integer.rtl_angle_rotation_y));
                   } else {
                       glyph2.setRotationY(0);
                   }


                    if (item.getClickListener() != null) {
                        row.setOnClickListener(item.getClickListener());
                        row.setEnabled(true);
                    }
                }

                int eventDeviceGlyph = item.getExternalGlyph();
                // The sentinel drawable means no external glyph, so the view keeps its layout
                // visibility.
                if (eventDeviceGlyph != R.drawable.color_picker_pointer_gone) {
                    ImageView eventDeviceView = row.findViewById(R.id.event_history_external);
                    eventDeviceView.setImageResource(eventDeviceGlyph);
                    eventDeviceView.setVisibility(View.VISIBLE);
                }
            }

            return row;
        }

    }

    public void setHistoryItemList() {
        mHistoryItems.clear();
        mHistoryLoadingProgressBar.setVisibility(View.INVISIBLE);

        // A null response and an empty item list are handled alike: the empty text is shown and no
        // rows are added.
        if (mHistoryResponse != null && mHistoryResponse.getHistoryItems().size() > 0) {
            ArrayList<EventHistoryItem> eventItems = mHistoryResponse.getHistoryItems();

            mEmptyText.setVisibility(View.INVISIBLE);

            // -1 never equals a year and day-of-year key, so the first event always gets a date header.
            // After that, a header row goes before each event whose day differs from the previous
            // event's, in the AlarmDateUtils time zone.
            int lastDay = -1;
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(AlarmDateUtils.getTimeZone());

            for (EventHistoryItem eventItem : eventItems) {
                cal.setTime(eventItem.getEventDateParsed());
                // Makes a per-day key as year × 1000 plus day of year. Day of year is at most 366,
                // so keys never collide across years; for example, year Y and day 33 give
                // Y×1000+33.
                int curDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

                if (lastDay != curDay) {
                    // The header row carries a date string, while event rows use a time string, so
                    // the date appears once per day.
                    mHistoryItems.add(new HistoryItem(eventItem, StringUtils.getHistoryDateFormatted(
                        getAlarmActivity(), eventItem.getEventDateParsed().getTime()), null, true, null,
                        this));

                    lastDay = curDay;
                }

                addHistoryItemBasedOnType(eventItem, mHistoryItems);
            }
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
        }

        // The adapter is notified in both branches, because the list was cleared at the top either
        // way.
        mHistoryItemAdapter.notifyDataSetChanged();
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    private void addHistoryItemBasedOnType(EventHistoryItem eventItem, ArrayList<HistoryItem> mHistoryItems) {
        // The listed event type ids become BusinessHourItem rows, built without the device list.
        // All other ids become HistoryItem rows that receive mDeviceListResponse and this fragment
        // as dialog builder.
        switch(eventItem.getEventTypeId()) {
            case 47:
            case 48:
            case 177:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                mHistoryItems.add(new BusinessHourItem(eventItem, StringUtils.getHistoryTimeFormatted(
                        getAlarmActivity(), eventItem.getEventDateParsed().getTime()), getAlarmActivity()));
                break;
            default:
                mHistoryItems.add(new HistoryItem(eventItem, StringUtils.getHistoryTimeFormatted(
                        getAlarmActivity(), eventItem.getEventDateParsed().getTime()), getAlarmActivity(),
                        false, mDeviceListResponse, this));
        }
    }

    public void toggleEnabled(boolean isEnabled) {
        // When disabled, the overlay is shown and made clickable, so it consumes taps instead of
        // letting them reach the list beneath.
        mDisabledView.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        mDisabledView.setClickable(!isEnabled);
    }

    @Override
    public void createDialogForImages(EventHistoryItem eventItem, long correlatedId) {
        // Set up data to send to upload confirmation dialog
        Bundle data = new Bundle();
        // The correlated id travels in the dialog's extra arguments and comes back in
        // onDialogFinished for dialog id 1.
        data.putLong("CORRELATED_ID", correlatedId);

        String uploadMessage
                = getString(R.string.is_upload_dialog_camera) + " "
                + eventItem.getDeviceDescription() + "\n\n"
                + getString(R.string.is_upload_dialog_date) + " "
                + StringUtils.getWeekOfTimeFormatted(
                        getAlarmActivity(),
                        eventItem.getEventDateParsed().getTime()) + "\n\n"
                + getString(R.string.is_upload_dialog_time) + " "
                + StringUtils.getTimeFormatted(
                        eventItem.getEventDateParsed().getTime(),
                        false,
                DateFormat.is24HourFormat(getAlarmActivity()));

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(
                        this,
                        1)
                .title(R.string.upload_confirmation_dialog_title)
                .message(uploadMessage)
                .positiveButton(R.string.upload_confirmation_dialog_upload_button)
                .negativeButton(R.string.cancel)
                .extraArgs(data)
                .build();

        showFragmentDialog(dialog);
    }

    public void refreshFilterButtonBranding() {
        BrandingManager branding = getAlarmApplication().getBrandingManager();

        // The button is null until onCreateView has run, so a call made earlier does nothing.
        if (mFiltersButton != null) {
            mFiltersButton.setBackgroundColor(branding.getToolbarColor());

            BaseBrandingUtils.setImageViewTint(mFiltersGlyph, branding.getToolbarTextColor());
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {
        // Read before clearRefreshing runs below, because that call resets the indicator this flag
        // is based on.
        boolean showDialog = mHistorySwipeRefreshLayout.isRefreshing();

        @SuppressWarnings("unchecked")
        final BaseTokenRequestListener listener = (BaseTokenRequestListener) request.getListener();

        // The first failure of a request is retried once after 5 seconds on a new thread, and an
        // interrupt just retries sooner. A second failure stops the spinner and shows a
        // no-connection dialog if the task is in the foreground, or otherwise reports the canceled
        // retry.
        if (!request.hasRetried()) {
            request.setHasRetried(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {}

                    listener.retryRequest();
                }
            }).start();
        } else {
            clearRefreshing();

            if (!getAlarmApplication().isTaskInBackground()) {
                getAlarmActivity().createNoConnectionDialog(R.string.alert_dialog_no_connection, showDialog, listener);

            } else {
                getAlarmActivity().notifyOnRetryDialogCanceled(listener.getRequestClassName());
            }
        }
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        // No property updates needed for History Fragment
        return false;
    }

    @Override
    public void onError() {
        //do nothing
    }

    @Override
    public void clearRefreshing() {
        mHistorySwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Returns true for the four request types whose responses doHandleUpdate acts on.
        return requestClassName.equals(EventHistoryRequest.class.getCanonicalName())
                || requestClassName.equals(DeviceListRequest.class.getCanonicalName())
                || requestClassName.equals(ImageSensorUploadRequest.class.getCanonicalName())
                || requestClassName.equals(CancelCommandRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Response types other than these four are ignored.
        if (response instanceof GetEventHistoryResponse) {
            handleGetEventHistoryResponse((GetEventHistoryResponse) response);
        } else if (response instanceof GetDeviceListResponse) {
            handleGetDeviceListResponse((GetDeviceListResponse) response);
        } else if (response instanceof ImageSensorUploadResponse) {
            handleImageSensorUploadResponse((ImageSensorUploadResponse)response);
        } else if (response instanceof GetCancelCommandResponse) {
            handleCancelCommandResponse((GetCancelCommandResponse)response);
        }
    }

    private void handleGetEventHistoryResponse(GetEventHistoryResponse response) {
        // Every history response triggers a fresh device-list request. The rows are drawn only
        // when that second response arrives.
        mHistoryResponse = response;

        DeviceListRequest request = new DeviceListRequest(getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void handleGetDeviceListResponse(GetDeviceListResponse response) {
        mDeviceListResponse = response;

        // A device list that arrives without a stored history response is kept but draws nothing.
        if (mHistoryResponse != null) {
            setHistoryItemList();
        }
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse response) {
        // Status 0 shows a toast and refreshes, and status 3 shows a different toast. Any other
        // status does nothing.
        switch (response.getImageSensorEventStatus()) {
            case 0:
                showToastFromBackground(getString(R.string.upload_command_was_sent));
                doRefresh();
                break;
            case 3:
                showToastFromBackground(getString(R.string.upload_failed_over_upload_limit));
                break;
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.action_bar_history_text;
    }

    @Override
    public void showOverlay() {
        mOverlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlay() {
        mOverlayView.setVisibility(View.GONE);
    }

    private void setAccessibilityForMenu() {
        // Switches the list between visible to accessibility services and hidden with its
        // descendants, based on the dropdown state.
        if (mDropdownAnim.isDropdownShowing()) {
            mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            mHistoryListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    private void handleCancelCommandResponse(GetCancelCommandResponse response) {
        if (response == null) return;

        // After a failed cancel, mPostponeRequests makes the next doRefresh queue nothing, so the
        // FAILED status set below is not replaced at once by a fresh list.
        if (!response.isSuccess()) {
            showGenericFragmentDialog(R.string.could_not_cancel_title, R.string.could_not_cancel_description);

            mPostponeRequests= true;
        }

        // Only the first row whose event id matches is updated. The adapter is then notified so
        // getView redraws the status label.
        for (HistoryItem historyItem : mHistoryItems) {
            if (historyItem.getEventHistoryItem().getEventId() == response.getEventId()) {
                updateCommandStatus(historyItem.getEventHistoryItem(), response);
                break;
            }
        }
        mHistoryItemAdapter.notifyDataSetChanged();
    }

    private void toggleCommandStatusLabel(EventHistoryItem eventHistoryItem, TextView commandStatusLabel, ImageView commandStatusGlyph) {
        // CANCELABLE shows the label and glyph as the layout defines them. CANCELED and FAILED
        // restyle them, and any other status leaves the layout's visibility.
        if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE) {
            commandStatusLabel.setVisibility(View.VISIBLE);
            commandStatusGlyph.setVisibility(View.VISIBLE);
        } else if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.CANCELED) {
            setupStatusLabel(commandStatusLabel, commandStatusGlyph, R.string.command_status_cancelled, R.color.adc_accent_uiblue, R.drawable.icn_circle_check_o);
        } else if (eventHistoryItem.getCommandStatus() == CancelableCommandStatusEnum.FAILED) {
            setupStatusLabel(commandStatusLabel, commandStatusGlyph, R.string.command_status_failed, R.color.adc_accent_red, R.drawable.icn_warning);
        }
    }

    private void setupStatusLabel(TextView commandStatusLabel, ImageView commandStatusGlyph, int resourceString, int resourceColor, int resourceIcon) {
        commandStatusLabel.setText(resourceString);
        // Tints the label's background drawable and the glyph with the same color. The glyph's
        // spoken description reuses the label text.
        commandStatusLabel.getBackground().setTint(getColor(resourceColor));
        commandStatusLabel.setVisibility(View.VISIBLE);

        commandStatusGlyph.setImageResource(resourceIcon);
        commandStatusGlyph.setContentDescription(getString(resourceString));
        ImageViewCompat.setImageTintList(commandStatusGlyph, ColorStateList.valueOf(getColor(resourceColor)));
        commandStatusGlyph.setVisibility(View.VISIBLE);
    }

    private void updateCommandStatus(EventHistoryItem eventHistoryItem, GetCancelCommandResponse response) {
        // A successful response marks the command CANCELED; anything else marks it FAILED.
        if (response.isSuccess()) {
            eventHistoryItem.setCommandStatus(CancelableCommandStatusEnum.CANCELED);
        } else {
            eventHistoryItem.setCommandStatus(CancelableCommandStatusEnum.FAILED);
        }
    }
}
