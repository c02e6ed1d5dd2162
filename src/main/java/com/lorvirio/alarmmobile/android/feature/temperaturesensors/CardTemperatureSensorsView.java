package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.content.Context;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;

/**
 * View side of the temperature sensors dashboard card.
 */
public interface CardTemperatureSensorsView extends AlarmView<CardTemperatureSensorsPresenter> {

    void showHideCard(boolean isUpdateCard);

    void setTemperatureSensorsAdapter(ArrayList<RemoteTemperatureSensorItem> temperatureSensorsList);

    /**
     * Met by the card fragment (Fragment.getContext).
     */
    Context getContext();

    /**
     * The card is a plain card fragment, so its view context is the fragment's context.
     */
    @Override
    default Context getViewContext() {
        return getContext();
    }
}
