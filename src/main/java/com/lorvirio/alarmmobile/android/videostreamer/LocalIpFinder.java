package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds this device's IPv4 address on its network (the first one up that isn't loopback), off the UI thread.
 */
public class LocalIpFinder {

    public interface LocalIpListener {

        /**
         * ipAddress is null when none was found.
         */
        void onLocalIpFound(boolean successful, String ipAddress);
    }

    /**
     * The answer is posted through mainThreadHandler.
     */
    public void findLocalIp(Context context, LocalIpListener listener, MainThreadHandler mainThreadHandler) {
        new Thread(() -> {
            String ip = findLocalIpv4();
            mainThreadHandler.post(() -> listener.onLocalIpFound(ip != null, ip));
        }, "LocalIpFinder").start();
    }

    private static String findLocalIpv4() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            AlarmVideoLogger.w(e, "Could not list network interfaces");
        }
        return null;
    }
}
