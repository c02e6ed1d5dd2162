/*
 * Declares what a doorbell settings screen forwards to its presenter. onStart carries the device
 * id, MAC address and a camera flag. The rest are setters for each editable value, clicks on each
 * settings section, save and delete, dialog results, subtitle refreshes and back-button handling.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Ties the presenter to DoorbellSettingsView and to DoorbellSettingsClient, whose requests
 * DoorbellSettingsClientImpl queues.
 */
public interface DoorbellSettingsPresenter extends AlarmPresenter<DoorbellSettingsView,DoorbellSettingsClient>
{
	/**
	 * selectedPosition is the chosen single-choice item that the dialog returns.
	 */
	void onDialogFinished(int requestCode, int resultCode, int selectedPosition);

	/**
	 * Takes the same device id, MAC address and camera flag that the selection screen hands to
	 * launchSettingsFragment.
	 */
	void onStart(int deviceId, String macAddress, boolean isNestCamera);

	boolean handleBackButton();

	void setCurrentColor(int color);

	void setCurrentLedIntensity(int progress);

	void setDeviceLEDOn(boolean on);

	void setDeviceName(String name);

	void setIRLEDOn(boolean on);

	void setIndoorChime(boolean on);

	void setCallVolume(int progress);

	void setMotionThresholdLevel(int level);

	void setOutdoorChime(boolean on);

	void setOutdoorChimeLevel(int position);

	void resolutionAndQualityLayoutClicked();

	void chimeLayoutClicked();

	void ledLayoutClicked();

	void recordingSchedulesLayoutClicked();

	void wedgeLayoutClicked();

	void motionDetectionLayoutClicked();

	void notificationLayoutClicked();

	void installLayoutClicked();

	void deleteLayoutClicked();

	void saveButtonClicked();

	void nestSettingsLayoutClicked();

	void changeOutdoorChimeSubtitleText();

	void changeIndoorChimeSubtitleText();

	void initMenu();
}
