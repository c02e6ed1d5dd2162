package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;

/**
 * Callbacks used by {@link LiveVideoPresenter} implementations to reach the screen hosting the live video.
 */
public interface LiveVideoPresenterListener
{
    /**
     * Determines the resolution to use when the camera is in auto mode.
     *
     * @return The resolution for auto mode.
     */
    int determineResolutionForAutoMode();

    /**
     * Sends a token expired event to the {@link LiveVideoPresenterListener}.
     */
    void onTokenExpired();

    /**
     * Sends a request to the {@link LiveVideoPresenterListener} to populate enhanced mode seasonal overlay data.
     */
    void doSeasonalOverlayDataRequest(String macAddress, int deviceId);

    /**
     * Sends a request to the {@link LiveVideoPresenterListener} to enhance a camera.
     */
    void doEnhanceCameraRequest(String macAddress, int deviceId, FloatTriplet enhancementFloatTriplet);

    /**
     * Sends a request to the {@link LiveVideoPresenterListener} to unEnhance a camera.
     */
    void doUnenhanceCameraRequest(String macAddress, int deviceId);

    /**
     * Returns the enhanced mode animation color.
     *
     * @return The enhanced mode animation color.
     */
    int getEnhancedModeAnimColor();

    /**
     * Returns the number of {@link CameraMemberModel} objects that are allowed to be displayed.
     *
     * @return The number of cameras.
     */
    int getNumberOfCameras();

    /**
     * Sends a request to the {@link LiveVideoPresenterListener} to start WebRTC streaming from the specified camera.
     *
     * @param cameraMember The {@link CameraMemberModel} to stream from.
     */
    void doGenerateWebRTCStreamRequest(CameraMemberModel cameraMember, GetNestPropertiesResponse nestProperties, String sdpOffer);

    /**
     * Sends a request to the {@link LiveVideoPresenterListener} to stop WebRTC streaming from the specified camera.
     */
    void doStopWebRTCStreamRequest(CameraMemberModel cameraMember, GetNestPropertiesResponse nestProperties, String mediaSessionId);

    /**
     * Asks the listener to turn talk-back on or off for a Nest camera. The media session id is the
     * kind handed to doStopWebRTCStreamRequest and returned by unregisterNestMediaSessionId, which
     * may return null. This interface does not say how a null id is handled.
     */
    void doNestTalkBackRequest(boolean enableTalkBack, CameraMemberModel cameraMember, GetNestPropertiesResponse nestProperties, String mediaSessionId);

    /**
     * Sends a {@link SetCameraResolutionRequest} to the server.
     *
     * @param request The {@link SetCameraResolutionRequest} to send.
     */
    void doCameraResolutionRequest(SetCameraResolutionRequest request);

    /**
     * Unregisters an active stream in the {@link LiveVideoPresenterListener}.
     *
     * @param cameraMember The {@link CameraMemberModel} that is no longer streaming.
     * @return The {@link PersistentStreamPlayer} that is being unregistered.
     */
    PersistentStreamPlayer unregisterActiveStream(CameraMemberModel cameraMember);

    /**
     * Starts the doorbell stream for the given doorbell device.
     *
     * @param deviceId The device id of the doorbell whose stream should start.
     */
    void startDoorbellStream(int deviceId);

    /**
     * Gets the {@link StreamHandoffHelper} of the {@link LiveVideoPresenterListener}.
     *
     * @return The {@link StreamHandoffHelper} object.
     */
    StreamHandoffHelper getStreamHandoffHelper();

    /**
     * Checks if the listener displays a single stream at a time.
     */
    boolean isSingleViewMode();

    boolean isFullscreen();

    /**
     * Tells the {@link LiveVideoPresenterListener} to unregister the Nest media session id that it is
     * holding on to for the camera.
     *
     * @param identifier The identifier of the camera.
     * @return The unregistered media session id, may be null.
     */
    String unregisterNestMediaSessionId(Identifier identifier);

    /**
     * Tells the {@link LiveVideoPresenterListener} to unregister audio focus.
     */
    void unregisterAudioFocus();

    /**
     * Lets the {@link LiveVideoPresenterListener} know that a stream has connected.
     *
     * @param cameraMember The {@link CameraMemberModel} that has connected.
     */
    void streamConnected(CameraMemberModel cameraMember);

    /**
     * Tells the {@link LiveVideoPresenterListener} to attempt to getNestProperties for the given {@link CameraMemberModel}.
     *
     * @param cameraMemberToGetNestProperties The {@link CameraMemberModel} to get Nest properties for.
     */
    void getNestProperties(CameraMemberModel cameraMemberToGetNestProperties, boolean skipGoogleSignIn);

    /**
     * Called when the grid view toggle button was clicked.
     *
     * @param cameraMember The {@link CameraMemberModel} that is being show on the screen.
     */
    void gridViewToggleButtonClicked(CameraMemberModel cameraMember);

    /**
     * Called when the fullscreen button was clicked.
     *
     * @param cameraMember The {@link CameraMemberModel} that is being show on the screen.
     */
    void fullscreenButtonClicked(CameraMemberModel cameraMember);

    /**
     * Keeps the screen on during streaming.
     *
     * @param keepScreenOn true if the screen should stay on.
     */
    void keepScreenOn(boolean keepScreenOn);

    /**
     * Called when the push-to-talk button is pushed or released.
     *
     * @param isPushed true if the user attempted to talk.
     */
    void pttButtonPushed(boolean isPushed);

