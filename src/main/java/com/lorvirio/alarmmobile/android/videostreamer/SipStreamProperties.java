/*
 * Immutable settings for a SIP intercom call: the server address and port, domain, account
 * username and password, callee address, and the delegate told of registration and call progress.
 * The base gets null endpoints, false and zero. The class reports two-way, full-duplex audio that
 * starts unmuted. Stream.createSipStream accepts these properties.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * A SIP intercom call: the SIP server, the account to register with, whom to call, and who hears
 * about the call's progress.
 */
public class SipStreamProperties extends StreamProperties {

    private final String mServerAddress;
    private final int mServerPort;
    private final String mDomain;
    private final String mUsername;
    private final String mPassword;
    private final String mCalleeAddress;
    private final SIPStreamDelegate mDelegate;

    public SipStreamProperties(String serverAddress, int serverPort, String domain, String username, String password,
                               String calleeAddress, Identifier identifier, SIPStreamDelegate delegate) {
        // No VPN or direct endpoint, direct connection marked as unable to work, and no forced
        // delay: the call is reached through the server fields below instead.
        super(identifier, null, null, false, 0);
        mServerAddress = serverAddress;
        mServerPort = serverPort;
        mDomain = domain;
        mUsername = username;
        mPassword = password;
        mCalleeAddress = calleeAddress;
        mDelegate = delegate;
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return true;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return true;
    }

    @Override
    public boolean supportsFullDuplex() {
        return true;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return false;
    }

    public String getServerAddress() {
        return mServerAddress;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getCalleeAddress() {
        return mCalleeAddress;
    }

    public SIPStreamDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * A SIP call has no alternative endpoints.
     */
    @Override
    public StreamProperties withSingleEndpoint(EndPointUrl endpoint) {
        // Returns this and ignores the argument, so a caller asking for a single-endpoint copy
        // gets back the same SIP settings object.
        return this;
    }
}
