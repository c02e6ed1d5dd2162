/*
 * Turns doorbell settings actions into web requests, handing each one to queueBaseModelRequest
 * along with the customer and device identifiers. Results reach the listener given to the
 * constructor. isUpdateRelevant decides which finished requests this client reports, by matching
 * request class names.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCurrentDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class DoorbellSettingsClientImpl extends AlarmClientImpl implements DoorbellSettingsClient
{
	public DoorbellSettingsClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener) {
		super(alarmApplication, requestProcessor, alarmClientListener);
	}

	@Override
	public boolean isUpdateRelevant(String requestIdentifier)
	{
		// Matches against canonical class names, so only get-settings, recording-schedule and
		// delete updates count; SaveDoorbellSettingsRequest is not among them.
		return requestIdentifier.equals(GetCurrentDoorbellSettingsRequest.class.getCanonicalName()) ||
			requestIdentifier.equals(GetRecordingSchedulesRequest.class.getCanonicalName()) ||
			requestIdentifier.equals(DeleteCameraRequest.class.getCanonicalName());
	}

	@Override
	public void getDoorbellSettings(int customerId, int deviceId)
	{
		queueBaseModelRequest(new GetCurrentDoorbellSettingsRequest(customerId, deviceId));
	}

	@Override
	public void getRecordingSchedules(int customerId, String deviceMac, boolean isOdd)
	{
		// isOdd is passed through unchanged, while the fourth constructor argument is always true
		// for this call.
		queueBaseModelRequest(new GetRecordingSchedulesRequest(customerId, deviceMac, isOdd, true));
	}

	@Override
	public void saveDoorbellSettings(int customerId, int deviceId, GetCurrentDoorbellSettingsResponse model)
	{
		// Sends the whole settings model, as fetched and then edited, back for the given device.
		queueBaseModelRequest(new SaveDoorbellSettingsRequest(customerId, deviceId, model));
	}

	@Override
	public void deleteDoorbell(int customerId, int deviceId)
	{
		// Deletes the doorbell with the same camera delete request that isUpdateRelevant
		// recognizes.
		queueBaseModelRequest(new DeleteCameraRequest(customerId, deviceId));
	}
}
