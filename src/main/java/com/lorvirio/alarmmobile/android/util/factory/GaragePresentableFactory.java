/*
 * Turns one GarageDoorItem into a GaragePresentable, pairing it with the selected customer id and
 * polling manager supplied by the inherited application field.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class GaragePresentableFactory extends BasePresentableFactory<GarageDoorItem, GaragePresentable> {

    public GaragePresentableFactory(AlarmApplication application, PresentableParams params) {
        super(application, params);
    }

    @Override
    public GaragePresentable newPresentable(GarageDoorItem item, PresentableParams params) {
        // Both values are fetched from the application on every call. The params argument is
        // forwarded, not the params given to the constructor.
        return new GaragePresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                params);
    }
}
