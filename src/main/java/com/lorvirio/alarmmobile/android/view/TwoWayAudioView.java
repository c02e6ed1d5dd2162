/*
 * Contract for a view that shows two-way audio controls, covering speaker and microphone
 * visibility and enabled state, full-duplex reset and a talk button. The nested listener is how
 * such a view queries support and reports user actions back.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;

public interface TwoWayAudioView
{
    void updateTWAType(TwoWayAudioType twaType);

    void showTwoWayAudioUi(boolean isVisible);

    void resetFullDuplexUIState();

    void showSpeakerView(boolean showView, boolean animate);

    void showSpeakerEnabled(boolean enabled);

    void showMicrophoneView(boolean showView);

    /**
     * The enabled state can depend on whether full duplex is on, so both values are passed
     * together.
     */
    void showMicrophoneEnabled(boolean enabled, boolean isFullDuplexOn);

    void showExternalTalkButtonClicked(boolean down, View talkView);

    /**
     * Callbacks from the view to its controller. viewSupportsTwoWayAudio lets the controller ask
     * about support before showing the controls.
     */
    interface TwoWayAudioViewEventListener
    {
        boolean viewSupportsTwoWayAudio();

        void showExternalTalkButton(boolean isVisible, TwoWayAudioType twaType);

        void speakerButtonClicked();

        void onFullDuplexButtonClicked();

        /**
         * Called with true when the talk button is pressed and false when it is released.
         */
        void onPushToTalkButtonPushed(boolean isPressed);
    }
}
