/*
 * Plays one or several saved video clips in an ExoPlayer view and offers download, share, delete,
 * protect, rename and donate actions on the clip being shown. The ordered id array and
 * mCurrentIndex select the clip, and mSavedClipItems resolves its model, filled from a Nest clip
 * argument, the cached history response or a fresh history request. Starting a clip queues a
 * playlist request, or runs Google sign-in for Nest clips; the resulting URL becomes a media
 * source on a background executor, and playback is posted to the UI thread. Web service responses
 * return through doHandleUpdate and dialog results through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManagerListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipExoPlayerHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SavedClipsVideoDownloadListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.StorageWriteCode;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.BaseSavedClipsVideoRepository;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.NestResponseReceivedListener;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.repository.NestSavedClipsRepositoryImpl;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.view.AlarmPlayerView;
import com.lorvirio.alarmmobile.android.feature.video.webservice.listener.DownloadSavedClipRequestListener;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DonateSavedClipsRequestV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipUrlRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipsPlaylistRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetShareableLinkForClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetVATermsAndConditionsRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DonateSavedClipsResponseV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.DonateSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DateExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ProtectSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RenameSavedClipRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives saved-clip history item clicks, Nest property refreshes and Nest clip lists from the
 * repository created in onCreate. Each of these callbacks leads back into startSelectedClip or
 * playNestClipWithTokens.
 */
