/*
 * Drives the panic screen: onStart runs a three-second countdown that shows the remaining seconds,
 * then sends the panic request and switches the view to its sending state. The user can skip the
 * wait with sendNowButtonClicked or stop it with cancelCountDown, and onStop drops the timer.
 * Panic responses arrive in onUpdate, which shows success, resends the request, or shows failure.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.util.ArrayList;

public class PanicAlarmCountDownPresenterImpl extends AlarmPresenterImpl<PanicAlarmCountDownView, PanicAlarmCountDownClient> implements PanicAlarmCountDownPresenter
{
	/**
	 * Null before onStart and after onStop; cancelCountDown and finishCountDown do nothing while
	 * it is null.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Number of resends made after failed panic responses; it is reset to zero on success and on
	 * final failure.
	 */
	private int mRetryCount;
	
	public PanicAlarmCountDownPresenterImpl(AlarmApplication alarmApplication)
	{
		super(alarmApplication);
	}

	@Override
	protected PanicAlarmCountDownClient createClient()
	{
		return new PanicAlarmCountDownClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
	}
	@Override
	public void onStart() 
	{
		mCountDownTimer = new CountDownTimer(3000, 500)
		{
			public void onTick(long millisUntilFinished)
			{
				// Integer division rounds down, so one is added: with 2500 ms left this shows 3,
				// and with 900 ms left it shows 1.
				int seconds = (int) (millisUntilFinished / 1000) + 1;
				getView().setCountDownText("" + seconds);
			}
			
			public void onFinish()
			{
				startPanic();
				
				getView().showPanicSendingView();
			}
		};
		
		mCountDownTimer.start();
	}
	
	@Override
	public void onStop() 
	{
		cancelCountDown();
		mCountDownTimer = null;
	}
	
	private void startPanic()
	{
		getClient().doStartPanicRequest(mAlarmApplication.getSelectedCustomerId(), VersionUtils.getDeviceUid(mAlarmApplication), getView().getPartitionId(),
				getView().getPanicItem().getPanicClassId(), getView().getPanicItem().getPanicTypeEnum().getPanicTypeId());
	}

	@Override
	public void sendDisarmCommand() 
	{
		ArrayList<Integer> partitionIds = new ArrayList<>();
		partitionIds.add(getView().getPartitionId());
		getClient().doSendArmingCommandForPartitionsRequest(mAlarmApplication.getSelectedCustomerId(),
				partitionIds,
				ArmingStateEnum.DISARM);
	}

	@Override
	public void cancelCountDown() 
	{
		if(mCountDownTimer != null)
			mCountDownTimer.cancel();
	}

	private void finishCountDown()
	{
		if(mCountDownTimer != null)
			mCountDownTimer.onFinish();
	}

	@Override
	public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
	{
		if(response instanceof StartPanicResponse)
		{
			if(((StartPanicResponse)response).isSuccess())
			{
				getView().showPanicSentView();
				mRetryCount = 0;
				getView().stopStillWorkingAnimation();
			}
			else if(mRetryCount < 3)
			{
				// A failure with the count at 0, 1 or 2 resends the request, so at most four
				// requests go out before the failure view appears.
				startPanic();
				mRetryCount++;
				getView().startStillWorkingAnimation();
			}
			else
			{
				getView().showPanicFailedView();
				// The counter is cleared here, after the failure view is shown.
				mRetryCount = 0;
				getView().stopStillWorkingAnimation();
			}
		}	
	}	

	@Override
	public void sendNowButtonClicked()
	{
		// Cancelling first stops the timer from also firing onFinish later; finishCountDown then
		// calls onFinish directly, which sends the panic at once.
		cancelCountDown();
		finishCountDown();
	}
}
