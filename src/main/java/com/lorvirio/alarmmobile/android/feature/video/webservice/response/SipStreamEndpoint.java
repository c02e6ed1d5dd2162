package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.SIPStreamDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.SipStreamProperties;

/**
 * SIP settings of an intercom stream: the SIP server to register with, the account to register
 * as, and the address to call.
 */
public class SipStreamEndpoint
{
    private String mServerAddress;
    private int mServerPort;
    private String mDomain;
    private String mUsername;
    private String mPassword;
    private String mCalleeAddress;

    public String getServerAddress()
    {
        return mServerAddress;
    }

    public void setServerAddress(String serverAddress)
    {
        mServerAddress = serverAddress;
    }

    public int getServerPort()
    {
        return mServerPort;
    }

    public void setServerPort(int serverPort)
    {
        mServerPort = serverPort;
    }

    public String getDomain()
    {
        return mDomain;
    }

    public void setDomain(String domain)
    {
        mDomain = domain;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public void setUsername(String username)
    {
        mUsername = username;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    public String getCalleeAddress()
    {
        return mCalleeAddress;
    }

    public void setCalleeAddress(String calleeAddress)
    {
        mCalleeAddress = calleeAddress;
    }

    /**
     * The stream identifier and the delegate that hears the registration state come from the
     * caller; every other value is read from this object.
     */
    public SipStreamProperties toSipStreamProperties(Identifier streamIdentifier, SIPStreamDelegate delegate)
    {
        return new SipStreamProperties(getServerAddress(),
                getServerPort(),
                getDomain(),
                getUsername(),
                getPassword(),
                getCalleeAddress(),
                streamIdentifier,
                delegate);
    }
}
