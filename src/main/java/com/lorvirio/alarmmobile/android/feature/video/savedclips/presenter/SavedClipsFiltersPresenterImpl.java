/*
 * Edits a working copy of a saved-clips filter and compares it against the filter the screen
 * opened with. On a fresh start onViewCreated loads the stored filter for the clip type and copies
 * it. It seeds server default option ids when the stored filter has none, then fills the view from
 * cached camera and filter-option responses. Each view callback changes the working copy, and most
 * then re-check the "recommended" box against the server defaults. Apply closes with no result
 * when nothing changed, or saves and returns the new filter. Accounts with Nest cameras keep only
 * the camera and time filters; the rest are hidden and reset.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoSharedPreferenceHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipFilterOptionGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SavedClipsFiltersPresenterImpl extends AlarmPresenterImpl<SavedClipsFiltersView, AlarmNoClient> implements SavedClipsFiltersPresenter
{
    /**
     * Baseline loaded when the screen opened. onApplyClicked compares the working copy against it
     * to decide whether anything changed.
     */
    private SavedClipsFilter mPreviousSavedClipsFilter;
    /**
     * Working copy that every view callback changes, and the filter returned on apply.
     */
    private SavedClipsFilter mSavedClipsFilter;
    /**
     * Set once in onViewCreated from the cached camera lists. Later methods read this flag instead
     * of checking the cache again.
     */
    private boolean hasNestCamerasOnAccount = false;
    /**
     * A VideoEventTypeFilterEnum value. It selects which stored filter is loaded and which camera
     * lists are offered.
     */
    private final int mClipTypeFilter;

    public SavedClipsFiltersPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager iMsaManager, int clipTypeFilter)
    {
        super(alarmApplication, iMsaManager);
        mClipTypeFilter = clipTypeFilter;
    }

    @Override
    protected AlarmNoClient createClient()
    {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated(Bundle bundle)
    {
        // Must run first, because loadDefaultFilterOptionsFromServer and updateView both branch on
        // this flag.
        hasNestCamerasOnAccount = hasNestCamerasOnAccount();

        if (bundle != null)
        {
            // Restoring both filters keeps the user's unsaved edits and the original baseline
            // across recreation. Server defaults are not re-seeded on this path.
            mPreviousSavedClipsFilter = bundle.getParcelable("SAVED_CLIP_PREVIOUS_FILTER_CHOICES");
            mSavedClipsFilter = bundle.getParcelable("SAVED_CLIP_FILTER_CHOICES");
        }
        else
        {
            mPreviousSavedClipsFilter = VideoSharedPreferenceHelper.loadClipFilter(mAlarmApplication.getContext(), mClipTypeFilter);
            // The option set is copied into a new HashSet so adding or removing ids in the working
            // copy leaves the baseline's set untouched. Otherwise onApplyClicked could never see
            // an option change.
            mSavedClipsFilter = mPreviousSavedClipsFilter.copy(
                    mPreviousSavedClipsFilter.getClipTypeFilter(),
                    mPreviousSavedClipsFilter.getCameraMacAddress(),
                    mPreviousSavedClipsFilter.getTimeFrameType(),
                    mPreviousSavedClipsFilter.getStartDate(),
                    mPreviousSavedClipsFilter.getEndDate(),
                    mPreviousSavedClipsFilter.getClipDescription(),
                    mPreviousSavedClipsFilter.getIncludeOnlyProtectedClips(),
                    new HashSet<>(mPreviousSavedClipsFilter.getFilterOptions())
            );

            loadDefaultFilterOptionsFromServer();
        }

        // The bundle is passed on so the expanded or collapsed section states can be restored.
        updateView(bundle);
    }

    @Override
    public void onApplyClicked()
    {
        SavedClipsFiltersView view = getView();

        if (view == null)
        {
            return;
        }

        // If the user changes a value and then changes it back, the filters are equal again.
        // Nothing is saved and no filter is returned.
        if (mPreviousSavedClipsFilter.equals(mSavedClipsFilter))
        {
            view.finishNoFilterChange();
        }
        else
        {
            // The filter is saved before it is returned, so the stored filter matches the one the
            // caller receives.
            saveFilters();
            view.finishWithResult(mSavedClipsFilter);
        }
    }

    @Override
    public void onStartDateClicked()
    {
        SavedClipsFiltersView view = getView();
        if (view == null)
        {
            return;
        }
        // The date and time dialogs for each end share one Date, so picking a time keeps the
        // chosen day and picking a day keeps the time.
        view.openStartDateDialog(mSavedClipsFilter.getStartDate());
    }

    @Override
    public void onStartTimeClicked()
    {
        SavedClipsFiltersView view = getView();
        if (view == null)
        {
            return;
        }
        view.openStartTimeDialog(mSavedClipsFilter.getStartDate());
    }

    @Override
    public void onEndDateClicked()
    {
        SavedClipsFiltersView view = getView();
        if (view == null)
        {
            return;
        }
        view.openEndDateDialog(mSavedClipsFilter.getEndDate());
    }

    @Override
    public void onEndTimeClicked()
    {
        SavedClipsFiltersView view = getView();
        if (view == null)
        {
            return;
        }
        view.openEndTimeDialog(mSavedClipsFilter.getEndDate());
    }

    /**
     * Chooses camera lists by clip type: doorbell cameras only, non-doorbell cameras only, or both
     * with regular cameras listed first. A missing cached response adds nothing, so with no cache
     * the list is empty.
     */
    private List<CameraListItem> getCameras()
    {
        GetDoorbellCameraListResponse doorbellResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        GetCameraListResponse videoResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        List<CameraListItem> cameras = new ArrayList<>();

        if (mClipTypeFilter == VideoEventTypeFilterEnum.DOORBELL_ONLY.getValue())
        {
            addDoorbellCameras(cameras, doorbellResponse);
        }
        else if (mClipTypeFilter == VideoEventTypeFilterEnum.NON_DOORBELL.getValue())
        {
            addCameras(cameras, videoResponse);
        }
        else
        {
            addCameras(cameras, videoResponse);
            addDoorbellCameras(cameras, doorbellResponse);
        }
        return cameras;
    }

    private void addDoorbellCameras(List<CameraListItem> cameras, GetDoorbellCameraListResponse doorbellResponse)
    {
        if (doorbellResponse != null)
        {
            cameras.addAll(doorbellResponse.getCameraList());
        }
    }

    private void addCameras(List<CameraListItem> cameras, GetCameraListResponse videoResponse)
    {
        if (videoResponse != null)
        {
            cameras.addAll(videoResponse.getCameraList());
        }
    }

    private List<SavedClipFilterOptionGroup> getFilterOptionGroups()
    {
        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);

        // Returns an empty list when the filters response is not cached.
        return savedClipsHistoryFiltersResponse != null ? savedClipsHistoryFiltersResponse.getSavedClipFilterOptionGroups() : new ArrayList<>();
    }

    @Override
    public void onCheckChanged(boolean isChecked, int id)
    {
        // A checked option id is added to the working set and an unchecked one removed. The
        // recommended box is then re-checked.
        if (isChecked)
        {
            mSavedClipsFilter.getFilterOptions().add(id);
        }
        else
        {
            mSavedClipsFilter.getFilterOptions().remove(id);
        }

        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onCameraRadioCheckedChange(boolean isChecked, String selectedMacAddress)
    {
        // Only the checked event sets the camera. The unchecked event from the previously selected
        // button changes nothing.
        if (isChecked)
        {
            mSavedClipsFilter.setCameraMacAddress(selectedMacAddress);
        }

        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void setStartDate(Date date)
    {
        // Unlike the other edits, the date setters do not re-check the recommended box.
        mSavedClipsFilter.setStartDate(date);
    }

    @Override
    public Date getStartDate()
    {
        return mSavedClipsFilter.getStartDate();
    }

    @Override
    public void setEndDate(Date date)
    {
        mSavedClipsFilter.setEndDate(date);
    }

    @Override
    public Date getEndDate()
    {
        return mSavedClipsFilter.getEndDate();
    }

    @Override
    public void onRecommendedCheckClicked()
    {
        if (getView() == null)
        {
            return;
        }

        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
        // With no cached response the defaults are an empty list. The description, protected flag
        // and option groups shown are then refreshed from the reset filter.
        List<Integer> defaultFilterOptions = savedClipsHistoryFiltersResponse != null ? savedClipsHistoryFiltersResponse.getDefaultFilterOptions() : new ArrayList<>();
        mSavedClipsFilter.resetFilters(defaultFilterOptions);
        getView().setDefaultFilters(mSavedClipsFilter.getClipDescription(), mSavedClipsFilter.getIncludeOnlyProtectedClips(), getFilterOptionGroups());
    }

    @Override
    public void onTimeFrameCheckChanged(int timeFrame, boolean isChecked)
    {
        if (isChecked)
        {
            // Only the newly checked time frame is stored, as with the camera radios.
            mSavedClipsFilter.setTimeFrameType(timeFrame);
        }

        changeRecommendedCheckboxIfNecessary();
    }

    public void changeRecommendedCheckboxIfNecessary()
    {
        // Skipped while a request is running, when there is no view, or for Nest accounts, where
        // the checkbox is hidden. A missing filters response counts as non-default, so the box is
        // unchecked.
        if (!isProcessingRequest()
                && getView() != null
                && !hasNestCamerasOnAccount)
        {
            GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
            if (areDefaultFilters(savedClipsHistoryFiltersResponse))
            {
                getView().checkRecommendedDefaults();
            }
            else
            {
                getView().unCheckRecommendedDefaults();
            }
        }
    }

    @Override
    public void afterTextChanged(String text)
    {
        mSavedClipsFilter.setClipDescription(text);
        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onProtectCheckedChanged(boolean checked)
    {
        mSavedClipsFilter.setIncludeOnlyProtectedClips(checked);
        changeRecommendedCheckboxIfNecessary();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These keys match the ones read back in onViewCreated.
        outState.putParcelable("SAVED_CLIP_FILTER_CHOICES", mSavedClipsFilter);
        outState.putParcelable("SAVED_CLIP_PREVIOUS_FILTER_CHOICES", mPreviousSavedClipsFilter);
    }

    private void updateView(Bundle savedInstanceState)
    {
        if (getView() == null)
        {
            return;
        }

        // Defaults without saved state: every header collapsed and an empty Bundle of states for
        // the dynamic option groups.
        Bundle dynamicFilterExpandedStates = new Bundle();
        boolean isCameraFilterExpanded = false;
        boolean isShowFilterExpanded = false;
        boolean isDescriptionFilterExpanded = false;
        boolean isProtectedFilterExpanded = false;

        if (savedInstanceState != null)
        {
            isCameraFilterExpanded = savedInstanceState.getBoolean("HEADER_CAMERA_EXPANDED");
            isShowFilterExpanded = savedInstanceState.getBoolean("HEADER_SHOW_EXPANDED");
            isDescriptionFilterExpanded = savedInstanceState.getBoolean("HEADER_DESCRIPTION_EXPANDED");
            isProtectedFilterExpanded = savedInstanceState.getBoolean("HEADER_PROTECTED_EXPANDED");
            dynamicFilterExpandedStates = savedInstanceState.getBundle("HEADER_DYNAMIC_FILTERS_EXPANDED_STATES");
        }

        // The camera and time sections appear for every account.
        getView().initCameras(getCameras(), mSavedClipsFilter.getCameraMacAddress(), isCameraFilterExpanded);
        getView().initShow(mSavedClipsFilter.getTimeFrameType(), mSavedClipsFilter.getStartDate(), mSavedClipsFilter.getEndDate(), isShowFilterExpanded);

        if (hasNestCamerasOnAccount)
        {
            getView().hideDateFilters();
            getView().hideDescription();
            getView().hideProtected();
            getView().hideFilterOptions();
            getView().hideRecommendedCheckBox();
            // The filters hidden on a Nest account are also reset here, so values from a non-Nest
            // setup stop applying.
            resetNonNestFilters();
        }
        else
        {
            getView().initDescription(mSavedClipsFilter.getClipDescription(), isDescriptionFilterExpanded);
            getView().initProtected(mSavedClipsFilter.getIncludeOnlyProtectedClips(), isProtectedFilterExpanded);

            GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
            // The option section is filled only when the filters response is cached.
            if (savedClipsHistoryFiltersResponse != null)
            {
                getView().initFilterOptions(savedClipsHistoryFiltersResponse.getSavedClipFilterOptionGroups(), mSavedClipsFilter.getFilterOptions(), dynamicFilterExpandedStates);
            }
        }
    }

    /**
     * Allows a nullable GetSavedClipsHistoryFiltersResponse to be passed, and handles the case where it is null in a
     * null safe way.
     */
    private boolean areDefaultFilters(GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse)
    {
        return savedClipsHistoryFiltersResponse != null
                && mSavedClipsFilter.areDefaultFilters(savedClipsHistoryFiltersResponse.getAllFilterOptions(), hasNestCamerasOnAccount);
    }

    private void loadDefaultFilterOptionsFromServer()
    {
        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
        if (savedClipsHistoryFiltersResponse == null)
        {
            return;
        }

        // Seeds only when the stored filter has no option ids. Both filters get the same ids, so
        // seeding alone does not make onApplyClicked see a change.
        if (mPreviousSavedClipsFilter.getFilterOptions().isEmpty())
        {
            if (!hasNestCamerasOnAccount)
            {
                mPreviousSavedClipsFilter.setFilterOptionsFromIdList(savedClipsHistoryFiltersResponse.getDefaultFilterOptions());
                mSavedClipsFilter.setFilterOptionsFromIdList(savedClipsHistoryFiltersResponse.getDefaultFilterOptions());
            }
        }
    }

    private void saveFilters()
    {
        VideoSharedPreferenceHelper.saveFilters(mAlarmApplication.getContext(), mSavedClipsFilter);
    }

    private void resetNonNestFilters()
    {
        GetSavedClipsHistoryFiltersResponse savedClipsHistoryFiltersResponse = mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
        if (savedClipsHistoryFiltersResponse == null || getView() == null)
        {
            return;
        }

        // Nothing is reset when the protected flag, description and options are already at their
        // defaults.
        boolean areDefaultGenericFilters = mSavedClipsFilter.isDefaultProtected()
                && mSavedClipsFilter.isDefaultDescription()
                && mSavedClipsFilter.isDefaultFilterOption(savedClipsHistoryFiltersResponse.getAllFilterOptions(), hasNestCamerasOnAccount);

        if (!areDefaultGenericFilters)
        {
            // Only the working copy is reset, not the baseline. For example, if the baseline
            // description was "car", the filters now differ, and Apply returns the reset filter.
            mSavedClipsFilter.resetNonNestFilters();
            saveFilters();
            getView().updateFragmentResults();
        }
    }

    private boolean hasNestCamerasOnAccount()
    {
        GetDoorbellCameraListResponse doorbellResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        GetCameraListResponse videoResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        // True if either cached camera list reports a Nest camera. A list that is not cached
        // counts as having none.
        return (doorbellResponse != null && doorbellResponse.containsNestCamera()) || (videoResponse != null && videoResponse.containsNestCamera());
    }
}
