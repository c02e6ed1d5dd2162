/*
 * Opens a TCP connection to a host and port, writes one byte message, reads the reply as a string
 * and reports the outcome to a MessageHandler. run connects, opens both streams and then calls
 * sendMessage, all on whichever thread executes this Runnable. stop may be called from another
 * thread to close the socket and streams, so those fields are volatile. An exception while
 * connecting, sending or reading ends in onMessageFailure, and a completed read ends in
 * onMessageSuccess.
 */
package com.lorvirio.alarmmobile.android.webservice.client;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Builds socket connection, sends message and listens for the result.
 */
public class TcpClient implements Runnable {
    private volatile BufferedReader mInputStream;
    private volatile DataOutputStream mOutputStream;
    private volatile Socket mSocket;
    private volatile boolean mConnected;
    private String mAddress;
    private int mPort;
    private byte[] mMessage;
    private MessageHandler mListener;

    public TcpClient(final String address, final int port, final byte[] message, final MessageHandler listener) {
        mAddress = address;
        mPort = port;
        mMessage = message;
        mListener = listener;
    }

    @Override
    synchronized public void run() {
        // The flag is set before connecting so that stop can still act while the socket is being
        // opened. The null checks in stop cover fields that are not assigned yet.
        mConnected = true;
        try {
            mSocket = new Socket(mAddress, mPort);

            mOutputStream = new DataOutputStream(mSocket.getOutputStream());
            mInputStream = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

            sendMessage(mMessage);
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onMessageFailure();
        }
    }

    public void stop() {
        // The flag makes stop act once, because a second call finds it false and returns.
        if (mConnected) {
            mConnected = false;

            try {
                if (mSocket != null) {
                    mSocket.close();
                }

                if (mOutputStream != null) {
                    mOutputStream.flush();
                    mOutputStream.close();
                }

                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    synchronized public void sendMessage(final byte[] message) {
        // If run has not yet created the stream, nothing is written and the handler is not called.
        if (mOutputStream != null) {
            try {
                mOutputStream.write(message);
                mOutputStream.flush();
                mListener.onMessageSuccess(readInputStream());
            } catch (Exception e) {
                e.printStackTrace();
                mListener.onMessageFailure();
            }
        }
    }

    private String readInputStream() throws IOException {
        int next;
        StringBuilder message = new StringBuilder();
        // Characters are appended until read returns -1 at end of stream or a zero character. A
        // reply without a zero terminator returns only when the peer closes the connection.
        while (mInputStream != null && (next = mInputStream.read()) > 0) {
            message.append((char) next);
        }
        return message.toString();
    }

    /**
     * Both callbacks are invoked directly on the thread running run or sendMessage.
     */
    public interface MessageHandler {
        void onMessageSuccess(String message);

        void onMessageFailure();
    }
}
