package com.lorvirio.alarmmobile.android.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IPv4 conversions for the values in android.net.DhcpInfo, which stores addresses as ints in
 * network byte order read as little endian (the first octet is the lowest byte).
 */
public final class AdcNetworkUtils {

    private AdcNetworkUtils() {
    }

    /**
     * For example 0x0100A8C0 gives "192.168.0.1".
     */
    public static String intToIp(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >>> 24) & 0xFF);
    }

    /**
     * @throws AssertionError if the four bytes cannot form an address
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {
                (byte) (0xFF & hostAddress),
                (byte) (0xFF & (hostAddress >> 8)),
                (byte) (0xFF & (hostAddress >> 16)),
                (byte) (0xFF & (hostAddress >>> 24))};
        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Netmask for a prefix length, in the same byte order as the DhcpInfo values. For example 24
     * gives the int that {@link #intToIp(int)} shows as "255.255.255.0".
     *
     * @throws IllegalArgumentException for a prefix length outside 0 to 32
     */
    public static int prefixLengthToNetmaskInt(int prefixLength) {
        if (prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Invalid prefix length (0 <= prefix <= 32)");
        }
        int value = prefixLength == 0 ? 0 : 0xFFFFFFFF << (32 - prefixLength);
        return Integer.reverseBytes(value);
    }
}
