/*
 * Adapts the live video presenter to doorbell cameras, which run in single view mode. Starting a
 * stream asks the presenter listener to start a doorbell stream for the camera's device id.
 * Restart, auto-start and attempt tracking do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class DoorbellLiveVideoPresenterImpl extends LiveVideoPresenterImpl
{

    public DoorbellLiveVideoPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener,
                                          AlarmApplication application,
                                          boolean shouldPlaySoundByDefault,
                                          Debouncer<CameraMemberModel> controlVisibilityTimer)
    {
        super(liveVideoPresenterListener, application, shouldPlaySoundByDefault, controlVisibilityTimer);
    }

    // Doorbell streams are started through the presenter listener rather than from a stream source.
    @Override
    protected void startVideoStream(CameraMemberModel camera, StreamSource ignored, boolean bypassMicPermissionCheckIgnored)
    {
        // Without an attached view there is nowhere to show the permission message, so the call
        // does nothing.
        final LiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        // Without streaming permission, the view shows the permission message for this camera and
        // no stream request is sent.
        if (!hasStreamingPermission())
        {
            view.showNoStreamingPermissionsText(camera);
            return;
        }

        mLiveVideoPresenterListener.startDoorbellStream(camera.getDeviceId());
    }

    @Override
    public void playVideoButtonClicked(CameraMemberModel cameraIgnored)
    {
        LiveVideoView view = getView();
        if (view == null)
        {
            return;
        }

        // The clicked camera is ignored and the stream is started for mLastCameraSelected;
        // startVideoStream above also ignores the null source and the microphone flag passed here.
        startVideoStream(mLastCameraSelected, null, false);
    }

    @Override
    public void restartStream()
    {
        // Not supported for doorbell cameras.
    }

    @Override
    protected void autostartVideoPage()
    {
        // Auto-start is turned off for doorbell cameras.
    }

    @Override
    protected int getRestartIcon()
    {
        return R.drawable.icn_doorbell_alias;
    }

    @Override
    public void hasAttemptedToStream(LiveVideoView view, List<LiveVideoView> liveVideoViews, boolean shouldAutoStart)
    {
        // Nothing to do in single view mode.
    }

    @Override
    protected boolean isSingleViewMode()
    {
        return true;
    }
}
