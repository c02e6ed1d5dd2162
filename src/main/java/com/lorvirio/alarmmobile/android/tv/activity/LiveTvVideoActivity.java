/*
 * Shows live camera streams on a TV-style screen that is driven by a remote's D-pad, menu and back
 * keys. Each onStart calls refresh, which queues a camera-list request. The listener puts a single
 * camera in the full-screen frame, or fills up to four grid frames, restoring saved locked frames
 * first and queuing any remaining cameras. A handler-posted runnable then rotates queued cameras
 * through unlocked grid frames, preloading the next one in a separate loading frame. Three sliding
 * lists (options, unit and presets) share the show/hide helpers, per-list animating flags and the
 * remembered focused view. In full screen, D-pad arrows send pan-tilt centering requests.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.tv.listener.TokenExpirationListener;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.tv.web.listener.BaseTvTokenRequestListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.PermissionsUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.CenterCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Frames are initialized with this activity as their listener, so an expired camera session token
 * comes back through onTokenExpired instead of forcing a full refresh.
 */
public class LiveTvVideoActivity extends BaseTvActivity implements TokenExpirationListener
{
    private static String           LOG_TAG                            = "LiveVideoActivity";

    /**
     * The four grid frames in layout order. mNextFrame indexes into this list, and saved locks are
     * keyed by these frames' view ids.
     */
    private ArrayList<LiveVideoFrame> mMultiPaneFrames;
    /**
     * Frames given a camera by the latest camera-list response, led by mSingleFrame whenever any
     * camera exists. It is cleared at the start of each response and walked by stopStreamingFrames
     * and the pan-tilt lookup.
     */
    private ArrayList<LiveVideoFrame> mInteractiveFrames;

    private LinearLayout            mMultiFrameLayout;
    private LiveVideoFrame          mSingleFrame;
    /**
     * The grid frame whose stream was moved into mSingleFrame. It is non-null only while a grid
     * camera is shown full screen, which is exactly what returnFromFullscreen tests.
     */
    private LiveVideoFrame          mFullscreenOldFrame;
    private TextView                mNoCamerasText;
    private ProgressBar             mInitialProgressBar;

    private ListView mOptionsList;
    private OptionsListAdapter mOptionsAdapter;
    private Animation mOptionsListSlideIn;
    private Animation mOptionsListSlideOut;
    /**
     * Each list has its own animating flag, set just before a slide starts and cleared by that
     * list's animation listener. While any flag is set, toggleMenu ignores input and isMenuOpen
     * reports true.
     */
    private boolean                 mOptionsListAnimating;

    private ListView mUnitList;
    private Animation mUnitListSlideIn;
    private Animation mUnitListSlideOut;
    private boolean                 mUnitListAnimating;

    private ListView mPresetsList;
    /**
     * Backing list of mPresetsAdapter. adjustSingleFrameVisibility empties it on every call and
     * refills it only for a full-screen camera. Its size decides whether the presets option and
     * list can appear.
     */
    private ArrayList<PanTiltPreset> mPresets;
    private ArrayAdapter<PanTiltPreset> mPresetsAdapter;
    private Animation mPresetsListSlideIn;
    private Animation mPresetsListSlideOut;
    private boolean                 mPresetsListAnimating;

    /**
     * True only while the single frame is shown for a camera that supports pan-tilt and whose
     * frame state equals 1. It gates sendPanTiltRequestIfShould.
     */
    private boolean                 mPanTiltOverlayVisible;

    /**
     * View that had focus when a menu list opened. hideMenuList restores focus to it, and the
     * lock/unlock option uses it to know which frame to toggle.
     */
    private View                    mFocusedFrame;
    private Handler                 mHandler;
    /**
     * Pending highlight-reset runnables keyed by key code, so a repeat press of the same arrow can
     * cancel the earlier reset.
     */
    private SparseArray<Runnable>   mPanTiltRunnables;

    private Runnable                mCameraSwitchRunnable;
    /**
     * Set only when a multi-camera response leaves cameras queued beyond the four grid frames. The
     * lock option in getOptionsListItems appears only then.
     */
    private boolean                 mLockFrameOptionAvailable;
    /**
     * Milliseconds between rotation steps, reread from preferences in every onStart.
     */
    private int                     mCameraSwitchDelay;
    /**
     * Streams the camera at the head of mCameraQueue with updates paused, so the rotation step can
     * hand that camera to a grid frame through switchCamera.
     */
    private LiveVideoFrame          mLoadingFrame;
    /**
     * Cameras not on a grid frame, in rotation order. The head is the camera being preloaded in
     * mLoadingFrame, and each camera displaced from a frame is appended at the tail.
     */
    private ArrayList<CameraListItem> mCameraQueue;
    /**
     * Index into mMultiPaneFrames of the frame the next rotation step tries first. It wraps modulo
     * the list size.
     */
    private int                     mNextFrame;
    /**
     * Time the latest camera list arrived. Rotation drops VPN-type cameras once 180000 ms, three
     * minutes, have passed since this time.
     */
    private long                    mStreamingStartTime;
    /**
     * Systems offered in the unit list, built once by setSystemList during onCreate.
     */
    private List<SystemInfo>        mLiveVideoSystems;

    /**
     * Set when a long center press closes a menu, so the matching key-up is swallowed instead of
     * being taken as a click on the frame that regains focus.
     */
    private boolean                 mDpadCenterCurrentlyPressedAfterMenuClose;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView, so this order is required.
        getWindow().requestFeature(Window.FEATURE_OPTIONS_PANEL);
        setContentView(R.layout.tv_activity_live_video);

        // The tutorial dialog keeps appearing on later creations until the user dismisses it once,
        // and it is skipped entirely when the BaseVersionUtils device check is true.
        if (!getTvPreferencesHelper().getHasSeenLongPressDpadCenterForMenuDialog() && !BaseVersionUtils.isFireTv(this))
        {
            final Dialog menuDialog = new Dialog(this);
            menuDialog.setContentView(R.layout.tv_dialog_menu_button_tutorial);
            TextView title = (TextView) menuDialog.findViewById(R.id.menu_tutorial_title);
            title.setText(getString(R.string.tutorial_menu_button_title, getString(R.string.tv_launcher_label)));
            Button okButton = (Button) menuDialog.findViewById(R.id.menu_tutorial_ok_button);
            // Both the OK button and cancelling the dialog record the seen flag, so either way it
            // is not shown again.
            okButton.setOnClickListener(view -> {
                menuDialog.dismiss();
                getTvPreferencesHelper().setHasSeenLongPressDpadCenterForMenuDialog();
            });
            menuDialog.setOnCancelListener(dialogInterface -> {
                dialogInterface.dismiss();
                getTvPreferencesHelper().setHasSeenLongPressDpadCenterForMenuDialog();
            });


            menuDialog.show();
        }

