/*
 * Reacts to the reply of an arming command sent for several partitions. It keeps the commanded
 * partition ids, the target state and the origin string it was given, and when the base class
 * reports a reply with a valid token it starts security polling for those partitions with the base
 * class's customer id. Nothing else is done when the request finishes.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

/**
 * Starts polling the commanded partitions once the arming command has been accepted, so the
 * dashboard follows them to the desired state.
 */
public class SendArmingCommandForPartitionsRequestListener extends BaseModelRequestListener<SendArmingCommandForPartitionsResponse> {

    /**
     * Stored as given, not copied, so the same list instance reaches the polling manager.
     */
    private final ArrayList<Integer> mPartitionIds;
    private final ArmingStateEnum mDesiredState;
    /**
     * Not used here except to pass it on to polling.
     */
    private final String mComingFrom;

    public SendArmingCommandForPartitionsRequestListener(BaseTokenRequest<SendArmingCommandForPartitionsResponse> request, AlarmApplication appInstance,
                                                         ArrayList<Integer> partitionIds, ArmingStateEnum desiredState, String comingFrom) {
        super(request, appInstance);
        mPartitionIds = partitionIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
        // Nothing to do here; polling reports the outcome.
    }

    @Override
    protected void notifyTokenValid(SendArmingCommandForPartitionsResponse response) {
        // The reply's content is not examined; any reply that reaches this callback starts polling
        // toward the desired state.
        mApplication.getUberPollingManager().startPollingSecurity(mPartitionIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