public class SavedClipExoPlaybackFragment extends AlarmFragment
        implements HistoryItemClickedListener, NestPropertiesManagerListener, NestResponseReceivedListener {
    private AlarmPlayerView mExoPlayerView;
    private MenuItem mDownloadButton;
    private MenuItem mShareButton;
    private MenuItem mDeleteButton;
    private MenuItem mProtectButton;
    private MenuItem mUnprotectButton;
    private MenuItem mDonateButton;
    private SimpleExoPlayer mExoPlayer;
    /**
     * Ordered ids of the clips to play, indexed by mCurrentIndex. A Nest clip argument reduces it
     * to one id, and onHistoryItemClicked replaces the whole array.
     */
    private long[] mEventIds;
    /**
     * Clip models keyed by event id. An id in mEventIds can be missing here until a history
     * response arrives; getCurrentSavedClip then returns null and startSelectedClip loads the clip
     * by id through a playlist request.
     */
    private LongSparseArray<SavedClip> mSavedClipItems;
    /**
     * Set once initOptionsMenu has created the menu items; the history response handler checks it
     * before updating them.
     */
    private boolean mMenuInitialized;
    /**
     * Told in onPause which clip, if any, is mid-download.
     */
    @Nullable private SavedClipsVideoDownloadListener mSavedClipsDownloadListener;
    /**
     * Directory of the app's private files, where downloaded clips are written and looked up by
     * generated name. Being static, every instance sees the value last set in onCreateView.
     */
    private static String FILE_PATH;

    /**
     * True in landscape on a non-tablet layout; it keeps the clip details container hidden and is
     * reported through isFullscreen.
     */
    private boolean mFullscreen;
    /**
     * Position in mEventIds. nextClip can push it one past the end, after which startSelectedClip
     * steps it back without playing.
     */
    private int mCurrentIndex = 0;
    /**
     * Offset in milliseconds for the next playClip seek. Filled from the player on release, from
     * saved state, or from the clip's start-at-seconds while still zero, and reset to zero once
     * the seek is issued.
     */
    private long mStartTime = 0L;

    private LinearLayout mClipDetailsContainer;
    private AlarmTextView mSavedClipTimestamp;
    private AlarmTextView mSavedClipCameraName;
    private AlarmTextView mSavedClipDescription;
    private ImageView mEditClipDescriptionButton;

    private View mPlayerOverlay;
    private View mPlayerReplayButton;
    private View mPlayerFeedbackButton;
    private ProgressBar mProgressBar;
    private AlarmTextView mNoPermissionsText;

    /**
     * Set when the storage permission is denied; onResume turns it into the require-permissions
     * dialog.
     */
    private boolean mShowPermissionsDeniedDialog;
    /**
     * Pending-action flags for the download chain: once a download response has written the clip
     * file, handleDownloadSavedClipResponse saves it to the gallery if mDownloadRequested is set
     * and shares it if mShareRequested is set.
     */
    private boolean mDownloadRequested;
    private boolean mShareRequested;
    /**
     * True while the donation dialog must be reopened, either after a rotation or after returning
     * from the read-only terms screen.
     */
    private boolean mFeedbackDialogShowing;
    /**
     * True while a dialog owned by this fragment is open; it keeps the player paused through
     * initializePlayer, onResume and startClip, and onDialogFinished clears it.
     */
    private boolean mDialogShowing;
    /**
     * Whether the player was set to play when pauseClip last ran, so startClip only resumes a clip
     * that was playing before.
     */
    private boolean mWasVideoPlaying;
    /**
     * True from the start of saveClipToGallery until it returns, and left true when a remote
     * download was queued, so passBackCurrentlySavedClipId can report the clip's id.
     */
    private boolean isSavedClipDownloading = false;

    // resources for the feedback dialog to restore state on rotate
    private String mClipComments;
    private ClipQualityFeedbackEnum mClipQuality;
    /**
     * Ids the open donation dialog applies to; they are submitted after the user agrees, in the
     * dialog or on the terms screen.
     */
    private long[] mEventIdsToDonate;

    /**
     * Runs playClip off the UI thread, where the URL is parsed and the data source factory built;
     * it is shut down in onDestroy.
     */
    @NonNull
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    private NestPropertiesManager nestPropertiesManager;

    /**
     * Fetches Nest clip lists and reports them back through this fragment's
     * NestResponseReceivedListener methods; delegate registration happens in onCreateView and is
     * undone in onDestroy.
     */
    private BaseSavedClipsVideoRepository nestSavedClipsRepository;

    /**
     * Plays the given clip ids, using cached history models when they exist.
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] selectedClipIdsArray, String flurryEventSource) {
        return newInstance(selectedClipIdsArray, false, null, flurryEventSource);
    }

    /**
     * Same, but shouldSkipCache forces a fresh history request in place of the cached response.
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] selectedClipIdsArray,
                                                           boolean shouldSkipCache,
                                                           String flurryEventSource) {
        return newInstance(selectedClipIdsArray, shouldSkipCache, null, flurryEventSource);
    }

    /**
     * Plays a single Nest clip; its event id becomes the only entry of the id array.
     */
    public static SavedClipExoPlaybackFragment newInstance(SavedClip nestSavedClip,
                                                           String flurryEventSource) {
        return newInstance(null, false, nestSavedClip, flurryEventSource);
    }

    /**
     * Every overload lands here. The four keys are read back in onCreateView and getEventSource,
     * and a non-null Nest clip takes precedence over the id array.
     */
    public static SavedClipExoPlaybackFragment newInstance(long[] selectedClipIdsArray,
                                                           boolean shouldSkipCache,
                                                           SavedClip nestSavedClip,
                                                           String flurryEventSource) {
        final Bundle bundle = new Bundle();
        bundle.putLongArray("CLIP_IDS", selectedClipIdsArray);
        bundle.putBoolean("SHOULD_SKIP_CACHE", shouldSkipCache);
        bundle.putParcelable("NEST_CLIP", nestSavedClip);
        bundle.putString("EVENT_SOURCE", flurryEventSource);

        final SavedClipExoPlaybackFragment fragment = new SavedClipExoPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports the source screen to analytics, falling back to Feature Screen when the source
        // is null or empty.
        final String eventSourceScreen = getEventSource();
        ADCAnalyticsUtilsActions.trackVideoClipFeature(BaseStringUtils.isNullOrEmpty(eventSourceScreen)
                ? "Feature Screen"
                : eventSourceScreen);

        // Registers for Nest property refreshes, which drive onNestPropertiesRefreshed and the
        // sign-in flow; onDestroy unregisters.
        nestPropertiesManager = getAlarmApplication().getNestPropertiesManager();
        nestPropertiesManager.registerAsNestPropertiesListener(this);

        nestSavedClipsRepository = new NestSavedClipsRepositoryImpl(getAlarmApplication(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final int orientation = getResources().getConfiguration().orientation;
        // Example: a phone in landscape gives true, while a tablet whose activity reports tablet
        // landscape mode gives false, so the details panel stays visible there.
        mFullscreen = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                && !((MainActivity) getAlarmActivity()).isTabletLandscapeMode();
        // These per-view flags start cleared; some are overwritten below from saved state.
        mDownloadRequested = false;
        mShareRequested = false;
        mDialogShowing = false;
        mWasVideoPlaying = false;

        final View rootView = inflater.inflate(R.layout.saved_clip_exo_playback_fragment, container, false);

        mClipDetailsContainer = rootView.findViewById(R.id.saved_clip_details_container);
        mSavedClipTimestamp = rootView.findViewById(R.id.saved_clip_timestamp);
        mSavedClipCameraName = rootView.findViewById(R.id.saved_clip_camera_name);
        mSavedClipDescription = rootView.findViewById(R.id.saved_clip_desc);
        mNoPermissionsText = rootView.findViewById(R.id.video_no_video_permissions_text_view);
        mEditClipDescriptionButton = rootView.findViewById(R.id.saved_clip_desc_edit_button);
        mProgressBar = rootView.findViewById(R.id.saved_clip_playback_progress);

        // The click handler is only attached with the rename permission; the button's visibility
        // is decided per clip in refreshSavedClipDetails and updateMenuItems.
        if (hasWritePermission(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS)) {
            // don't allow setting a description if user does not have the required permission.
            // permission check is handled in refreshSavedClipDetails
            mEditClipDescriptionButton.setOnClickListener(v -> {
                // Pauses first so the clip does not play behind the rename dialog;
                // onDialogFinished resumes it if it was playing.
                SavedClip savedClipsHistoryItem = getCurrentSavedClip();
                if (savedClipsHistoryItem != null) {
                    pauseClip();
                    mDialogShowing = true;
                    showFragmentDialog(createRenameClipDialog(savedClipsHistoryItem));
                } else {
                    updateUiForMissingSavedClip();
                }
            });
        }

        SavedClip nestSavedClip = null;
        boolean skipCache = false;

        // A Nest clip argument replaces any id array; for example a clip with event id 42 leaves
        // mEventIds as [42].
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mEventIds = arguments.getLongArray("CLIP_IDS");
            skipCache = arguments.getBoolean("SHOULD_SKIP_CACHE");
            nestSavedClip = arguments.getParcelable("NEST_CLIP");
            if (nestSavedClip != null) {
                mEventIds = new long[]{nestSavedClip.getEventId()};
            }
        }

        // Pairs with unregisterFromDelegates in onDestroy.
        nestSavedClipsRepository.registerAsDelegate();

        // Without ids there is nothing to play, so the fragment closes and none of the player
        // views below are wired up.
        if (mEventIds == null) {
            finishFragment();
        } else {
            mExoPlayerView = rootView.findViewById(R.id.saved_clip_playback_view);

            // Prev and next controls are only wired when more than one clip is queued.
            if (mEventIds.length > 1) {
                ADCAnalyticsUtilsActions.trackVideoClipFeature("Multiple Clips");
                // show media control buttons
                mExoPlayerView.setPrevNextOnClickListeners(v -> prevClip(), v -> nextClip());
            }

            // The clip details follow the player controller: shown with it, and hidden with it
            // only while the video plays.
            mExoPlayerView.setControllerVisibilityListener(visibility -> {
                if (visibility == View.VISIBLE) {
                    showClipDetailsContainer();
                } else {
                    hideClipDetailsContainer();
                }
            });

            // Restores the current clip, its position and the donation dialog's content after
            // rotation. A missing feedback value becomes NONE and missing ids an empty array, so
            // later code can use both without null checks.
            if (savedInstanceState != null) {
                mCurrentIndex = savedInstanceState.getInt("CURRENT_CLIP_INDEX");
                mStartTime = savedInstanceState.getLong("CURRENT_CLIP_TIME");
                mFeedbackDialogShowing = savedInstanceState.getBoolean("SHOW_DONATE_DIALOG", false);
                mClipComments = savedInstanceState.getString("CLIP_COMMENTS", "");
                mClipQuality = (ClipQualityFeedbackEnum)
                        savedInstanceState.getSerializable("CLIP_FEEDBACK");
                if (mClipQuality == null) {
                    mClipQuality = ClipQualityFeedbackEnum.NONE;
                }
                mEventIdsToDonate = savedInstanceState.getLongArray("CLIPS_TO_DONATE");
                if (mEventIdsToDonate == null) {
                    mEventIdsToDonate = new long[0];
                }
                mDialogShowing = savedInstanceState.getBoolean("DIALOG_SHOWING", false);
                mWasVideoPlaying = savedInstanceState.getBoolean("WAS_PLAYING", false);
            }

            mPlayerOverlay = rootView.findViewById(R.id.video_player_overlay);
            mPlayerReplayButton = rootView.findViewById(R.id.player_replay_button_container);
            mPlayerFeedbackButton = rootView.findViewById(R.id.player_feedback_button_container);

            // Replay restarts the whole list from the first clip, refreshing the menu for it
            // first.
            mPlayerReplayButton.setOnClickListener(v -> {
                mCurrentIndex = 0;
                updateMenuItems();
                startSelectedClip();
            });
            mPlayerFeedbackButton.setOnClickListener(v -> {
                // always repopulate feedback dialog on click of button in player overlay
                resetClipQualityFeedback();
                showSubmitClipsDialog(mEventIds);
            });

            // Hidden for a Nest clip argument; otherwise follows the donation permission check.
            mPlayerFeedbackButton.setVisibility(shouldShowFeedbackButton(nestSavedClip) ? View.VISIBLE : View.GONE);

        }

        // Models come from the single Nest clip, the cached history response, or a new history
        // request whose response is merged in handleGetSavedClipsHistoryResponse.
        mSavedClipItems = new LongSparseArray<>();

        if (nestSavedClip != null) {
            mSavedClipItems.put(nestSavedClip.getEventId(), nestSavedClip);
        } else {
            final GetSavedClipsHistoryResponse cachedResponse =
                    getCachedResponse(GetSavedClipsHistoryResponse.class);

            if (cachedResponse != null && !skipCache) {
                // use the saved clip models already loaded by the event history
                addSavedClipsItems(cachedResponse.getSavedClipsHistoryItems());
            } else {
                // otherwise request the saved clip model objects now
                final int eventTimeFilterValue = Integer.parseInt(
                        PreferenceManager.getDefaultSharedPreferences(getAlarmActivity())
                                .getString("event_history_time_frame",
                                        Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue()))
                );
                // Filter covers all devices with the chosen time frame and no further constraints.
                final SavedClipsFilter filter = new SavedClipsFilter(
                        VideoEventTypeFilterEnum.ALL_DEVICES.getValue(),
                        "",
                        eventTimeFilterValue,
                        null,
                        null,
                        "",
                        false,
                        new HashSet<>()
                );
                final SavedClipsHistoryRequest request =
                        new SavedClipsHistoryRequest(getSelectedCustomerId(), filter);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
        }

        // Refreshed on every view creation from the activity's private files directory.
        FILE_PATH = getAlarmActivity().getFilesDir().getPath();

        return rootView;
    }

    /**
     * Reads the source screen from the arguments through BundleUtils.getAndRemoveString.
     */
    private String getEventSource() {
        return BundleUtils.getAndRemoveString(getArguments(), "EVENT_SOURCE");
    }

    /**
     * Glyph download path: pauses, then goes through the storage-permission check before saving.
     */
    private void downloadMenuItemClicked() {
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (savedClipsHistoryItem != null) {
            pauseClip();
            requestPermissionForDownload(savedClipsHistoryItem);
        } else {
            updateUiForMissingSavedClip();
        }
    }

    /**
     * Pauses first; shareClip either shares a local file or queues a download and shares when it
     * finishes.
     */
    private void shareMenuItemClicked() {
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (savedClipsHistoryItem != null) {
            pauseClip();
            shareClip(savedClipsHistoryItem);
        } else {
            updateUiForMissingSavedClip();
        }
    }

    /**
     * Confirmation uses dialog id 1; the delete request itself is sent from onDialogFinished on a
     * positive result.
     */
    private void deleteMenuItemClicked() {
        pauseClip();
        mDialogShowing = true;
        showFragmentDialog(createDeleteClipsDialog());
    }

    /**
     * Opens the clip donation web view. With canAgree a check-mark Agree menu item is added;
     * without it the terms are view-only.
     */
    private void showTermsAndConditions(boolean canAgree) {
        ParcelableMenuItem doneMenuItem = null;
        if (canAgree) {
            doneMenuItem = new ParcelableMenuItem(
                    R.id.check_mark_menu_item,
                    R.string.agree_string,
                    R.string.agree_string,
                    R.drawable.icn_check,
                    2,
                    false
            );
        }

        startNewFragment(CustomizableMenuWebViewFragment.newInstance(
                R.string.menu_video,
                new MultiSystemAccessManager().getSelectedCustomerUnitDescription(),
                doneMenuItem,
                WebViewItemEnum.getClipDonationWebViewId(),
                false
                ),
                true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop; onResume and onPause handle older
        // versions.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }

        // When the returning fragment's results carry MENU_ITEM true and the donation dialog is
        // not being reopened, the stored ids are donated. Results are cleared afterwards so this
        // runs once.
        if (getFragmentResults() != null && getFragmentResults().getBoolean("MENU_ITEM") &&
                !mFeedbackDialogShowing) {
            submitClipsForDonation(mEventIdsToDonate);
        }

        clearFragmentResults();

        // Refreshes the terms response on each start; onDialogFinished reads it from the cache to
        // decide whether donating needs the terms screen first.
        queueBaseModelRequest(new GetVATermsAndConditionsRequest(getSelectedCustomerId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // History item clicks are received only while resumed; onPause removes the listener.
        HistoryItem.addOnHistoryItemClickListener(HistoryItem.HistoryItemClickType.SAVED_CLIP, this);

        // Shows the permission-denied dialog deferred from onRequestPermissionsResult.
        if (mShowPermissionsDeniedDialog) {
            mShowPermissionsDeniedDialog = false;
            mDialogShowing = true;
            showFragmentDialog(createRequirePermissionsDialog());
        } else if (mFeedbackDialogShowing) {
            // Clears the flag before reopening; the dialog's result handling can set it again when
            // the user opens the terms.
            mFeedbackDialogShowing = false;
            showSubmitClipsDialog(mEventIdsToDonate);
            // do not start playing video behind the dialog
            return;
        }

        // Creates the player when it does not exist yet; otherwise only resumes it, unless a
        // dialog is open.
        if (Util.SDK_INT <= 23 || mExoPlayer == null) {
            initializePlayer();
        } else {
            mExoPlayer.setPlayWhenReady(!mDialogShowing);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HistoryItem.removeOnHistoryItemClickedListener(HistoryItem.HistoryItemClickType.SAVED_CLIP);
        // API 23 and below release the player here, which saves its position; newer versions just
        // pause, and release in onStop.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        } else {
            mExoPlayer.setPlayWhenReady(false);
        }
        // passes back the id of the clip currently downloading, if any
        passBackCurrentlySavedClipId();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate and onCreateView and stops the playback executor.
        nestPropertiesManager.unregisterFromNestPropertiesListener(this);
        nestSavedClipsRepository.unregisterFromDelegates();
        mExecutor.shutdown();
    }

    /** Sends the id of the downloading saved clip, or -1, to the download listener */
    private void passBackCurrentlySavedClipId() {
        // Example: with a download in progress on clip 7 the listener gets 7; with none, or with
        // no current clip, it gets -1.
        long savedClipId = -1L;
        if (isSavedClipDownloading) {
            SavedClip savedClipsHistoryItem = getCurrentSavedClip();
            if (savedClipsHistoryItem != null) {
                savedClipId = savedClipsHistoryItem.getEventId();
            }
        }
        SavedClipsVideoDownloadListener downloadListener = mSavedClipsDownloadListener;
        if (downloadListener != null) {
            downloadListener.onSavedClipVideoDownload(savedClipId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // CURRENT_CLIP_TIME falls back to mStartTime when the player is already released, since
        // releasePlayer stored the position there.
        outState.putInt("CURRENT_CLIP_INDEX", mCurrentIndex);
        outState.putLong("CURRENT_CLIP_TIME",
                mExoPlayer == null ? mStartTime : mExoPlayer.getCurrentPosition());
        outState.putBoolean("SHOW_DONATE_DIALOG", mFeedbackDialogShowing);
        outState.putString("CLIP_COMMENTS", mClipComments);
        outState.putSerializable("CLIP_FEEDBACK", mClipQuality);
        outState.putLongArray("CLIPS_TO_DONATE", mEventIdsToDonate);
        outState.putBoolean("DIALOG_SHOWING", mDialogShowing);
        outState.putBoolean("WAS_PLAYING", mWasVideoPlaying);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Donate resets the stored feedback so the dialog opens blank, and applies to the current
        // clip only.
        mDonateButton = initializeMenuGlyphButton(menu, R.id.donate_menu_item,
                R.string.donate,
                R.string.donate,
                R.drawable.icn_donate_clip,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> {
                    if (getCurrentSavedClip() == null) {
                        updateUiForMissingSavedClip();
                    } else {
                        resetClipQualityFeedback();
                        showSubmitClipsDialog(new long[]{getCurrentSavedClip().getEventId()});
                    }
                });
        // Glyph download goes through the storage-permission check in downloadMenuItemClicked.
        mDownloadButton = initializeMenuGlyphButton(menu, R.id.download_menu_item,
                R.string.saved_video_context_menu_download,
                R.string.saved_video_context_menu_download,
                R.drawable.icn_download,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> {
                        ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Download");
                        downloadMenuItemClicked();
                    });
        mShareButton = initializeMenuGlyphButton(menu, R.id.share_menu_item,
                R.string.saved_video_context_menu_share,
                R.string.saved_video_context_menu_share,
                R.drawable.icn_share,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> {
                    ADCAnalyticsUtilsActions.trackDownloadOrShareFeature("Share");
                    shareMenuItemClicked();
                });

        // Protect and unprotect share one action: protectClip flips the clip's current state, and
        // updateMenuItems shows only the button that applies.
        mProtectButton = initializeMenuGlyphButton(menu, R.id.protect_menu_item,
                R.string.protect,
                R.string.protect_selected_video_clips,
                R.drawable.icn_lock_locked,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> {
                    if (getCurrentSavedClip() != null) {
                        protectClip(getCurrentSavedClip());
                    } else {
                        updateUiForMissingSavedClip();
                    }
                });

        mUnprotectButton = initializeMenuGlyphButton(menu, R.id.unprotect_menu_item,
                R.string.unprotect,
                R.string.unprotect_selected_video_clips,
                R.drawable.icn_lock_unlocked,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> {
                    if (getCurrentSavedClip() != null) {
                        protectClip(getCurrentSavedClip());
                    } else {
                        updateUiForMissingSavedClip();
                    }
                });

        mDeleteButton = initializeMenuGlyphButton(menu, R.id.delete_menu_item,
                R.string.saved_video_context_menu_delete,
                R.string.saved_video_context_menu_delete,
                R.drawable.icn_trash,
                MenuItem.SHOW_AS_ACTION_IF_ROOM,
                view -> deleteMenuItemClicked());

        // Menu items exist from here on, so updateMenuItems can configure them.
        mMenuInitialized = true;
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item with no current clip hides the menu and shows a not-found toast. The download
        // item here saves straight away rather than through requestPermissionForDownload. Returns
        // false in every case.
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (savedClipsHistoryItem == null) {
            updateUiForMissingSavedClip();
            return false;
        }
        switch (item.getItemId()) {
            case R.id.download_menu_item:
                saveClipToGallery(savedClipsHistoryItem);
                break;
            case R.id.share_menu_item:
                shareClip(savedClipsHistoryItem);
                break;
            case R.id.delete_menu_item:
                deleteMenuItemClicked();
                break;
            case R.id.donate_menu_item:
                showSubmitClipsDialog(new long[]{getCurrentSavedClip().getEventId()});
                break;
            case R.id.protect_menu_item:
            case R.id.unprotect_menu_item:
                protectClip(savedClipsHistoryItem);
                break;
        }
        return false;
    }

    @Override
    public int getMenuTitleResource() {
        // Title resource from the MENU_TITLE_RESOURCE argument, defaulting to the video menu
        // string.
        return BundleUtils.getInt(getArguments(), "MENU_TITLE_RESOURCE", R.string.menu_video);
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Initialize ExoPlayer.
     */
    private void initializePlayer() {
        // The player is built once per lifecycle cycle; startSelectedClip below runs on every
        // call, so the current clip reloads after recreation.
        if (mExoPlayer == null) {
            Context context = getAlarmApplication().getContext();
            // Create an instance of the ExoPlayer.
            mExoPlayer = new SimpleExoPlayer.Builder(context).build();

            // Stays paused when a dialog was open across the lifecycle change.
            mExoPlayer.setPlayWhenReady(!mDialogShowing);

            mExoPlayer.addListener(new Player.EventListener() {

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // READY hides the loading indicator and the replay overlay.
                    if (playbackState == Player.STATE_READY) {
                        mProgressBar.setVisibility(View.GONE);
                        mPlayerOverlay.setVisibility(View.GONE);
                    } else if (playbackState == Player.STATE_ENDED) {
                        // Example with three clips: when index 2 ends the replay overlay appears,
                        // nextClip moves to index 3, and startSelectedClip steps back to 2 without
                        // starting playback. Earlier clips simply advance.
                        if (mCurrentIndex >= mEventIds.length - 1) {
                            // only show the replay overlay button on the last video in the playlist
                            mPlayerOverlay.setVisibility(View.VISIBLE);
                        }
                        if (mEventIds.length > 0) {
                            nextClip();
                        }
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    BaseLogger.e(error, error.getMessage());
                    // A source error caused by FileNotFoundException reloads the same clip, which
                    // requests a fresh playlist; other source errors are only logged. Other error
                    // types show a toast and skip to the next clip.
                    if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                        Exception e = error.getSourceException();
                        if (e != null && e.getCause() instanceof FileNotFoundException) {
                            startSelectedClip();
                        }
                    } else {
                        showToastFromBackground(R.string.saved_video_loading_error_message);
                        nextClip();
                    }
                }
            });

            mExoPlayerView.setPlayer(mExoPlayer);
        }

        startSelectedClip();
    }

    /**
     * Release ExoPlayer.
     */
    private void releasePlayer() {
        // Stores the position first so the next initializePlayer resumes from it.
        mStartTime = mExoPlayer.getCurrentPosition();
        mExoPlayer.release();
        mExoPlayer = null;
    }

    /**
     * Adds or replaces models by event id, so a later response overwrites earlier entries.
     */
    private void addSavedClipsItems(List<SavedClipsHistoryItem> savedClipsHistoryItems) {
        for (SavedClip savedClipsHistoryItem : savedClipsHistoryItems) {
            mSavedClipItems.put(savedClipsHistoryItem.getEventId(), savedClipsHistoryItem);
        }
    }

    /**
     * Converts the id list to an array and records the target state; the request listener hands
     * this bundle back to handleProtectSavedClipsResponse.
     */
    private Bundle createProtectClipsBundle(ArrayList<Long> eventIds, boolean isProtected) {
        final Bundle bundle = new Bundle();
        final long[] eventIdsArray = new long[eventIds.size()];

        for (int i = 0; i < eventIds.size(); i++) {
            eventIdsArray[i] = eventIds.get(i);
        }

        bundle.putLongArray("EXTRA_CLIP_IDS", eventIdsArray);
        bundle.putBoolean("EXTRA_PROTECT", isProtected);

        return bundle;
    }

    /**
     * Carries the donated ids back with the response for handleDonateSavedClipsResponse.
     */
    private Bundle createDonateClipsBundle(long[] eventIds) {
        final Bundle bundle = new Bundle();

        bundle.putLongArray("DONATE_CLIP_IDS", eventIds);

        return bundle;
    }

    /**
     * Returns null when the index is past the end of mEventIds or the model is not loaded. As a
     * side effect, when mStartTime is zero it takes the clip's start offset, for example 12
     * seconds becomes 12000 ms.
     */
    private SavedClip getCurrentSavedClip() {
        if (mEventIds.length <= mCurrentIndex) {
            BaseLogger.w("Fewer event ids than the current index. "
                    + "num_of_event_ids=" + mEventIds.length + ", current_index=" + mCurrentIndex);
            return null;
        }
        if (mSavedClipItems.get(mEventIds[mCurrentIndex]) == null) {
            BaseLogger.w("Can't find current saved clip.");
        }
        SavedClip savedClipsHistoryItem = mSavedClipItems.get(mEventIds[mCurrentIndex]);

        if (savedClipsHistoryItem != null && mStartTime == 0) {
            mStartTime = savedClipsHistoryItem.getStartClipAtSeconds() * DateUtils.SECOND_IN_MILLIS;
        }

        return savedClipsHistoryItem;
    }

    private void showClipDetailsContainer() {
        if (!isFullscreen()) {
            mClipDetailsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only while the player is set to play, so the details stay on screen for a paused clip.
     */
    private void hideClipDetailsContainer() {
        // only hide if current video playing
        if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
            mClipDetailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The edit button appears only for alarm clips when the rename permission is held.
     */
    private void refreshSavedClipDetails(@NonNull SavedClip savedClip) {
        final Context context = getAlarmApplication().getContext();
        mSavedClipTimestamp.setText(StringUtils.getSavedClipDetailDateTimeFormatted(
                context, savedClip.getClipDateParsed().getTime()));
        mSavedClipCameraName.setText(savedClip.getCameraName());
        mSavedClipDescription.setText(savedClip.getClipDescription());
        if (hasWritePermission(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS) && savedClip.isAlarmSavedClip()) {
            mEditClipDescriptionButton.setVisibility(View.VISIBLE);
        } else {
            mEditClipDescriptionButton.setVisibility(View.GONE);
        }
        showClipDetailsContainer();
    }

    private boolean shouldShowDonateButton() {
        return hasSufficientPermissions(new DonateSavedClipsPermissionsChecker());
    }

    /**
     * Nest clips never get the feedback button; others follow the donation permission.
     */
    private boolean shouldShowFeedbackButton(SavedClip savedClip) {
        if (savedClip != null && savedClip.isNestSavedClip()) {
            return false;
        }

        return shouldShowDonateButton();
    }

    /**
     * Share is disabled while a share download is pending.
     */
    private boolean shouldEnableShareButton() {
        return !mShareRequested;
    }

    /**
     * An index below zero closes the fragment; an index past the end steps back one without
     * playing; an empty model map waits for the history response, which calls back here.
     */
    private void startSelectedClip() {
        if (mCurrentIndex < 0) {
            finishFragment();
        } else if (mCurrentIndex >= mEventIds.length) {
            mCurrentIndex--;
        } else if (!mSavedClipItems.isEmpty()) {
            // Without view permission the player controller is disabled and a message replaces the
            // progress bar.
            if (!new MultiSystemAccessManager().hasSufficientPermissions(
                    new ViewSavedClipsPermissionsChecker())) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mNoPermissionsText.setVisibility(View.VISIBLE);
                mExoPlayerView.setUseController(false);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mPlayerOverlay.setVisibility(View.GONE);
                // Alarm clips and clips with no loaded model both load through a playlist request
                // by event id; Nest clips go through Google sign-in before playback.
                final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
                if (savedClipsHistoryItem == null) {
                    mEditClipDescriptionButton.setVisibility(View.GONE);
                    // if saved clips have not been loaded yet then do a get playlist request
                    // with the id from mEventIds[mCurrentIndex]
                    doGetSavedClipsPlaylistRequest(mEventIds[mCurrentIndex]);
                } else {
                    refreshSavedClipDetails(savedClipsHistoryItem);
                    if (savedClipsHistoryItem.isAlarmSavedClip()) {
                        doGetSavedClipsPlaylistRequest(savedClipsHistoryItem.getEventId());
                    } else {
                        // we are dealing with a Nest clip
                        triggerGoogleSignInFlow();
                    }
                }
            }
        }
    }

    /**
     * nextClip and prevClip change the index, refresh the menu for the new clip, then start it;
     * range checks happen in startSelectedClip.
     */
    private void nextClip() {
        mCurrentIndex++;
        updateMenuItems();
        startSelectedClip();
    }

    private void prevClip() {
        mCurrentIndex--;
        updateMenuItems();
        startSelectedClip();
    }

    /**
     * @param playlist A local Uri or external stream Uri
     */
    private void playClip(final Uri playlist, @Nullable final SavedClip savedClipsHistoryItem) {
        // Runs on mExecutor. Nest clips need a non-empty OAuth token plus the sign-in token for
        // their data source and are typed as DASH; other clips use the default data source
        // factory. Player calls are posted to the UI thread.
        try {
            final MediaItem mediaItem;
            final DataSource.Factory dataSourceFactory;

            if (savedClipsHistoryItem != null && savedClipsHistoryItem.isNestSavedClip()) {
                final String signInToken = getAlarmApplication().getGoogleSignInManager().getGoogleSignInTokenAsync(
                        nestPropertiesManager.getClientId());
                final String accessToken = nestPropertiesManager.getOauth2Token();

                // An empty access token stops here without any message, leaving the progress bar
                // as it is.
                if (accessToken.isEmpty()) {
                    return;
                }

                mediaItem = new MediaItem.Builder()
                        .setUri(playlist)
                        .setMimeType(MimeTypes.APPLICATION_MPD)
                        .build();

                dataSourceFactory = SavedClipExoPlayerHelper.buildNestDataSourceFactory(
                        getAlarmApplication().getContext(),
                        accessToken, signInToken);
            } else {
                mediaItem = new MediaItem.Builder().setUri(playlist).build();

                final AlarmBuildConfig alarmBuildConfig = new AlarmBuildConfig();

                dataSourceFactory = SavedClipExoPlayerHelper.buildDataSourceFactory(
                        getAlarmApplication().getContext(), alarmBuildConfig);
            }

            // A null factory leaves the player untouched.
            if (dataSourceFactory != null) {
                final MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);

                // Example: a saved start of 11000 ms seeks to 10500; a start of 300 ms seeks to 0.
                // The start time is then consumed so later clips begin at their own offset.
                runOnUiThread(() -> {
                    if (mExoPlayer != null) {
                        // start playback 500ms earlier than the saved start time of the clip
                        mExoPlayer.seekTo(Math.max(mStartTime - 500, 0));

                        mStartTime = 0;
                        mExoPlayer.setMediaSource(mediaSource, false);
                        mExoPlayer.prepare();
                    }

                    updatePrevNextButtonEnabled();
                });
            }
        } catch (Exception e) {
            // Any failure while building the source shows the loading error toast.
            showToastFromBackground(R.string.saved_video_loading_error_message);
            BaseLogger.e(e, e.getMessage());
        }
    }

    /**
     * Records whether the clip was playing so startClip can restore exactly that.
     */
    private void pauseClip() {
        if (mExoPlayer != null) {
            mWasVideoPlaying = mExoPlayer.getPlayWhenReady();
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Resumes only when no dialog is open and the clip was playing before the pause.
     */
    private void startClip() {
        if (mExoPlayer != null && !mDialogShowing && mWasVideoPlaying) {
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Example with three clips: index 0 disables prev, index 2 disables next, index 1 enables
     * both.
     */
    private void updatePrevNextButtonEnabled() {
        if (this.mEventIds.length > 1) {
            mExoPlayerView.setPrevButtonEnabled(!(mCurrentIndex == 0));
            mExoPlayerView.setNextButtonEnabled(!(mCurrentIndex == this.mEventIds.length - 1));
        }
    }

    /**
     * Everything is hidden first and then shown only for a non-Nest current clip, so Nest clips
     * and missing clips end with no actions.
     */
    protected void updateMenuItems() {
        // Disable all and re-enable as necessary
        hideMenuButtons();

        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (
                savedClipsHistoryItem != null
                        && !savedClipsHistoryItem.isNestSavedClip()
                        && !mSavedClipItems.isEmpty()
                        && mCurrentIndex < mEventIds.length
        ) {
            showMenuItemsForAlarmClip();
            // Delete, download and share are all enabled by the delete permission; share also
            // requires that no share is pending.
            final boolean hasDeletePermission = hasWritePermission(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS);
            super.setMenuItemEnabled(mDeleteButton, hasDeletePermission);

            super.setMenuItemEnabled(mDownloadButton, hasDeletePermission);

            super.setMenuItemEnabled(mShareButton, hasDeletePermission && shouldEnableShareButton());

            // With the rename/protect permission only the button matching the clip's state is
            // visible, so a protected clip shows unprotect. Without it, protect stays visible but
            // disabled and unprotect is hidden.
            if (hasWritePermission(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS)) {
                mEditClipDescriptionButton.setVisibility(View.VISIBLE);
                super.setMenuItemEnabled(mProtectButton, true);
                super.setMenuItemEnabled(mUnprotectButton, true);

                final boolean isProtected = savedClipsHistoryItem.isProtected();
                mUnprotectButton.setVisible(isProtected);
                mProtectButton.setVisible(!isProtected);
            } else {
                super.setMenuItemEnabled(mProtectButton, false);
                mUnprotectButton.setVisible(false);
            }
            super.setMenuItemEnabled(mDonateButton, true);
        }
    }

    /**
     * Donate visibility depends on the donation permission; updateMenuItems then narrows the rest.
     */
    private void showMenuItemsForAlarmClip() {
        mDeleteButton.setVisible(true);
        mDownloadButton.setVisible(true);
        mShareButton.setVisible(true);

        mProtectButton.setVisible(true);
        mUnprotectButton.setVisible(true);

        mDonateButton.setVisible(shouldShowDonateButton());

    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(GetSavedClipUrlRequest.class.getCanonicalName()) ||
                requestClass.equals(DeleteSavedClipsRequest.class.getCanonicalName()) ||
                requestClass.equals(RenameSavedClipRequest.class.getCanonicalName()) ||
                requestClass.equals(ProtectSavedClipsRequest.class.getCanonicalName()) ||
                requestClass.equals(SavedClipsHistoryRequest.class.getCanonicalName()) ||
                requestClass.equals(DonateSavedClipsRequestV2.class.getCanonicalName()) ||
                requestClass.equals(GetShareableLinkForClipRequest.class.getCanonicalName()) ||
                requestClass.equals(GetSavedClipsPlaylistRequest.class.getCanonicalName()) ||
                requestClass.equals(DownloadSavedClipRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Dispatches each response type to its handler; extraData carries the bundle given to the
        // request listener, if any.
        if (response instanceof GetSavedClipUrlResponse) {
            final GetSavedClipUrlResponse getSavedClipUrlResponse = (GetSavedClipUrlResponse) response;
            handleSavedClipUrlResponse(getSavedClipUrlResponse);
        } else if (response instanceof DeleteSavedClipsResponse) {
            handleDeleteSavedClipsResponse();
        } else if (response instanceof ProtectSavedClipsResponse) {
            handleProtectSavedClipsResponse(extraData);
        } else if (response instanceof RenameSavedClipResponse) {
            final RenameSavedClipResponse renameSavedClipResponse = (RenameSavedClipResponse) response;
            handleRenameSavedClipsResponse(renameSavedClipResponse);
        } else if (response instanceof GetSavedClipsHistoryResponse) {
            final GetSavedClipsHistoryResponse savedClipsHistoryResponse =
                    (GetSavedClipsHistoryResponse) response;
            handleGetSavedClipsHistoryResponse(savedClipsHistoryResponse);
        } else if (response instanceof DonateSavedClipsResponseV2) {
            final DonateSavedClipsResponseV2 donateSavedClipsResponse = (DonateSavedClipsResponseV2) response;
            handleDonateSavedClipsResponse(donateSavedClipsResponse, extraData);
        } else if (response instanceof GetShareableLinkForClipResponse) {
            final GetShareableLinkForClipResponse shareableLinkResponse =
                    (GetShareableLinkForClipResponse) response;
            handleGetShareableLinkForClipResponse(shareableLinkResponse, extraData);
        } else if (response instanceof GetSavedClipsPlaylistResponse) {
            final GetSavedClipsPlaylistResponse getSavedClipsPlaylistResponse =
                    (GetSavedClipsPlaylistResponse) response;
            handleGetSavedClipsPlaylistResponse(getSavedClipsPlaylistResponse);
        } else if (response instanceof DownloadSavedClipResponse) {
            final DownloadSavedClipResponse downloadSavedClipResponse = (DownloadSavedClipResponse) response;
            handleDownloadSavedClipResponse(downloadSavedClipResponse);
        }
    }

    /**
     * Last step of the download chain started by shareClip or saveClipToGallery. After the bytes
     * are written for the current clip, any pending gallery save or share runs again and now finds
     * the local file.
     */
    private void handleDownloadSavedClipResponse(@NonNull final DownloadSavedClipResponse downloadSavedClipResponse) {
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        // If successfully wrote to disk continue with the next action
        final StorageWriteCode storageWriteResult = DownloadSavedClipHelper.writeResponseBytesToDisk(
                downloadSavedClipResponse,
                savedClipsHistoryItem,
                getAlarmApplication().getContext());
        if (storageWriteResult != StorageWriteCode.SUCCESS || savedClipsHistoryItem == null) {
            // NPE gives no message; a FileNotFound write gives the loading error; other failures
            // give the not-found message.
            if (storageWriteResult != StorageWriteCode.NPE) {
                showSnackbar(storageWriteResult == StorageWriteCode.IO_FNF_EXCEPTION
                        ? R.string.saved_video_loading_error_message
                        : R.string.saved_video_clip_not_found_message);
            }
            return;
        }
        if (mDownloadRequested) {
            saveClipToGallery(savedClipsHistoryItem);
        }
        if (mShareRequested) {
            shareClip(savedClipsHistoryItem);
        }
    }

    /**
     * Turns the clip URL into a download request whose response reaches
     * handleDownloadSavedClipResponse.
     */
    private void handleSavedClipUrlResponse(@NonNull final GetSavedClipUrlResponse getSavedClipUrlResponse) {
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (!getSavedClipUrlResponse.getSavedClipFound() || savedClipsHistoryItem == null) {
            showSnackbar(R.string.saved_video_clip_not_found_message);
            return;
        }
        String url = getSavedClipUrlResponse.getClipUrl();
        final DownloadSavedClipRequest request = new DownloadSavedClipRequest(url, getSelectedCustomerId());
        request.setListener(new DownloadSavedClipRequestListener(getAlarmApplication(), request));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void handleDeleteSavedClipsResponse() {
        // report the deletion back to the caller
        Bundle results = new Bundle();
        // CLIP_DELETED tells the caller that its list changed.
        results.putBoolean("CLIP_DELETED", true);
        setFragmentResults(results);
        showToastFromBackground(R.string.saved_video_clip_toast_deleted_playback);

        // With several clips playback moves on and the deleted id stays in mEventIds; a single
        // clip closes the fragment.
        if (mEventIds.length > 1) {
            nextClip();
        } else {
            finishFragment();
        }
    }

    /**
     * Only the first id in the bundle is applied. Nest clips are ignored; for others the local
     * flag is updated and the menu swaps protect and unprotect.
     */
    private void handleProtectSavedClipsResponse(final Bundle fragmentData) {
        long[] eventIds = fragmentData.getLongArray("EXTRA_CLIP_IDS");
        boolean protect = fragmentData.getBoolean("EXTRA_PROTECT");

        if (eventIds != null && eventIds.length > 0) {
            long eventId = eventIds[0];
            SavedClip savedClip = mSavedClipItems.get(eventId);

            if (savedClip != null) {
                if (savedClip.isNestSavedClip()) {
                    return;
                }
                showToastFromBackground(protect
                        ? R.string.saved_video_clip_toast_protected_single
                        : R.string.saved_video_clip_toast_unprotected_single);
                ((SavedClipsHistoryItem) savedClip).setIsProtected(protect);
                updateMenuItems();
            }
        }
    }

    /**
     * Success needs the found flag and a non-empty id array; each loaded alarm clip is then marked
     * donated. Fragment results are cleared either way so onStart does not resubmit.
     */
    private void handleDonateSavedClipsResponse(@NonNull final DonateSavedClipsResponseV2 donateSavedClipsResponseV2,
                                                final Bundle fragmentData) {
        long[] eventIds = fragmentData.getLongArray("DONATE_CLIP_IDS");

        if (donateSavedClipsResponseV2.getSavedClipFound() && eventIds != null && eventIds.length > 0) {
            showToastFromBackground(R.string.donate_toast_message_single_clip);

            for (long eventId : eventIds) {
                SavedClip savedClip = mSavedClipItems.get(eventId);
                if (savedClip != null && savedClip.isAlarmSavedClip()) {
                    ((SavedClipsHistoryItem) savedClip).setIsDonated(true);
                }
            }

            updateMenuItems();
        } else {
            showToastFromBackground(R.string.donate_selected_video_clips_error);
        }

        clearFragmentResults();
    }

    private void handleRenameSavedClipsResponse(@NonNull final RenameSavedClipResponse renameSavedClipResponse) {
        showToastFromBackground((renameSavedClipResponse.getSavedClipFound())
                ? R.string.saved_video_clip_toast_desc_saved
                : R.string.saved_video_clip_not_found_message);
    }

    private void handleGetSavedClipsHistoryResponse(@NonNull final GetSavedClipsHistoryResponse savedClipsHistoryResponse) {
        // always remove the skip cache flag once the history has been loaded
        getArguments().remove("SHOULD_SKIP_CACHE");

        // If the current clip is still missing it is loaded by id; otherwise the menu is refreshed
        // and an existing player restarts with the new model.
        addSavedClipsItems(savedClipsHistoryResponse.getSavedClipsHistoryItems());

        if (getCurrentSavedClip() == null) {
            startSelectedClip();
        } else {
            if (mMenuInitialized) {
                updateMenuItems();
            }
            // In case user clicked an event from the Event History while the
            // Saved Clip Playback Fragment is opening.
            if (mExoPlayer != null) {
                startSelectedClip();
            }
        }
    }


    /**
     * Shares a text intent with the branding header and access URL on separate lines, using the
     * header as subject, and stores the returned protected state on the clip. Missing or Nest
     * clips show the share-failed snackbar.
     */
    private void handleGetShareableLinkForClipResponse(@NonNull final GetShareableLinkForClipResponse shareableLinkResponse,
                                                              final Bundle fragmentData) {
        final long eventId = fragmentData.getLong("EXTRA_SHARE_CLIP_ID");
        final SavedClip savedClipsHistoryItem = mSavedClipItems.get(eventId);

        if (savedClipsHistoryItem == null) {
            showSnackbar(R.string.saved_video_clip_share_failed);
        } else if (savedClipsHistoryItem.isNestSavedClip()) {
            showSnackbar(R.string.saved_video_clip_share_failed);
        } else {
            ((SavedClipsHistoryItem) savedClipsHistoryItem).setIsProtected(shareableLinkResponse.isProtected());

            final Intent intent = IntentUtils.createTextShareIntent(String.format(
                    "%s\n%s",
                    shareableLinkResponse.getDealerBrandingMessageHeader(),
                    shareableLinkResponse.getAccessUrl()));

            intent.putExtra(Intent.EXTRA_SUBJECT, shareableLinkResponse.getDealerBrandingMessageHeader());
            startActivity(Intent.createChooser(intent, getString(R.string.saved_video_clip_share_with)));
            mShareRequested = false;
            updateMenuItems();
        }
    }

    /**
     * Hides every action and tells the user the clip from the event history was not found.
     */
    private void updateUiForMissingSavedClip() {
        hideMenuButtons();
        showToastFromBackground(R.string.saved_video_clip_not_found_from_event_history_message);
    }

    /**
     * Each menu item is null-checked because this can run before initOptionsMenu; the edit button
     * is hidden as well.
     */
    private void hideMenuButtons() {
        if (mDownloadButton != null) {
            mDownloadButton.setVisible(false);
            super.setMenuItemEnabled(mDownloadButton, false);
        }
        if (mShareButton != null) {
            mShareButton.setVisible(false);
            super.setMenuItemEnabled(mShareButton, false);
        }
        if (mDeleteButton != null) {
            mDeleteButton.setVisible(false);
            super.setMenuItemEnabled(mDeleteButton, false);
        }
        if (mProtectButton != null) {
            mProtectButton.setVisible(false);
            super.setMenuItemEnabled(mProtectButton, false);
        }
        if (mUnprotectButton != null) {
            mUnprotectButton.setVisible(false);
            super.setMenuItemEnabled(mUnprotectButton, false);
        }
        if (mDonateButton != null) {
            mDonateButton.setVisible(false);
            super.setMenuItemEnabled(mDonateButton, false);
        }

        mEditClipDescriptionButton.setVisibility(View.GONE);
    }

    /**
     * Prompt for WRITE_EXTERNAL_STORAGE permission, or save the clip if it is already granted.
     */
    private void requestPermissionForDownload(SavedClip savedClipsHistoryItem) {
        // Granted saves now; otherwise a system request with code 1004 is made and the dialog flag
        // keeps the player paused.
        if (ContextCompat.checkSelfPermission(
                getAlarmActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveClipToGallery(savedClipsHistoryItem);
        } else {
            mDialogShowing = true;
            requestPermission(1004,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Permission callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant clears the dialog flag, saves the current clip and resumes it if it was playing.
        // A denial defers the explanatory dialog to onResume.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (getCurrentSavedClip() != null) {
                    mDialogShowing = false;
                    saveClipToGallery(getCurrentSavedClip());
                    startClip();
                } else {
                    updateUiForMissingSavedClip();
                }
            } else {
                mShowPermissionsDeniedDialog = true;
            }
        }
    }

    /**
     * First step of the download chain; handleSavedClipUrlResponse continues it.
     */
    private void doGetSavedClipUrlRequest(SavedClip savedClipsHistoryItem) {
        final GetSavedClipUrlRequest request = new GetSavedClipUrlRequest(getSelectedCustomerId(), savedClipsHistoryItem.getEventId());
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    /**
     * Checks to see if the clip can be shared. If it can be, it will open the selected sharing activity.
     * If it doesn't, it will download it from the server so it can be shared.
     */
    private void shareClip(SavedClip savedClipsHistoryItem) {
        // The local file name comes from the clip, so a clip downloaded once is shared directly
        // next time.
        final File saveFile = new File(
                FILE_PATH,
                DownloadSavedClipHelper.generateFileName(savedClipsHistoryItem));
        if (saveFile.exists()) {
            final Intent intent = FileUtils.getShareFileIntent(getAlarmApplication().getContext(), saveFile);
            if (intent != null) {
                startActivity(Intent.createChooser(intent, getString(R.string.saved_video_clip_share_with)));
            } else {
                showSnackbar(R.string.saved_video_clip_share_failed);
            }
            mShareRequested = false;
        } else {
            // mShareRequested makes handleDownloadSavedClipResponse share once the file is
            // written; updateMenuItems disables share meanwhile.
            doGetSavedClipUrlRequest(savedClipsHistoryItem);
            mShareRequested = true;
            showSnackbar(R.string.saved_video_clip_share_preparing);
        }

        updateMenuItems();
    }

    /**
     * Shows a snackbar for download failed errors
     */
    private void showDownloadRetrySnackBar(final SavedClip savedClipsHistoryItem) {
        // Retry repeats the permission check before saving again.
        showSnackbar(R.string.saved_video_clip_download_failed, R.string.retry,
                view -> requestPermissionForDownload(savedClipsHistoryItem));
    }

    /**
     * Saves the clip to the gallery, requesting its download first if it is not on disk yet.
     */
    private void saveClipToGallery(final SavedClip savedClipsHistoryItem) {
        // Helper result codes: 0 shows the success snackbar with the gallery location, 1 the
        // storage-full message, 2 a retry snackbar; the two StorageWriteCode values give a failure
        // message or a remote download.
        isSavedClipDownloading = true;
        // The helper receives the files directory, whether the OS is at least Android 10, and
        // whether external storage is mounted.
        final int resultOfSave = DownloadSavedClipHelper.saveClipToGallery(
                        getContext(),
                        savedClipsHistoryItem,
                        FILE_PATH,
                        VersionUtils.isVersionAtLeast10(),
                        Environment.getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED))
                .getFirst();
        if (resultOfSave == 0) {
            final BaseAlarmFragmentActivity baseAlarmFragmentActivity = getAlarmActivity();
            final Uri clipDestination = FileUtils.getGalleryDestination(baseAlarmFragmentActivity, savedClipsHistoryItem);
            DownloadSavedClipHelper.showDownloadSuccessSnackBar(baseAlarmFragmentActivity, clipDestination);
        } else if (resultOfSave == 1) {
            showSnackbar(R.string.saved_video_clip_download_storage_full);
        } else if (resultOfSave == 2) {
            showDownloadRetrySnackBar(savedClipsHistoryItem);
        } else if (resultOfSave == StorageWriteCode.GALLERY_WRITE_FAILED.getResultCode()) {
            showSnackbar(R.string.saved_video_clip_download_failed);
        } else if (resultOfSave == StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.getResultCode()) {
            // call get download url request
            doGetSavedClipUrlRequest(savedClipsHistoryItem);
            // Marks the download pending; handleDownloadSavedClipResponse calls this method again
            // once the file exists.
            mDownloadRequested = true;
            showSnackbar(R.string.saved_video_clip_download_started);
            // early return to ensure that isDownloading is not set to false
            return;
        }
        isSavedClipDownloading = false;
    }

    /**
     * Sends a single-id delete; handleDeleteSavedClipsResponse then advances or closes the
     * fragment.
     */
    private void deleteClip(SavedClip savedClipsHistoryItem) {
        ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Delete Saved Video");
        final ArrayList<Long> eventIds = new ArrayList<>();
        eventIds.add(savedClipsHistoryItem.getEventId());
        final DeleteSavedClipsRequest request = new DeleteSavedClipsRequest(getSelectedCustomerId(), eventIds);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        showProgressIndicator(false);
    }

    /**
     * The requested state is the opposite of the clip's current one, so an unprotected clip is
     * sent true, and the same value goes into the listener bundle for the response handler.
     */
    private void protectClip(SavedClip savedClipsHistoryItem) {
        ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Protect Saved Video");
        final ArrayList<Long> eventIds = new ArrayList<>();
        eventIds.add(savedClipsHistoryItem.getEventId());
        final ProtectSavedClipsRequest request = new ProtectSavedClipsRequest(getSelectedCustomerId(),
                eventIds, !savedClipsHistoryItem.isProtected());
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(),
                createProtectClipsBundle(eventIds, !savedClipsHistoryItem.isProtected())));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        showProgressIndicator(false);
    }

    /**
     * Clears the donation dialog's stored content; callers set the ids again through
     * showSubmitClipsDialog.
     */
    private void resetClipQualityFeedback() {
        mClipComments = "";
        mClipQuality = ClipQualityFeedbackEnum.NONE;
        mEventIdsToDonate = null;
    }

    /**
     * Dialog id 4 gets the clip count and the previous quality and comments, so a reopened dialog
     * keeps its input.
     */
    private void showSubmitClipsDialog(long[] eventIds) {
        pauseClip();
        mEventIdsToDonate = eventIds;
        mDialogShowing = true;
        showFragmentDialog(DialogFactory.buildSubmitDonationClipsDialog((getListenerTag())
                , 4,
                eventIds.length,
                mClipQuality,
                mClipComments
        ));

    }

    /**
     * Duplicate ids collapse in the set sent to the server, while the bundle keeps the original
     * array for the response handler. The thank-you dialog shows right away, before any response.
     */
    private void submitClipsForDonation(final long[] eventIds) {
        Set<Long> eventIdsSet = new HashSet<>();

        for (long id : eventIds) {
            eventIdsSet.add(id);
        }

        queueBaseModelRequest(new DonateSavedClipsRequestV2(getSelectedCustomerId(),
                        eventIdsSet, mClipQuality, mClipComments),
                createDonateClipsBundle(eventIds));
        showProgressIndicator(false);

        showFragmentDialog(DialogFactory.buildThankYouDialogFragment());
    }

    /**
     * Protected clips get a separate confirmation message.
     */
    private AlarmDialogFragmentNew createDeleteClipsDialog() {
        boolean isProtectedClip = false;
        final SavedClip savedClipsHistoryItem = getCurrentSavedClip();
        if (savedClipsHistoryItem != null) {
            isProtectedClip = savedClipsHistoryItem.isProtected();
        }
        final String deleteConfirmMessage = getString(isProtectedClip
                ? R.string.saved_video_clip_dialog_delete_protected_message
                : R.string.saved_video_clip_dialog_delete_message);
        return new AlarmDialogFragmentNew
                .Builder(this, 1)
                .title(R.string.saved_video_clip_dialog_delete_title)
                .message(deleteConfirmMessage)
                .positiveButton(R.string.saved_video_clip_dialog_delete_confirm)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * Prefilled with the current description; the entered text returns as text_input.
     */
    private AlarmDialogFragmentNew createRenameClipDialog(final SavedClip savedClip) {
        return new AlarmDialogFragmentNew
                .Builder(this, 2)
                .input(savedClip.getClipDescription())
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .build();
    }

    private AlarmDialogFragmentNew createRequirePermissionsDialog() {
        return new AlarmDialogFragmentNew.Builder(this, 3)
                .message(R.string.saved_video_clip_need_storage_permission)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.close)
                .build();
    }

    @Override
    public void onDialogFinished(int dialogId, int result, Intent data) {
        switch (dialogId) {
            case 1:
                // delete clip dialog
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Deletes only on a positive result, and only if the current clip still
                    // resolves.
                    SavedClip savedClipsHistoryItem = getCurrentSavedClip();
                    if (savedClipsHistoryItem == null) {
                        updateUiForMissingSavedClip();
                    } else {
                        deleteClip(savedClipsHistoryItem);
                    }
                }
                break;
            case 2:
                // rename clip dialog
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    ADCAnalyticsUtilsActions.feature("Video", "Carousel Screen", "Rename Saved Video");
                    // An empty description shows a toast and an unchanged one sends nothing.
                    // Otherwise the rename is queued and the local model and label are updated
                    // before the response arrives.
                    final String desc = data.getStringExtra("text_input");
                    SavedClip savedClipsHistoryItem = getCurrentSavedClip();

                    if (savedClipsHistoryItem == null) {
                        updateUiForMissingSavedClip();
                    } else if (desc.length() > 0) {
                        if (!desc.equals(savedClipsHistoryItem.getClipDescription())) {
                            final RenameSavedClipRequest request = new RenameSavedClipRequest(getSelectedCustomerId(), savedClipsHistoryItem.getEventId(), desc);
                            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequest(request);
                            ((SavedClipsHistoryItem) savedClipsHistoryItem).setClipDescription(desc);
                            mSavedClipDescription.setText(desc);
                        }
                    } else {
                        showToastFromBackground(R.string.saved_video_clip_toast_no_desc);
                    }
                }
                break;
            case 3:
                // storage permission required dialog
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    startActivity(IntentUtils.createOpenSettingsIntent(getAlarmApplication().getContext()));
                }
                break;
            case 4:
                // submit donation dialog
                Bundle savedData = data.getBundleExtra("extra_args");
                // Feedback is kept from the dialog whatever the result, so the next opening of the
                // dialog shows it.
                mClipQuality = BundleUtils.getSerializable(savedData, "CLIP_QUALITY_FEEDBACK", ClipQualityFeedbackEnum.NONE);
                mClipComments = BundleUtils.getString(savedData, "CLIP_QUALITY_COMMENTS", "");
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // Relies on the terms response cached by the request queued in onStart.
                    // Accepted terms donate now; otherwise the terms screen opens with an Agree
                    // item, and onStart donates when it reports MENU_ITEM.
                    GetVATermsAndConditionsResponse termsAndConditionsResponse = getCachedResponse(GetVATermsAndConditionsResponse.class);

                    if (termsAndConditionsResponse.getHasAcceptedTerms()) {
                        submitClipsForDonation(mEventIdsToDonate);
                    } else {
                        showTermsAndConditions(true);
                    }
                } else if (result == 4) {
                    // Result code 4 opens the read-only terms and flags the dialog for reopening
                    // in onResume.
                    mFeedbackDialogShowing = true;
                    showTermsAndConditions(false);
                }
                break;
        }
        // Every dialog result ends by clearing the dialog flag and resuming a clip that was
        // playing.
        mDialogShowing = false;
        startClip();
    }

    @Override
    public void onHistoryItemClicked(Bundle fragmentData) {
        // Replaces the queue with the clicked ids and plays from the first; models not in
        // mSavedClipItems are fetched by id in startSelectedClip.
        mCurrentIndex = 0;
        mEventIds = fragmentData.getLongArray("CLIP_IDS");
        getAlarmActivity().updateForFragmentProperties(this);
        startSelectedClip();
    }

    private void doGetSavedClipsPlaylistRequest(long eventId) {
        final GetSavedClipsPlaylistRequest request = new GetSavedClipsPlaylistRequest(
                getSelectedCustomerId(),
                new long[]{eventId});

        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));

        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void handleGetSavedClipsPlaylistResponse(@NonNull final GetSavedClipsPlaylistResponse getSavedClipsPlaylistResponse) {
        // Success parses the playlist URL and plays it on the executor as a non-Nest clip; failure
        // shows a toast and moves to the next clip.
        if (getSavedClipsPlaylistResponse.isSuccess()) {
            mExecutor.execute(() -> {
                final String playlistUrl = getSavedClipsPlaylistResponse.getPlaylistUrl();
                final Uri playlist = Uri.parse(playlistUrl);

                playClip(playlist, null);
            });
        } else {
            showToastFromBackground(R.string.saved_video_loading_error_message);
            nextClip();
        }
    }

    /**
     * Set listener that is told which clip, if any, is downloading when the fragment pauses.
     */
    public void setSavedClipsDownloadListener(@NonNull SavedClipsVideoDownloadListener callback) {
        mSavedClipsDownloadListener = callback;
    }

    @Override
    public void onNestPropertiesRefreshed(GetNestPropertiesResponse response) {
        // A property refresh reruns sign-in, which plays the current Nest clip once signed in.
        handleGoogleSignIn();
    }


    private void triggerGoogleSignInFlow() {
        // Sign-in is only attempted once a Nest client id is known; otherwise
        // onNestPropertiesRefreshed starts it later.
        if (!BaseStringUtils.isNullOrEmpty(nestPropertiesManager.getClientId())) {
            handleGoogleSignIn();
        }
    }

    private void handleGoogleSignIn() {
        // Not signed in opens the sign-in activity; signed in goes straight to playback.
        if (!getAlarmApplication().getGoogleSignInManager().isSignedIntoGoogleAccount()) {
            getAlarmApplication().getGoogleSignInManager().startGoogleSignInActivity(
                    getAlarmActivity(),
                    nestPropertiesManager.getClientId());
        } else {
            playNestClipWithTokens();
        }
    }

    private void playNestClipWithTokens() {
        // Does nothing unless the current clip is a Nest clip.
        SavedClip savedClipsHistoryItem = getCurrentSavedClip();

        if (savedClipsHistoryItem == null || !savedClipsHistoryItem.isNestSavedClip()) {
            return;
        }

        // A clip without a play URL is looked up again in a window of one minute either side of
        // its date, so 10:15 queries 10:14 to 10:16; the answer arrives in
        // onNestSavedClipsResponseReceived.
        if (!isValidNestClip(savedClipsHistoryItem)) {
            getNestSaveClips(DateExtensionsKt.add(savedClipsHistoryItem.getClipDateParsed(), Calendar.MINUTE, -1),
                    DateExtensionsKt.add(savedClipsHistoryItem.getClipDateParsed(), Calendar.MINUTE, 1));
        } else {
            mExecutor.execute(() -> {
                final String playlistUrl = savedClipsHistoryItem.getPlayClipUrl();
                final Uri playlist = Uri.parse(playlistUrl);
                playClip(playlist, savedClipsHistoryItem);
            });
        }
    }

    private boolean isValidNestClip(SavedClip savedClip) {
        return !BaseStringUtils.isNullOrEmpty(savedClip.getPlayClipUrl());
    }

    @Override
    public void onNestSavedClipsResponseReceived(final List<? extends SavedClip> savedClips,
                                                 final boolean hasMoreEvents) {
        // Runs on the UI thread. The reference clip is the entry stored under key -20; without it
        // the load fails with a toast.
        runOnUiThread(() -> {
            SavedClip savedClipsHistoryItem = mSavedClipItems.get(-20L);

            if (savedClipsHistoryItem == null) {
                showToastFromBackground(R.string.saved_video_loading_error_message);
                return;
            }

            for (SavedClip savedClip : savedClips) {
                // Matches by event id string; the match replaces the stored model, sets the start
                // offset, refreshes the details and retries playback.
                if (savedClip != null && savedClip.getEventIdString().equals(savedClipsHistoryItem.getEventIdString())) {
                    mStartTime = savedClip.getStartClipAtSeconds() * DateUtils.SECOND_IN_MILLIS;
                    mSavedClipItems.put(savedClip.getEventId(), savedClip);

                    refreshSavedClipDetails(savedClip);

                    playNestClipWithTokens();
                    return;
                }
            }

            // Not found but more results exist: the next query runs from one minute before the
            // clip to the date of the last clip returned.
            if (hasMoreEvents) {
                getNestSaveClips(DateExtensionsKt.add(savedClipsHistoryItem.getClipDateParsed(), Calendar.MINUTE, -1),
                        savedClips.get(savedClips.size() - 1).getClipDateParsed());
            } else {
                showToastFromBackground(R.string.saved_video_loading_error_message);
            }
        });
    }


    /**
     * The filter carries only the date window.
     */
    private void getNestSaveClips(Date startDate, Date endDate) {
        final SavedClipsFilter filter = new SavedClipsFilter();
        filter.setStartDate(startDate);
        filter.setEndDate(endDate);

        nestSavedClipsRepository.getSavedClips(filter);
    }

    @Override
    public void onNoInternetConnection(@NonNull BaseTokenRequest<?> request) {
        // Network failures only show the loading error toast.
        showToastFromBackground(R.string.saved_video_loading_error_message);
    }

    @Override
    public void onNestRequestError() {
        // Nest request errors only show the loading error toast.
        showToastFromBackground(R.string.saved_video_loading_error_message);
    }

    @Override
    public void onNonNestAccount() {

    }
}