        mMultiFrameLayout = (LinearLayout) findViewById(R.id.live_video_multi_frame_layout);

        // The order added here fixes the rotation order and which frame receives the first camera.
        mMultiPaneFrames = new ArrayList<LiveVideoFrame>();
        mMultiPaneFrames.add((LiveVideoFrame) findViewById(R.id.live_video_frame_1));
        mMultiPaneFrames.add((LiveVideoFrame) findViewById(R.id.live_video_frame_2));
        mMultiPaneFrames.add((LiveVideoFrame) findViewById(R.id.live_video_frame_3));
        mMultiPaneFrames.add((LiveVideoFrame) findViewById(R.id.live_video_frame_4));

        mSingleFrame = (LiveVideoFrame) findViewById(R.id.live_video_single_frame);
        mLoadingFrame = (LiveVideoFrame) findViewById(R.id.live_video_loading_frame);
        mNoCamerasText = (TextView) findViewById(R.id.live_video_no_cameras_text);
        mInitialProgressBar = (ProgressBar) findViewById(R.id.live_video_initial_progress_bar);

        mOptionsList = (ListView) findViewById(R.id.live_video_options_list);
        mUnitList = (ListView) findViewById(R.id.live_video_unit_list);
        mPresetsList = (ListView) findViewById(R.id.live_video_presets_list);

        mFocusedFrame = null;

        mInteractiveFrames = new ArrayList<LiveVideoFrame>();

