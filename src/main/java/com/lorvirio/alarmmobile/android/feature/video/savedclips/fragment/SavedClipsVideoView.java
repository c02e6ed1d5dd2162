/*
 * Lists the calls the saved-clips presenter makes on its screen. These cover showing, hiding or
 * disabling each action button, dialogs, toasts and snackbars, and filling the clip list. They
 * also cover moving to playback, settings, the filter page, the release agreement and Google
 * sign-in. The presenter drives every state change, and the screen only renders and navigates.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

public interface SavedClipsVideoView extends AlarmView<SavedClipsVideoPresenter>
{
    void refreshClipHistory();

    void hidePlayButton();
    void showPlayButton();
    void disablePlayButton();
    void showSettingsButton();
    void hideSettingsButton();
    void disableSettingsButton();
    /**
     * deleteCount and hasProtectedClip describe the clips the dialog asks about deleting.
     */
    void showDeleteDialog(int deleteCount, boolean hasProtectedClip);
    void showClipsWereDeletedToast(int clipCount);
    void showProtectButton();
    void showUnprotectButton();
    void hideProtectButton();
    void hideUnprotectButton();
    void disableProtectButton();
    void showDeleteButton();
    void hideDeleteButton();
    void disableDeleteButton();
    void showDonateButton();
    void hideDonateButton();
    void disableDonateButton();
    void showCancelButton();
    void hideCancelButton();
    void showClipItemsContainer();
    void showWelcomeDialog();
    void showPermissionDeniedDialog();

    void showProgressBar();
    void dismissProgressIndicator();


    void setSwipeRefreshEnabled(boolean enabled);

    /**
     * Replaces the list contents with the given clips. The list can mix kinds of BaseSavedClip.
     */
    void setSavedClipsAdapter(List<BaseSavedClip> clips);

    void showNoClipsFound();

    /**
     * Draws a thumbnail from the given bitmaps into the row holder at that position.
     */
    void displayNestThumbnail(SavedClipsVideoFragmentMvp.SavedClipViewHolder holder, int position, List<Bitmap> thumbnails);

    void showClipsWereUnprotected();

    void showClipsWereProtected();

    void showDownloadRetrySnackBar();

    void showDownloadSuccessSnackBar(Uri uri);

    void startSavedVideoSettingsView();

    /**
     * The array form opens playback over several saved clips, and the long form opens a single
     * clip by id.
     */
    void startSavedClipPlaybackView(long[] savedClipIds);
    void startSavedClipPlaybackView(long savedClipId);

    /**
     * Takes the whole SavedClip rather than an id.
     */
    void startNestSavedClipPlaybackView(SavedClip savedClip);

    void startReleaseAndWaiverAgreement(boolean shouldCreateAgreeButton);

    void showClipsWereDonated();

    /**
     * Passes the clip count, the chosen quality feedback and the comment text for the dialog to
     * show.
     */
    void showClipDonationDialog(int numClips, ClipQualityFeedbackEnum clipQualityFeedbackEnum, String comments);

    void showThankYouDialog();

    void showFilterPage();

    /**
     * showCheck sets whether the filter button carries a check mark.
     */
    void showFilterButtonWithCheck(boolean showCheck);

    void launchApplicationSettings();

    void invalidateOptionsMenu();

    void startGoogleSignInActivity(String clientId);

    /**
     * isAnimated sets whether the change to the filtered results view is animated, here and in
     * hideFilteredResults.
     */
    void showFilteredResults(boolean isAnimated);

    void hideFilteredResults(boolean isAnimated);

    void showSnackBarMessage(int stringId);

    void hideFilterButton();
}
