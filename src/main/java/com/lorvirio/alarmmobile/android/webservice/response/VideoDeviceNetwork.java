/*
 * Carries the five static network strings a camera is given during installation. It has setters
 * but no getters, so other code can only compare instances, through equals and hashCode, to tell
 * whether two sets of settings match.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.Objects;

/**
 * The static network settings the server gives a camera being installed: its address, subnet
 * mask, gateway and DNS servers.
 */
public class VideoDeviceNetwork
{
    private String mIpAddress;
    private String mSubnetMask;
    private String mGateway;
    private String mDns1;
    private String mDns2;

    public void setIpAddress(String ipAddress)
    {
        mIpAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask)
    {
        mSubnetMask = subnetMask;
    }

    public void setGateway(String gateway)
    {
        mGateway = gateway;
    }

    public void setDns1(String dns1)
    {
        mDns1 = dns1;
    }

    public void setDns2(String dns2)
    {
        mDns2 = dns2;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a base instance,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        VideoDeviceNetwork that = (VideoDeviceNetwork) o;
        // Objects.equals counts two null fields as equal, so two instances with no setters called
        // are equal.
        return Objects.equals(mIpAddress, that.mIpAddress)
                && Objects.equals(mSubnetMask, that.mSubnetMask)
                && Objects.equals(mGateway, that.mGateway)
                && Objects.equals(mDns1, that.mDns1)
                && Objects.equals(mDns2, that.mDns2);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields that equals compares, so equal instances give equal hash
        // codes in hash maps and sets.
        return Objects.hash(mIpAddress, mSubnetMask, mGateway, mDns1, mDns2);
    }
}
