/*
 * Reads the device's current Wi-Fi state and can steer the process's traffic onto Wi-Fi. The query
 * methods are independent: getWifiNetworkInfo derives ip, gateway and netmask from DHCP data plus
 * the matching interface's prefix length, and getDeviceNetworkInterface finds the local interface
 * holding the Wi-Fi address. setDefaultNetworkToWifi registers a one-shot Wi-Fi network callback
 * that binds the process when a network becomes available, or removes that callback and clears the
 * binding. The pending callback and its handled flag are shared between the calling thread and the
 * callback thread, so both are only touched under onAvailableLock.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class AlarmWifiManager {

  private final WifiManager wifiManager;
  private final Context context;

  public AlarmWifiManager(Context context) {
    this.context = context;
    // The Wi-Fi service is fetched from the application context, while the stored context is used
    // later for ConnectivityManager lookups.
    this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  // Returns the SSID of the connected WiFi network, or an empty string if there is none.
  public String getConnectedSsid() {
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    if (wifiInfo == null) {
      BaseLogger.i("Not connected to a network");
      return "";
    }

    String ssid = wifiInfo.getSSID();
    if (ssid == null) {
      BaseLogger.i("Not connected to a network");
      return "";
    }

    // Android reports the SSID wrapped in double quotes when it is a plain string, so "\"Home\""
    // becomes Home.
    return ssid.replace("\"", "");
  }

  /**
   * Get discovery info from WiFi network.
   *
   * @return String triplet containing ip, gateway, and netmask if network exists otherwise null
   */
  public Triplet<String, String, String> getWifiNetworkInfo() {
    DhcpInfo dhcp;
    try {
      // A runtime failure here ends the lookup with null instead of propagating.
      dhcp = wifiManager.getDhcpInfo();
    } catch (RuntimeException e) {
      BaseLogger.e(e, "Failed to get DHCP info");
      return null; // Let's not bring the app down over this
    }

    BaseLogger.d(dhcp.toString());
    BaseLogger.d("ip: " + dhcp.ipAddress + " gateway: " + dhcp.gateway + " netmask: " + dhcp.netmask);

    // Zero values are only logged; processing continues, and a zero ip normally fails the
    // interface lookup further down.
    if (dhcp.ipAddress == 0) {
      BaseLogger.w("DHCP ip is 0");
    }
    if (dhcp.gateway == 0) {
      BaseLogger.w("DHCP gateway is 0");
    }
    if (dhcp.netmask == 0) {
      BaseLogger.w("DHCP netmask is 0");
    }

    String ip = AdcNetworkUtils.intToIp(dhcp.ipAddress);
    String gateway = AdcNetworkUtils.intToIp(dhcp.gateway);
    String netmask;

    // convert the ip int to an InetAddress
    InetAddress address;
    try {
      address = AdcNetworkUtils.intToInetAddress(dhcp.ipAddress);
    } catch (AssertionError e) {
      BaseLogger.e(e, "Failed to pass in a valid IP address: " + dhcp.ipAddress);
      return null;
    }

    NetworkInterface networkInterface;
    try {
      networkInterface = NetworkInterface.getByInetAddress(address);
    } catch (NullPointerException | IllegalArgumentException | SocketException e) {
      BaseLogger.e(e, "Failed to obtain a network interface");
      return null;
    }

    if (networkInterface == null) {
      BaseLogger.e("Network interface is null");
      return null;
    }

    List<InterfaceAddress> networkInterfaces = networkInterface.getInterfaceAddresses();
    if (networkInterfaces.isEmpty()) {
      BaseLogger.e("Network interface is empty");
      return null;
    }

    // An interface can carry several addresses, such as IPv4 and IPv6; the prefix length is taken
    // only from the entry whose raw bytes equal the DHCP ip.
    for (InterfaceAddress network : networkInterfaces) {
      if (Arrays.equals(network.getAddress().getAddress(), address.getAddress())) {
        BaseLogger.d("address: " + network.toString() + " prefixlength: " + network.getNetworkPrefixLength());
        short prefixLength = network.getNetworkPrefixLength();
        try {
          int netmaskInt = AdcNetworkUtils.prefixLengthToNetmaskInt(prefixLength);
          netmask = AdcNetworkUtils.intToIp(netmaskInt);
          BaseLogger.d("netmask int: " + netmaskInt);
          BaseLogger.d("netmask IP str: " + netmask);
        } catch (IllegalArgumentException e) {
          BaseLogger.e(e, "Failed to convert prefix length to net mask");
          return null;
        }

        return new Triplet<>(ip, gateway, netmask);
      }
    }

    // No interface address matched the DHCP ip, so no netmask can be derived.
    return null;
  }

  public WifiManager.MulticastLock createMulticastLock(String tag) {
    return wifiManager.createMulticastLock(tag);
  }

  /***
   * Retrieve the network interface that holds the device's WiFi ip address.
   */
  public NetworkInterface getDeviceNetworkInterface() {

    NetworkInterface networkInterface = null;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network nc is null, both flags stay false and the method returns null.
    NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
    boolean isWifi = false;
    boolean isWiredEthernet = false;

    if (nc != null) {
      isWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
      isWiredEthernet = nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    // The lookup runs only on Wi-Fi; on wired Ethernet alone the result stays null.
    if (isWifi && wifiManager != null) {
      WifiInfo info = wifiManager.getConnectionInfo();
      int ipAddr = info.getIpAddress();
      // The int holds the first octet in its lowest byte, so 0x0101A8C0 is written as 192.168.1.1.
      String ipString = String.format(Locale.US, "%d.%d.%d.%d", (ipAddr & 0xff), (ipAddr >> 8 & 0xff),
          (ipAddr >> 16 & 0xff), (ipAddr >> 24 & 0xff));

      try {
        InetAddress inetAddress = InetAddress.getByName(ipString);
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

        // Both loops stop as soon as an interface holding the address is found, so the first match
        // wins.
        while (networkInterface == null && networkInterfaces.hasMoreElements()) {
          NetworkInterface singleInterface = networkInterfaces.nextElement();
          Enumeration<InetAddress> inetAddresses = singleInterface.getInetAddresses();
          while (networkInterface == null && inetAddresses.hasMoreElements()) {
            InetAddress singleAddress = inetAddresses.nextElement();
            if (singleAddress.equals(inetAddress)) {
              networkInterface = singleInterface;
            }
          }
        }
      } catch (Exception e) {
        // Any failure in resolving or enumerating is logged and leaves the result null.
        BaseLogger.e(e, "not connection");
      }
    }

    // This block only logs; it never changes the returned interface.
    if (!isWifi && !isWiredEthernet) {
      BaseLogger.e("Network: not connected");
    } else {
      if (wifiManager == null) {
        BaseLogger.e("WifiManager is null");
      }
    }

    return networkInterface;

  }

  // Forces the usage of wi-fi as the process's default network, or releases that binding.
  public void setDefaultNetworkToWifi(boolean wifiConnection) {

    if (wifiConnection) {
      bindConnectionToWifi();
    } else {
      unbindConnectionToWifi();
    }
  }

  private void bindConnectionToWifi() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    BaseLogger.i("bindConnectionToWifi");

    NetworkRequest.Builder networkRequset = new NetworkRequest.Builder();
    networkRequset.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

    ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(Network network) {
        // Only the first event is handled
        synchronized (AlarmWifiManager.this.onAvailableLock) {
          // Ignoring callbacks that are no longer pending stops a late event from a superseded
          // request, or one arriving after an unbind, from rebinding the process; the flag blocks
          // repeat events for the same request.
          if (!AlarmWifiManager.this.onAvailableCalled && AlarmWifiManager.this.pendingCallback == this) {
            AlarmWifiManager.this.onAvailableCalled = true;
            AlarmWifiManager.this.pendingCallback = null;
            BaseLogger.i("bindConnectionToWifi onAvailable");
            // Binding routes the whole process over this network, and the callback then
            // unregisters itself so it cannot fire again.
            cm.bindProcessToNetwork(network);
            cm.unregisterNetworkCallback(this);
          }
        }
      }
    };

    synchronized (onAvailableLock) {
      // An older request still waiting is removed first, so at most one bind callback stays
      // registered, and the flag is reset for the new one.
      if (pendingCallback != null) {
        cm.unregisterNetworkCallback(pendingCallback);
      }
      pendingCallback = callback;
      onAvailableCalled = false;
      cm.registerNetworkCallback(networkRequset.build(), callback);
    }
  }

  private void unbindConnectionToWifi() {
    BaseLogger.i("unbindConnectionToWifi");
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      synchronized (onAvailableLock) {
        // Clearing the pending callback before unbinding means a queued onAvailable fails its
        // identity check and cannot restore the binding.
        if (pendingCallback != null) {
          cm.unregisterNetworkCallback(pendingCallback);
          pendingCallback = null;
        }
      }
      // Passing null removes any process binding, returning traffic to the system default network.
      cm.bindProcessToNetwork(null);
    }
  }

  /**
   * Guards onAvailableCalled and pendingCallback, which bindConnectionToWifi,
   * unbindConnectionToWifi and the network callback thread all read and write.
   */
  private final Object onAvailableLock = new Object();
  // set once the network callback has been handled so it does not run again
  private boolean onAvailableCalled;
  // callback of the latest bind request that is still registered and waiting for WiFi
  private ConnectivityManager.NetworkCallback pendingCallback;

}
