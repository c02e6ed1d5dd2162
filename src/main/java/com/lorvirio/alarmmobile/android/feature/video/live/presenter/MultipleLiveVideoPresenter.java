package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

public interface MultipleLiveVideoPresenter extends AlarmPresenter<MultipleLiveVideoView, MultipleLiveVideoClient>,
        LiveVideoPresenterListener
{
	/**
	 * Called when the settings menu item is clicked.
	 */
	void settingsMenuItemClicked();

	boolean returningToAdtDashboard();

	boolean initFullscreenButtonInsideVideoFrame();

	/**
	 * Indicates if the spinner has current values in it
	 */
	boolean hasCameraItems();

    /**
     * When true, the screen is limited to a single camera.
     */
    void setLimitToOneCamera(boolean shouldLimitToOneCamera);

	/**
	 * Sets the MAC address
	 *
	 * @param macAddress
	 */
	void setMacAddress(String macAddress);

    /**
     * Sets the device id
     *
     * @param deviceId
     */
    void setDeviceId(int deviceId);

	/**
	 * Gets the last camera that was selected
	 */
	CameraMemberModel getLastCameraMemberModel();

	/**
	 * Gets the position of the last selected single camera
	 */
	int getLastSelectedSingleCameraPosition();

    void onCreateOptionsMenu();

	/**
	 * Called when a camera is selected in the spinner
	 *
	 * @param view
	 * @param adapterPosition
	 * @param cameraSelectionOriginatedFrom
	 */
	void onSpinnerItemSelected(MultipleLiveVideoView view,
			int adapterPosition,
			CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom);

    /**
     * Redeclared from a parent interface and called when the user swipes between cards.
     */
    @Override
    boolean shouldAutoStartWhenSwiping();

	/**
	 * Receives the origin of the selection, unlike onPageSnapped, which receives only the
	 * position.
	 */
	void onPageSwipeEnded(MultipleLiveVideoView view,
			int adapterPosition,
			CameraSelectionOriginatedFrom originatedFrom);

	void onPageSnapped(MultipleLiveVideoView view, int adapterPosition);

	boolean shouldRefreshCard();

    /**
     * Stores the visibility state of the progress bar and the restart button.
     *
     * @param view
     * @param showProgressBar
     * @param showRestartLayout
     */
	void updateRestartLayoutState(MultipleLiveVideoView view,
								  boolean showProgressBar,
								  boolean showRestartLayout);

	boolean getCameraSpinnerAnimationState();

	/**
	 * The value is returned by getCameraSpinnerAnimationState.
	 */
	void setCameraSpinnerAnimationState(boolean cameraSpinnerAnimationInitiated);

    /**
	 * Called on a hard refresh
	 */
	void doRefreshCalled(MultipleLiveVideoView multipleLiveVideoView);

    /**
	 * Called when a card is bound to in onBindViewHolder
	 */
	void onBindViewHolder(LiveVideoView liveVideoView, CameraGroupModel groupModel);

	void onViewDetachedFromWindow(LiveVideoView liveVideoView);

	/**
	 * Paired with scrollStateChangedStateDragging, one for each scroll state change.
	 */
	void scrollStateChangedStateIdle(MultipleLiveVideoView multipleLiveVideoView);

	void scrollStateChangedStateDragging(MultipleLiveVideoView multipleLiveVideoView);

	void cardHeaderInnerButtonClicked();

	/**
	 * Called when the Google Sign In activity returns a result
	 */
	void onGoogleSignInActivityResult();

	void cardHeaderOuterButtonClicked(MultipleLiveVideoView multipleLiveVideoView);

	/**
	 * The MAC address identifies which camera the record now dialog was confirmed for.
	 */
	void recordNowOkDialogButtonClicked(MultipleLiveVideoView multipleLiveVideoView, String macAddress);

    /**
     * Preset Button selected
     */
    void presetDialogSelected(String mac, boolean isEnhancedMode, PanTiltPreset panTiltPreset);

	void cardFullScreenButtonClicked(MultipleLiveVideoView multipleLiveVideoView);

	void onDisplayList(MultipleLiveVideoView liveVideoView);

    /**
     * Called when audio focus is lost
     */
    void audioFocusLoss(MultipleLiveVideoView liveVideoView);

    /**
     * Redeclared from a parent interface.
     */
    @Override
    boolean hasStreamingPermission();
}
