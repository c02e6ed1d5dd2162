/*
 * Shows the doorbell camera list for the selected customer and routes clicks to the settings or
 * install screens. When the presenter is attached, it shows any list the application has cached.
 * When resume extras ask for a refresh, it asks the client for a new list, which comes back
 * through onUpdate. Both the cached and the new list pass through initDoorbellListAndInstallation,
 * which stores the response, fills the view and adds the add-camera layout only when installation
 * permissions allow. Item clicks index into the stored response, so they depend on the list last
 * shown.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.ViewProperties;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.util.ArrayList;

public class DoorbellSelectionPresenterImpl extends AlarmPresenterImpl<DoorbellSelectionView,DoorbellClient> implements DoorbellSelectionPresenter
{
	/**
	 * Holds the response last shown to the view; itemClicked reads positions against its camera
	 * list.
	 */
	private GetDoorbellCameraListResponse cachedResponse;

	public DoorbellSelectionPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager) {
		super(alarmApplication, multiSystemAccessManager);
	}

	@Override
	protected DoorbellClient createClient() {
		return new DoorbellClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
	}

	@Override
	public void onResumeCalled(Bundle extras)
	{
		if(extras == null)
		{
			return;
		}

		// Bundle.getBoolean returns false when the key is absent, so resumes without this flag
		// trigger no refresh.
		boolean updateList = extras.getBoolean("UPDATE_DOORBELL_LIST");

		if (updateList && getClient() != null)
		{
			// The request runs asynchronously; its response reaches onUpdate.
			getClient().getDoorbellCameraList(mAlarmApplication.getSelectedCustomerId());
		}
	}

	@Override
	public void attachView(DoorbellSelectionView view, ViewProperties viewProperties)
	{
		super.attachView(view, viewProperties);

		// On attach, the application-level cached list, if any, is shown immediately. A fresh list arrives
		// later through onUpdate.
		cachedResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);

		if (cachedResponse != null)
			initDoorbellListAndInstallation(cachedResponse);
	}

	@Override
	public void itemClicked(int position)
	{
		if (getView() == null)
			return;

		// The position is taken to index the same list that was last passed to initList.
		CameraListItem doorbellListItem = cachedResponse.getCameraList().get(position);
		getView().launchSettingsFragment(doorbellListItem.getDeviceId(), doorbellListItem.getMacAddress(), doorbellListItem.isNestCamera(),
			doorbellListItem.getCameraDescription());
	}

	@Override
	public void addCameraButtonClicked()
	{
		if (getView() == null)
			return;

		// The filter holds only the doorbell device type value, so the install screen is limited
		// to doorbells.
		ArrayList<Integer> deviceTypesToFilter = new ArrayList<>();
		deviceTypesToFilter.add(VideoDeviceTypeEnum.DOORBELL.getValue());
		getView().launchInstallFragment(deviceTypesToFilter);
	}

	@Override
	public <T extends BaseResponse> void onUpdate(T results, Bundle requestData)
	{
		// Other response types are ignored, and so is a list that arrives while no view is
		// attached or doorbell permissions are insufficient.
		if (results instanceof GetDoorbellCameraListResponse && getView() != null
				&& mMsaManager.hasSufficientPermissions(new DoorbellPermissionsChecker()))
			initDoorbellListAndInstallation((GetDoorbellCameraListResponse) results);
	}

	private void initDoorbellListAndInstallation(GetDoorbellCameraListResponse cameraList)
	{
		DoorbellSelectionView view = getView();
		if (view == null)
			return;

		// The stored response is replaced before the view is filled, so later clicks match the
		// rows shown.
		cachedResponse = cameraList;

		view.initList(cameraList.getCameraList());

		if (mMsaManager.hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker()))
			view.addCameraLayout();
	}
}
