package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told how a SIP (intercom) call progresses.
 */
public interface SIPStreamDelegate {

    void didRegister(boolean registered);

    void didReceivedSDP();

    void didCompleteInvitation();

    void didFinished();
}
