/*
 * Shows live video from several cameras as a swipeable pager of video pages, with a camera-name
 * spinner, an external talk button, a full-screen button and dialogs, and acts as the view for a
 * multi-camera presenter. onViewCreated builds the pager, page indicator, spinner, talk button,
 * animations and stream audio manager in a fixed order; the animation helper wraps the talk-button
 * wrapper, so the talk button must be set up first. User events such as page snaps, spinner picks,
 * talk presses and dialog results go to the presenter, and the presenter calls back through the
 * view interface to update pages, spinner, audio and dialogs. Most per-camera updates walk the
 * pager's attached child view holders and act on the first one whose camera matches. Shared state
 * includes the last snapped position, where the current spinner selection came from, and which
 * page asked for the microphone permission.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayActivity;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.listener.FireOnceOnItemSelectedListener;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AdcVibrator;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.videostreamer.AudioServiceProvider;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAudioManager;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.sectoralarm.sectoradc.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LiveCameraFragment extends BaseVideoFragmentMvp<MultipleLiveVideoClient, MultipleLiveVideoView, MultipleLiveVideoPresenter>
        implements AudioManager.OnAudioFocusChangeListener, MultipleLiveVideoView, CardHeaderInnerButtonDelegate.CardHeaderInnerButtonListener {

    protected DynamicWidthSpinner mCameraSpinner;
    protected View mCameraSelectorContainer;
    protected View mNoCamerasView;
    protected RecyclerView mRecyclerViewPager;
    /**
     * Created once with the fragment and attached to the pager in attachSnapper, so each swipe
     * settles on exactly one page.
     */
    private final SnapHelper mPagerSnapper = new PagerSnapHelper();
    /**
     * Turns pager scroll events into swipe-start, swipe-end and page-snapped callbacks for the
     * presenter; scrollRecyclerToPosition and notifyDataSetChanged also drive it directly.
     */
    protected OnPageSnappedListener mOnPageSnappedListener;
    /**
     * Line indicator built in initPagerIndicator; only added to the pager by addPagerIndicator,
     * which first removes it so it is never drawn twice.
     */
    protected RecyclerView.ItemDecoration mPagerIndicator;
    private BrandedSpinnerAdapter mCameraSpinnerAdapter;
    private VideoViewItemAdapter mSwipePageAdapter;
    private AdcVibrator mVibrator;
    /**
     * The page that last asked for the microphone permission; onRequestPermissionsResult sends the
     * result only to this page, so a later request replaces an earlier one.
     */
    private LiveVideoView mViewHolderRequestingPermission;

    private StreamAudioManager mStreamAudioManager;
    /**
     * Read only when the adapter is built in initRecyclerViewPager, so a subclass must set it
     * before onViewCreated for it to take effect.
     */
    protected boolean mShouldPlaySoundByDefault;
    private CardHeaderInnerButtonDelegate mCardGridToggleDelegate;

    private View mExternalTalkButton;
    private View mExternalTalkButtonWrapper;
    private SlideUpDownAnimationHelper mTalkButtonSlideAnimationHelper;
    private Animation mPttFadeInAnimation;
    private Animation mPttFadeOutAnimation;

    /**
     * Adapter position of the last fully snapped page, used for the spoken "page X of N"
     * description; starts at 0 and changes only in scrollStateChanged.
     */
    private int mLastPosition;

    /**
     * One listener object serves both item selection and setSelection notices, so the origin
     * recorded by one is what the other reports.
     */
    private SpinnerOnItemSelectedListener spinnerOnItemSelectedListener = new SpinnerOnItemSelectedListener();

    /**
     * Arguments stored here are read later: EVENT_SOURCE by usesOptionsMenu and getEventSource,
     * the doorbell flag by createPresenter and startFullscreenLiveVideoView, the dashboard flag by
     * createPresenter, and the coming-from-home flag by the page adapter.
     */
    public static LiveCameraFragment newInstance(String eventSource,
                                                       boolean includeDoorbells,
                                                       boolean returningToAdtdashboard,
                                                       boolean comingFromHome) {
        LiveCameraFragment liveCameraFragment = new LiveCameraFragment();
        Bundle args = new Bundle();
        args.putString("EVENT_SOURCE", eventSource);
        args.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", includeDoorbells);
        args.putBoolean("EXTRA_RETURNING_TO_ADT_DASHBOARD", returningToAdtdashboard);
        args.putBoolean("EXTRA_COMING_FROM_HOME", comingFromHome);
        liveCameraFragment.setArguments(args);
        return liveCameraFragment;
    }

    @Override
    protected boolean usesOptionsMenu() {
        // Options menu is shown unless the event source is exactly "Dashboard"; a missing source
        // gives the null default, which does not equal "Dashboard", so the menu is used.
        return !"Dashboard".equals(BundleUtils.getString(getArguments(), "EVENT_SOURCE", null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, so vibrate() works as soon as the presenter
        // can call it.
        mVibrator = new AdcVibrator(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflate(inflater, container);
    }

    /**
     * Kept separate and public so the layout can be replaced without touching onCreateView; the
     * returned view is what onViewCreated searches for the pager and spinner.
     */
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.live_camera_fragment, container, false);
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The presenter always gets "Dashboard" as its source, whatever EVENT_SOURCE holds,
        // together with the doorbell and dashboard flags and the localized name of the all-cameras
        // group.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(),
                "Dashboard",
                BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"),
                BundleUtils.getBoolean(getArguments(), "EXTRA_RETURNING_TO_ADT_DASHBOARD"),
                getString(R.string.all_cameras_group),
                null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerViewPager(view);
        initPagerIndicator();
        initCameraSpinner(view);
        initExternalPushToTalkButton(view);
        initFullScreenButton(view);
        initAnimations();
        initCameraSpinnerCloseListener();
        initStreamAudioManager();
    }

    /**
     * Both views are optional in the layout; when the wrapper is absent no touch handling is
     * installed and hasExternalTalkButton reports false.
     */
    private void initExternalPushToTalkButton(View view) {
        mExternalTalkButtonWrapper = view.findViewById(R.id.external_twa_button_wrapper);
        mExternalTalkButton = view.findViewById(R.id.external_twa_button);

        if (mExternalTalkButtonWrapper != null) {
            mExternalTalkButtonWrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking keeps only the action code and drops the pointer-index bits, so
                    // multi-touch variants do not hide a plain down or up.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            onPushToTalk(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Cancel is treated like release so talking stops when the gesture is
                            // taken away, for example by a parent scroll.
                            onPushToTalk(false);
                            // Custom touch handling skips the normal click path, so performClick
                            // is called on release to keep accessibility click events working.
                            v.performClick();
                            break;
                    }
                    // Returning true for every event, ACTION_DOWN included, is what makes the
                    // wrapper receive the matching up or cancel that ends talking.
                    return true;
                }
            });
        }
    }

    private void initAnimations() {
        mTalkButtonSlideAnimationHelper = new SlideUpDownAnimationHelper(mExternalTalkButtonWrapper);
        mPttFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The 400 ms duration replaces the one in the animation resource, so the fade in matches
        // the fade out.
        mPttFadeInAnimation.setDuration(400);
        mPttFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mPttFadeOutAnimation.setDuration(400);
    }


    private void initFullScreenButton(View view) {
        View button = view.findViewById(R.id.video_camera_fullscreen_button);
        if (button == null)
            return;
        // Checked once when the view is created: without streaming permission the button stays
        // greyed and gets no click handler, even if permission changes later.
        if (getPresenter().hasStreamingPermission()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().cardFullScreenButtonClicked(LiveCameraFragment.this);
                }
            });
        } else {
            ViewExtensionsKt.setEnabledAndAlpha(button, false);
        }
    }

    private void initStreamAudioManager() {
        // The provider looks up the host activity on every call, because the audio manager may
        // outlive the fragment's attachment.
        mStreamAudioManager = new StreamAudioManager(new AudioServiceProvider() {
            @Override
            public Object getSystemService(String service) {
                if (getActivity() != null) {
                    return getActivity().getSystemService(service);
                }
                // With no activity attached there is no service to give out, so callers get null.
                return null;
            }

            @Override
            public boolean isFinishing() {
                if (getActivity() != null) {
                    return getActivity().isFinishing();
                }
                // Just assume the activity is not running
                return true;
            }

            @Override
            public void setVolumeControlStream(int stream) {
                if (getActivity() != null) {
                    getActivity().setVolumeControlStream(stream);
                }
            }
        });
    }

    private void initRecyclerViewPager(View view) {
        mRecyclerViewPager = view.findViewById(R.id.recycler_view_pager);
        mRecyclerViewPager.setHasFixedSize(true);

        // An anonymous subclass lets horizontal swiping be turned off on the fly instead of being
        // fixed at construction.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), getRecyclerOrientation(), false) {

            @Override
            public boolean canScrollHorizontally() {
                // Horizontal scrolling is blocked while any visible page is zooming, so a pinch or
                // pan inside a zoomed video does not also swipe to the next page.
                return scrollsHorizontally() && !isZooming();
            }
        };
        mRecyclerViewPager.setLayoutManager(mLayoutManager);

        // Reads EXTRA_COMING_FROM_HOME from getArguments() directly, so the fragment must have
        // arguments, as newInstance provides.
        mSwipePageAdapter = new VideoViewItemAdapter(getPresenter(),
                getRecyclerItemLayout(),
                getAlarmApplication(),
                mShouldPlaySoundByDefault,
                getArguments().getBoolean("EXTRA_COMING_FROM_HOME"));

        mRecyclerViewPager.setAdapter(mSwipePageAdapter);
        attachSnapper();

        // The pager's own description is set on each snap in onPageSnapped, so the default
        // TalkBack action text is removed to avoid repeated announcements.
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mRecyclerViewPager);

        initOnPageSnappedListener();
    }

    /**
     * True if any attached page is zooming; with no attached pages it is false.
     */
    private boolean isZooming() {
        for (VideoPageViewHolder videoPageViewHolder : getVisibleViewHolders()) {
            if (videoPageViewHolder.isZooming()) {
                return true;
            }
        }
        return false;
    }

    protected void attachSnapper() {
        mPagerSnapper.attachToRecyclerView(mRecyclerViewPager);
    }

    protected void initOnPageSnappedListener() {
        // mUiThreadHandler comes from the base fragment and is handed to the listener to schedule
        // its callbacks.
        mOnPageSnappedListener = new OnPageSnappedListener(mUiThreadHandler) {
            @Override
            public void onPageSwipeStarted() {
                getPresenter().scrollStateChangedStateDragging(LiveCameraFragment.this);
            }

            @Override
            public void onPageSwipeEnded() {
                getPresenter().scrollStateChangedStateIdle(LiveCameraFragment.this);
            }

            @Override
            public void onPageSnapped(View view, int currentSnappedPosition) {
                // The presenter hears about the snap even after the fragment has lost its context;
                // only the view work below needs the context.
                getPresenter().onPageSnapped(LiveCameraFragment.this, currentSnappedPosition);

                if (getContext() == null)
                    return;

                // Must run before the description is built so the announced number uses the page
                // just settled on.
                scrollStateChanged();
                // Positions are 0-based and the text is 1-based: with mLastPosition 2 and five
                // cameras the pager reads page 3 of 5.
                mRecyclerViewPager.setContentDescription(getResources().getString(R.string.accessibility_video_card_swipe_to_switch,
                        mLastPosition+1, mSwipePageAdapter.getItemCount()));
            }
        };

        mRecyclerViewPager.addOnScrollListener(mOnPageSnappedListener);
    }

    /**
     * Updates mLastPosition only when there is more than one page and the fully visible page
     * differs from the stored one; with a single page the stored value stays 0.
     */
    private void scrollStateChanged() {
        if (mSwipePageAdapter.getItemCount() > 1 &&
                isNewPosition(mLastPosition)) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerViewPager.getLayoutManager();
            mLastPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
    }

    /**
     * The parameter hides the field of the same name; callers pass the field. RecyclerView's
     * layout manager returns -1 when no item is fully visible, and that case counts as not new.
     */
    private boolean isNewPosition(int mLastPosition) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerViewPager.getLayoutManager();

        int positionFirstItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();

        // Both positions must be valid and different; -1 on either side returns false.
        return mLastPosition != -1 && positionFirstItem != -1
                && mLastPosition != positionFirstItem;
    }

    protected void initPagerIndicator() {
        // Colors come from a selector built on the current context, so the indicator matches the
        // active and inactive paging colors.
        PagingColorSelector mSelector = new VideoFeedPagingSelector(getContext());
        mPagerIndicator = new LinePagerDecoration(mSelector.getActiveColor(), mSelector.getInactiveColor());
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Dialog 2 is the record-now dialog and dialog 3 the presets dialog, both built in
        // showDialog with this fragment as target; other ids finish with no effect here.
        switch (dialogId) {
            case 2:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // The bundle under "extra_args" carries back the arguments set in
                    // showRecordNowDialog or showPresetsDialog, so these key names must match the
                    // ones used there.
                    Bundle resultBundle = data.getBundleExtra("extra_args");
                    String cameraMac = resultBundle.getString("SELECTED_CAMERA_MAC");
                    getPresenter().recordNowOkDialogButtonClicked(this, cameraMac);
                }
                break;
            case 3:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    Bundle resultBundle = data.getBundleExtra("extra_args");
                    String cameraMac = resultBundle.getString("SELECTED_CAMERA_MAC");
                    boolean supportsEnhancedMode = resultBundle.getBoolean("CAMERA_SUPPORTS_ENHANCED_MODE");
                    PanTiltPreset selectedPanTiltPresetItem = resultBundle.getParcelable("selected_single_choice_item");
                    // A preset is forwarded only when both a preset was chosen and a camera MAC
                    // came back; otherwise the positive result is dropped.
                    if (selectedPanTiltPresetItem != null && cameraMac != null) {
                        getPresenter().presetDialogSelected(cameraMac, supportsEnhancedMode, selectedPanTiltPresetItem);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mExternalTalkButtonWrapper != null) {
            // The talk button is hidden on pause; showExternalTalkButton decides from the
            // animation helper's expanded state, not from this visibility.
            mExternalTalkButtonWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pages attached to the pager are refreshed; pages bound later are displayed when
        // they are attached.
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.displayVideoPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering the provider stops the audio manager from reaching back into this fragment
        // after its views are gone.
        if (mStreamAudioManager != null) {
            mStreamAudioManager.unregisterAudioServiceProvider();
        }
        // Detaches video from each attached page while the view hierarchy is torn down.
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.detachViewVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses whatever children the pager field still holds, since mRecyclerViewPager is not
        // cleared in onDestroyView.
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.destroyVideo();
        }
    }

    /**
     * Builds the dialog for the id and shows it; panTiltPresetItems is used only by id 3, and an
     * unknown id leaves the dialog null, so nothing is shown.
     */
    private void showDialog(int dialogId, Bundle arguments, ArrayList<PanTiltPreset> panTiltPresetItems) {
        DialogFragment dialog = null;
        switch (dialogId) {
            case 2:
                // Ids 2 and 3 are built with this fragment as target so their results reach
                // onDialogFinished; ids 4 to 6 are instruction dialogs keyed by the listener tag.
                dialog = DialogFactory.buildRecordNowDialog(this, dialogId, arguments);
                break;
            case 3:
                dialog = DialogFactory.buildPresetsDialog(this, panTiltPresetItems, dialogId, arguments);
                break;
            case 4:
                dialog = DialogFactory.buildInstructionDialog(getListenerTag(), 4, R.string.pantilt_instruction, 0);
                break;
            case 5:
                dialog = DialogFactory.buildInstructionDialog(getListenerTag(), 5, R.string.double_tap_to_expand_instruction, 0);
                break;
            case 6:
                dialog = DialogFactory.buildInstructionDialog(getListenerTag(), 6, R.string.seasonal_overlay_instruction, 6);
                break;
        }

        if (dialog != null) {
            showFragmentDialog(dialog);
        }
    }

    @Override
    public void requestRecordAudioPermissions(LiveVideoView viewHolder, int requestCode) {
        // Stored before the request so the asynchronous result can be routed back to this page.
        mViewHolderRequestingPermission = viewHolder;
        requestPermissions(requestCode, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Returns 2 only on Wi-Fi with a display larger than 480 by 320 in the current orientation;
     * anything else, including mobile data, gives 1.
     */
    @Override
    public int determineResolutionForAutoMode() {
        int initialResolution = 1;
        int resolution;
        boolean isWifi = Connectivity.isConnectedWifi(getActivity());

        if (isWifi) {
            int orientation = getResources().getConfiguration().orientation;

            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;

            // Because && binds tighter than ||, each orientation is checked against its own
            // bounds. Example: portrait 1080 wide by 1920 high passes 1920 > 480 and 1080 > 320,
            // giving 2; portrait 320 wide fails width > 320, giving 1.
            if (orientation == Configuration.ORIENTATION_PORTRAIT && (height > 480 && width > 320) ||
                    orientation == Configuration.ORIENTATION_LANDSCAPE && (height > 320 && width > 480)) {
                resolution = 2;
            } else {
                resolution = initialResolution;
            }
        } else {
            resolution = initialResolution;
        }

        return resolution;
    }

    @Override
    public List<LiveVideoView> getVisibleViews() {
        return getVisibleLiveVideoViews();
    }

    @Override
    public Set<LiveVideoView> getBoundViewHolders() {
        // Bound holders can include pages the adapter has bound but that are not attached children
        // right now, unlike getVisibleViews.
        return mSwipePageAdapter.getBoundViewHolders();
    }

    @Override
    public boolean isSingleLiveVideoView() {
        // True only when exactly one page is attached; zero pages or two pages during a swipe both
        // give false.
        int childCount = mRecyclerViewPager != null ? mRecyclerViewPager.getChildCount() : 0;
        if (childCount == 1) {
            return true;
        }
        return false;
    }

    @Override
    public LiveVideoView getSingleLiveVideoView() {
        // Assumes at least one attached child, so callers should check isSingleLiveVideoView
        // first.
        return (LiveVideoView) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(0));
    }

    @Override
    public boolean hasRecordAndAudioPermission() {
        return hasSystemPermission(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent loss reaches the presenter; transient losses and focus gains are ignored
        // here.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            getPresenter().audioFocusLoss(this);
        }

    }

    /**
     * Feeds the layout manager's canScrollHorizontally; overriding it to false stops horizontal
     * swiping.
     */
    protected boolean scrollsHorizontally() {
        return true;
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return true;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return false;
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isFragmentVisible) {
        super.onFragmentVisibilityChanged(isFragmentVisible);
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            viewHolder.onFragmentVisibilityChanged(isFragmentVisible);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Lets the host trigger a refresh through the presenter; shouldRefreshLiveVideo asks the
     * presenter whether one is needed.
     */
    public void doRefreshLiveVideoCalled() {
        getPresenter().doRefreshCalled(this);
    }

    @Override
    public void startCameraSettingsView() {
        // Not implemented
    }

    private boolean isConnected() {
        return Connectivity.isConnected(getContext());
    }

    public boolean shouldRefreshLiveVideo() {
        return getPresenter().shouldRefreshCard();
    }

    @Override
    public boolean showHistory() {
        return true;
    }

    public boolean hasCameraItems() {
        // Guarded so a host can ask before the presenter exists; null then gives false.
        return getPresenter() != null && getPresenter().hasCameraItems();
    }

    /**
     * "Visible" means attached as a child of the pager, which during a swipe can include two
     * partly shown pages; every child is assumed to be a VideoPageViewHolder, and a missing pager
     * gives an empty list.
     */
    protected List<VideoPageViewHolder> getVisibleViewHolders() {
        int childCount = (mRecyclerViewPager != null) ? mRecyclerViewPager.getChildCount() : 0;
        final List<VideoPageViewHolder> viewHolders = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; ++i) {
            viewHolders.add((VideoPageViewHolder) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }
        return viewHolders;
    }

    /**
     * Same walk as getVisibleViewHolders but typed as LiveVideoView for the presenter interface.
     */
    private List<LiveVideoView> getVisibleLiveVideoViews() {
        int childCount = (mRecyclerViewPager != null) ? mRecyclerViewPager.getChildCount() : 0;
        final List<LiveVideoView> liveVideoPageViewHolder = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; ++i) {
            liveVideoPageViewHolder.add((LiveVideoView) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }
        return liveVideoPageViewHolder;
    }

    /**
     * Takes the first attached child, which during a swipe is not always the page mostly on
     * screen; null when no page is attached.
     */
    protected LiveVideoView getCurrentVisibleView() {
        List<LiveVideoView> visibleViewHolders = getVisibleLiveVideoViews();
        return visibleViewHolders.isEmpty() ? null : visibleViewHolders.get(0);
    }

    /**
     * Picks the attached page whose left edge is closest to 0, the page nearest to snapped.
     * Example: lefts -300 and 780 give the page at -300; on a tie the earlier child is kept; none
     * attached gives null.
     */
    protected VideoPageViewHolder getSelectedViewHolder() {
        VideoPageViewHolder selectedViewHolder = null;
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            if (selectedViewHolder == null || Math.abs(selectedViewHolder.itemView.getLeft()) > Math.abs(viewHolder.itemView.getLeft())) {
                selectedViewHolder = viewHolder;
            }
        }
        return selectedViewHolder;
    }

    @Override
    public boolean shouldUseSpeakerphone() {
        return mStreamAudioManager.shouldUseSpeakerphone();
    }

    @Override
    public void setSpeakerphoneOn() {
        mStreamAudioManager.setSpeakerphoneOn(true);
    }

    @Override
    public void setSpeakerphoneOff() {
        mStreamAudioManager.setSpeakerphoneOn(false);
    }

    //Audio Manager
    @Override
    public void requestAudioFocus(CameraMemberModel cameraMemberModel) {
        // The camera model is not used; focus is always requested for the music stream with full
        // gain, and this fragment receives the changes in onAudioFocusChange.
        mStreamAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void abandonAudioFocus() {
        mStreamAudioManager.abandonAudioFocus(this);
    }

    @Override
    public boolean hasConnectivity() {
        return isConnected();
    }

    @Override
    public void updateGridToggleButtonIfCard(int resId, boolean enabled) {
        // No card header is registered when the fragment is not hosted in a card, so the update is
        // skipped.
        if (mCardGridToggleDelegate == null)
            return;

        mCardGridToggleDelegate.updateCardHeaderInnerButtonState(resId, enabled);
    }

    @Override
    public boolean isTalkBackModeEnabled() {
        AccessibilityManager am = (AccessibilityManager) getAlarmActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Touch exploration is what TalkBack turns on, so it serves as the check; a missing
        // service counts as off.
        return am != null && am.isTouchExplorationEnabled();
    }

    @Override
    public boolean hasExternalTalkButton() {
        return mExternalTalkButtonWrapper != null;
    }

    @Override
    public void showExternalTalkButton(LiveVideoView viewHolder, boolean show, TwoWayAudioType type) {
        // Does nothing when the layout has no external talk button.
        if (mExternalTalkButtonWrapper == null || mExternalTalkButton == null)
            return;

        VideoPageViewHolder selectedVideoView = getSelectedViewHolder();
        // Requests from any page other than the one nearest to snapped are ignored, so a partly
        // shown neighbor cannot toggle the button.
        if (viewHolder != selectedVideoView)
            return;

        // Showing happens only when collapsed and hiding only when expanded, so repeated calls
        // with the same flag do nothing; both cases toggle the same slide helper, in opposite
        // directions.
        if (show && !mTalkButtonSlideAnimationHelper.isExpanded()) {
            // Text and description are set before the slide so the button appears with the right
            // wording for the audio type.
            initExternalTalkButton(type);
            mTalkButtonSlideAnimationHelper.performAnimation(6.0F);
            mExternalTalkButton.startAnimation(mPttFadeInAnimation);
        } else if (!show && mTalkButtonSlideAnimationHelper.isExpanded()) {
            mTalkButtonSlideAnimationHelper.performAnimation(6.0F);
            mExternalTalkButton.startAnimation(mPttFadeOutAnimation);
        }
    }

    private void initExternalTalkButton(TwoWayAudioType twoWayAudioType) {
        // The text view is found inside the wrapper and the icon inside the button, so both ids
        // must stay in those parts of the layout.
        TextView externalTalkButtonText = mExternalTalkButtonWrapper.findViewById(R.id.video_card_twa_button_text);
        ImageView externalTalkButtonIcon = mExternalTalkButton.findViewById(R.id.video_card_twa_button_icon);

        externalTalkButtonIcon.setImageResource(R.drawable.icn_mic);

        // Push-to-talk reads "hold to talk" and full duplex "tap to talk"; any other type keeps
        // the previous wording.
        switch (twoWayAudioType) {
            case PUSH_TO_TALK:
                externalTalkButtonText.setText(R.string.hold_to_talk);
                mExternalTalkButtonWrapper.setContentDescription(getAlarmApplication().getContext().getResources().getString(R.string.hold_to_talk));
                break;
            case FULL_DUPLEX:
                externalTalkButtonText.setText(R.string.tap_to_talk);
                mExternalTalkButtonWrapper.setContentDescription(getAlarmApplication().getContext().getResources().getString(R.string.tap_to_talk));
                break;
        }
    }

    @Override
    public void updateEnhancedModeView(CameraMemberModel cameraMemberModel, boolean isEnhanced, int enhancedModeAnimColor) {
        List<LiveVideoView> videoViewHolders = getVisibleViews();

        // Updates only the first attached page whose group's single member is this camera and is
        // streaming it; a page for the same camera that is not streaming is skipped.
        for (final LiveVideoView videoViewHolder : videoViewHolders) {
            LiveVideoPresenter presenter = videoViewHolder.getPresenter();
            if (presenter.getSelectedCameraGroup().getSingleMember().equals(cameraMemberModel)
                    && presenter.isVideoStreamerStreaming(cameraMemberModel)) {
                videoViewHolder.updateEnhancedModeView(cameraMemberModel, isEnhanced, enhancedModeAnimColor);
                break;
            }
        }
    }

    @Override
    public void updateUnenhancedModeView(CameraMemberModel cameraMemberModel, boolean isUnenhanced) {
        for (VideoPageViewHolder holder : getVisibleViewHolders()) {
            // Unlike the enhanced case, the page does not need to be streaming; the first matching
            // attached page is updated.
            if (holder.getPresenter().getSelectedCameraGroup().getSingleMember().equals(cameraMemberModel)) {
                holder.updateUnenhancedModeView(cameraMemberModel, isUnenhanced);
                break;
            }
        }
    }

    @Override
    public void showEnhanceButton(CameraMemberModel cameraMemberModel, boolean show, boolean isEnhanced, int iconColor) {
        List<LiveVideoView> videoViewHolders = getVisibleViews();

        // Same match as updateEnhancedModeView: first attached page showing this camera that is
        // streaming it.
        for (final LiveVideoView videoViewHolder : videoViewHolders) {
            LiveVideoPresenter presenter = videoViewHolder.getPresenter();
            if (presenter.getSelectedCameraGroup().getSingleMember().equals(cameraMemberModel)
                    && presenter.isVideoStreamerStreaming(cameraMemberModel)) {
                videoViewHolder.showEnhanceButton(cameraMemberModel, show, isEnhanced, iconColor);
                break;
            }
        }
    }

    @Override
    public void stopSeasonalDataLoading(CameraMemberModel cameraMemberModel) {
        // Searches bound pages, not only attached ones, so a loading indicator is also stopped on
        // a page off screen.
        for (LiveVideoView viewHolder : getBoundViewHolders()) {
            if (viewHolder.getPresenter().getSelectedCameraGroup().getSingleMember().equals(cameraMemberModel)) {
                viewHolder.updateSeasonalDataLoading(false);
                break;
            }
        }
    }

    @Override
    public boolean isVideoStreamingFor(CameraMemberModel cameraMemberModel) {
        List<LiveVideoView> videoViewHolders = getVisibleLiveVideoViews();

        for (final LiveVideoView videoViewHolder : videoViewHolders) {
            // The first attached page showing the camera decides; no matching page gives false.
            if (videoViewHolder.getPresenter().getSelectedCameraGroup().getSingleMember().equals(cameraMemberModel)) {
                return videoViewHolder.getPresenter().isVideoStreamerStreaming(cameraMemberModel);
            }
        }
        return false;
    }

    @Override
    public void showItemDecoration(boolean show) {
        if (show) {
            addPagerIndicator();
        } else {
            // Hiding removes every decoration on the pager, not only the page indicator.
            while (mRecyclerViewPager.getItemDecorationCount() > 0) {
                mRecyclerViewPager.removeItemDecorationAt(0);
            }
        }
    }

    @Override
    public void lockMenus(boolean lockMenu) {
        ((MainActivity) getAlarmActivity()).lockMenuAndHistoryDrawers(lockMenu);
    }


    @Override
    public void resetAudio() {
        mStreamAudioManager.resetAudio();
    }

    @Override
    public void setFullDuplexAudio() {
        mStreamAudioManager.setFullDuplex();
    }

    public void onPushToTalk(boolean onPush) {
        // The talk press goes to the page nearest to snapped; with no attached page it is dropped.
        VideoPageViewHolder viewHolder = getSelectedViewHolder();

        if (viewHolder != null) {
            viewHolder.onExternalTalkButtonPushed(onPush, mExternalTalkButtonWrapper);
        }
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return false;
    }

    @Override
    public void showGeneralOverlay(boolean showControls, boolean showGridViewToggle) {
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {
        super.keepScreenOn(keepScreenOn);
    }


    @Override
    public boolean isFullscreen() {
        return false;
    }

    protected void initCameraSpinner(View view) {
        mCameraSpinner = view.findViewById(R.id.video_camera_spinner);
        // Starts with an empty list; names arrive later through updateCameraSelector.
        mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner,
                getSpinnerLayout(), R.layout.camera_spinner_item, new ArrayList<>());

        mCameraSpinner.setAdapter(mCameraSpinnerAdapter);

        mCameraSpinner.setOnDisplayListListener(new DynamicWidthSpinner.OnDisplayListListener() {
            @Override
            public void onDisplayList() {
                getPresenter().onDisplayList(LiveCameraFragment.this);
            }
        });

        // The same listener object also gets setSelection notices, so programmatic selections can
        // carry their origin into onNewItemSelected.
        mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        mCameraSpinner.setOnSpinnerSetSelectionCalledListener(spinnerOnItemSelectedListener);
        // Whether the spinner accepts taps comes from a boolean resource, which can differ by
        // build configuration.
        mCameraSpinner.setIsInteractable(isCameraSpinnerInteractable());

        setCameraSpinnerBackground(false);

        mCameraSelectorContainer = view.findViewById(R.id.general_video_overlay);
    }
    protected boolean isCameraSpinnerInteractable() {
        return getResources().getBoolean(R.bool.camera_selector_is_interactable);
    }

    protected void setCameraSpinnerBackground(boolean isEnabled) {
        mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getAlarmApplication().getContext(),
                R.color.video_camera_spinner_background));
    }

    /**
     * Caps the dropdown at four rows once there are more than four cameras. Example: seven cameras
     * and a 48 px item height give a popup 192 px high.
     */
    private void updateCameraSelectorHeight(int numberOfCameras) {
        if (numberOfCameras > 4 && isAdded()) {
            try {
                //Get and set the private popup field for Spinner using reflection
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                //Get the popup to be able to set its height
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(mCameraSpinner);
                int singleItemHeightInPx = getViewContext().getResources().
                        getDimensionPixelSize(R.dimen.video_camera_dropdown_item);
                //Set maximum height to be for 4 items
                popupWindow.setHeight(singleItemHeightInPx * 4);

            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                BaseLogger.e(e, "Camera Selector popup field not found on LiveCameraFragment");
            }
        }
    }

    @Override
    public void updateCameraSelector(List<String> cameraNames, boolean shouldEnable) {
        // Calls made before initCameraSpinner has run are ignored because the adapter is still
        // null.
        if(mCameraSpinnerAdapter != null) {
            mCameraSpinnerAdapter.clear();
            mCameraSpinnerAdapter.addAll(cameraNames);
            mCameraSpinnerAdapter.notifyDataSetChanged();
            mCameraSpinner.setEnabled(shouldEnable);
            setCameraSpinnerBackground(shouldEnable);

            //update the height of the spinner popup
            updateCameraSelectorHeight(cameraNames.size());
        }
    }

    private class SpinnerOnItemSelectedListener extends FireOnceOnItemSelectedListener implements DynamicWidthSpinner.OnSpinnerSetSelectionCalledListener {
        private CameraSelectionOriginatedFrom mmSpinnerItemSelectedFrom;

        @Override
        public void onNewItemSelected(View view, int selectedPosition) {
            getPresenter().onSpinnerItemSelected(LiveCameraFragment.this, selectedPosition, mmSpinnerItemSelectedFrom);

            // Reset after each selection so a later pick made in the popup, which sends no
            // setSelection notice, is reported as coming from the popup.
            mmSpinnerItemSelectedFrom = CameraSelectionOriginatedFrom.SPINNER_POPUP;

            TextView textView = (TextView) view.findViewById(R.id.text1);// The ID of the TextView
            if (textView != null) {
                textView.setSingleLine(true); // Set TextView to a single line
                textView.setEllipsize(TextUtils.TruncateAt.END); // Set ellipsizing to occur at the end
                // A spinner that cannot be tapped is announced as swipe-to-change and an
                // interactable one as a dropdown, both naming the selected camera.
                if (!isCameraSpinnerInteractable()) {
                    textView.setContentDescription(getString(R.string.accessibility_camera_swipe, mCameraSpinner.getSelectedItem().toString()));
                } else {
                    textView.setContentDescription(getString(R.string.accessibility_camera_dropdown, mCameraSpinner.getSelectedItem().toString()));
                }
            }
        }

        @Override
        public void onSpinnerSetSelectionCalled(CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom) {
            // Called when setSelection runs, before the matching onNewItemSelected, so the origin
            // is in place when the presenter is told.
            mmSpinnerItemSelectedFrom = cameraSelectionOriginatedFrom;
        }
    }

    @Override
    public void cameraGroupChanged(CameraGroupModel newCameraGroupModel, boolean shouldAutoStart) {
        // Every attached page already showing the new group has its two-way audio UI hidden, then
        // is rebound with the new group.
        for (VideoPageViewHolder viewHolder : getVisibleViewHolders()) {
            if (viewHolder.getPresenter().getSelectedCameraGroup().equals(newCameraGroupModel)) {
                viewHolder.showTwoWayAudioUi(false);
                viewHolder.setCameraItem(newCameraGroupModel, shouldAutoStart);
            }
        }
    }

    @Override
    public void startTroubleshootView(int videoUnitId) {
        TroubleshootWebViewFragment fragment = TroubleshootWebViewFragment.newInstance(videoUnitId, 20);
        startNewFragment(fragment, true);
    }

    protected int getSpinnerLayout() {
        return R.layout.camera_spinner_layout_item;
    }

    protected void addPagerIndicator() {
        // Removing before adding keeps the decoration on the pager once however often this runs,
        // since RecyclerView would otherwise draw each added copy.
        mRecyclerViewPager.removeItemDecoration(mPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mPagerIndicator);
    }


    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item;
    }

    protected int getRecyclerOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with no stored requester are dropped; the stored page is not cleared afterwards.
        if (mViewHolderRequestingPermission != null) {
            mViewHolderRequestingPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showNoCameraItemsView() {
        if (mNoCamerasView != null) {
            mNoCamerasView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoCameraItemsView() {
        if (mNoCamerasView != null) {
            mNoCamerasView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNestedActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 777 is handled; any other result is logged and ignored.
        if (requestCode != 777) {
            BaseLogger.d("LiveCameraFragment.onNestedActivityResult the resultCodes did not match");
            return;
        }

        // The returned task is checked at once with isSuccessful, so only a result already
        // completed in the intent counts as success.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

        if (task.isSuccessful()) {
            getPresenter().onGoogleSignInActivityResult();
        } else {
            BaseLogger.e("Google Sign In task was not successful in onNestedActivityResult");
        }
    }

    @Override
    public void vibrate() {
        mVibrator.vibrate();
    }

    @Override
    public String getEventSource() {
        // Uses BundleUtils.getAndRemoveString on the same EVENT_SOURCE key that usesOptionsMenu
        // reads.
        return BundleUtils.getAndRemoveString(getArguments(), "EVENT_SOURCE");
    }

    @Override
    public void showRecordNowDialog(CameraMemberModel cameraMemberModel) {
        // The MAC put here is what onDialogFinished reads back under SELECTED_CAMERA_MAC to start
        // recording.
        Bundle args = new Bundle();
        args.putString("SELECTED_CAMERA_MAC", cameraMemberModel.getMacAddress());
        showDialog(2, args, null);
    }

    @Override
    public void startDoorbellStream(int doorbellDeviceId) {
        startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), doorbellDeviceId, "Dashboard"));
    }

    @Override
    public void setCardHeaderInnerButtonIcon(int resId) {
        if (mCardGridToggleDelegate == null)
            return;

        mCardGridToggleDelegate.setCardHeaderInnerButtonIcon(resId);
    }

    @Override
    public int getCurrentRecyclerIndex() {
        // -1 means the pager has not been created yet; otherwise the adapter position of the first
        // attached child is returned.
        if (mRecyclerViewPager == null) {
            return -1;
        }

        return mRecyclerViewPager.getChildAdapterPosition(mRecyclerViewPager.getChildAt(0));
    }

    @Override
    public void showVideoRecordingToast() {
        showToastFromBackground(R.string.live_video_recording_toast);
    }

    @Override
    public void showPresetsDialog(CameraMemberModel cameraMemberModel) {
        // The MAC and enhanced-mode flag travel through the dialog and are read back in
        // onDialogFinished along with the chosen preset.
        Bundle args = new Bundle();
        args.putString("SELECTED_CAMERA_MAC", cameraMemberModel.getMacAddress());
        args.putBoolean("CAMERA_SUPPORTS_ENHANCED_MODE", cameraMemberModel.supportsEnhancedMode());
        showDialog(3, args, cameraMemberModel.getPanTiltPresetItems());
    }

    @Override
    public void startGoogleSignInActivity(String webclientId) {
        getAlarmApplication().getGoogleSignInManager().startGoogleSignInActivity(getAlarmActivity(), webclientId);
    }

    @Override
    public void showPanTiltInstructionDialog() {
        showDialog(4, null, null);
    }

    @Override
    public void showDoubleTapToExpandInstructionDialog() {
        showDialog(5, null, null);
    }

    @Override
    public void showSeasonalOverlayInstructionDialog() {
        showDialog(6, null, null);
    }

    @Override
    public void showSeasonalOverlay(SeasonalOverlayData seasonalOverlayData) {
        startActivity(SeasonalOverlayActivity.newIntent(getActivity(), seasonalOverlayData));
    }

    @Override
    public void startFullscreenLiveVideoView(CameraMemberModel cameraMemberModel) {
        // A null camera model gives a null MAC argument; the doorbell flag is copied so full
        // screen shows the same camera set.
        Bundle liveVideoArguments = BundleUtils.newBundle("MAC_ADDRESS", cameraMemberModel == null ? null : cameraMemberModel.getMacAddress());
        liveVideoArguments.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"));

        startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(),
                new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(),
                liveVideoArguments, true, getPresenter().returningToAdtDashboard()));
    }

    @Override
    public void scrollRecyclerToPosition(int position) {
        // Schedules the snapped callback before the jump so page-snapped handling still runs for a
        // programmatic scroll that involves no drag.
        if (mOnPageSnappedListener != null) {
            mOnPageSnappedListener.scheduleOnPageSnappedCallback(mRecyclerViewPager);
        }

        mRecyclerViewPager.scrollToPosition(position);
    }

    @Override
    public void notifyDataSetChanged(List<CameraGroupModel> items) {
        if (mOnPageSnappedListener != null) {
            // Resetting the listener's position first keeps it from comparing new items against a
            // page from the old list.
            mOnPageSnappedListener.resetPosition();
        }

        addPagerIndicator();
        // Items are replaced wholesale and the adapter is told everything changed, so every page
        // rebinds.
        mSwipePageAdapter.setAdapterItems(items);
        mSwipePageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCameraGroupSpinnerPosition(int position, CameraSelectionOriginatedFrom originatedFrom) {
        if (mCameraSpinner != null) {
            // Passing the origin lets the spinner notify the shared listener before its selection
            // callback fires.
            mCameraSpinner.setSelection(position, originatedFrom);
        }
    }

    @Override
    public void onCardHeaderInnerButtonClicked() {
        getPresenter().cardHeaderInnerButtonClicked();
    }

    public void registerCardHeaderInnerButton(CardHeaderInnerButtonDelegate cardHeaderInnerButtonDelegate) {
        // Only one card header can be registered; a second call replaces the first.
        mCardGridToggleDelegate = cardHeaderInnerButtonDelegate;
    }

    public void unregisterCardHeaderInnerButton() {
        mCardGridToggleDelegate = null;
    }

    private void initCameraSpinnerCloseListener() {
        if (mCameraSpinner != null) {
            mCameraSpinner.setOnCloseListener(new DynamicWidthSpinner.OnSpinnerCloseListener() {

                @Override
                public void onSpinnerClosed() {
                    // When the spinner closes, camera controls are debounced on the first attached
                    // page for the last camera the presenter knows; if either is missing nothing
                    // happens.
                    CameraMemberModel model = getPresenter().getLastCameraMemberModel();
                    LiveVideoView currentView = getCurrentVisibleView();
                    if (currentView != null && model != null) {
                        currentView.getPresenter().debounceCameraControls(model);
                    }
                }
            });
        }
    }

    @Override
    public boolean getSpinnerIsOpenState() {
        if(mCameraSpinner != null) {
            return mCameraSpinner.getOpenInitiated();
        }
        return false;
    }

    @Override
    public void showProgressBar() {
        // No separate progress view is shown here; the pager is simply hidden while loading and
        // shown again in dismissProgressBar.
        mRecyclerViewPager.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgressBar() {
        mRecyclerViewPager.setVisibility(View.VISIBLE);
    }

    protected StreamHandoffHelper getStreamHandoffHelper() {
        // Each call builds a new mailbox delegate and takes the item stored under
        // "LIVE_STREAM_HANDOFF" from the shared presenter cache.
        return new PresenterMailboxDelegate<StreamHandoffHelper>("LIVE_STREAM_HANDOFF").takeMailboxItem(PresenterCache.getInstance());
    }

    public void onCardHeaderOuterButtonClicked() {
        getPresenter().cardHeaderOuterButtonClicked(this);
    }

    @Override
    public void disableSettingsButton() {
        // Not implemented
    }
}
