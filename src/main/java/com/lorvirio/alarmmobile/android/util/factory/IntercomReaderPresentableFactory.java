package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class IntercomReaderPresentableFactory extends BasePresentableFactory<ReaderItem, IntercomReaderPresentable> {

    public IntercomReaderPresentableFactory(AlarmApplication alarmApplication, PresentableParams params) {
        super(alarmApplication, params);
    }

    /**
     * The customer id comes from the application on each call, so intercom reader presentables built
     * after a customer switch use the new id. params is forwarded as given.
     */
    @Override
    public IntercomReaderPresentable newPresentable(ReaderItem item, PresentableParams params) {
        return new IntercomReaderPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                params);
    }
}
