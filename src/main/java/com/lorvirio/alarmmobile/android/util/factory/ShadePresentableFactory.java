/*
 * Builds a ShadePresentable for one ShadeItem, adding the selected customer id, polling manager
 * and context, all fetched from the inherited application field.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ShadePresentableFactory extends BasePresentableFactory<ShadeItem, ShadePresentable> {

    public ShadePresentableFactory(AlarmApplication alarmApplication, PresentableParams defaultParams) {
        super(alarmApplication, defaultParams);
    }

    @Override
    public ShadePresentable newPresentable(ShadeItem item, PresentableParams params) {
        // The context goes between the item and the params. The params argument, not the
        // constructor's defaultParams, is the one forwarded, and the application is queried again
        // on each call.
        return new ShadePresentable(
                mAlarmApplication.getSelectedCustomerId(),
                mAlarmApplication.getUberPollingManager(),
                item,
                mAlarmApplication.getContext(),
                params);
    }
}
