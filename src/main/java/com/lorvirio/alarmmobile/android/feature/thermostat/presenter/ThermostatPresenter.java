/*
 * Declares what the thermostat screen's presenter is told by its view: a temperature command, a
 * tap on the event transparency banner or its opt-out command, and the cancel or confirm answer to
 * the opt-out.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface ThermostatPresenter extends AlarmPresenter<ThermostatView, ThermostatClient> {

    /**
     * The pair's left side is the request to send and its right side the state the thermostat
     * should reach, the same two values ThermostatClient.setThermostatModeRequest takes.
     */
    void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> data);

    void onEventTransparencyBannerClicked(ThermostatEventTransparencyItem item);

    void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command);

    void onOptOutCancelButtonPressed();

    void onOptOutConfirmButtonPressed();
}
