/*
 * Gives video presenters a shared set of permission checks, each asking the multi-system access
 * manager held by AlarmPresenterImpl. Simple checks name one PermissionEnum at read or write
 * level. Compound ones pass a checker object to hasSufficientPermissions.
 * hasStreamingPermissionForPlaybackType chooses between the SD card and cloud stream checks by
 * playback type.
 */
package com.lorvirio.alarmmobile.android.presenter.video;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.permission.DirectStreamingPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DonateSavedClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingStreamPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.GetSDCardRecordingStreamPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.MobileCameraGroupsPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BaseVideoPresenterMvp<V extends AlarmView, S extends AlarmClient> extends AlarmPresenterImpl<V, S>
{
	public BaseVideoPresenterMvp(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager)
	{
		super(alarmApplication, msaManager);
	}

	/**
	 * Checked at read level, as is hasSvrReadPermission; the other single-permission checks here
	 * ask for write level.
	 */
	protected boolean hasViewChangeVideoSettingsPermission()
	{
		return mMsaManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
	}

	protected boolean hasNameAndProtectVideoClipsPermission() {
		return mMsaManager.hasWritePermissions(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS);
	}

	/**
	 * hasSufficientPermissions receives a new checker object on every call.
	 */
	protected boolean hasDonateSavedClipsPermission() {
		return mMsaManager.hasSufficientPermissions(new DonateSavedClipsPermissionsChecker());
	}

	protected boolean hasDeleteSavedVideoClipsPermission() {
		return mMsaManager.hasWritePermissions(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS);
	}

	/**
	 * Live streaming is gated on write level of VIEW_LIVE_VIDEO, not read level.
	 */
	protected boolean hasStreamingPermission() {
		return mMsaManager.hasWritePermissions(PermissionEnum.VIEW_LIVE_VIDEO);
	}

	protected boolean hasDirectStreamingPermissions() {
		return mMsaManager.hasSufficientPermissions(new DirectStreamingPermissionsChecker());
	}

	/**
	 * Device-list access and stream access are checked separately, for cloud here and for SD card
	 * below, so their results can differ for the same user.
	 */
	protected boolean hasCloudRecordingDevicesPermission() {
		return mMsaManager.hasSufficientPermissions(new GetCloudRecordingDevicesPermissionChecker());
	}

	protected boolean hasCloudRecordingStreamingPermission() {
		return mMsaManager.hasSufficientPermissions(new GetCloudRecordingStreamPermissionChecker());
	}

	protected boolean hasSDCardRecordingDevicesPermission() {
		return mMsaManager.hasSufficientPermissions(new GetSDCardRecordingDevicesPermissionChecker());
	}

	protected boolean hasSDCardRecordingStreamingPermission() {
		return mMsaManager.hasSufficientPermissions(new GetSDCardRecordingStreamPermissionChecker());
	}

	protected boolean hasStreamingPermissionForPlaybackType(ContinuousRecordingPlaybackType playbackType) {
		// A null playbackType throws NullPointerException from the switch rather than returning
		// false.
		switch (playbackType) {
			case SD_CARD_RECORDING:
				return hasSDCardRecordingStreamingPermission();
			case CLOUD_RECORDING:
				return hasCloudRecordingStreamingPermission();
		}

		// Any playback type other than SD card or cloud recording falls through to here and is
		// denied.
		return false;
	}

	protected boolean hasMobileCameraGroupsPermission() {
		return mMsaManager.hasSufficientPermissions(new MobileCameraGroupsPermissionChecker());
	}

	/**
	 * Checks the same permission as hasSvrReadPermission below, but at write level instead of read
	 * level.
	 */
	protected boolean hasSvrWritePermission() {
		return mMsaManager.hasWritePermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);
	}

	protected boolean hasSvrReadPermission() {
		return mMsaManager.hasReadPermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);
	}
}
