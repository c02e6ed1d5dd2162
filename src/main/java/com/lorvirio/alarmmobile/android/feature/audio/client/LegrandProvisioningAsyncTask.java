package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.os.AsyncTask;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Relays one provisioning message to a Legrand controller on the local network and reads its
 * reply: the message goes out as one line over a socket to the controller's service port, and the
 * controller answers with one line. The listener hears on the main thread.
 */
public class LegrandProvisioningAsyncTask extends AsyncTask<Void, Void, String>
{
    public interface LegrandProvisioningServiceListener
    {
        void onMessageFromLegrandService(String response);

        void onMessageToLegrandServiceFailure();
    }

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    private final String mIpAddress;
    private final int mPort;
    private final String mMessage;
    private final LegrandProvisioningServiceListener mListener;

    public LegrandProvisioningAsyncTask(String ipAddress, int port, String message, LegrandProvisioningServiceListener listener)
    {
        mIpAddress = ipAddress;
        mPort = port;
        mMessage = message == null ? "" : message;
        mListener = listener;
    }

    /**
     * @return the controller's reply, or null when it could not be reached or did not answer
     */
    @Override
    protected String doInBackground(Void... voids)
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(mIpAddress, mPort), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(READ_TIMEOUT_MS);

            OutputStream out = socket.getOutputStream();
            out.write((mMessage + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();

            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            return reader.readLine();
        }
        catch (IOException e)
        {
            BaseLogger.e(e, "Message to the Legrand service failed");
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response)
    {
        if (response == null)
        {
            mListener.onMessageToLegrandServiceFailure();
        }
        else
        {
            mListener.onMessageFromLegrandService(response);
        }
    }
}
