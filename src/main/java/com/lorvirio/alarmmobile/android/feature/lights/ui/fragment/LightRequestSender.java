package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

/**
 * Implemented by the screens that host light rows: the rows hand their commands, and the color
 * screen they open, to this sender.
 */
public interface LightRequestSender {

    /**
     * Queues a light command built by a row.
     *
     * @param request             the command
     * @param shouldSkipTimeout   true for dimmer moves, which need no command timeout
     * @param showDimmerOnSuccess whether the light is to be on after the command
     */
    void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean shouldSkipTimeout, boolean showDimmerOnSuccess);

    /**
     * Opens the color options screen of a light.
     */
    void startNewColorFragment(AlarmFragment fragment);

    /**
     * The screen name used in analytics events, e.g. "Dashboard" or "Feature Screen".
     */
    String getLocationForAnalytics();
}
