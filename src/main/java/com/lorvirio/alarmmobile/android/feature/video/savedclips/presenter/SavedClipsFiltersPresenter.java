/*
 * Links the saved-clips filter screen to the presenter that holds its filter state. The screen
 * reports checkbox, radio, date, time and text changes, and the presenter exposes the chosen start
 * and end dates. onViewCreated starts the flow with the saved state, and onSaveInstanceState
 * writes that state back.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.SavedClipsFiltersView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.Date;

public interface SavedClipsFiltersPresenter extends AlarmPresenter<SavedClipsFiltersView, AlarmNoClient>
{
    void onViewCreated(Bundle savedInstanceState);

    void onApplyClicked();

    /**
     * id is a filter option id. isChecked decides whether it joins or leaves the selection.
     */
    void onCheckChanged(boolean isChecked, int id);

    /**
     * The camera is identified by its MAC address.
     */
    void onCameraRadioCheckedChange(boolean isChecked, String macAddress);

    void onStartDateClicked();

    void onStartTimeClicked();

    void onEndDateClicked();

    void onEndTimeClicked();

    void setStartDate(Date date);

    Date getStartDate();

    void setEndDate(Date date);

    Date getEndDate();

    void onRecommendedCheckClicked();

    void onTimeFrameCheckChanged(int timeFrame, boolean isChecked);

    void afterTextChanged(String text);

    void onProtectCheckedChanged(boolean checked);

    void onSaveInstanceState(Bundle outState);
}
