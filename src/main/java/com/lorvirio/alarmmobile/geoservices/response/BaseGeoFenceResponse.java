/*
 * Holds the authentication status parsed from a fence reply's root element.
 */
package com.lorvirio.alarmmobile.geoservices.response;

/**
 * The part every fence reply shares: whether the device's fence password was accepted.
 */
public class BaseGeoFenceResponse
{
    public static final int AUTHENTICATION_SUCCESS = 0;

    /**
     * Starts as success, so a reply whose root lacks the status attribute counts as authenticated;
     * any nonzero value means refused.
     */
    private int mAuthenticationStatus = AUTHENTICATION_SUCCESS;

    public int getAuthenticationStatus()
    {
        return mAuthenticationStatus;
    }

    public void setAuthenticationStatus(int authenticationStatus)
    {
        mAuthenticationStatus = authenticationStatus;
    }

    public boolean isAuthenticated()
    {
        return mAuthenticationStatus == AUTHENTICATION_SUCCESS;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{authenticationStatus=" + mAuthenticationStatus + "}";
    }
}
