/*
 * Contract for the screen that shows live video from camera groups, typed through AlarmView to
 * MultipleLiveVideoPresenter and also acting as a CameraEnhanceView. Its methods are either
 * queries the presenter can put to the screen (connectivity, permissions, fullscreen state, which
 * video views are bound or visible) or commands it can issue (switching groups, moving the
 * selector and the list, toggling overlays and menus, routing audio focus and speakerphone,
 * opening dialogs and other screens). Only declarations are given here, so each implementation
 * decides how every call is carried out.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;
import java.util.Set;

public interface MultipleLiveVideoView extends AlarmView<MultipleLiveVideoPresenter>, CameraEnhanceView
{
    /**
     * shouldAutoStart is passed along with the new group so the view can tell whether the new
     * group's video starts playing.
     */
    void cameraGroupChanged(CameraGroupModel nextCameraGroup, boolean shouldAutoStart);

    boolean getSpinnerIsOpenState();

    boolean shouldDisplayCameraNameOverlay();

    boolean showOverlayedFullScreenButton();

    void showNoCameraItemsView();

    void hideNoCameraItemsView();

    void notifyDataSetChanged(List<CameraGroupModel> cameraGroups);

    void setFullDuplexAudio();

    void disableSettingsButton();

    void updateCameraSelector(List<String> cameraNameList, boolean shouldEnable);

    void setCardHeaderInnerButtonIcon(int resourceId);

    /**
     * originatedFrom records where the selection came from, so the view can tell its own
     * selections apart from ones made elsewhere.
     */
    void setCameraGroupSpinnerPosition(int position, CameraSelectionOriginatedFrom originatedFrom);

    /**
     * The position here and the index from getCurrentRecyclerIndex refer to the recycler list,
     * separate from the spinner position passed to setCameraGroupSpinnerPosition.
     */
    void scrollRecyclerToPosition(int position);

    void updateGridToggleButtonIfCard(int iconId, boolean hasMoreThanOneCamera);

    void showProgressBar();

    void dismissProgressBar();

    boolean hasConnectivity();

    void startTroubleshootView(int deviceId);

    boolean hasExternalTalkButton();

    void resetAudio();

    /**
     * Returns a LiveVideoView, the same type handed to requestRecordAudioPermissions and
     * showExternalTalkButton and collected by getBoundViewHolders and getVisibleViews.
     */
    LiveVideoView getSingleLiveVideoView();

    void abandonAudioFocus();

    void startDoorbellStream(int deviceId);

    /**
     * Takes the camera that wants audio focus, while abandonAudioFocus takes no argument, so
     * releasing focus is not tied to a particular camera.
     */
    void requestAudioFocus(CameraMemberModel camera);

    void showSeasonalOverlay(SeasonalOverlayData seasonalOverlayData);

    String getEventSource();

    void showSeasonalOverlayInstructionDialog();

    /**
     * Takes the LiveVideoView that asked along with a request code, so the permission result can
     * be routed back to that view.
     */
    void requestRecordAudioPermissions(LiveVideoView liveVideoView, int requestCode);

    boolean hasRecordAndAudioPermission();

    void startCameraSettingsView();

    void showPanTiltInstructionDialog();

    void showPresetsDialog(CameraMemberModel camera);

    void showRecordNowDialog(CameraMemberModel selectedCamera);

    void startGoogleSignInActivity(String clientId);

    /**
     * true asks the screen to stay on and false releases that request.
     */
    void keepScreenOn(boolean status);

    boolean shouldUseSpeakerphone();

    void setSpeakerphoneOn();

    void setSpeakerphoneOff();

    void vibrate();

    void stopSeasonalDataLoading(CameraMemberModel camera);

    void lockMenus(boolean isLocked);

    boolean viewSupportsTwoWayAudio();

    boolean isFullscreen();

    int getCurrentRecyclerIndex();

    void showVideoRecordingToast();

    void showDoubleTapToExpandInstructionDialog();

    boolean isVideoStreamingFor(CameraMemberModel cameraMemberModel);

    /**
     * show picks visibility and showGridViewToggle picks whether the grid view toggle is shown.
     */
    void showGeneralOverlay(boolean show, boolean showGridViewToggle);

    void showItemDecoration(boolean show);

    void startFullscreenLiveVideoView(CameraMemberModel model);

    boolean isSingleLiveVideoView();

    /**
     * Returned as a Set, so each LiveVideoView appears at most once, whereas getVisibleViews
     * returns an ordered List.
     */
    Set<LiveVideoView> getBoundViewHolders();

    boolean isTalkBackModeEnabled();

    /**
     * show toggles the external talk button for the given liveVideoView, and
     * requiredTwoWayAudioType names the TwoWayAudioType the button serves.
     */
    void showExternalTalkButton(LiveVideoView liveVideoView, boolean show, TwoWayAudioType requiredTwoWayAudioType);

    List<LiveVideoView> getVisibleViews();

    int determineResolutionForAutoMode();
}
