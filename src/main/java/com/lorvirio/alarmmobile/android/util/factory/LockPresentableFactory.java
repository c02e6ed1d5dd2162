/*
 * Builds one LockPresentable per LockItem, pairing the item with the selected customer id and
 * polling manager fetched from the inherited application field.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class LockPresentableFactory extends BasePresentableFactory<LockItem, LockPresentable> {

    public LockPresentableFactory(AlarmApplication alarmApplication, PresentableParams params) {
        super(alarmApplication, params);
    }

    @Override
    public LockPresentable newPresentable(LockItem lockItem, PresentableParams params) {
        // Forwards the params argument as given; the params passed to the constructor are not read
        // here. The customer id is fetched again on each call.
        return new LockPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                lockItem,
                params);
    }
}
