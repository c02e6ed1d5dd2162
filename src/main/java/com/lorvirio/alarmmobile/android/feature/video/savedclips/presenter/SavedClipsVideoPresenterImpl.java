/*
 * Drives a saved video clips list screen: it loads filter options and clips, tracks which clips
 * the user has checked, and turns menu and dialog actions into protect, delete, donate, play and
 * download requests. Web responses come back through onUpdate and onNoConnection, while clip lists
 * come from the repository manager through onSavedClipsResponseComplete; both paths end in
 * updateView or updateSavedClips, which push mLatestViewClipItems to the view. Before clips are
 * fetched while the screen is visible, triggerGoogleSignInFlow gets a client id from cached or
 * requested properties, and whether a Google sign-in token exists decides if the repository is
 * asked for clips. Selection state lives in mSelectedUnselectedClipSet, and onCreateOptionsMenu
 * rebuilds the action buttons from its subsets. Thumbnails for non-alarm clips are loaded on a
 * shared background executor and cached by event id.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoSharedPreferenceHelper;
import com.lorvirio.alarmmobile.android.feature.video.databases.SavedVideoClipsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SelectedUnselectedClipsSet;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.StorageWriteCode;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.SavedClipsVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.SavedClipsVideoClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.RepositoryManagerResponseListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.SavedClipsVideoRepositoryManager;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.thumbnails.NestThumbnail;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default presenter for the {@link SavedClipsVideoView}
 */
