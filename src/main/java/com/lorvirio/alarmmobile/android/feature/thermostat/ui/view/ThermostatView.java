/*
 * Declares what a thermostat presenter can ask its screen to do. It can refresh and show a
 * thermostat, close the screen and open the details of an energy event. Asking to confirm an
 * opt-out and acting on that confirmation are two separate calls.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

public interface ThermostatView extends AlarmView<ThermostatPresenter> {

    void updateThermostatView(ThermostatPresentable thermostat);

    void dismiss();

    void showThermostatView();

    void launchEventTransparencyDetailsFragment(ThermostatEventTransparencyItem item);

    void showSetpointOptOutConfirmationView(ThermostatEventTransparencyCommand command);

    void onOptOutCommandConfirmed(ThermostatEventTransparencyCommand command);
}
