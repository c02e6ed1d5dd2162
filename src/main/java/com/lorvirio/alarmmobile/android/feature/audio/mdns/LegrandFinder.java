/*
 * Searches the local WiFi network for a Legrand audio controller using multicast DNS, on a
 * background thread that start creates and stop ends. The thread holds a WiFi multicast lock and
 * joins the mDNS group. It sends a PTR query for the service type every few seconds and parses
 * each reply it receives. The first reply that names an SRV port ends the search and goes to the
 * listener. The static query builder and reply parser do the DNS wire-format work, using
 * big-endian shorts and length-prefixed, possibly compressed names.
 */
package com.lorvirio.alarmmobile.android.feature.audio.mdns;

import android.net.wifi.WifiManager;

import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds a Legrand audio controller on the local WiFi network with multicast DNS: it asks for the
 * controller's service on the WiFi interface and reports the address and port of the first
 * controller that answers. The listener is called on the finder's own thread.
 */
public class LegrandFinder
{
    /**
     * A controller that answered.
     */
    public static class LegrandDevice
    {
        private final String mIpAddress;
        private final int mPort;

        public LegrandDevice(String ipAddress, int port)
        {
            mIpAddress = ipAddress;
            mPort = port;
        }

        public String getIpAddress()
        {
            return mIpAddress;
        }

        public int getPort()
        {
            return mPort;
        }
    }

    public interface LegrandDeviceListener
    {
        /**
         * Called on the finder thread, once per run, because the loop clears mRunning before
         * calling it.
         */
        void onLegrandDeviceDiscovered(LegrandDevice device);
    }

    /**
     * The DNS-SD service type the controllers announce.
     */
    static final String SERVICE_TYPE = "_legrand._tcp.local";

    /**
     * The standard mDNS IPv4 multicast group and port.
     */
    private static final String MDNS_ADDRESS = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    private static final int RECEIVE_TIMEOUT_MS = 1000;
    private static final int QUERY_INTERVAL_MS = 3000;

    /**
     * Standard DNS record type codes for A (IPv4 address), PTR and SRV.
     */
    private static final int TYPE_A = 1;
    private static final int TYPE_PTR = 12;
    private static final int TYPE_SRV = 33;

    private final AlarmWifiManager mWifiManager;
    private final LegrandDeviceListener mListener;

    /**
     * Volatile because stop writes it from another thread while the finder thread reads it on
     * every loop pass.
     */
    private volatile boolean mRunning;
    private Thread mThread;

    public LegrandFinder(AlarmWifiManager wifiManager, LegrandDeviceListener listener)
    {
        mWifiManager = wifiManager;
        mListener = listener;
    }

    /**
     * Starts looking, unless already looking. Keeps asking until a controller answers or stop is
     * called.
     */
    public synchronized void start()
    {
        if (mRunning)
        {
            return;
        }
        mRunning = true;
        mThread = new Thread(this::run, "LegrandFinder");
        mThread.start();
    }

    public synchronized void stop()
    {
        // The loop checks mRunning after each receive returns or times out, so the thread ends
        // within about RECEIVE_TIMEOUT_MS.
        mRunning = false;
        if (mThread != null)
        {
            mThread.interrupt();
            mThread = null;
        }
    }