    /**
     * Return whether the user has the mobile camera groups permission.
     *
     * @return <code>true</code> if the permission is granted.
     */
    boolean hasMobileCameraGroupsPermission();

    /**
     * @return true if external talk button is shown
     */
    boolean hasExternalTalkButton();

    /**
     * Notifies the listener that the speaker was enabled or disabled for a camera.
     *
     * @param speakerEnabled true if enabling speaker, false otherwise
     * @param cameraMember   The {@link CameraMemberModel} the speaker belongs to.
     */
    void onSpeakerEnabled(boolean speakerEnabled, CameraMemberModel cameraMember);

    /**
     * Returns whether the play all button should be shown.
     *
     * @return true if we should show the play all button.
     */
    boolean shouldShowPlayAllButton();

    /**
     * The current policy for showing the overlay is implemented by the listener.
     *
     * @param show true if the overlay should show.
     */
    void showGeneralOverlay(boolean show);

    /**
     * A trigger for enabling the item decorator on the multi strip views.
     *
     * @param show true if the item decoration should show
     */
    void showItemDecoration(boolean show);

    /**
     * Returns if the multi-view binder should display the fullscreen button inside the overlay.
     *
     * @return true if the multi-view binder should display the fullscreen button inside the overlay.
     */
    boolean showOverlayedFullScreenButton();

    /**
     * Returns whether the user has streaming permission.
     *
     * @return <code>true</code> if streaming is permitted.
     */
    boolean hasStreamingPermission();

    /**
     * Returns whether the user has direct streaming permissions.
     *
     * @return <code>true</code> if direct streaming is permitted.
     */
    boolean hasDirectStreamingPermissions();

    /**
     * Returns whether the listener supports two-way audio.
     *
     * @return <code>true</code> if the fragment has a talk control.
     */
    boolean viewSupportsTwoWayAudio();

    /**
     * Returns the state of the audio intercom button.
     *
     * @return <code>true</code> if audio is on.
     */
    boolean isTalkBackModeEnabled();

    /**
     * Starts activity for getting a token from Google.
     *
     * @param camera A {@link CameraMemberModel} corresponding to a Nest camera.
     */
    void startGoogleSignInActivity(CameraMemberModel camera);

    /**
     * Request full duplex audio if allowed.
     */
    void setFullDuplexAudio();

    /**
     * Tell UI to reset audio UI.
     */
    void resetAudio();

    /**
     * Shows or hides the external talk button.
     *
     * @param view            The {@link LiveVideoView} the button belongs to.
     * @param show            true to show the button, false to hide it.
     * @param twoWayAudioType The type of two-way audio.
     */
    void showExternalTalkButton(LiveVideoView view, boolean show, TwoWayAudioType twoWayAudioType);

    /**
     * Checks if the listener has connectivity for two-way audio.
     *
     * @return <code>true</code> if there is connectivity.
     */
    boolean hasConnectivity();

    /**
     * Checks if Alarm has RECORD_AUDIO permission.
     *
     * @return <code>true</code> if Alarm has RECORD_AUDIO permission.
     */
    boolean hasRecordAudioPermission();

    /**
     * Called when the presets button was clicked.
     *
     * @param cameraMember The {@link CameraMemberModel} the presets belong to.
     */
    void presetsButtonClicked(CameraMemberModel cameraMember);

    /**
     * Called when the play all button was clicked.
     */
    void playAllButtonClicked();

    /**
     * Called when the play button was clicked.
     */
    void playButtonClicked();

    /**
     * Called when the record now button was clicked.
     *
     * @param cameraMember The {@link CameraMemberModel} to record.
     */
    void recordNowButtonClicked(CameraMemberModel cameraMember);

    /**
     * Sends a request to start full duplex audio.
     * @param id the id sent to send the call backs to the correct fragment.
     */
    void sendStartFullDuplexRequest(int id);

    /**
     * Sends a request to end full duplex audio.
     * @param id the id sent to send the call backs to the correct fragment.
     */
    void sendEndFullDuplexRequest(int id);

    /**
     * Requests the record audio permission.
     * @param view                  The {@link LiveVideoView} that handles this event.
     * @param requestCode           The request code of the permission request.
     */
    void requestRecordAudioPermission(LiveVideoView view, int requestCode);

    /**
     * Determines if auto start videos should only start scrolling on swipe events.
     *
     * @return <code>true</code> if auto start streams should only be started on swipe events.
     */
    boolean shouldAutoStartWhenSwiping();

    /**
     * Determines if the listener should display the camera name if it can.
     *
     * @return <code>true</code> if listener allows camera names to be shown.
     */
    boolean shouldDisplayCameraNameOverlay();

    /**
     * @param camera The {@link CameraMemberModel} to check.
     * @return <code>true</code> if the seasonal overlay should be shown for the camera
     */
    boolean shouldShowSeasonalOverlay(CameraMemberModel camera);

    /**
     * Returns the view that shows several live streams at once. Nothing here says whether it can
     * be null, so callers should not assume a view is always present.
     */
    MultipleLiveVideoView getMultipleLiveVideoView();

    /**
     * Called when troubleshooting is requested for a camera. The group presenter forwards its own
     * onTroubleshootClicked to the member's presenter, not to this method.
     */
    void onTroubleshootClicked(CameraMemberModel cameraMember);

    /**
     * Called on a long press over a camera's stream. The presenter-side onLongPressed names its
     * coordinates xPercent and yPercent. The group presenter's onLongPressed does nothing, so it
     * never reaches this method.
     */
    void onLongPressed(CameraMemberModel childCameraMember, int x, int y);
}