public class SavedClipsVideoPresenterImpl
        extends BaseVideoPresenterMvp<SavedClipsVideoView, SavedClipsVideoClient>
        implements SavedClipsVideoPresenter,
        SelectedUnselectedClipsSet.OnSetStateChangedListener, RepositoryManagerResponseListener {

    /**
     * Shared by every presenter instance because it is static. With a core size of 0 and an
     * unbounded LinkedBlockingQueue, ThreadPoolExecutor only adds threads past the core size when
     * the queue is full, which never happens, so thumbnail tasks run one after another on a single
     * worker that ends after 60 idle seconds.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            0,
            50,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Passed both to the stored filter lookup and to the filters web request, so the two always
     * refer to the same filter type.
     */
    private final int mVideoClipFilterType;
    /**
     * Stays null until createClipFilter runs; isFiltered and
     * handleGetSavedClipsHistoryFiltersResponse treat null as "no filter yet".
     */
    private SavedClipsFilter mSavedClipsFilter;
    private final SelectedUnselectedClipsSet mSelectedUnselectedClipSet;
    private final SavedVideoClipsPreferencesAdapter mPrefs;
    /**
     * Set only when the user opens the terms link from the donation dialog, so the next start
     * reopens the dialog instead of submitting.
     */
    private boolean mShouldRestartDonateDialog;
    /**
     * Once true, doRefreshCalled refetches clips directly instead of requesting filters again, and
     * the filter button is shown with its check state.
     */
    private boolean mFilterResponseReceived;
    /**
     * Null until the first repository response. It is the cached list reused when a fetch is not
     * forced, and the list that protect, donate and download handlers search by event id.
     */
    private List<BaseSavedClip> mLatestViewClipItems;
    /**
     * Feedback and comments outlive the dialog, so reopening it after the terms page shows what
     * the user already entered; donateMenuItemClicked resets both.
     */
    private ClipQualityFeedbackEnum mClipQualityFeedbackEnum = ClipQualityFeedbackEnum.NONE;
    private String mClipQualityComments = "";
    /**
     * Gates the sign-in prompt in getSavedClips and handleGetNestProperties, and whether a
     * properties response is handled at all.
     */
    private boolean mIsFragmentVisibleToUser = false;
    /**
     * Null or empty means hasNestCamera is false; filled from a successful properties response.
     */
    private String clientId = null;
    /**
     * Consumed by the next forced getSavedClips, which then prompts for sign-in even when the
     * screen is not marked visible.
     */
    private boolean doRefreshClipsRequested = false;
    /**
     * LruCache with the default sizeOf counts entries, so this keeps scaled thumbnail lists for at
     * most 50 clip event ids and drops the least recently used.
     */
    private LruCache<String, List<Bitmap>> bitmapCache = new LruCache<>(50);

    //set when a download button is clicked
    private long selectedClipId = -1;
    /**
     * Destination handed to the gallery save step in saveClipToGallery.
     */
    private String internalStoragePath;
    private final SavedClipsVideoRepositoryManager repositoryManager;
    /**
     * Recomputed by updateFilteredResultsView; onRecyclerViewScrolled ignores scrolling unless it
     * is true.
     */
    private boolean mIsFiltered;

    /**
     * Deferred flag: a denied download permission is only reported on the next onResume, and the
     * flag is cleared once shown.
     */
    private boolean showPermissionsDeniedDialog;

    /**
     * Wires the presenter as listener of both the selection set and the repository manager, so
     * selection changes and clip fetch results both come back into this class.
     */
    public SavedClipsVideoPresenterImpl(AlarmApplication alarmApplication,
                                        IMultiSystemAccessManager multiSystemAccessManager,
                                        int videoClipFilterType,
                                        SavedClipsVideoRepositoryManager repositoryManager) {
        super(alarmApplication, multiSystemAccessManager);
        mVideoClipFilterType = videoClipFilterType;
        mSelectedUnselectedClipSet = new SelectedUnselectedClipsSet(this);
        mPrefs = new SavedVideoClipsPreferencesAdapter(alarmApplication.getContext());
        this.repositoryManager = repositoryManager;
        repositoryManager.setRepositoryManagerListener(this);
    }

    @Override
    protected SavedClipsVideoClient createClient() {
        // Hands the presenter to the client together with the application's request processor;
        // responses from the requests issued here are dispatched in onUpdate.
        return new SavedClipsVideoClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * A null bundle means a plain start: a filter is built and the filters request is asked for
     * only when no filter exists yet. A non-null bundle holds results from another screen, and the
     * filter is always reloaded from preferences. For example, the first start with a null bundle
     * requests filters and clips arrive after the filter response; a later null-bundle start
     * reuses the cached list.
     */
    @Override
    public void onStartCalled(Bundle fragmentResults) {
        if (fragmentResults == null) {
            fragmentResults = new Bundle();

            if (mSavedClipsFilter == null) {
                createClipFilter();
                fragmentResults.putBoolean("RESULT_SAVED_CLIP_FILTER", true);
            } else {
                fragmentResults.putBoolean("RESULT_SAVED_CLIP_FILTER", false);
            }
        } else {
            createClipFilter();
        }

        if (getView() != null) {
            getView().showProgressBar();
        }

        if (getClient() != null) {
            // Requested on every start; hasAcceptedVATerms later reads the cached terms response
            // when the user donates.
            getClient().doGetVATermsAndConditionsRequest(mAlarmApplication.getSelectedCustomerId());
        }

        // The branches are tried in order and only one runs, so a bundle that sets the filter flag
        // never reaches the CLIP_DELETED or MENU_ITEM handling.
        if (fragmentResults.getBoolean("RESULT_SAVED_CLIP_FILTER") && getClient() != null) {
            getClient().doGetSavedClipsHistoryFiltersRequest(mAlarmApplication.getSelectedCustomerId(), mVideoClipFilterType);
        } else if (fragmentResults.getBoolean("CLIP_DELETED")) {
            getSavedClips(true);
            cancelButtonClicked();
        } else if (fragmentResults.getBoolean("MENU_ITEM")) {
            handleAcceptingTerms();
        } else {
            getSavedClips(false);

            // Reopens the donation dialog once after the user returns from the terms page, then
            // clears the flag so later starts don't reopen it.
            if (mShouldRestartDonateDialog) {
                showClipDonationDialog();
                mShouldRestartDonateDialog = false;
            }
        }

    }

    /**
     * mShouldRestartDonateDialog is true only after the terms link was used and false after the
     * donate button was used. In the first case the list is redrawn and the dialog reopened with
     * the saved feedback; in the second the user came through the agreement from the donate
     * button, so the clips are submitted directly.
     */
    private void handleAcceptingTerms() {
        if (getClient() != null) {
            getClient().doGetVATermsAndConditionsRequest(mAlarmApplication.getSelectedCustomerId());
        }

        if (mShouldRestartDonateDialog) {
            getSavedClips(false);
            showClipDonationDialog();
        } else {
            submitClipsForDonation();
        }
    }

    /**
     * Passes the current selection count and the saved feedback, so a reopened dialog shows the
     * same values as before.
     */
    private void showClipDonationDialog() {
        if (getView() != null) {
            getView().showClipDonationDialog(mSelectedUnselectedClipSet.getNumSelectedClips(), mClipQualityFeedbackEnum, mClipQualityComments);
        }
    }

    @Override
    public void doRefreshCalled() {
        doRefreshClipsRequested = true;
        if (mFilterResponseReceived) {
            getSavedClips(true);
        } else {
            if (getClient() != null) {
                getClient().doGetSavedClipsHistoryFiltersRequest(mAlarmApplication.getSelectedCustomerId(),
                        mVideoClipFilterType);
            }
        }
    }

    @Override
    public void filterMenuItemClicked() {
        if (getView() != null) {
            getView().showFilterPage();
        }
    }

    @Override
    public void settingsMenuItemClicked(final SavedClipsVideoView view) {
        view.startSavedVideoSettingsView();
    }

    @Override
    public void deleteMenuItemClicked() {
        if (getView() != null) {
            getView().showDeleteDialog(mSelectedUnselectedClipSet.getNumSelectedClips(), !mSelectedUnselectedClipSet.isEmptyProtectedSet());
        }
    }

    @Override
    public void protectMenuItemClicked(int alarmCustomerId) {
        if (getClient() != null) {
            final Set<Long> clipIds = mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet();
            final Bundle passThroughBundle = createProtectClipsBundle(clipIds, true);
            getClient().doProtectSavedClipsRequest(alarmCustomerId,
                    mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet(),
                    true,
                    passThroughBundle);

            clearSelectedClipsAndInvalidateOptionsMenu();
        }
    }

    /**
     * Copies the boxed ids into a long array because a Bundle stores primitive arrays; order
     * follows the set's iteration. For ids {5, 9} and protect true the bundle holds EXTRA_CLIP_IDS
     * [5, 9] and EXTRA_PROTECT true.
     */
    private Bundle createProtectClipsBundle(Set<Long> clipIds, boolean protect) {
        final Bundle passThroughBundle = new Bundle();
        int i = 0;
        final long[] clipIdArray = new long[clipIds.size()];
        for (Long l : clipIds) {
            clipIdArray[i++] = l;
        }

        passThroughBundle.putLongArray("EXTRA_CLIP_IDS", clipIdArray);
        passThroughBundle.putBoolean("EXTRA_PROTECT", protect);
        return passThroughBundle;
    }

    /**
     * Returns an empty bundle when there is no donation set; handleDonateSavedClipsResponse then
     * finds no DONATE_CLIP_IDS array and marks no rows.
     */
    private Bundle createDonateClipsBundle() {
        final Bundle passThroughBundle = new Bundle();
        if (mSelectedUnselectedClipSet.getSelectedItemsForDonation() != null
                && mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet() != null) {
            int i = 0;
            final long[] clipIdArray = new long[mSelectedUnselectedClipSet.getSelectedItemsForDonation()
                    .getWrappedSet()
                    .size()];
            for (Long l : mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet()) {
                clipIdArray[i++] = l;
            }

            passThroughBundle.putLongArray("DONATE_CLIP_IDS", clipIdArray);
        }
        return passThroughBundle;
    }

    @Override
    public void unprotectMenuItemClicked(int alarmCustomerId) {
        if (getClient() != null) {
            final Set<Long> clipIds = mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet();
            final Bundle passThroughBundle = createProtectClipsBundle(clipIds, false);

            getClient().doProtectSavedClipsRequest(alarmCustomerId,
                    mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet(),
                    false,
                    passThroughBundle);

            clearSelectedClipsAndInvalidateOptionsMenu();
        }
    }

    @Override
    public void donateMenuItemClicked() {
        mClipQualityFeedbackEnum = ClipQualityFeedbackEnum.NONE;
        mClipQualityComments = "";
        showClipDonationDialog();
    }

    @Override
    public void onRecyclerViewScrolled(int totalScrolled, int threshold) {
        if (!mIsFiltered) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (totalScrolled == 0) {
            getView().showFilteredResults(true);
        } else if (totalScrolled > threshold) {
            getView().hideFilteredResults(true);
        }
    }

    @Override
    public void playMenuItemClicked() {
        if (getView() != null) {
            getView().startSavedClipPlaybackView(getSelectedClipIdsArray());
        }
    }

    @Override
    public void cancelButtonClicked() {
        clearSelectedClipsAndInvalidateOptionsMenu();
        updateView(mLatestViewClipItems);
    }

    /**
     * Walks the current list, keeps selected alarm clips, sorts them oldest first by parsed clip
     * date and returns their event ids. Selected clips 7 at 10:05 and 3 at 09:00 give [3, 7];
     * non-alarm clips are never included.
     */
    private long[] getSelectedClipIdsArray() {
        ArrayList<EventIDSortBasedonTime> eventIDSortBasedonTime = new ArrayList<>();
        for (BaseSavedClip clip : mLatestViewClipItems) {
            if (clip.isAlarmSavedClip()) {
                SavedClipsHistoryItem item = (SavedClipsHistoryItem) clip;
                if (mSelectedUnselectedClipSet.containsClip(item.getEventIdString())) {
                    eventIDSortBasedonTime.add(new EventIDSortBasedonTime(item.getClipDateParsed(), item.getEventId()));
                }
            }
        }
        Collections.sort(eventIDSortBasedonTime, new EventIDBasedOnTimeComparator());

        long[] clipIdsArray = new long[eventIDSortBasedonTime.size()];

        for (int i = 0; i < eventIDSortBasedonTime.size(); i++) {
            clipIdsArray[i] = eventIDSortBasedonTime.get(i).getEventID();
        }
        return clipIdsArray;
    }

    /**
     * Pairs an event id with its clip time so the ids can be sorted by time.
     */
    private static class EventIDSortBasedonTime {
        private final long eventID;
        private final Date eventTime;

        private EventIDSortBasedonTime(Date eventTimeValue, long eventIDValue) {
            eventID = eventIDValue;
            eventTime = eventTimeValue;
        }

        private Date getEventTime() {
            return eventTime;
        }

        private long getEventID() {
            return eventID;
        }
    }

    /**
     * Orders ascending by Date.compareTo; Collections.sort is stable, so clips with equal times
     * keep their list order.
     */
    public static class EventIDBasedOnTimeComparator implements Comparator<EventIDSortBasedonTime> {
        @Override
        public int compare(EventIDSortBasedonTime eventIdSortBasedOV1Time,
                           EventIDSortBasedonTime eventIdSortBasedOnTv2Time) {
            return eventIdSortBasedOV1Time.getEventTime().compareTo(eventIdSortBasedOnTv2Time.getEventTime());
        }
    }

    @Override
    public void savedClipCheckBoxChanged(SavedClip item, boolean isChecked) {
        if (isChecked) {
            mSelectedUnselectedClipSet.add(item.getEventIdString(), item.isProtected(), item.getType());
        } else {
            mSelectedUnselectedClipSet.remove(item.getEventIdString(), item.isProtected(), item.getType());
        }
    }

    @Override
    public void invalidateMenuOptions() {
        if (getView() != null) {
            getView().invalidateOptionsMenu();
        }
    }

    @Override
    public void savedClipItemClicked(SavedClip item) {
        if (getView() != null) {
            if (item.isAlarmSavedClip()) {
                getView().startSavedClipPlaybackView(item.getEventId());
            } else {
                getView().startNestSavedClipPlaybackView(item);
            }
        }
    }

    /**
     * Without a forced refetch the cached list is redrawn if present. A forced fetch goes through
     * the sign-in flow when a pull-to-refresh is pending (the flag is consumed here) or the screen
     * is visible; that flow ends in repositoryManager.getSavedClips through
     * handleGetNestProperties or handleGoogleSignIn. A hidden screen fetches directly so the user
     * isn't prompted.
     */
    private void getSavedClips(boolean forceRefetch) {
        if (!forceRefetch && mLatestViewClipItems != null) {
            updateView(mLatestViewClipItems);
        } else {
            /*
             * Fetch clips through different channels based on their existence & timing.
             */
            if (doRefreshClipsRequested) {
                /*
                 * User requested a refresh by pulling down - prompt for account with account picker
                 */
                doRefreshClipsRequested = false;
                triggerGoogleSignInFlow();
            } else if (mIsFragmentVisibleToUser) {
                /*
                 * Only prompt user with account picker if the fragment is visible to prevent prompting
                 * the user when they aren't looking directly at the view.
                 */
                triggerGoogleSignInFlow();
            } else {
                /*
                 * Fetch without prompting the user.
                 */
                repositoryManager.getSavedClips(mSavedClipsFilter);
            }
        }
    }

    @Override
    public void deleteDialogDeleteButtonClicked(int alarmCustomerId) {
        if (getClient() != null) {
            getClient().doDeleteSavedClipsRequest(alarmCustomerId, mSelectedUnselectedClipSet.getSelectedClips());
        }
    }

    /**
     * With accepted terms the clips are submitted at once; otherwise the agreement opens, and
     * because the restart flag is false the MENU_ITEM return in handleAcceptingTerms submits them.
     */
    private void donateDialogDonateButtonClicked() {
        mShouldRestartDonateDialog = false;

        if (hasAcceptedVATerms()) {
            submitClipsForDonation();
        } else {
            if (getView() != null) {
                getView().startReleaseAndWaiverAgreement(true);
            }
        }
    }

    /**
     * Sets the flag first so the start that follows the agreement screen reopens the donation
     * dialog rather than submitting.
     */
    private void donateDialogTermsButtonClicked() {
        mShouldRestartDonateDialog = true;
        if (getView() != null) {
            getView().startReleaseAndWaiverAgreement(false);
        }
    }

    @Override
    public void handleDonateDialogFinished(int result,
                                           ClipQualityFeedbackEnum clipQualityFeedbackEnum,
                                           String clipQualityComments) {
        //save comments so they are not lost when dialog is started again on link click
        mClipQualityFeedbackEnum = clipQualityFeedbackEnum;
        mClipQualityComments = clipQualityComments;

        if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            donateDialogDonateButtonClicked();
        } else if (result == 4) {
            donateDialogTermsButtonClicked();
        }
    }

    private void clearSelectedClipsAndInvalidateOptionsMenu() {
        mSelectedUnselectedClipSet.clear();
        if (getView() != null) {
            getView().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        SavedClipsVideoView view = getView();

        if (view == null) {
            return;
        }

        if (mSelectedUnselectedClipSet.isEmpty()) {
            view.showFilterButtonWithCheck(mFilterResponseReceived);
            view.showSettingsButton();

            if (!hasViewChangeVideoSettingsPermission()) {
                view.disableSettingsButton();
            }

            view.hideProtectButton();
            view.hideUnprotectButton();
            view.hideDeleteButton();
            view.hidePlayButton();
            view.hideCancelButton();
            view.setSwipeRefreshEnabled(true);
            view.hideDonateButton();
        } else {
            view.hideFilterButton();
            view.hideSettingsButton();
            view.showCancelButton();

            setPlayButtonVisibilityForSelectedClips();
            setDonateButtonVisibilityForSelectedClips();
            setProtectUnprotectButtonsVisibilityForSelectedClips();
            setDeleteButtonVisibilityForSelectedClips();

            view.setSwipeRefreshEnabled(false);
        }
    }

    /**
     * Play stays visible but disabled as soon as any clip counted by isEmptyNestSet is selected.
     */
    private void setPlayButtonVisibilityForSelectedClips() {
        final SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        if (mSelectedUnselectedClipSet.isEmptyNestSet()) {
            view.showPlayButton();
        } else {
            view.disablePlayButton();
        }
    }

    /**
     * Checks run in order: no donate permission hides the button, any clip counted by
     * isEmptyNestSet disables it, an empty donated set hides it, otherwise it is shown. So a user
     * with permission who selects only alarm clips sees the button only when the donated set is
     * non-empty.
     */
    private void setDonateButtonVisibilityForSelectedClips() {
        final SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        if (!hasDonateSavedClipsPermission()) {
            view.hideDonateButton();
        } else if (!mSelectedUnselectedClipSet.isEmptyNestSet()) {
            view.disableDonateButton();
        } else if (mSelectedUnselectedClipSet.isEmptyDonatedSet()) {
            view.hideDonateButton();
        } else {
            view.showDonateButton();
        }
    }

    /**
     * Delete is enabled only when no clip counted by isEmptyNestSet is selected and the user has
     * delete permission; otherwise it stays visible but disabled.
     */
    private void setDeleteButtonVisibilityForSelectedClips() {
        final SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        if (mSelectedUnselectedClipSet.isEmptyNestSet() && hasDeleteSavedVideoClipsPermission()) {
            view.showDeleteButton();
        } else {
            view.disableDeleteButton();
        }
    }

    /**
     * Both halves of the first condition reduce to "some unprotected clip is selected", so a mixed
     * selection shows Protect, which then sends only the unprotected clips. An all-protected
     * selection shows Unprotect. If both subsets are empty, neither branch runs and the buttons
     * keep their previous state.
     */
    private void setProtectUnprotectButtonsVisibilityForSelectedClips() {
        final SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        if (mSelectedUnselectedClipSet.isEmptyNestSet() && hasNameAndProtectVideoClipsPermission()) {
            if ((mSelectedUnselectedClipSet.isEmptyProtectedSet()
                    && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet())
                    || (!mSelectedUnselectedClipSet.isEmptyProtectedSet()
                    && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet())) {
                view.hideUnprotectButton();
                view.showProtectButton();
            } else if (!mSelectedUnselectedClipSet.isEmptyProtectedSet()
                    && mSelectedUnselectedClipSet.isEmptyUnprotectedSet()) {
                view.showUnprotectButton();
                view.hideProtectButton();
            }
        } else {
            view.disableProtectButton();
            view.hideUnprotectButton();
        }
    }

    @Override
    public boolean isSelected(String clipId) {
        return mSelectedUnselectedClipSet.containsClip(clipId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle passThroughBundle) {
        if (response instanceof ProtectSavedClipsResponse) {
            handleProtectSavedClipsResponse(passThroughBundle);
        } else if (response instanceof DeleteSavedClipsResponse) {
            handleDeleteSavedClipsResponse();
        } else if (response instanceof DonateSavedClipsResponseV2) {
            handleDonateSavedClipsResponse(passThroughBundle);
        } else if (response instanceof GetSavedClipsHistoryFiltersResponse) {
            handleGetSavedClipsHistoryFiltersResponse(((GetSavedClipsHistoryFiltersResponse) response));
        } else if (response instanceof GetSavedClipUrlResponse) {
            handleGetSavedClipUrlResponse(((GetSavedClipUrlResponse) response));
        } else if (response instanceof DownloadSavedClipResponse) {
            handleDownloadSavedClipResponse(((DownloadSavedClipResponse) response));
        } else if (response instanceof GetNestPropertiesResponse) {
            /*
             * Only handle properties requested by the saved clips tab while it is visible.
             */
            boolean isSavedClipTabRequest = (passThroughBundle != null)
                    && passThroughBundle.getBoolean("saved_clips_tab_request_tag", false);
            if (mIsFragmentVisibleToUser && isSavedClipTabRequest) {
                handleGetNestProperties((GetNestPropertiesResponse) response);
            }
        }
    }

    /**
     * The flag is set before the null checks, so a later refresh skips the filters request even if
     * this response arrived while the view was detached. Filter options are filled before the
     * forced fetch so the fetch uses them.
     */
    private void handleGetSavedClipsHistoryFiltersResponse(GetSavedClipsHistoryFiltersResponse response) {
        mFilterResponseReceived = true;

        if (getView() == null || mSavedClipsFilter == null) {
            return;
        }

        getView().showFilterButtonWithCheck(mFilterResponseReceived);
        updateClipFilterOptions(response);
        getSavedClips(true);
    }

    /**
     * A null list means nothing has loaded yet and is ignored; an empty list shows the no-clips
     * state rather than the container.
     */
    private void updateView(List<BaseSavedClip> clips) {
        if (getView() == null || clips == null) {
            return;
        }

        updateSavedClips(clips);

        if (clips.isEmpty()) {
            getView().showNoClipsFound();
        } else {
            getView().showClipItemsContainer();
        }
    }

    /**
     * Marks every alarm clip whose event id is in DONATE_CLIP_IDS as donated, then redraws the
     * list. For ids [3, 7], only rows 3 and 7 change; a missing array marks nothing but still
     * shows the donated message.
     */
    private void handleDonateSavedClipsResponse(Bundle passThroughBundle) {
        if (getView() == null || mLatestViewClipItems == null || passThroughBundle == null) {
            return;
        }

        final long[] clipIds = passThroughBundle.getLongArray("DONATE_CLIP_IDS");
        final ArrayList<Long> clipIdList = new ArrayList<>();
        if (clipIds != null) {
            for (long l : clipIds) {
                clipIdList.add(l);
            }
        }

        getView().showClipsWereDonated();
        for (BaseSavedClip clip : mLatestViewClipItems) {
            if (clip.isAlarmSavedClip()
                    && clipIdList.contains(((SavedClipsHistoryItem) clip).getEventId())) {
                ((SavedClipsHistoryItem) clip).setIsDonated(true);
            }
        }

        updateSavedClips(mLatestViewClipItems);
        getView().showClipItemsContainer();
    }

    /**
     * This method handles updating the overall clips in the adapter.
     *
     * @param clips The ArrayList clips that need to be updated in the model and in the view.
     */
    private void updateSavedClips(List<BaseSavedClip> clips) {
        // Setting the adapter also refreshes the filtered banner, so the list and banner never
        // disagree.
        if (getView() != null) {
            getView().setSavedClipsAdapter(clips);
            updateFilteredResultsView();
        }
    }

    /**
     * Uses the non-animated banner calls, unlike onRecyclerViewScrolled, which animates.
     */
    public void updateFilteredResultsView() {
        if (getView() != null) {
            mIsFiltered = isFiltered();
            if (mIsFiltered) {
                getView().showFilteredResults(false);
            } else {
                getView().hideFilteredResults(false);
            }
        }
    }

    /**
     * Reads which ids changed and in which direction from the pass-through bundle built by
     * createProtectClipsBundle, shows the matching message, sets each matching alarm row's
     * protected state and redraws.
     */
    private void handleProtectSavedClipsResponse(Bundle passThroughBundle) {
        if (getView() == null || mLatestViewClipItems == null || passThroughBundle == null) {
            return;
        }

        final long[] clipIds = passThroughBundle.getLongArray("EXTRA_CLIP_IDS");
        final boolean protect = passThroughBundle.getBoolean("EXTRA_PROTECT");
        final ArrayList<Long> clipIdList = new ArrayList<>();
        if (clipIds != null) {
            for (long l : clipIds) {
                clipIdList.add(l);
            }
        }

        if (protect) {
            getView().showClipsWereProtected();
        } else {
            getView().showClipsWereUnprotected();
        }

        for (BaseSavedClip clip : mLatestViewClipItems) {
            if (clip.isAlarmSavedClip() && clipIdList.contains(((SavedClipsHistoryItem) clip).getEventId())) {
                ((SavedClipsHistoryItem) clip).setIsProtected(protect);
            }
        }

        updateSavedClips(mLatestViewClipItems);
    }

    /**
     * Shows the deleted clips message, clears the selection and refreshes the clip history.
     */
    public void handleDeleteSavedClipsResponse() {
        if (getView() == null) {
            return;
        }

        getView().showClipsWereDeletedToast(mSelectedUnselectedClipSet.getNumSelectedClips());
        clearSelectedClipsAndInvalidateOptionsMenu();
        getView().refreshClipHistory();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        if ((request instanceof SavedClipsHistoryRequest || request instanceof GetSavedClipsHistoryFiltersRequest)
                && request.hasRetried()) {
            updateSavedClips(new ArrayList<BaseSavedClip>());
            getView().dismissProgressIndicator();
        }
        super.onNoConnection(request);
    }

    @Override
    public boolean isFiltered() {
        if (mSavedClipsFilter == null) {
            return false;
        }

        GetSavedClipsHistoryFiltersResponse response =
                mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);

        if (response == null) {
            return false;
        }

        return !mSavedClipsFilter.areDefaultFilters(
                response.getAllFilterOptions(), hasNestCamera());
    }

    @Override
    public void onFragmentVisibilityChanged(boolean isVisible) {
        mIsFragmentVisibleToUser = isVisible;
        if (isVisible) {
            triggerGoogleSignInFlow();
        }
    }

    @Override
    public void welcomeDialogDismissed() {
        mPrefs.putHasSeenWelcomeDialog();
    }

    /**
     * All four must hold: donate permission, welcome not yet seen, an attached view and a visible
     * screen.
     */
    protected boolean shouldShowWelcomeDialog(boolean isVisible) {
        return hasDonateSavedClipsPermission()
                && !mPrefs.hasSeenWelcomeDialog()
                && getView() != null && isVisible;
    }

    /**
     * Initialize and load saved clip filter from SharedPreferences.
     */
    private void createClipFilter() {
        mSavedClipsFilter = VideoSharedPreferenceHelper.loadClipFilter(mAlarmApplication.getContext(), mVideoClipFilterType);
        updateClipFilterOptions(mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class));
    }

    /**
     * True once a non-empty client id has been stored from a properties response.
     */
    private boolean hasNestCamera() {
        return !BaseStringUtils.isNullOrEmpty(clientId);
    }

    /**
     * Configure the filter options based on whether this is a Nest user or not. Nest users show
     * no filter options.
     *
     * @param response   the cached value response or null
     */
    private void updateClipFilterOptions(GetSavedClipsHistoryFiltersResponse response) {
        if (hasNestCamera()) {
            // Nest users display no filters.
            mSavedClipsFilter.setFilterOptionsFromIdList(new ArrayList<>());
        } else {
            // If not Nest user and we don't already have filter options, use the defaults
            // provided by the backend (via the response), if available.
            if (mSavedClipsFilter.getFilterOptions().isEmpty() && response != null) {
                mSavedClipsFilter.setFilterOptionsFromIdList(response.getDefaultFilterOptions());
            }
        }
    }

    /**
     * A missing cached terms response counts as not accepted, which sends the user to the
     * agreement before donating.
     */
    private boolean hasAcceptedVATerms() {
        GetVATermsAndConditionsResponse hasAcceptedTermsAndConditionsResponse =
                mAlarmApplication.getCachedResponse(GetVATermsAndConditionsResponse.class);
        if (hasAcceptedTermsAndConditionsResponse == null) {
            return false;
        }

        return hasAcceptedTermsAndConditionsResponse.getHasAcceptedTerms();
    }

    /**
     * The bundle is built before the selection is cleared, because clearing would empty the ids it
     * copies. The thank-you dialog is shown right after sending, not after the response.
     */
    private void submitClipsForDonation() {
        final Bundle bundle = createDonateClipsBundle();
        
        if (getClient() != null) {
            getClient().doDonateSavedClipsRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedUnselectedClipSet.getSelectedItemsForDonation().getWrappedSet(),
                    mClipQualityFeedbackEnum,
                    mClipQualityComments,
                    bundle);
        }

        clearSelectedClipsAndInvalidateOptionsMenu();

        if (getView() != null) {
            getView().showThankYouDialog();
        }
    }

    @Override
    public void setInternalStoragePath(String destination) {
        internalStoragePath = destination;
    }

    @Override
    public void setCurrentlySavedClipId(long eventId) {
        selectedClipId = eventId;
    }

    /**
     * -1 means no clip was chosen, so the response is ignored. The bytes are written for the
     * chosen clip; success moves on to the gallery save, an NPE code shows nothing, an
     * IO_FNF_EXCEPTION shows the loading error and any other failure shows clip not found.
     */
    public void handleDownloadSavedClipResponse(DownloadSavedClipResponse response) {
        if (selectedClipId == -1) {
            return;
        }

        SavedClipsHistoryItem selectedSavedClipToDownload = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);

        StorageWriteCode storageWriteCode = DownloadSavedClipHelper.writeResponseBytesToDisk(response, selectedSavedClipToDownload, mAlarmApplication.getContext());

        if (storageWriteCode == StorageWriteCode.SUCCESS && selectedSavedClipToDownload != null) {
            saveClipToGallery(selectedSavedClipToDownload);
        } else if (storageWriteCode != StorageWriteCode.NPE) { //no snack bar for NPE
            if (getView() != null) {
                getView().showSnackBarMessage((storageWriteCode == StorageWriteCode.IO_FNF_EXCEPTION) ?
                        R.string.saved_video_loading_error_message : R.string.saved_video_clip_not_found_message);
            }
        }
    }

    /**
     * Uses only the first value of the helper's result pair. The file work runs before the view
     * check, so it happens even when the view is detached. Codes 0, 1 and 2 map to the success
     * snackbar with the gallery URI, the storage full message and the retry snackbar.
     * GALLERY_FILE_DOES_NOT_EXIST shows the download started message and requests the clip URL,
     * which leads to handleGetSavedClipUrlResponse, then the download request, then
     * handleDownloadSavedClipResponse and back here.
     */
    private void saveClipToGallery(SavedClipsHistoryItem savedClipHistoryItem) {
        int resultCode = DownloadSavedClipHelper.saveClipToGallery(
                mAlarmApplication.getContext(),
                savedClipHistoryItem,
                internalStoragePath,
                VersionUtils.isVersionAtLeast10(),
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                .getFirst();

        if (getView() == null) {
            return;
        }

        if (resultCode == 0) {
            getView().showDownloadSuccessSnackBar(FileUtils.getGalleryDestinationUri(
                    mAlarmApplication.getContext(), savedClipHistoryItem, true));
        } else if (resultCode == 1) {
            getView().showSnackBarMessage(R.string.saved_video_clip_download_storage_full);
        } else if (resultCode == 2) {
            getView().showDownloadRetrySnackBar();
        } else if (resultCode == StorageWriteCode.GALLERY_WRITE_FAILED.getResultCode()) {
            getView().showSnackBarMessage(R.string.saved_video_clip_download_failed);
        } else if (resultCode == StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.getResultCode()) {
            getView().showSnackBarMessage(R.string.saved_video_clip_download_started);

            if (getClient() != null) {
                getClient().doGetSavedClipUrlRequest(
                        mAlarmApplication.getSelectedCustomerId(), savedClipHistoryItem.getEventId());
            }
        }
    }

    @Override
    public void onDownloadPermissionGranted() {
        SavedClipsHistoryItem selectedSavedClipToDownload = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);

        if (selectedSavedClipToDownload != null) {
            saveClipToGallery(selectedSavedClipToDownload);
        } else if (getView() != null) {
            getView().showSnackBarMessage(R.string.saved_video_clip_not_found_from_event_history_message);
        }
    }

    @Override
    public void onDownloadPermissionDenied() {
        showPermissionsDeniedDialog = true;
    }

    @Override
    public void onPermissionPositiveClicked() {
        if (getView() != null) {
            getView().launchApplicationSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showPermissionDeniedDialog();
    }

    /**
     * The flag is cleared before the view check, so a detached view drops the dialog rather than
     * showing it later.
     */
    private void showPermissionDeniedDialog() {
        if (showPermissionsDeniedDialog) {
            showPermissionsDeniedDialog = false;
            if (getView() != null) {
                getView().showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Downloads only when the response found the clip and the chosen clip is still in the current
     * list; otherwise shows the not-found message.
     */
    private void handleGetSavedClipUrlResponse(GetSavedClipUrlResponse response) {
        SavedClipsHistoryItem selectedSavedClipToDownload = DownloadSavedClipHelper.getCurrentSelectedSavedClip(mLatestViewClipItems, selectedClipId);

        //if the response has a download url, download the clip
        if (response.getSavedClipFound() && selectedSavedClipToDownload != null) {
            if (getClient() != null) {
                getClient().doDownloadSavedClipRequest(mAlarmApplication.getSelectedCustomerId(), response.getClipUrl());
            }
        } else {
            if (getView() != null) {
                getView().showSnackBarMessage(R.string.saved_video_clip_not_found_message);
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        repositoryManager.registerAsDelegate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        repositoryManager.unregisterFromDelegates();
    }

    /**
     * Called by the repository manager after a successful completion of a request.
     *
     * @param items The saved clips returned by the request.
     */
    @Override
    public void onSavedClipsResponseComplete(List<? extends BaseSavedClip> items) {
        if (mLatestViewClipItems == null) {
            mLatestViewClipItems = new ArrayList<>();
        }
        mLatestViewClipItems.clear();
        mLatestViewClipItems.addAll(items);

        hideProgressIndicator();
        updateFilteredResultsView();
        updateView(mLatestViewClipItems);
    }

    /**
     * Called by the repository manager after a network request failure.
     *
     * @param request The request that failed.
     */
    @Override
    public void onNoInternetConnection(BaseTokenRequest<?> request) {
        this.onNoConnection(request);
    }

    /*
     *  BEGIN GOOGLE SIGN IN FLOW
     * =====================================================
     */
    public void triggerGoogleSignInFlow() {
        GetNestPropertiesResponse properties = mAlarmApplication.getCachedResponse(GetNestPropertiesResponse.class);
        boolean needsRequest = BaseStringUtils.isNullOrEmpty(clientId) &&
                ((properties == null) || BaseStringUtils.isNullOrEmpty(properties.getClientId()));
        SavedClipsVideoClient client = getClient();

        if (needsRequest && client != null) {
            client.doGetNestProperties();
        } else if (properties != null) {
            handleGetNestProperties(properties);
        } else {
            BaseLogger.e("Invalid state in loadAlarmClientId");
        }
    }

    /**
     * On success the client id is stored, filter options are reapplied for the new camera state,
     * and, only while the screen is visible, either the sign-in activity starts or an existing
     * sign-in continues to the fetch. On failure the welcome dialog may show and clips are fetched
     * without a token.
     */
    public void handleGetNestProperties(GetNestPropertiesResponse properties) {
        if (properties.isSuccess()) {
            clientId = properties.getClientId();

            GetSavedClipsHistoryFiltersResponse filtersResponse =
                    mAlarmApplication.getCachedResponse(GetSavedClipsHistoryFiltersResponse.class);
            updateClipFilterOptions(filtersResponse);

            SavedClipsVideoView view = getView();
            if (view != null && mIsFragmentVisibleToUser) {
                if (!mAlarmApplication.getGoogleSignInManager().isSignedIntoGoogleAccount()) {
                    view.startGoogleSignInActivity(clientId);
                } else {
                    handleGoogleSignIn();
                }
            }
        } else {
            handleWelcomeDialog();
            repositoryManager.getSavedClips(mSavedClipsFilter);
        }
    }

    /**
     * Checks against the recorded visibility rather than a caller's value.
     */
    private void handleWelcomeDialog() {
        SavedClipsVideoView view = getView();
        if (view != null && shouldShowWelcomeDialog(mIsFragmentVisibleToUser)) {
            view.showWelcomeDialog();
        }
    }

    private void hideProgressIndicator() {
        final SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        view.dismissProgressIndicator();
    }

    @Override
    public void onGoogleSignInResult(Task<GoogleSignInAccount> task) {
        BaseLogger.d("onTokenResponse");
        handleGoogleSignIn();
    }

    /**
     * With no token for the client id the spinner is dismissed and no fetch is made; a token leads
     * to the repository fetch.
     */
    public void handleGoogleSignIn() {
        SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        handleWelcomeDialog();

        /*
         * Validate that we have a valid token and then continue to pull saved clips
         */
        if (mAlarmApplication.getGoogleSignInManager().getGoogleSignInToken(clientId) == null) {
            view.dismissProgressIndicator();
        } else {
            // Fetch clips using the Nest Token
            repositoryManager.getSavedClips(mSavedClipsFilter);
        }
    }

    @Override
    public void generateThumbnailUrlForNestSavedClip(SavedClipsVideoFragmentMvp.SavedClipViewHolder viewHolder, int position, SavedClip nestSavedClip) {
        SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        List<Bitmap> nestThumbnails = bitmapCache.get(nestSavedClip.getEventIdString());
        if (nestThumbnails != null) {
            displayNestThumbnailIfValid(viewHolder, position, nestThumbnails);
        } else {
            executor.execute(() -> {
                List<Bitmap> nestThumbnailBitmaps = new NestThumbnail().getThumbnail(mAlarmApplication, nestSavedClip.getThumbnailUrl());
                if (!nestThumbnailBitmaps.isEmpty()) {
                    List<Bitmap> scaledNestThumbnails = new ArrayList<>();
                    for (Bitmap bmp : nestThumbnailBitmaps) {
                        scaledNestThumbnails.add(BitmapUtils.createResizedBitmap(bmp, viewHolder.getThumbnailWidth()));
                    }
                    bitmapCache.put(nestSavedClip.getEventIdString(), scaledNestThumbnails);
                    displayNestThumbnailIfValid(viewHolder, position, scaledNestThumbnails);
                }
            });
        }
    }

    /**
     * List rows recycle their holders, so a slow load may finish after the holder has been
     * rebound. The position check skips drawing then: a load started for position 3 whose holder
     * now shows position 12 is not displayed.
     */
    private void displayNestThumbnailIfValid(SavedClipsVideoFragmentMvp.SavedClipViewHolder viewHolder, int position, List<Bitmap> scaledNestThumbnails) {
        SavedClipsVideoView view = getView();
        if (view == null) {
            return;
        }

        if (viewHolder.getAdapterPosition() == position) {
            view.displayNestThumbnail(viewHolder, position, scaledNestThumbnails);
        }
    }

}
