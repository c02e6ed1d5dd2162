package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the temperature sensors dashboard card.
 */
public interface CardTemperatureSensorsPresenter extends AlarmPresenter<CardTemperatureSensorsView, AlarmClient> {

    /**
     * Whether the cached thermostat list changed since the last call.
     */
    boolean shouldRefreshCard();
}
