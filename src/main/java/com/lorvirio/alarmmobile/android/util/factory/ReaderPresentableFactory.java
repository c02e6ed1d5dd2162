/*
 * Turns one ReaderItem into a ReaderPresentable, pairing it with the selected customer id and
 * polling manager fetched from the inherited application field.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ReaderPresentableFactory extends BasePresentableFactory<ReaderItem, ReaderPresentable> {

    public ReaderPresentableFactory(AlarmApplication alarmApplication, PresentableParams params) {
        super(alarmApplication, params);
    }

    @Override
    public ReaderPresentable newPresentable(ReaderItem item, PresentableParams params) {
        // Forwards the params argument rather than the constructor's params. The customer id and
        // polling manager are read from the application on each call.
        return new ReaderPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                params);
    }
}
