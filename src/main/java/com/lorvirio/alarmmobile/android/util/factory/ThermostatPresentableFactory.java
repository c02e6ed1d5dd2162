/*
 * Turns one ThermostatItem into a ThermostatPresentable, pairing it with the selected customer id
 * and polling manager fetched from the inherited application field.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ThermostatPresentableFactory extends BasePresentableFactory<ThermostatItem, ThermostatPresentable> {

    public ThermostatPresentableFactory(AlarmApplication alarmApplication, PresentableParams params) {
        super(alarmApplication, params);
    }

    @Override
    public ThermostatPresentable newPresentable(ThermostatItem item, PresentableParams params) {
        // Forwards the params argument unchanged; the params given to the constructor are not read
        // here. The application is queried again on each call.
        return new ThermostatPresentable(mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                params);
    }
}