    private void run()
    {
        WifiManager.MulticastLock lock = mWifiManager.createMulticastLock("LegrandFinder");
        // With reference counting off, the single release in the finally block frees the lock even
        // if acquire ran more than once.
        lock.setReferenceCounted(false);
        lock.acquire();
        MulticastSocket socket = null;
        try
        {
            InetAddress group = InetAddress.getByName(MDNS_ADDRESS);
            NetworkInterface networkInterface = mWifiManager.getDeviceNetworkInterface();
            socket = new MulticastSocket(MDNS_PORT);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            // Without a WiFi interface, the group is joined on the system's default interface.
            if (networkInterface != null)
            {
                socket.setNetworkInterface(networkInterface);
                socket.joinGroup(new InetSocketAddress(group, MDNS_PORT), networkInterface);
            }
            else
            {
                socket.joinGroup(group);
            }

            byte[] query = buildQuery(SERVICE_TYPE);
            byte[] buffer = new byte[9000];
            // Starting at zero makes the first loop pass send a query at once.
            long nextQueryAt = 0;

            while (mRunning)
            {
                long now = System.currentTimeMillis();
                // Example: with a query sent at t, the receives that time out at about t+1000 and
                // t+2000 send nothing, and the next query goes out once now reaches t+3000.
                if (now >= nextQueryAt)
                {
                    socket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));
                    nextQueryAt = now + QUERY_INTERVAL_MS;
                }
                try
                {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    LegrandDevice device = parseResponse(packet.getData(), packet.getLength(), packet.getAddress());
                    // Checking mRunning again means a stop that lands while a packet is being
                    // parsed suppresses the report.
                    if (device != null && mRunning)
                    {
                        // Cleared before the callback so the loop exits after the first device,
                        // even if the listener calls start or stop.
                        mRunning = false;
                        mListener.onLegrandDeviceDiscovered(device);
                    }
                }
                catch (SocketTimeoutException e)
                {
                    // Nothing this second; ask again when it is time.
                }
            }
        }
        catch (IOException e)
        {
            // A socket failure ends the search without calling the listener.
            BaseLogger.e(e, "Legrand discovery failed");
        }
        finally
        {
            if (socket != null)
            {
                socket.close();
            }
            lock.release();
        }
    }

    /**
     * A standard DNS query for the PTR records of the service type.
     */
    static byte[] buildQuery(String serviceType)
    {
        // Example for "_legrand._tcp.local": a 12-byte header, a 21-byte name (8, 4 and 5-byte
        // labels with their length bytes, plus a terminating zero), then 4 bytes of type and
        // class, which gives 37 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: id 0, flags 0, one question, no answers.
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, 1);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, 0);
        writeName(out, serviceType);
        writeShort(out, TYPE_PTR);
        // Class 1 is IN, the internet class.
        writeShort(out, 1);
        return out.toByteArray();
    }

    /**
     * Reads a response for the service: the port from its SRV record, the address from the A
     * record of the SRV target (else the sender's address). Null when the response is not about
     * the service.
     */
    static LegrandDevice parseResponse(byte[] data, int length, InetAddress sender)
    {
        try
        {
            // The fixed DNS header is 12 bytes, and the sections start right after it.
            if (length < 12)
            {
                return null;
            }
            // A one-element array lets readName move the shared read position.
            int[] offset = {12};
            int questions = readShort(data, 4);
            // Answer, authority and additional counts are summed so that records in all three
            // sections are scanned alike.
            int records = readShort(data, 6) + readShort(data, 8) + readShort(data, 10);

            for (int i = 0; i < questions; i++)
            {
                readName(data, offset);
                // Skips QTYPE and QCLASS, two bytes each.
                offset[0] += 4;
            }

            boolean aboutService = false;
            int port = -1;
            String target = null;
            Map<String, String> addresses = new HashMap<>();

            for (int i = 0; i < records && offset[0] < length; i++)
            {
                String name = readName(data, offset);
                // After the name come type (2), class (2), TTL (4) and RDLENGTH (2), so the record
                // data starts 10 bytes past the name.
                int type = readShort(data, offset[0]);
                int dataLength = readShort(data, offset[0] + 8);
                int dataStart = offset[0] + 10;
                // DNS names compare case-insensitively, so every name is lowercased before
                // matching.
                String lowerName = name.toLowerCase(Locale.US);

                if (type == TYPE_PTR && lowerName.equals(SERVICE_TYPE))
                {
                    aboutService = true;
                }
                else if (type == TYPE_SRV && lowerName.endsWith(SERVICE_TYPE))
                {
                    aboutService = true;
                    // SRV data holds priority (2), weight (2), port (2), then the target name.
                    port = readShort(data, dataStart + 4);
                    int[] targetOffset = {dataStart + 6};
                    target = readName(data, targetOffset).toLowerCase(Locale.US);
                }
                else if (type == TYPE_A && dataLength == 4)
                {
                    addresses.put(lowerName, String.format(Locale.US, "%d.%d.%d.%d",
                            data[dataStart] & 0xff, data[dataStart + 1] & 0xff,
                            data[dataStart + 2] & 0xff, data[dataStart + 3] & 0xff));
                }
                // Jumps by RDLENGTH, so record types that are not used are skipped.
                offset[0] = dataStart + dataLength;
            }

            // A reply carrying only the PTR record yields null, because no port has been read.
            if (!aboutService || port <= 0)
            {
                return null;
            }
            String address = target != null ? addresses.get(target) : null;
            if (address == null)
            {
                // Used when no SRV target was seen or no A record matched it.
                address = sender.getHostAddress();
            }
            return new LegrandDevice(address, port);
        }
        catch (IndexOutOfBoundsException e)
        {
            // A truncated or malformed packet.
            return null;
        }
    }

    /**
     * Big-endian: 12 becomes bytes 0x00, 0x0C.
     */
    private static void writeShort(ByteArrayOutputStream out, int value)
    {
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void writeName(ByteArrayOutputStream out, String name)
    {
        // Each label is written as a length byte followed by its bytes, and a zero byte ends the
        // name.
        for (String label : name.split("\\."))
        {
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
    }

    private static int readShort(byte[] data, int offset)
    {
        // Unsigned big-endian read: bytes 0x14, 0xE9 give 5353.
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Reads a (possibly compressed) name at offset[0] and moves offset[0] past it.
     */
    private static String readName(byte[] data, int[] offset)
    {
        StringBuilder name = new StringBuilder();
        int position = offset[0];
        boolean jumped = false;
        int jumps = 0;
        while (true)
        {
            int labelLength = data[position] & 0xff;
            // A zero length byte ends the name, and position moves past it.
            if (labelLength == 0)
            {
                position++;
                break;
            }
            // The top two bits set mark a compression pointer, whose low 14 bits are an offset
            // from the start of the message.
            if ((labelLength & 0xc0) == 0xc0)
            {
                int pointer = ((labelLength & 0x3f) << 8) | (data[position + 1] & 0xff);
                if (!jumped)
                {
                    // Only the first jump sets the caller's offset, to just past the two pointer
                    // bytes, because the name in the record ends there.
                    offset[0] = position + 2;
                }
                jumped = true;
                position = pointer;
                // Capping jumps stops pointer loops, and the name built so far is returned.
                if (++jumps > 20)
                {
                    break;
                }
                continue;
            }
            if (name.length() > 0)
            {
                name.append('.');
            }
            name.append(new String(data, position + 1, labelLength, StandardCharsets.UTF_8));
            position += labelLength + 1;
        }
        if (!jumped)
        {
            // Example: "local" stored at 12 as 05, five letters, 00 leaves offset at 19.
            offset[0] = position;
        }
        return name.toString();
    }
}
