/*
 * Presents a camera group by passing calls on to one LiveVideoPresenterImpl per group member, all
 * bound to the same LiveVideoView and sharing the listener, application and controls-visibility
 * debouncer. Binding a group builds the member-to-presenter map. Calls that name a member go to
 * that member's presenter. Calls without a member go to every presenter in map order, except grid
 * toggling and control visibility, which reach only the first one. A member with no presenter is
 * logged and the call is dropped, so nothing reaches any child before the first group bind. Talk,
 * speaker, presets, recording, enhance and fullscreen actions are no-ops here, and the audio and
 * camera-handling queries return false.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.webrtc.SurfaceViewRenderer;

/**
 * A presenter for a camera group that delegates to one {@link LiveVideoPresenter} per group member.
 */
public class MultiMemberCameraGroupPresenterImpl implements LiveVideoPresenter
{

    /**
     * Handed unchanged to each child presenter created in onBindViewHolder, and returned by
     * getAlarmApplication.
     */
    private final AlarmApplication mAlarmApplication;
    /**
     * Maps each member to its own child presenter. Keys are matched through CameraMemberModel's
     * equals and hashCode. The LinkedHashMap keeps the getAllMembers order of the last bind, and
     * that order decides which presenter counts as first in the loops below. The map is empty
     * until a group is bound.
     */
    private final Map<CameraMemberModel, LiveVideoPresenter> mLiveVideoPresenterMap;
    /**
     * Passed to every child presenter. This class also calls it directly for the camera-groups
     * permission check and the play-all notification.
     */
    private final LiveVideoPresenterListener mLiveVideoPresenterListener;
    /**
     * One debouncer instance goes to every child presenter, so all members of the group share the
     * same timer object.
     */
    private Debouncer<CameraMemberModel> mControlsVisibilityTimer;

    /**
     * Set only by a non-null group bind and returned by getSelectedCameraGroup; it is null until
     * then, and onCameraGroupSelected does not change it.
     */
    private CameraGroupModel mCameraGroup;

