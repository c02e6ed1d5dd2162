package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

/**
 * Told how a pause or unpause of location tracking went.
 */
public interface BaseLocationPresenter {

    /**
     * @param pause true for a pause, false for an unpause
     */
    void onPauseUnpauseRequestSuccess(boolean pause);

    void onPauseUnpauseRequestAuthenticationFailure(boolean pause);

    void onPauseUnpauseRequestHttpFailure(boolean pause);
}
