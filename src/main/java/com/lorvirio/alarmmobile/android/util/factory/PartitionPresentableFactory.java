/*
 * Builds partition presentables from arming state items, passing each one the write flag, greeting
 * and resources from the params plus the application's context. It also records the partition
 * count it was built for, so a cache can call isStale to tell when it needs a new factory.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class PartitionPresentableFactory extends BasePresentableFactory<ArmingStateItem, PartitionPresentable> {

    /**
     * Fixed at construction and passed to every presentable built here.
     */
    private int mNumPartitions;

    public PartitionPresentableFactory(AlarmApplication alarmApplication, PresentableParams params, int numPartitions) {
        super(alarmApplication, params);

        mNumPartitions = numPartitions;
    }

    @Override
    public PartitionPresentable newPresentable(ArmingStateItem item, PresentableParams params) {
        return new PartitionPresentable(mAlarmApplication.getSelectedCustomerId(),
                params.hasWritePermission(),
                mAlarmApplication.getUberPollingManager(),
                item,
                params.getGreeting(),
                params.getResources(),
                mNumPartitions,
                mAlarmApplication.getContext());
    }

    public boolean isStale(int newNumPartitions) {
        // True when the count differs in either direction: for a factory built with 2, isStale(3)
        // and isStale(1) are true and isStale(2) is false.
        return mNumPartitions != newNumPartitions;
    }
}