    /**
     * Only creates the empty map; no child presenter exists until onBindViewHolder receives a
     * group.
     */
    MultiMemberCameraGroupPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener,
                                        AlarmApplication alarmApplication,
                                        Debouncer<CameraMemberModel> controlsVisibilityTimer)
    {
        mLiveVideoPresenterListener = liveVideoPresenterListener;
        mAlarmApplication = alarmApplication;
        // The initial capacity of 4 only sizes the table; larger groups still fit because the map
        // grows as needed.
        mLiveVideoPresenterMap = new LinkedHashMap<>(4);
        mControlsVisibilityTimer = controlsVisibilityTimer;
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            // The call is logged and dropped rather than thrown, as in every per-member method
            // below, so a member outside the last bound group only produces a log line.
            AlarmLogger.r(String.format(Locale.US, "getVideoFrameStream - presenter for %s is null", cameraMember));
            // Callers get null instead of a queue, for example before any group has been bound.
            return null;
        }
        return presenter.getVideoFrameStream(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void playVideoButtonClicked(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "playVideoButtonClicked - presenter for %s is null", cameraMember));
            return;
        }
        // Reaches only this member's presenter; playAllButtonClicked sends the same child call to
        // every member.
        presenter.playVideoButtonClicked(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onGoogleSignInActivityResult(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onGoogleSignInTokenResponse - presenter for %s is null", cameraMember));
            return;
        }
        // Only the presenter of the member that went through sign-in is told; the other members'
        // presenters are not called.
        presenter.onGoogleSignInActivityResult(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void mjpegSurfaceCreated(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "mjpegSurfaceCreated - presenter for %s is null", cameraMember));
            return;
        }
        // Surface events are routed per member, so each child presenter only hears about its own
        // surface.
        presenter.mjpegSurfaceCreated(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void mjpegSurfaceDestroyed(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "mjpegSurfaceDestroyed - presenter for %s is null", cameraMember));
            return;
        }
        presenter.mjpegSurfaceDestroyed(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void rtspSurfaceCreated(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "rtspSurfaceCreated - presenter for %s is null", cameraMember));
            return;
        }
        presenter.rtspSurfaceCreated(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember   {@inheritDoc}
     * @param surfaceVideoView {@inheritDoc}
     */
    @Override
    public void onWebRTCSurfaceDestroyed(CameraMemberModel cameraMember, SurfaceViewRenderer surfaceVideoView)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onWebRTCSurfaceDestroyed - presenter for %s is null", cameraMember));
            return;
        }
        // The renderer is passed through unchanged to the member's presenter.
        presenter.onWebRTCSurfaceDestroyed(cameraMember, surfaceVideoView);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onWebRTCSurfaceCreated(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onWebRTCSurfaceCreated - presenter for %s is null", cameraMember));
            return;
        }
        presenter.onWebRTCSurfaceCreated(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void rtspSurfaceDestroyed(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "rtspSurfaceDestroyed - presenter for %s is null", cameraMember));
            return;
        }
        presenter.rtspSurfaceDestroyed(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onNestProperties(CameraMemberModel cameraMember, GetNestPropertiesResponse getNestPropertiesResponse)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onNestProperties - presenter for %s is null", cameraMember));
            return;
        }
        // Nest properties and the WebRTC responses below arrive per camera, and the member key
        // routes each one to that member's presenter.
        presenter.onNestProperties(cameraMember, getNestPropertiesResponse);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     * @param sdpAnswer      {@inheritDoc}
     */
    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel cameraMember, String sdpAnswer, String mediaSessionId)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onGenerateWebRTCStreamResponse - presenter for %s is null", cameraMember));
            return;
        }
        // The answer and media session id are handed over unchanged; this class keeps no session
        // state of its own.
        presenter.onGenerateWebRTCStreamResponse(cameraMember, sdpAnswer, mediaSessionId);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     * @param mediaSessionId          {@inheritDoc}
     */
    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel cameraMember, String mediaSessionId)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onExtendWebRTCStreamResponse - presenter for %s is null", cameraMember));
            return;
        }
        presenter.onExtendWebRTCStreamResponse(cameraMember, mediaSessionId);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onNestErrorReceived(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onNestErrorReceived - presenter for %s is null", cameraMember));
            return;
        }
        presenter.onNestErrorReceived(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraSelectedModel {@inheritDoc}
     */
    @Override
    public void onCameraSelected(CameraMemberModel cameraSelectedModel, boolean shouldAutoStartStream)
    {
        // Selecting a single member is not handled here and only logs; group selection goes
        // through onCameraGroupSelected.
        AlarmLogger.r("this class does not support single cameras");
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraGroup {@inheritDoc}
     */
    @Override
    public void onCameraGroupSelected(CameraGroupModel cameraGroup, boolean shouldAutoStartStream)
    {
        // Iterates the group passed in, not the one stored at bind time, so its members must
        // already have presenters from an earlier bind for the lookups to succeed.
        for (CameraMemberModel cameraMember : cameraGroup.getAllMembers())
        {
            LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
            if (presenter == null)
            {
                AlarmLogger.r("onCameraGroupSelected - presenter is null");
                // Returns at the first member without a presenter. Members before it were already
                // selected and members after it are skipped. With members A, B and C and no
                // presenter for B, only A receives onCameraSelected.
                return;
            }
            // Every child gets the same auto-start flag.
            presenter.onCameraSelected(cameraMember, shouldAutoStartStream);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public CameraGroupModel getSelectedCameraGroup()
    {
        return mCameraGroup;
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onFirstMjpegFrameConsumed - presenter for %s is null", cameraMember));
            return;
        }
        presenter.onFirstMjpegFrameConsumed(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void retryClicked(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "retryClicked - presenter for %s is null", cameraMember));
            return;
        }
        // Retry reaches only the tapped member's stream; restartStream replays the whole group.
        presenter.retryClicked(cameraMember);
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void updateRestartLayoutState(CameraMemberModel cameraMember, boolean shouldShowProgressBar,
                                         boolean shouldShowRestartButton)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "updateRestartLayoutState - presenter for %s is null", cameraMember));
            return;
        }
        // Both flags go unchanged to the member's presenter.
        presenter.updateRestartLayoutState(cameraMember, shouldShowProgressBar, shouldShowRestartButton);
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView {@inheritDoc}
     * @param cameraMember  {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(LiveVideoView liveVideoView, CameraMemberModel cameraMember)
    {
        // Binding by member is ignored; this presenter is bound only through the CameraGroupModel
        // overload.
        AlarmLogger.r("this class does not support single cameras");
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView {@inheritDoc}
     * @param cameraGroup  {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(LiveVideoView liveVideoView, CameraGroupModel cameraGroup)
    {
        // A null group leaves the current presenters, the map and the stored group as they were.
        if (cameraGroup == null)
        {
            return;
        }
        // Stored before the rebuild, so getSelectedCameraGroup reports the new group even if the
        // loop below ends early.
        mCameraGroup = cameraGroup;
        // Presenters from an earlier bind are stopped, detached and destroyed, then leave the map
        // here. They get no further lifecycle calls from this class.
        onStop();
        detachView();
        onDestroy();
        // Cleared only after the three teardown calls, because those calls reach only presenters
        // still in the map. Clearing first would leave the old children without their stop, detach
        // and destroy calls.
        mLiveVideoPresenterMap.clear();
        // The new group's getAllMembers order becomes the map's iteration order.
        for (CameraMemberModel cameraMember : mCameraGroup.getAllMembers())
        {
            if (cameraMember == null)
            {
                // A null member ends the whole bind. Members listed after it get no presenter, so
                // later calls naming them only log.
                return;
            }
            // Each member gets a fresh LiveVideoPresenterImpl with false as its third argument,
            // sharing this class's listener, application and debouncer.
            LiveVideoPresenter presenter = new LiveVideoPresenterImpl(mLiveVideoPresenterListener, mAlarmApplication, false, mControlsVisibilityTimer);
            // Inserted before the child is bound. A duplicate member key replaces the earlier
            // entry, which leaves that earlier presenter bound to the view but out of the map.
            mLiveVideoPresenterMap.put(cameraMember, presenter);
            // Every child is bound to the same LiveVideoView, each with its own member.
            presenter.onBindViewHolder(liveVideoView, cameraMember);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelHideControls()
    {
        // Sent to all children in map order; does nothing when no group is bound.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.cancelHideControls();
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView {@inheritDoc}
     * @param cameraMember  {@inheritDoc}
     */
    @Override
    public void onSingleTap(LiveVideoView liveVideoView, CameraMemberModel cameraMember)
    {
        // Without the camera-groups permission a tap does nothing. With it, the tap toggles the
        // grid through the first presenter, as gridViewToggleButtonClicked does.
        if (mLiveVideoPresenterListener.hasMobileCameraGroupsPermission())
        {
            gridViewToggleButtonClicked(cameraMember);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onTroubleshootClicked - presenter for %s is null", cameraMember));
            return;
        }
        presenter.onTroubleshootClicked(cameraMember);
    }

    /**
     * Returns true as soon as any child reports zooming, checking in map order and stopping at the
     * first hit; returns false when no presenter is bound.
     */
    @Override
    public boolean isZooming()
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null && presenter.isZooming())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     * @param zooming        Set to true if zooming.
     */
    @Override
    public void onScaleChanged(CameraMemberModel cameraMember, boolean zooming)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            AlarmLogger.r(String.format(Locale.US, "onScaleChanged - presenter for %s is null", cameraMember));
            return;
        }
        // Only the named member's presenter receives the zoom flag.
        presenter.onScaleChanged(cameraMember, zooming);
    }

    /**
     * {@inheritDoc}
     *
     * @param swiping {@inheritDoc}
     */
    @Override
    public void onVideoPageSwipe(boolean swiping)
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // Every child gets the same swiping flag.
                presenter.onVideoPageSwipe(swiping);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onVideoPageDisplay()
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.onVideoPageDisplay();
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void enhanceButtonClicked(LiveVideoView liveVideoView)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gridViewToggleButtonClicked(CameraMemberModel cameraMember)
    {
        // The break stops after the first non-null presenter. For members A, B and C, only A's
        // presenter handles the toggle, whichever member was tapped, and the tapped member is
        // passed through as given.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.gridViewToggleButtonClicked(cameraMember);
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fullscreenButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView {@inheritDoc}
     */
    @Override
    public void attachView(LiveVideoView liveVideoView)
    {
        // The same view is attached to every child, matching the single view they were all bound
        // to.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.attachView(liveVideoView);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop()
    {
        // Also the first teardown step in onBindViewHolder for the previous group's children.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.onStop();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void detachView()
    {
        // Detaches every child; onBindViewHolder calls it between onStop and onDestroy.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.detachView();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        // Destroyed children stay in the map until the next group bind clears it, so later calls
        // from this class still reach them.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.onDestroy();
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener()
    {
        return mLiveVideoPresenterListener;
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public AlarmApplication getAlarmApplication()
    {
        return mAlarmApplication;
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView           {@inheritDoc}
     * @param displayedLiveVideoViews {@inheritDoc}
     * @param inFocus                 {@inheritDoc}
     */
    @Override
    public void hasAttemptedToStream(LiveVideoView liveVideoView, List<LiveVideoView> displayedLiveVideoViews, boolean inFocus)
    {
        // Each child receives the same view list and focus flag, not a list narrowed to its own
        // member.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.hasAttemptedToStream(liveVideoView, displayedLiveVideoViews, inFocus);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return {@inheritDoc}
     */
    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel videoStreamMember)
    {
        // Always false for a group, whatever member is passed.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView           {@inheritDoc}
     */
    @Override
    public void detachSurfaceView(LiveVideoView liveVideoView)
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // The same view goes to every child.
                presenter.detachSurfaceView(liveVideoView);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSnappedFromStreamHandoff()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {

        // Pauses every child but, unlike the teardown in onBindViewHolder, leaves the map and the
        // children in place.
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                presenter.onPause();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fullDuplexButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewDetachedFromWindow()
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // Every child is notified in map order.
                presenter.onViewDetachedFromWindow();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasExternalTalkButton()
    {
        // Always false for a group, regardless of what the listener's hasExternalTalkButton
        // reports.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param liveVideoView {@inheritDoc}
     */
    @Override
    public void showNoStreamingPermissionsText(LiveVideoView liveVideoView)
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // Each child is asked to show the text on the same shared view.
                presenter.showNoStreamingPermissionsText(liveVideoView);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param shouldHideControls {@inheritDoc}
     */
    @Override
    public void updateCameraControlsVisibility(CameraMemberModel cameraMember, boolean shouldHideControls)
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // The member is passed as given, so the first presenter may receive a member other
                // than its own key.
                presenter.updateCameraControlsVisibility(cameraMember, shouldHideControls);

                // only the first available presenter is notified
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param cameraMember {@inheritDoc}
     */
    @Override
    public boolean isVideoStreamerStreaming(CameraMemberModel cameraMember)
    {
        LiveVideoPresenter presenter = mLiveVideoPresenterMap.get(cameraMember);
        if (presenter == null)
        {
            // Unlike the other per-member lookups, a missing presenter is not logged; the member
            // simply reads as not streaming.
            return false;
        }
        return presenter.isVideoStreamerStreaming(cameraMember);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playAllButtonClicked()
    {
        // The listener hears the play-all click before any child starts, and it is called even
        // when no presenter is bound.
        mLiveVideoPresenterListener.playAllButtonClicked();

        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            CameraMemberModel cameraMember = cameraMemberLiveVideoPresenterEntry.getKey();
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // Each child is started with its own key, so members start in the order of the
                // last bind.
                presenter.playVideoButtonClicked(cameraMember);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restartStream()
    {
        // Restart reuses play-all, so the listener's playAllButtonClicked also fires on every
        // restart.
        playAllButtonClicked();
    }

    /**
     * {@inheritDoc}
     *
     * @param streamHandoffHelper {@inheritDoc}
     */
    @Override
    public void registerActiveStream(final StreamHandoffHelper streamHandoffHelper)
    {
        for (Map.Entry<CameraMemberModel, LiveVideoPresenter> cameraMemberLiveVideoPresenterEntry : mLiveVideoPresenterMap.entrySet())
        {
            LiveVideoPresenter presenter = cameraMemberLiveVideoPresenterEntry.getValue();
            if (presenter != null)
            {
                // The same helper is registered with every child.
                presenter.registerActiveStream(streamHandoffHelper);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void audioFocusChangedAudioFocusLoss()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView liveVideoView, CameraMemberModel cameraMember)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHandlingCamera(CameraMemberModel cameraMember)
    {
        // Always false; the group presenter claims no single camera, even members it holds
        // presenters for.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSpeakerEnabled()
    {
        // Always false; the speaker controls of this class are no-ops.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void microphonePermissionAllowed(boolean isAllowed)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLongPressed(CameraMemberModel cameraMember, int xPercent, int yPercent)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView liveVideoView, CameraMemberModel cameraMember,
                                                     float centerXPercentage, float centerYPercentage, float scaleFactor)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTalkButtonPushed(boolean isPushed)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void presetsButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pttButtonPushed(boolean isPushed)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void recordNowButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void seasonalButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSpeakerEnabled(boolean enabled)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showExternalTalkButton(LiveVideoView liveVideoView, boolean show, TwoWayAudioType twoWayAudioType)
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void speakerButtonClicked()
    {
        // NOOP
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean viewSupportsTwoWayAudio()
    {
        // Always false for a group, whatever the listener's viewSupportsTwoWayAudio reports.
        return false;
    }
}
