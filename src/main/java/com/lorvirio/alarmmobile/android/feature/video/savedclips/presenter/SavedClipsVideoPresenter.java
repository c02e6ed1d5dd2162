/*
 * Declares the contract between the saved-clips screen and its presenter. The fragment passes
 * lifecycle events, menu and dialog clicks, permission and Google sign-in results, scrolling and
 * list interactions to these methods. Extending AlarmPresenter ties the presenter to a
 * SavedClipsVideoView and a SavedClipsVideoClient. Queries such as isSelected and isFiltered let
 * the view ask the presenter for selection and filter state.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.SavedClipsVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Presenter that helps the SavedClipsVideoView with his presentation.
 */

public interface SavedClipsVideoPresenter extends AlarmPresenter<SavedClipsVideoView, SavedClipsVideoClient> {

    void setInternalStoragePath(String internalStoragePath);

    void settingsMenuItemClicked(SavedClipsVideoView videoView);

    void generateThumbnailUrlForNestSavedClip(SavedClipsVideoFragmentMvp.SavedClipViewHolder holder, int position, SavedClip savedClip);

    void onCreateOptionsMenu();

    void savedClipItemClicked(SavedClip savedClipItemClicked);

    void savedClipCheckBoxChanged(SavedClip item, boolean isChecked);

    /**
     * Selection is looked up by the clip's string id, whereas setCurrentlySavedClipId takes a
     * numeric id.
     */
    boolean isSelected(String savedClipId);

    void onFragmentVisibilityChanged(boolean visible);

    /**
     * The caller supplies both the accumulated scroll distance and the threshold to compare it
     * with.
     */
    void onRecyclerViewScrolled(int totalScrolled, int threshold);

    void welcomeDialogDismissed();

    /**
     * Receives the dialog's result code together with the feedback value and comment that were
     * sent.
     */
    void handleDonateDialogFinished(int resultCode, ClipQualityFeedbackEnum sentFeedback, String sentComment);

    void playMenuItemClicked();

    void donateMenuItemClicked();

    /**
     * Protect, unprotect and the delete confirmation each take the customer id as an argument,
     * unlike the other menu handlers.
     */
    void protectMenuItemClicked(int alarmCustomerId);

    void unprotectMenuItemClicked(int alarmCustomerId);

    boolean isFiltered();

    void filterMenuItemClicked();

    void deleteMenuItemClicked();

    void deleteDialogDeleteButtonClicked(int alarmCustomerId);

    void onDownloadPermissionDenied();

    void onDownloadPermissionGranted();

    void onStartCalled(Bundle fragmentResults);

    void onPermissionPositiveClicked();

    void onGoogleSignInResult(Task<GoogleSignInAccount> completedTask);

    void cancelButtonClicked();

    void setCurrentlySavedClipId(long currentlySavedClipId);

}
