/*
 * Base presenter for one device, whose ID is fixed at construction. It redraws through the
 * subclass's updateUI when the view starts, when polling starts and on every update, whatever the
 * response type or extraData.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseDevicePresenterImpl<V extends AlarmView, C extends AlarmClient, I> extends AlarmPresenterImpl<V, C> implements AlarmPresenter<V, C> {

    protected int mDeviceId;
    
	public BaseDevicePresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager, int deviceId) {
		super(alarmApplication, msaManager);
		
		mDeviceId = deviceId;
	}

    @Override
    public void onStart() {
        updateUI();
    }

	
    @Override
    public void onPollingStarted(Bundle extraData) {
        updateUI();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        updateUI();
    }

    /**
     * Takes no arguments, so subclasses read what they need from their own state, such as
     * mDeviceId.
     */
    protected abstract void updateUI();

}
