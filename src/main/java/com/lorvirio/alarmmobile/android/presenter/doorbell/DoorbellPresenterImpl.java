/*
 * Runs the video doorbell screen. onStart shows the held or cached camera list, then asks the
 * client for a fresh one sized to the device's resolution limits, and onUpdate stores each new
 * list and redraws. The selected camera is tracked by index in mSelectedPosition, and a device id
 * given through setDeviceId can override it once. Most view updates and click handlers read the
 * camera at that index from mLatestResponse. Recovery clicks go to DoorbellRecoveryHelper, which
 * calls back into this class through its listener methods, and those callbacks check for a missing
 * view.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class DoorbellPresenterImpl extends AlarmPresenterImpl<DoorbellView, DoorbellClient> implements DoorbellPresenter,
        DoorbellRecoveryHelper.DoorbellRecoveryHelperListener
{
    /**
     * The last camera list shown; null until the cache or a response supplies one.
     * getDoorbellAtPosition, initUi, isScrollEnabled and settingsButtonClicked read it directly,
     * so they rely on onStart or onUpdate having set it.
     */
    private GetDoorbellCameraListResponse mLatestResponse;
    /**
     * Index, within the camera list of mLatestResponse, of the doorbell on screen; it is clamped
     * when a new list arrives.
     */
    private int mSelectedPosition = 0;
    /**
     * A device id waiting to be turned into a position; -1 means none is pending.
     */
    private int mDeviceId = -1;

    /**
     * The helper has no fields, so one instance serves every recovery step.
     */
    private final DoorbellRecoveryHelper mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();

    public DoorbellPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager)
    {
        super(application, msaManager);
    }

    @Override
    public void startDoorbellStream()
    {
        DoorbellView view = getView();
        // Without streaming permission a dialog explains why and nothing is launched; with
        // permission but no camera at the current index, nothing happens.
        if (view.hasStreamingPermission())
        {
            if(getDoorbellAtPosition() != null)
            {
                view.launchDoorbellCallActivity(getDoorbellAtPosition().getDeviceId());
            }
        }
        else
        {
            view.showInsufficientStreamingPermissionsDialog();
        }
    }

    /**
     * Returns null, after a warning log, when the index is negative or past the end; for example,
     * index 2 with a two-camera list.
     */
    private CameraListItem getDoorbellAtPosition()
    {
        int selectedCamera = getCurrentPosition();
        if (selectedCamera < 0 || selectedCamera >= mLatestResponse.getCameraList().size())
        {
            BaseLogger.w("Doorbell at position: " + getCurrentPosition() + " is null" +
                    " \n Doorbell list size: " + mLatestResponse.getCameraList().size());
            return null;
        }

        return mLatestResponse.getCameraList().get(selectedCamera);
    }

    /**
     * A pending mDeviceId is resolved once and then cleared. The first caller after setDeviceId
     * therefore moves the selection, and later callers get the stored index. getDoorbellAtPosition
     * also calls this, so that first caller may be a lookup rather than a draw.
     */
    private int getCurrentPosition()
    {
        if (mDeviceId != -1)
        {
            mSelectedPosition = findPositionForCameraId(mDeviceId);
        }
        mDeviceId = -1;
        return mSelectedPosition;
    }

    @Override
    public void onStart()
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        DoorbellRecoveryInfo doorbellRecoveryInfo = null;
        // The cache is read only when no list is held yet and the user may see the list; a held
        // list is redrawn as it is.
        if (mLatestResponse == null && view.hasDoorbellCameraListPermissions())
            {
            mLatestResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
        }

        if (mLatestResponse != null)
        {
            doorbellRecoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
            updateCameraListItems(view, mLatestResponse);
        }

        // A fresh request goes out on every start when permitted, even if a cached list was just
        // drawn, so the screen refreshes when the response reaches onUpdate.
        DoorbellClient client = getClient();
        if (view.hasDoorbellCameraListPermissions() && client != null)
        {
            ResolutionCapabilitiesHelper helper =
                    new ResolutionCapabilitiesHelper(mAlarmApplication.getContext());
            client.getDoorbellCameraList(mAlarmApplication.getSelectedCustomerId(),
                    helper.getMaxHeight(),
                    helper.getMaxWidth());
        }
        else
        {
            // Without list permission or a client, the no-cameras layout is shown. The recovery
            // button still depends on the held response, which is null unless an earlier start or
            // update set it.
            view.displayUiForNoCameras(view.hasStartInstallationPermission());
            view.showCameraRecoveryButton((doorbellRecoveryInfo != null && doorbellRecoveryInfo.showRecoveryInfo()),
                                          doorbellRecoveryInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu()
    {
        DoorbellView view = getView();
        if (view != null)
        {
            // The settings item needs a held list with at least one camera, plus settings
            // permission.
            view.showSettingsMenuItem(
                    mLatestResponse != null &&
                            mLatestResponse.getCameraList().size() > 0 &&
                            view.hasSettingsPermission());
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        if (response instanceof GetDoorbellCameraListResponse)
        {
            // An equal response keeps the current selection; the view is redrawn either way.
            if (!response.equals(mLatestResponse))
            {
                GetDoorbellCameraListResponse doorbellCameraListResponse = (GetDoorbellCameraListResponse) response;
                // Clamping runs before mLatestResponse is replaced: the current index is checked
                // against the new list.
                mSelectedPosition = getPositionWithinBounds(doorbellCameraListResponse);
                mLatestResponse = (GetDoorbellCameraListResponse) response;
            }

            DoorbellView view = getView();
            if (view != null && view.hasDoorbellCameraListPermissions())
            {
                updateCameraListItems(view, mLatestResponse);
            }
        }
    }

    private int getPositionWithinBounds(GetDoorbellCameraListResponse response)
    {
        // Keeps an index that still fits, and keeps 0 even for an empty list; otherwise it moves
        // to the last camera. For example, index 3 with a new two-camera list gives 1.
        if (mSelectedPosition < response.getCameraList().size() || mSelectedPosition == 0)
        {
            return mSelectedPosition;
        }
        else
        {
            return response.getCameraList().size() - 1;
        }
    }

    @Override
    public void installButtonClicked()
    {
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();
        videoDeviceTypes.add(VideoDeviceTypeEnum.DOORBELL.getValue());

        getView().launchInstallFragment(videoDeviceTypes);
    }

    @Override
    public void notificationLayoutClicked(boolean showPushNotificationPage)
    {
        if (showPushNotificationPage)
        {
            getView().launchNotificationPage();
        }
        else
        {
            getView().launchDoorbellNotificationWebView();
        }
    }

    @Override
    public void setSelectedPosition(DoorbellView view, int position)
    {
        // Choosing the index already shown does nothing, so analytics tracking and redraws fire
        // only on a real change.
        if (position != mSelectedPosition)
        {
            ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Feature Screen");
            mSelectedPosition = position;
            initUi(view);
        }
    }

    @Override
    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    @Override
    public void cameraRecoveryButtonClicked()
    {
        // The helper receives the held list and the doorbell at the current index; that doorbell
        // is null when the index is out of range.
        mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(this, mLatestResponse,
                getDoorbellAtPosition());
    }

    @Override
    public void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        mDoorbellRecoveryHelper.recoveryDialogOkClicked(this, doorbellRecoveryInfo);
    }

    @Override
    public void confirmWifiDialogOkClicked(DoorbellFragment doorbellFragment, DoorbellRecoveryInfo
            doorbellRecoveryInfo)
    {
        mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(this, doorbellRecoveryInfo);
    }

    @Override
    public void settingsButtonClicked()
    {
        if (getView() != null)
        {
            if (mLatestResponse.getCameraList().size() == 0)
            {
                getView().showNoCamerasDialog();
            }

            if (mLatestResponse.getCameraList().size() == 1)
            {
                // With exactly one camera, the settings screen opens directly for the camera at
                // the current index, passing its id, MAC address, Nest flag and description.
                if (getDoorbellAtPosition() != null)
                {
                    getView().launchSettingsFragment(getDoorbellAtPosition().getDeviceId(),
                            getDoorbellAtPosition().getMacAddress(),
                            getDoorbellAtPosition().isNestCamera(),
                            getDoorbellAtPosition().getCameraDescription());
                }
            }
            else
            {
                getView().launchDoorbellSelection();
            }
        }
    }

    @Override
    public boolean isScrollEnabled()
    {
        // Swiping is enabled only when the list has two or more cameras.
        return mLatestResponse.getCameraList().size() > 1;
    }

    private void updateCameraListItems(final DoorbellView view, GetDoorbellCameraListResponse response)
    {
        // The list reaches the view before initUi, so selectCamera chooses among the new items.
        view.updateCameraItemList(response.getCameraList());
        initUi(view);
    }

    private void initUi(final DoorbellView view)
    {
        boolean showStartInstallationButton = view.hasStartInstallationPermission();
        // The recovery button state comes from the held list and is passed to the view in both
        // branches below.
        final DoorbellRecoveryInfo doorbellRecoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
        boolean showRecovery = (doorbellRecoveryInfo != null && doorbellRecoveryInfo.showRecoveryInfo());

        // When a camera exists at the current index, it is selected, the settings item follows
        // permission and the notification layout is set up; otherwise the no-cameras layout is
        // shown.
        if (getDoorbellAtPosition() != null)
        {
            view.showCameraRecoveryButton(showRecovery, doorbellRecoveryInfo);
            // This second position read returns the same index, because getDoorbellAtPosition just
            // above already consumed any pending device id.
            view.selectCamera(getCurrentPosition());
            view.showSettingsMenuItem(view.hasSettingsPermission());
            showNotificationLayoutIfShould(view);
        }
        else
        {
            view.displayUiForNoCameras(showStartInstallationButton);
            view.showCameraRecoveryButton(showRecovery, doorbellRecoveryInfo);
        }
    }

    /**
     * Flags passed to showNotificatonLayout: without permission, false and false. When not
     * subscribed, or subscribed but paused, true and true. When subscribed and active, the first
     * flag is true only if this device lacks doorbell notification setup, and the second is false.
     */
    private void showNotificationLayoutIfShould(DoorbellView view)
    {
        if (!view.hasNotificationsPermission())
        {
            view.showNotificatonLayout(false, false);
        }
        else
        {
            if (mLatestResponse.isSubscribedToPushNotifications())
            {
                if (mLatestResponse.isPushNotificationsPaused())
                {
                    view.showNotificatonLayout(true, true);
                }
                else
                {
                    view.showNotificatonLayout(!mLatestResponse.isHasDoorbellNotificationsSetupForThisMobileDevice(), false);
                }
            }
            else
            {
                view.showNotificatonLayout(true, true);
            }
        }
    }


    @Override
    protected DoorbellClient createClient()
    {
        return new DoorbellClientImpl(mAlarmApplication,
                                      mAlarmApplication.getRequestProcessor(),
                                      this);
    }

    /**
     * Linear search by device id. If nothing matches, pos ends at the list size, which
     * getDoorbellAtPosition treats as out of range. Example: for ids 10, 20 and 30, id 20 gives 1
     * and id 40 gives 3.
     */
    private int findPositionForCameraId(int deviceId)
    {
        int pos = 0;

        for (CameraListItem camera : mLatestResponse.getCameraList())
        {
            if (camera.getDeviceId() == deviceId)
            {
                break;
            }
            pos++;
        }

        return pos;
    }

    // region Methods used by DoorbellRecoveryHelper

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        // DoorbellRecoveryHelper calls this; if the view is already detached, the dialog request
        // is dropped.
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        view.showCameraRecoveryDialog(doorbellRecoveryInfo);
    }

    @Override
    public void showDoorbellInstallationView(ArrayList<Integer> list,
                                             DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        view.showDoorbellInstallationView(list, doorbellRecoveryInfo);
    }

    @Override
    public boolean isConnectedToWifi()
    {
        DoorbellView view = getView();
        if (view == null)
        {
            // Reporting no Wi-Fi when the view is gone sends the helper down its not-connected
            // path, and that dialog call is then dropped as well.
            return false;
        }

        return view.isConnectedToWifi();
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        view.showConfirmWifiNetworkDialog(doorbellRecoveryInfo);
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        view.showNotConnectedToWifiDialog(doorbellRecoveryInfo);
    }

    @Override
    public String getSsid()
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return "";
        }

        return view.getSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException
    {
        DoorbellView view = getView();
        if (view == null)
        {
            // This throws instead of returning a default; DoorbellRecoveryHelper catches it and
            // treats it like a null result.
            throw new AlarmException("Doorbell view is null while attempting to get Wi-Fi network information");
        }

        return view.getWifiNetworkInfo();
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellRecoveryInfo)
    {
        DoorbellView view = getView();
        if (view == null)
        {
            return;
        }

        view.showFailedToRetrieveNetworkInfoDialog(doorbellRecoveryInfo);
    }

    // endregion
}