        // Each list gets its own animation instances, so each can carry a listener that clears
        // only that list's animating flag.
        mOptionsListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mOptionsListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);
        mUnitListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mUnitListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);
        mPresetsListSlideIn = AnimationUtils.loadAnimation(this, R.anim.tv_slide_in);
        mPresetsListSlideOut = AnimationUtils.loadAnimation(this, R.anim.tv_slide_out);
        
        mOptionsListAnimating = false;
        mOptionsAdapter = new OptionsListAdapter();

        mUnitListAnimating = false;
        mPresetsListAnimating = false;
        mPresets = new ArrayList<PanTiltPreset>();
        // The adapter wraps mPresets itself, so changes to that list show up after
        // notifyDataSetChanged.
        mPresetsAdapter = new ArrayAdapter<PanTiltPreset>(this,
                R.layout.tv_simple_list_item,
                R.id.list_item_text,
                mPresets);
        mPanTiltOverlayVisible = false;
        mLockFrameOptionAvailable = false;
        mHandler = new Handler();
        mPanTiltRunnables = new SparseArray<Runnable>();

        mCameraQueue = new ArrayList<CameraListItem>();
        mNextFrame = 0;
        // Rotation step, posted on mHandler every mCameraSwitchDelay ms while cameras are queued.
        // Example with four unlocked frames and cameras A to F: frames show A to D, the queue is
        // [E, F] and E is preloaded. One step puts E in frame 0, appends A to give [F, A],
        // preloads F and moves mNextFrame to 1. The next step puts F in frame 1 and leaves [A, B].
        mCameraSwitchRunnable = () -> {
            if (mCameraQueue.size() == 0)
            {
                return;
            }

            LiveVideoFrame nextFrame = mMultiPaneFrames.get(mNextFrame);
            // Skips locked frames, with checkFrameCount counting the frames checked. When all four
            // are locked, mNextFrame has wrapped back to its start and the step is retried after
            // the delay instead of looping forever.
            for (int checkFrameCount = 1; nextFrame.isLocked(); ++checkFrameCount)
            {
                mNextFrame = (mNextFrame + 1) % mMultiPaneFrames.size();
                if (checkFrameCount >= mMultiPaneFrames.size())
                {
                    mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
                    return;
                }

                nextFrame = mMultiPaneFrames.get(mNextFrame);
            }

            // The removed head is the camera mLoadingFrame has been streaming, and switchCamera
            // receives that loading frame. The chosen frame's previous camera goes to the tail, so
            // every camera keeps cycling.
            CameraListItem camera = mCameraQueue.remove(0);
            CameraListItem oldCameraItem = nextFrame.getCamera();
            nextFrame.switchCamera(camera, mLoadingFrame);

            mCameraQueue.add(oldCameraItem);
            camera = mCameraQueue.get(0);
            // Drops unusable cameras from the new head: any whose last stream failed, and VPN-type
            // ones once 180 s have passed since mStreamingStartTime. An emptied queue ends the
            // step without reposting, and nothing restarts rotation until a new camera list queues
            // cameras again.
            while (camera.getLastStreamingType() == ConnectionTypeEnum.TYPE_FAILED
                    || (camera.getLastStreamingType() == ConnectionTypeEnum.TYPE_VPN && (System.currentTimeMillis() - mStreamingStartTime) > 180000L))
            {
                mCameraQueue.remove(0);
                if (mCameraQueue.size() > 0)
                {
                    camera = mCameraQueue.get(0);
                }
                else
                {
                    return;
                }
            }
            // Preloads the next camera with updates paused, so it is already streaming when the
            // next step shows it.
            mLoadingFrame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
            mLoadingFrame.pauseUpdates();

            mLoadingFrame.startStreaming();

            // Advances past the frame just replaced, even when locked frames were skipped to reach
            // it.
            mNextFrame = (mNextFrame + 1) % mMultiPaneFrames.size();
            mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
        };

        // Clicking the full-screen frame returns to the grid. With only one camera,
        // returnFromFullscreen does nothing because mFullscreenOldFrame is null.
        mSingleFrame.setOnClickListener(view -> returnFromFullscreen());

        Animation.AnimationListener optionsAnimationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation anim)
            {
                mOptionsListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}
        };
        // Slide-in and slide-out share one listener, since either animation ending means the
        // options list is idle again.
        mOptionsListSlideIn.setAnimationListener(optionsAnimationListener);
        mOptionsListSlideOut.setAnimationListener(optionsAnimationListener);
        Animation.AnimationListener unitListAnimationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation anim)
            {
                mUnitListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}
        };
        mUnitListSlideIn.setAnimationListener(unitListAnimationListener);
        mUnitListSlideOut.setAnimationListener(unitListAnimationListener);
        Animation.AnimationListener presetsListAnimationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation anim)
            {
                mPresetsListAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}
        };
        mPresetsListSlideIn.setAnimationListener(presetsListAnimationListener);
        mPresetsListSlideOut.setAnimationListener(presetsListAnimationListener);

        mOptionsList.setAdapter(mOptionsAdapter);
        mOptionsList.setItemsCanFocus(true);
        // Item ids are string resource ids, because OptionsListAdapter.getItemId returns the item
        // itself, so each option is matched by its label resource.
        mOptionsList.setOnItemClickListener((parent, view, position, id) -> {
            if (id == R.string.menu_select_account)
            {
                hideOptionsList();
                showUnitList();
            }
            else if (id == R.string.menu_pan_tilt_presets)
            {
                hideOptionsList();
                showPresetsList();
            }
            else if (id == R.string.menu_unlock_frame || id == R.string.menu_lock_frame)
            {
                // Toggles the frame that had focus before the menu opened, not the list that holds
                // focus now.
                if (mFocusedFrame != null && mFocusedFrame instanceof LiveVideoFrame)
                {
                    LiveVideoFrame focusedFrame = (LiveVideoFrame) mFocusedFrame;
                    focusedFrame.toggleLocked(true);
                }
                hideOptionsList();
            }
            else if (id == R.string.menu_refresh_streams)
            {
                // Leaves full screen first so the stream goes back to its grid frame, then saves
                // locks before refresh resets every frame.
                hideOptionsList();
                returnFromFullscreen();
                saveLockedFrames();
                refresh();
            }
            else if (id == R.string.menu_settings)
            {
                Intent intent = new Intent(getApplicationContext(), TvSettingsActivity.class);
                startActivity(intent);
            }
            else if (id == R.string.menu_privacy_and_terms)
            {
                Intent intent = new Intent(getApplicationContext(), PrivacyAndTermsActivity.class);
                startActivity(intent);
            }
            else if (id == R.string.menu_log_out)
            {
                getAlarmApplication().getSessionInfoAdapter().clearSeamlessLoginToken();
                finish();
            }
            else
            {
                // Any unrecognised id closes the window's options panel and is logged.
                closeOptionsMenu();
                Log.e(LOG_TAG, "Unexpected options menu option selected");
            }
        });
        
        setSystemList();
        // Finds the selected customer's position for the unit list's initial selection. If no
        // system matches, systemIndex ends equal to the list size.
        int systemIndex = 0;
        for (SystemInfo system : mLiveVideoSystems)
        {
            if (system.getCustomerId() == getSelectedCustomerId())
            {
                break;
            }
            ++systemIndex;
        }
        final UnitListAdapter adapter = new UnitListAdapter(mLiveVideoSystems);
        mUnitList.setAdapter(adapter);
        mUnitList.setSelection(systemIndex);
        mUnitList.setItemsCanFocus(true);
        // Locks are saved before selectCustomer, because saveLockedFrames stores them under
        // whichever customer is selected at call time.
        mUnitList.setOnItemClickListener((parent, view, position, id) -> {
            saveLockedFrames();

            MultiSystemAccessManager accessManager = new MultiSystemAccessManager();
            accessManager.selectCustomer(adapter.getItem(position).getCustomerId());

            refresh();
            hideUnitList();
        });

        mPresetsList.setAdapter(mPresetsAdapter);
        mPresetsList.setItemsCanFocus(true);
        mPresetsList.setOnItemClickListener((parent, view, position, id) -> {
            // Sends the chosen preset for the camera in the full-screen frame; the list only has
            // presets while that frame is shown.
            if (mSingleFrame != null)
            {
                PanTiltPresetRequest request = new PanTiltPresetRequest(
                        getSelectedCustomerId(), mSingleFrame.getCameraMacAddress(),
                        mPresets.get(position));
                PanTiltPresetRequestListener listener = new PanTiltPresetRequestListener(request);
                request.setListener(listener);
                getRequestProcessor().queueRequest(request);
            }
            hidePresetsList();
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ADCAnalyticsUtils.setUserId(String.valueOf(getSelectedCustomerId()));
        ADCAnalyticsUtilsActions.tvSessionTimeEventStarted(this);
        // Reading the delay on each start means a changed preference takes effect the next time
        // the activity starts.
        mCameraSwitchDelay = getTvPreferencesHelper().getCameraSwitchDelay();
        refresh();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        ADCAnalyticsUtilsActions.endTimeEvent_eventName("Session Started");
        // Locks are saved before streams stop, so the next camera-list response can put locked
        // cameras back in the same frames.
        saveLockedFrames();
        stopStreamingFrames();

        // Stops rotation while stopped. A later camera list with extra cameras posts it again.
        mHandler.removeCallbacks(mCameraSwitchRunnable);
    }

    /**
     * Moves the focused grid frame's stream into mSingleFrame, ignoring frames that are not
     * streaming. The other grid frames are paused and rotation is cancelled until
     * returnFromFullscreen undoes both.
     */
    private void frameClicked()
    {
        if (getCurrentFocus() instanceof LiveVideoFrame)
        {
            LiveVideoFrame frame = (LiveVideoFrame) getCurrentFocus();
            if (frame != null && frame.isStreaming())
            {
                frame.switchToFrame(mSingleFrame);
                // Passing the grid frame lets adjustSingleFrameVisibility read its pan-tilt
                // support and presets.
                adjustSingleFrameVisibility(frame, true);
                mSingleFrame.requestFocus();
                // Remembered so back or a click on the full-screen frame can return the stream to
                // this frame.
                mFullscreenOldFrame = frame;

                int id = frame.getId();
                for (LiveVideoFrame multiFrame : mMultiPaneFrames)
                {
                    if (multiFrame.getId() != id)
                    {
                        multiFrame.pauseUpdates();
                    }
                }

                mHandler.removeCallbacks(mCameraSwitchRunnable);
            }
        }
    }

    /**
     * Closes whichever list is visible, checking options, then unit, then presets, and opens the
     * options list only when none is visible. Presses during any slide animation are dropped.
     */
    private void toggleMenu()
    {
        if (!mOptionsListAnimating && !mUnitListAnimating && !mPresetsListAnimating)
        {
            if (mOptionsList.getVisibility() == View.VISIBLE)
            {
                hideOptionsList();
            } else if (mUnitList.getVisibility() == View.VISIBLE)
            {
                hideUnitList();
            } else if (mPresetsList.getVisibility() == View.VISIBLE)
            {
                hidePresetsList();
            } else
            {
                showOptionsList();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                // Acting only on key-up makes one press toggle the menu once.
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    toggleMenu();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Swallows the key-up that ends a long press which closed a menu. Otherwise it
                // would reach the frame that regained focus and open it full screen.
                if (mDpadCenterCurrentlyPressedAfterMenuClose && event.getAction() == KeyEvent.ACTION_UP)
                {
                    mDpadCenterCurrentlyPressedAfterMenuClose = false;
                    return true;
                }

                // A long center press stands in for the menu key. isMenuOpen is checked before
                // toggling, so the swallow flag is set only when this press closes a menu.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress())
                {
                    if (isMenuOpen())
                    {
                        mDpadCenterCurrentlyPressedAfterMenuClose = true;
                    }
                    toggleMenu();
                    return true;
                }

                // A short center press on a grid frame opens it full screen. In full screen, or
                // with a menu open, the event passes to normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isLongPress())
                {
                    if (getCurrentFocus() != mSingleFrame && !isMenuOpen())
                    {
                        frameClicked();
                        return true;
                    }
                }
                break;
            default:
                // Only key-down events reach the pan-tilt check, so each arrow press sends one
                // request. Keys it does not use fall through to normal focus movement.
                if (event.getAction() == KeyEvent.ACTION_DOWN && sendPanTiltRequestIfShould(event.getKeyCode()))
                {
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Counts a list as open while it is still animating, so key handling treats a menu as open
     * during its slide.
     */
    private boolean isMenuOpen()
    {
        return mOptionsListAnimating
                || mUnitListAnimating
                || mPresetsListAnimating
                || mOptionsList.getVisibility() == View.VISIBLE
                || mUnitList.getVisibility() == View.VISIBLE
                || mPresetsList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed()
    {
        // Back moves up one level. The unit and presets lists return to the options list, and the
        // options list closes. Otherwise full screen is left, and only then does the activity
        // finish with result code 100.
        if (mOptionsList.getVisibility() == View.VISIBLE)
        {
            hideOptionsList();
        } else if (mUnitList.getVisibility() == View.VISIBLE)
        {
            hideUnitList();
            showOptionsList();
        } else if (mPresetsList.getVisibility() == View.VISIBLE)
        {
            hidePresetsList();
            showOptionsList();
        } else if (returnFromFullscreen())
        {
            return;
        } else
        {
            setResult(100);
            super.onBackPressed();
        }
    }

    /**
     * Clears out the current streams and requests and loads new
     * assuming the chosen customer ID is valid.
     */
    private void refresh()
    {
        // Frame resets and rotation state are cleared here, while the camera-list response refills
        // them later in CameraListRequestListener.
        if (selectedCustomerIsValid())
        {
            getRequestProcessor().clearQueue();
            stopStreamingFrames();

            GetCameraListRequest request = new GetCameraListRequest(getSelectedCustomerId());
            CameraListRequestListener listener = new CameraListRequestListener(request);
            request.setListener(listener);
            getRequestProcessor().queueRequest(request);

            // Rotation starts again from frame 0 with an empty queue.
            mNextFrame = 0;
            mCameraQueue.clear();

            mHandler.removeCallbacks(mCameraSwitchRunnable);
            // Forgetting the full-screen origin keeps a later back press from trying to move a
            // stream back into a frame that was just reset.
            mFullscreenOldFrame = null;

            for (LiveVideoFrame frame : mMultiPaneFrames)
            {
                frame.reset();
            }
            mSingleFrame.reset();
        } else
        {
            // With no selected customer or no live-video permission, the grid and single frame are
            // hidden and the no-service-plan text replaces the progress bar.
            mMultiFrameLayout.setVisibility(View.GONE);
            adjustSingleFrameVisibility(null, false);
            mNoCamerasText.setText(R.string.live_video_no_service_plan);
            mNoCamerasText.setVisibility(View.VISIBLE);
            mInitialProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTokenExpired(Bundle extraData)
    {
        // Fetches the camera list again and passes extraData to the listener. The listener
        // refreshes queued camera entries and restarts only the frame named in that bundle.
        GetCameraListRequest request = new GetCameraListRequest(getSelectedCustomerId());
        CameraSessionTokenExpirationListener listener = new CameraSessionTokenExpirationListener(request, extraData);
        request.setListener(listener);
        getRequestProcessor().queueRequest(request);
    }

    /**
     * Stops every frame given a camera, plus the preloading frame. Grid frames that received no
     * camera are not touched.
     */
    private void stopStreamingFrames()
    {
        for (LiveVideoFrame frame : mInteractiveFrames)
        {
            frame.stopStreaming();
        }
        mLoadingFrame.stopStreaming();
    }

    /**
     * Changes the visibility of the single frame based on the boolean parameter and updates the
     * options menu to include or exclude the pan tilt presets menu option.
     * @param showForFrame Frame to prepare the single frame for.
     * @param visible Whether the single frame is visible.
     */
    private void adjustSingleFrameVisibility(LiveVideoFrame showForFrame, boolean visible)
    {
        // Presets are cleared on every call, so the presets option disappears whenever full screen
        // is left.
        mPresets.clear();
        if (visible)
        {
            mSingleFrame.setVisibility(View.VISIBLE);
            // showForFrame must be non-null when visible is true; every caller passes null only
            // together with false.
            mPanTiltOverlayVisible = showForFrame.cameraSupportsPanTilt() && showForFrame.getCurrentState() == 1;
            mPresets.addAll(showForFrame.getCameraPanTiltPresets());
        }
        else
        {
            mSingleFrame.setVisibility(View.GONE);
            mPanTiltOverlayVisible = false;
        }
        // The adapter wraps mPresets, so it has to be told about both the clear and the refill.
        mPresetsAdapter.notifyDataSetChanged();
    }

    /**
     * Upon starting a fullscreen camera the return is done by calling this method.
     * @return True if we are currently viewing in fullscreen; false otherwise.
     */
    private boolean returnFromFullscreen()
    {
        // A lone camera is shown full screen without an origin frame, so this returns false and
        // back finishes the activity instead.
        if (mSingleFrame == null || mFullscreenOldFrame == null)
        {
            return false;
        }

        mSingleFrame.switchToFrame(mFullscreenOldFrame);
        // Passing mSingleFrame is harmless, since the hidden branch never reads the frame.
        adjustSingleFrameVisibility(mSingleFrame, false);
        mFullscreenOldFrame.requestFocus();
        mFullscreenOldFrame = null;

        // Every grid frame's id differs from the single frame's, so all four grid frames are
        // resumed, including the one just restored.
        int id = mSingleFrame.getId();
        for (LiveVideoFrame multiFrame : mMultiPaneFrames)
        {
            if (multiFrame.getId() != id)
            {
                multiFrame.unpauseUpdates();
            }
        }
        // Rotation restarts only if cameras are still queued, the same condition under which it
        // was first posted.
        if (mCameraQueue.size() > 0)
        {
            mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
        }

        return true;
    }

    /**
     * Returns true when the key was used as a pan-tilt command. The focused view must be one of
     * mInteractiveFrames with pan-tilt support, which in practice is the full-screen frame,
     * because mPanTiltOverlayVisible is set only when that frame is shown.
     */
    private boolean sendPanTiltRequestIfShould(int keyCode)
    {
        // Check if we have pan tilt controls available. If not we do nothing and allow the event
        // to be sent to the default handler.
        if (mPanTiltOverlayVisible)
        {
            int viewID = getCurrentFocus().getId();
            LiveVideoFrame frame = getFrameInCollectionById(mInteractiveFrames, viewID);
            if (frame != null && frame.cameraSupportsPanTilt())
            {
                // Each arrow maps to a point 25 away from (50, 50) on one axis; for example, up
                // sends (50, 25) and right sends (75, 50). Any other key leaves both values at -1,
                // so nothing is sent and false is returned.
                int xPosition = -1;
                int yPosition = -1;
                TextView textToChange = null;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        xPosition = 50;
                        yPosition = 25;
                        textToChange = (TextView) getCurrentFocus().findViewById(R.id.live_video_pan_up);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        xPosition = 75;
                        yPosition = 50;
                        textToChange = (TextView) getCurrentFocus().findViewById(R.id.live_video_pan_right);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        xPosition = 50;
                        yPosition = 75;
                        textToChange = (TextView) getCurrentFocus().findViewById(R.id.live_video_pan_down);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        xPosition = 25;
                        yPosition = 50;
                        textToChange = (TextView) getCurrentFocus().findViewById(R.id.live_video_pan_left);
                        break;
                }

                if (xPosition != -1 && yPosition != -1)
                {
                    CenterCameraRequest request = new CenterCameraRequest(
                            getSelectedCustomerId(), frame.getCameraMacAddress(), xPosition, yPosition);
                    CenterCameraRequestListener listener = new CenterCameraRequestListener(request);
                    request.setListener(listener);
                    getRequestProcessor().queueRequest(request);

                    // The matching arrow label is lit for 250 ms. A reset already pending for the
                    // same key is cancelled first, so rapid presses keep the label lit until 250
                    // ms after the last press.
                    if (textToChange != null)
                    {
                        mSingleFrame.updatePanTiltOverlay(true);
                        textToChange.setBackgroundResource(R.drawable.tv_status_text_background_highlighted);
                        Runnable lastRunnable = mPanTiltRunnables.get(keyCode);
                        if (lastRunnable != null)
                        {
                            mHandler.removeCallbacks(lastRunnable);
                        }
                        final TextView highlightedText = textToChange;
                        Runnable runnable = () -> {
                            highlightedText.setBackgroundResource(R.drawable.tv_status_text_background);
                        };
                        mHandler.postDelayed(runnable, 250);
                        mPanTiltRunnables.put(keyCode, runnable);
                    }

                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Checks whether the currently selected customer ID is valid and
     * makes sure the user has the permission to view live video.
     * @return True if this customer ID is valid and has the permissions; false otherwise.
     */
    private boolean selectedCustomerIsValid()
    {
        MultiSystemAccessManager accessManager = new MultiSystemAccessManager();
        return (accessManager.getSelectedCustomerId() != -1
                && PermissionsUtils.canViewLiveVideo());
    }

    /**
     * Focus is captured before the list takes it, and grid frames are made unfocusable so D-pad
     * movement stays inside the list.
     */
    private void showMenuList(final ListView listView, final Animation animation)
    {
        listView.startAnimation(animation);
        listView.setVisibility(View.VISIBLE);
        mFocusedFrame = getCurrentFocus();
        listView.requestFocus();
        toggleFocusability(false);
    }

    /**
     * Frames become focusable again before focus is handed back, since requestFocus fails on an
     * unfocusable view. mFocusedFrame is then cleared so the next menu captures fresh focus.
     */
    private void hideMenuList(final ListView listView, final Animation animation)
    {
        toggleFocusability(true);
        listView.startAnimation(animation);
        listView.setVisibility(View.GONE);
        if (mFocusedFrame != null)
        {
            mFocusedFrame.requestFocus();
            if (mFocusedFrame instanceof LiveVideoFrame)
            {
                LiveVideoFrame focusedFrame = (LiveVideoFrame) mFocusedFrame;
                focusedFrame.fadeSelectionIndicator();
            }
            mFocusedFrame = null;
        }
    }

    private void showOptionsList()
    {
        // Only a fully hidden, idle list can open.
        if (mOptionsListAnimating || mOptionsList.getVisibility() != View.GONE)
        {
            return;
        }

        // Items are rebuilt on each opening because they depend on presets, focus, lock state and
        // how many frames have cameras.
        mOptionsAdapter.clear();
        mOptionsAdapter.addAll(getOptionsListItems());

        mOptionsList.setSelection(0);
        mOptionsListAnimating = true;
        // The focused frame keeps its selection indicator while the list has focus, showing which
        // frame a lock option would act on.
        LiveVideoFrame frame = (LiveVideoFrame) getCurrentFocus();
        if (frame != null)
        {
            frame.showSelectionIndicator();
            frame.setKeepSelectionIndicatorVisible(true);
        }
        showMenuList(mOptionsList, mOptionsListSlideIn);
    }

    private void hideOptionsList()
    {
        if (!mOptionsListAnimating && mOptionsList.getVisibility() == View.VISIBLE)
        {
            mOptionsListAnimating = true;
            if (mFocusedFrame != null)
            {
                if (mFocusedFrame instanceof LiveVideoFrame)
                {
                    LiveVideoFrame focusedFrame = (LiveVideoFrame) mFocusedFrame;
                    // Releases the indicator hold set in showOptionsList, after which hideMenuList
                    // fades it.
                    focusedFrame.setKeepSelectionIndicatorVisible(false);
                }
            }
            hideMenuList(mOptionsList, mOptionsListSlideOut);
        }
    }

    private void showUnitList()
    {
        if (mUnitListAnimating || mUnitList.getVisibility() != View.GONE)
        {
            return;
        }
        mUnitListAnimating = true;
        showMenuList(mUnitList, mUnitListSlideIn);
    }

    private void hideUnitList()
    {
        if (!mUnitListAnimating && mUnitList.getVisibility() == View.VISIBLE)
        {
            mUnitListAnimating = true;
            hideMenuList(mUnitList, mUnitListSlideOut);
        }
    }

    private void showPresetsList()
    {
        // The presets list also refuses to open when the full-screen camera has no presets.
        if (mPresetsListAnimating || mPresetsList.getVisibility() != View.GONE || mPresets.size() <= 0)
        {
            return;
        }
        mPresetsListAnimating = true;
        showMenuList(mPresetsList, mPresetsListSlideIn);
    }

    private void hidePresetsList()
    {
        if (!mPresetsListAnimating && mPresetsList.getVisibility() == View.VISIBLE)
        {
            mPresetsListAnimating = true;
            hideMenuList(mPresetsList, mPresetsListSlideOut);
        }
    }

    /**
     * Only the four grid frames change, and mSingleFrame keeps its focusability.
     */
    private void toggleFocusability(boolean focusable)
    {
        for (LiveVideoFrame frame : mMultiPaneFrames)
        {
            frame.setFocusable(focusable);
        }
    }

    /**
     * Linear search that returns the first camera whose MAC equals macAddress. It returns null
     * when macAddress is null or nothing matches.
     */
    private CameraListItem getCameraByMac(ArrayList<CameraListItem> cameraList, String macAddress)
    {
        if (macAddress == null)
        {
            return null;
        }

        for (CameraListItem camera : cameraList)
        {
            if (macAddress.equals(camera.getMacAddress()))
            {
                return camera;
            }
        }
        return null;
    }

    /**
     * Gets the frame in the passed in collection that has the same ID.
     * @param frames Collection of {@link LiveVideoFrame}s to iterate through.
     * @param frameId ID of the desired frame.
     * @return The frame in the passed in collection that has the same ID.
     */
    private LiveVideoFrame getFrameInCollectionById(Collection<LiveVideoFrame> frames, int frameId)
    {
        // Returns the first match, or null when no frame has that id; callers check for null.
        for (LiveVideoFrame frame : frames)
        {
            if (frame.getId() == frameId)
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * Saves the ID and camera mac address of each locked multi-pane frame in the preferences
     * for the selected customer.
     */
    private void saveLockedFrames()
    {
        // Keys are grid frame view ids and values are camera MACs. The camera-list response reads
        // this back to put each locked camera into the same frame.
        SparseArray<String> frameArray = new SparseArray<String>();
        for (LiveVideoFrame frame : mMultiPaneFrames)
        {
            if (frame.isLocked())
            {
                frameArray.put(frame.getId(), frame.getCameraMacAddress());
            }
        }
        int customerId = getSelectedCustomerId();
        getTvPreferencesHelper().setLockedFrames(customerId, frameArray);
    }

    /**
     * Set mLiveVideoSystems to the systems the user can view live video on, falling back to the
     * first available system.
     */
    private void setSystemList() {
        List<SystemInfo> systems = new MultiSystemAccessManager().getAvailableSystems();

        LiveVideoPermissionsChecker checker = new LiveVideoPermissionsChecker();
        mLiveVideoSystems = new ArrayList<>();

        for (SystemInfo system : systems) {
            if (system.hasSufficientPermissions(checker)) {
                mLiveVideoSystems.add(system);
            }
        }

        // The fallback keeps the unit list with at least one entry when no system passes the
        // permission check.
        if(mLiveVideoSystems.isEmpty()) {
            mLiveVideoSystems.add( systems.get(0) );
        }
    }

    /**
     * Returns the items to show in the options list based on how many streaming cameras are available.
     * @return Appropriate list for available options for how many cameras are streaming.
     */
    private List<Integer> getOptionsListItems()
    {
        // The order of additions is the order shown in the list.
        List<Integer> optionsList = new LinkedList<Integer>();

        // If we have more systems we can offer the select unit screen.
        if (mLiveVideoSystems.size() > 1)
        {
            optionsList.add(R.string.menu_select_account);
        }

        // If we have pan tilt controls we can offer the pan tilt presets screen.
        if (mPresets.size() > 0)
        {
            optionsList.add(R.string.menu_pan_tilt_presets);
        }

        // The lock option appears only in grid view while rotation is active, and its label
        // follows the focused frame's current lock state.
        LiveVideoFrame frame = (LiveVideoFrame) getCurrentFocus();
        if (frame != null && mSingleFrame.getVisibility() == View.GONE && mLockFrameOptionAvailable)
        {
            optionsList.add(frame.isLocked() ? R.string.menu_unlock_frame : R.string.menu_lock_frame);
        }

        // Refresh is offered once any camera has been loaded.
        if (mInteractiveFrames.size() > 0)
        {
            optionsList.add(R.string.menu_refresh_streams);
        }

        optionsList.add(R.string.menu_settings);
        optionsList.add(R.string.menu_privacy_and_terms);
        optionsList.add(R.string.menu_log_out);

        return optionsList;
    }

    /**
     * Lets finish be called from request listeners. runOnUiThread runs it at once on the UI thread
     * and posts it otherwise.
     */
    @Override
    public void finish() {
        runOnUiThread(() -> {
            super.finish();
        });
    }

    /**
     * Applies the camera-list response started by refresh, doing all view and state work on the UI
     * thread.
     */
    private class CameraListRequestListener extends BaseTvTokenRequestListener<GetCameraListResponse>
    {
        public CameraListRequestListener(GetCameraListRequest request)
        {
            super(request);
        }

        @Override
        protected void notifyTokenValid(final GetCameraListResponse response)
        {
            runOnUiThread(() -> {
                // Marks when this list arrived; rotation measures its VPN-type cutoff from here.
                mStreamingStartTime = System.currentTimeMillis();
                ArrayList<CameraListItem> cameraList = response.getCameraList();
                mInteractiveFrames.clear();
                mLockFrameOptionAvailable = false;

                // A single camera goes straight to the full-screen frame with no grid and no
                // rotation. Because mFullscreenOldFrame stays null, back finishes the activity.
                if (cameraList.size() == 1)
                {
                    CameraListItem camera = cameraList.get(0);
                    mSingleFrame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                    mSingleFrame.startStreaming();

                    mInteractiveFrames.add(mSingleFrame);
                    adjustSingleFrameVisibility(mSingleFrame, true);

                    mNoCamerasText.setVisibility(View.GONE);
                } else if (cameraList.size() > 1)
                {
                    // The single frame joins mInteractiveFrames even in grid mode, so
                    // stopStreamingFrames stops it and the pan-tilt lookup finds it after a frame
                    // is opened full screen.
                    mInteractiveFrames.add(mSingleFrame);

                    ArrayList<CameraListItem> cameraQueueClone = new ArrayList<CameraListItem>(cameraList);
                    ArrayList<LiveVideoFrame> availableFrames = new ArrayList<LiveVideoFrame>(mMultiPaneFrames);
                    int customerId = getSelectedCustomerId();
                    // Entries are removed from this clone as they are used, leaving the array the
                    // helper returned untouched.
                    SparseArray<String> lockedFrames = getTvPreferencesHelper().getLockedFrames(customerId).clone();
                    int frame = 0;
                    // Fills up to four grid frames, saved locks first and then free frames in
                    // layout order, and queues the rest. Example with cameras A to F and a saved
                    // lock putting C on the third frame: that frame gets C, frames one, two and
                    // four get A, B and D, and [E, F] goes to mCameraQueue.
                    while (cameraQueueClone.size() > 0)
                    {
                        // frame counts filled grid frames, and each fill also removes one frame
                        // from availableFrames. Their sum stays four, so availableFrames is never
                        // empty when a camera is taken for it.
                        if (frame < 4)
                        {
                            if (lockedFrames.size() > 0)
                            {
                                int frameId = lockedFrames.keyAt(0);
                                LiveVideoFrame lockedFrame = getFrameInCollectionById(mMultiPaneFrames, frameId);
                                CameraListItem camera = getCameraByMac(cameraQueueClone, lockedFrames.get(frameId));
                                // A saved lock whose frame or camera is missing from this response
                                // is skipped. Its entry is removed either way, so the loop always
                                // progresses.
                                if (lockedFrame != null && camera != null)
                                {
                                    lockedFrame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                                    lockedFrame.startStreaming();
                                    mInteractiveFrames.add(lockedFrame);
                                    lockedFrame.toggleLocked(false);
                                    cameraQueueClone.remove(camera);
                                    availableFrames.remove(lockedFrame);
                                    ++frame;
                                }
                                lockedFrames.remove(frameId);
                            } else
                            {
                                LiveVideoFrame nextFrame = availableFrames.remove(0);
                                CameraListItem nextCamera = cameraQueueClone.remove(0);
                                nextFrame.initializeLiveVideoFrame(nextCamera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                                nextFrame.startStreaming();

                                mInteractiveFrames.add(nextFrame);
                                ++frame;
                            }
                        } else
                        {
                            CameraListItem camera = cameraQueueClone.remove(0);
                            mCameraQueue.add(camera);
                        }
                    }
                    mMultiFrameLayout.setVisibility(View.VISIBLE);
                    adjustSingleFrameVisibility(null, false);
                    mNoCamerasText.setVisibility(View.GONE);
                    // Focus starts on the first grid frame, giving D-pad navigation a starting
                    // point.
                    mMultiPaneFrames.get(0).requestFocus();

                    // With cameras left over, the head is preloaded, rotation is scheduled and the
                    // lock option becomes available.
                    if (mCameraQueue.size() > 0)
                    {
                        mLockFrameOptionAvailable = true;
                        CameraListItem camera = mCameraQueue.get(0);
                        mLoadingFrame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                        mLoadingFrame.pauseUpdates();
                        mLoadingFrame.startStreaming();

                        mHandler.postDelayed(mCameraSwitchRunnable, mCameraSwitchDelay);
                    }
                } else
                {
                    mMultiFrameLayout.setVisibility(View.GONE);
                    adjustSingleFrameVisibility(null, false);
                    mNoCamerasText.setText(R.string.live_video_no_cameras);
                    mNoCamerasText.setVisibility(View.VISIBLE);
                }

                mInitialProgressBar.setVisibility(View.GONE);

                // Request the TV resolution for every camera in the list.
                for (CameraListItem camera : cameraList)
                {
                    // Sent for queued cameras too. Results are ignored, and only an expired token
                    // has an effect, which closes the activity.
                    SetCameraResolutionRequest newRequest = new SetCameraResolutionRequest(getSelectedCustomerId(),
                            camera.getMacAddress(), 2);
                    SetCameraResolutionRequestListener listenerNew = new SetCameraResolutionRequestListener(newRequest);
                    newRequest.setListener(listenerNew);
                    getRequestProcessor().queueRequest(newRequest);
                }
            });
        }

        /**
         * A failed list request shows the no-cameras text, just like an empty response.
         */
        @Override
        protected void notifyError()
        {
            BaseLogger.e("CameraListRequest failed");
            runOnUiThread(() -> {
                mMultiFrameLayout.setVisibility(View.GONE);
                adjustSingleFrameVisibility(null, false);
                mNoCamerasText.setText(R.string.live_video_no_cameras);
                mNoCamerasText.setVisibility(View.VISIBLE);
                mInitialProgressBar.setVisibility(View.GONE);
            });
        }

        @Override
        public void notifyOutageReported(String outageMessage) { }

        /**
         * An expired token closes the activity.
         */
        @Override
        protected void notifyTokenExpired()
        {
            LiveTvVideoActivity.this.finish();
        }

        @Override
        protected void doRequestFinished() { }
    }

    /**
     * Used only by onTokenExpired. It refreshes camera entries without resetting frames or
     * rotation.
     */
    private class CameraSessionTokenExpirationListener extends BaseModelRequestListener<GetCameraListResponse>
    {
        public CameraSessionTokenExpirationListener(GetCameraListRequest request, Bundle extraData)
        {
            super(request, AlarmMobile.getApplicationInstance(), extraData);
        }

        @Override
        public void notifyTokenValid(final GetCameraListResponse response)
        {
            runOnUiThread(() -> {
                // Maps queued cameras by MAC so fresh entries from the response can replace them
                // in place, keeping the queue order.
                Map<String, CameraListItem> cameraQueueMap = new HashMap<String, CameraListItem>();
                for (CameraListItem oldCamera : mCameraQueue)
                {
                    cameraQueueMap.put(oldCamera.getMacAddress(), oldCamera);
                }

                for (CameraListItem camera : response.getCameraList())
                {
                    CameraListItem queuedCamera = cameraQueueMap.get(camera.getMacAddress());
                    if (queuedCamera != null)
                    {
                        int index = mCameraQueue.indexOf(queuedCamera);
                        mCameraQueue.set(index, camera);
                    }
                }

                // Bundle.getInt returns 0 for a missing key, so 0 means no frame was named and
                // only the queue is updated.
                int extraFrameId = mExtraData.getInt("EXTRA_FRAME_ID_WITH_EXPIRED_SESSION_TOKEN");
                if (extraFrameId != 0)
                {
                    // Only grid frames are searched. The named frame restarts with the fresh
                    // camera if its new token is valid; otherwise it is stopped and marked unable
                    // to connect. Returning after the first match ends the whole handler.
                    for (LiveVideoFrame frame : mMultiPaneFrames)
                    {
                        if (frame.getId() == extraFrameId)
                        {
                            String macAddress = frame.getCamera().getMacAddress();
                            for (CameraListItem camera : response.getCameraList())
                            {
                                if (camera.getMacAddress().equals(macAddress))
                                {
                                    if (VideoUtils.isTokenValid(camera.getCameraSessionTokenExpirationTimeUtc()))
                                    {
                                        frame.initializeLiveVideoFrame(camera, getSelectedCustomerId(), LiveTvVideoActivity.this);
                                        frame.startStreaming();
                                    } else
                                    {
                                        frame.stopStreaming();
                                        frame.setStateCantConnect();
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void doRequestFinished() { }

        /**
         * A session expiry closes the activity.
         */
        @Override
        protected void notifySessionExpired()
        {
            LiveTvVideoActivity.this.finish();
        }
    }

    /**
     * Centering responses, errors and outages are ignored. Only an expired token acts, by closing
     * the activity.
     */
    private class CenterCameraRequestListener extends BaseTvTokenRequestListener<CenterCameraResponse>
    {
        public CenterCameraRequestListener(CenterCameraRequest request)
        {
            super(request);
        }

        @Override
        protected void notifyTokenValid(CenterCameraResponse response) { }

        @Override
        protected void notifyError() { }

        @Override
        public void notifyOutageReported(String outageMessage) { }

        @Override
        protected void notifyTokenExpired()
        {
            LiveTvVideoActivity.this.finish();
        }

        @Override
        protected void doRequestFinished() { }
    }

    /**
     * Resolution results are ignored; an expired token closes the activity.
     */
    private class SetCameraResolutionRequestListener extends BaseTvTokenRequestListener<SetCameraResolutionResponse>
    {
        public SetCameraResolutionRequestListener(SetCameraResolutionRequest request)
        {
            super(request);
        }

        @Override
        protected void notifyTokenValid(SetCameraResolutionResponse response) { }

        @Override
        protected void notifyError() { }

        @Override
        public void notifyOutageReported(String outageMessage) { }

        @Override
        protected void notifyTokenExpired()
        {
            LiveTvVideoActivity.this.finish();
        }

        @Override
        protected void doRequestFinished() { }
    }

    /**
     * Preset results are ignored; an expired token closes the activity.
     */
    private class PanTiltPresetRequestListener extends BaseTvTokenRequestListener<PanTiltPresetResponse>
    {
        public PanTiltPresetRequestListener(PanTiltPresetRequest request)
        {
            super(request);
        }

        @Override
        protected void notifyTokenValid(PanTiltPresetResponse response) { }

        @Override
        protected void notifyError() { }

        @Override
        public void notifyOutageReported(String outageMessage) { }

        @Override
        protected void notifyTokenExpired()
        {
            LiveTvVideoActivity.this.finish();
        }

        @Override
        protected void doRequestFinished() { }
    }

    /**
     * Items are string resource ids. The list starts empty and showOptionsList refills it each
     * time.
     */
    private class OptionsListAdapter extends ArrayAdapter<Integer>
    {
        public OptionsListAdapter()
        {
            super(LiveTvVideoActivity.this, R.layout.tv_simple_list_item, new ArrayList<Integer>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(LiveTvVideoActivity.this);
                convertView = inflater.inflate(R.layout.tv_simple_list_item, parent, false);
            }

            // The label text is looked up from the resource id held as the item.
            TextView text = (TextView) convertView.findViewById(R.id.list_item_text);
            if (text != null)
            {
                Integer item = getItem(position);
                if (item != null)
                {
                    text.setText(getString(item));
                }
            }
            return convertView;
        }

        /**
         * Exposing the resource id as the item id lets the click listener in onCreate compare it
         * with R.string values. A missing item yields -1.
         */
        @Override
        public long getItemId(int position)
        {
            Integer item = getItem(position);
            if (item == null)
            {
                return -1;
            }
            return (long) item;
        }
    }

    /**
     * Lists the systems from setSystemList by unit description, and a clicked position maps back
     * to its SystemInfo through getItem.
     */
    private class UnitListAdapter extends ArrayAdapter<SystemInfo>
    {
        private LayoutInflater mmInflater;

        public UnitListAdapter(List<SystemInfo> systems)
        {
            super(LiveTvVideoActivity.this, R.layout.tv_list_item, systems);
            mmInflater = LayoutInflater.from(LiveTvVideoActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A new row is inflated only when no recycled view is passed in.
                convertView = mmInflater.inflate(R.layout.tv_list_item, parent, false);
            }

            SystemInfo unit = getItem(position);
            TextView unitText = (TextView) convertView.findViewById(R.id.list_item_text);
            unitText.setText(unit.getUnitDescription());

            return convertView;
        }
    }
}
