/*
 * Declares the panic countdown's two requests: starting a panic for a device and partition with
 * class and type ids, and sending one arming state to many partitions.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import java.util.ArrayList;

public interface PanicAlarmCountDownClient extends AlarmClient {

    void doStartPanicRequest(int customerId, String deviceUid, int partitionId, int panicClassId, int panicTypeId);

    void doSendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitionIds, ArmingStateEnum desiredArmingState);
}
