/*
 * Declares what SavedClipsFiltersPresenter can ask of the filter screen. Each section (cameras,
 * show period, filter options, description, protected clips) is either filled by its init call,
 * which also gets whether the section starts expanded, or removed by its hide call. The presenter
 * ends the screen through one of the two finish calls.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.view;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsFiltersPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * View side of the saved clips filter screen, driven by SavedClipsFiltersPresenter: it shows each
 * filter section with its current value, opens the date and time pickers, and closes with or
 * without a new filter.
 */
public interface SavedClipsFiltersView extends AlarmView<SavedClipsFiltersPresenter>
{
    void initCameras(List<CameraListItem> cameras, String cameraMacAddress, boolean isCameraFilterExpanded);

    void initShow(int historyTimeFrame, Date startDate, Date endDate, boolean isShowFilterExpanded);

    void hideDateFilters();

    void hideFilterOptions();

    /**
     * The Set holds the option values currently in the filter, and the Bundle holds the expanded
     * states of the option groups, which come from the server's list.
     */
    void initFilterOptions(List<SavedClipFilterOptionGroup> filterOptionGroups, Set<Integer> savedClipsFilterOptions, Bundle dynamicFilterExpandedStates);

    void hideDescription();

    void initDescription(String description, boolean isDescriptionFilterExpanded);

    void hideProtected();

    void initProtected(boolean includeProtectedClips, boolean isProtectedFilterExpanded);

    void updateFragmentResults();

    void finishWithResult(SavedClipsFilter savedClipsFilter);

    void finishNoFilterChange();

    /**
     * Start and end each have separate date and time pickers, and each picker opens at the value
     * passed in.
     */
    void openStartDateDialog(Date startDate);

    void openStartTimeDialog(Date startTime);

    void openEndDateDialog(Date endDate);

    void openEndTimeDialog(Date endTime);

    /**
     * Receives the defaults for the description, protected and option sections.
     */
    void setDefaultFilters(String description, boolean protectedOnly, List<SavedClipFilterOptionGroup> allFilterOptions);

    void hideRecommendedCheckBox();

    void checkRecommendedDefaults();

    void unCheckRecommendedDefaults();
}
