/*
 * Sends the two requests the panic countdown needs: a panic start and a partition arming command.
 * Both go through the queueBaseModelRequest inherited from AlarmClientImpl. The panic request is
 * queued without its own listener, so its result has to come back through the update path that
 * isUpdateRelevant filters. The arming request carries its own
 * SendArmingCommandForPartitionsRequestListener.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.StartPanicRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;
import java.util.HashSet;

public class PanicAlarmCountDownClientImpl extends AlarmClientImpl implements PanicAlarmCountDownClient
{
	public PanicAlarmCountDownClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener)
	{
		super(alarmApplication, requestProcessor, alarmClientListener);
	}
	
	@Override
	public void doStartPanicRequest(int customerId, String deviceUid, int partitionId, int panicClassId, int panicTypeId) 
	{
		queueBaseModelRequest(new StartPanicRequest(customerId, deviceUid, partitionId, panicClassId, panicTypeId));
	}

	@Override
	public void doSendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitionIds, ArmingStateEnum desiredArmingState) 
	{
		SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(
				customerId, partitionIds, desiredArmingState);
		
		// Resolves the state handed to the listener from the desired state and an empty option
		// set, so no arming option alters the result.
		ArmingStateEnum stayOrAway = ArmingUtils.getDesiredStateForStateAndOptions(desiredArmingState, new HashSet<>());
		
		// The listener receives the same request object, partition list and resolved state that
		// were used above, and the trailing string is passed as it stands.
		queueBaseModelRequest(request,
				new SendArmingCommandForPartitionsRequestListener(request,
						AlarmMobile.getApplicationInstance(),
						partitionIds,
						stayOrAway,
						"Dashboard"));
	}

	@Override
	public boolean isUpdateRelevant(String requestType) 
	{
		// Matches on the canonical class name, so any other request type, including the arming
		// command, is reported as not relevant.
		return requestType.equals(StartPanicRequest.class.getCanonicalName());
	}
}
