/*
 * Opens a camera's MJPEG feed by racing parallel connection threads: one to a local address, one
 * to a public address and, when a connection listener is registered, one that POSTs to a VPN
 * endpoint. A thread whose request succeeds claims the connection under a shared lock if the
 * attempt is still live. It then raises an interrupt flag so any reader already running gives way,
 * and feeds the body to one synchronized parser. That parser cuts JPEG images out of the multipart
 * stream and hands decoded bitmaps to the streamer listener. Threads count themselves down in
 * attemptComplete, which sets the frame's final state once the last one finishes. Register the
 * listener before start, since start decides from it whether to try the VPN.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class MjpegVideoStreamRequester
{
    private static final Pattern IP_REGEX = Pattern.compile("https://[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}.*");

    /**
     * Sent as the CustomerId form field of the VPN request.
     */
    private int mSelectedCustomerId;

    /**
     * Panel whose state and UI elements are updated on every connection change; switchToFrame
     * swaps it while streaming continues.
     */
    private LiveVideoFrame mFrame;
    /**
     * Receives every decoded bitmap, including the replay of the last image when the frame is
     * switched.
     */
    private VideoStreamerClient.VideoStreamerListener mVideoPlayerViewEventListener;
    /**
     * Raw bytes of the most recent complete JPEG, kept so switchToFrame can redraw it; briefly
     * null while a new image is being published.
     */
    private byte[] mLastImageBytes;

    /**
     * When null, no local thread is started and the attempt count in start is one lower.
     */
    private String mLocalAddress;
    private String mPublicAddress;
    /**
     * Target of the VPN POST; its host is also what the default Authenticator compares against
     * before handing out credentials.
     */
    private String mVpnAddress;

    /**
     * Camera credentials, used both by the OkHttp digest clients and by the default Authenticator
     * for the VPN connection.
     */
    private String mLogin;
    private String mPassword;

    /**
     * Sent as the MacAddress form field of the VPN request.
     */
    private String mMacAddress;

    /**
     * True from start until stop, or until attemptComplete finds every attempt finished; a thread
     * that succeeds after it drops to false closes its response instead of streaming.
     */
    private volatile boolean mConnecting;
    /**
     * Set by the claiming thread and by the empty-stream retry; cleared by stop, by startListening
     * when a stream yields no image, and by attemptComplete. Every read loop checks it, so
     * clearing it ends streaming.
     */
    private volatile boolean mConnected;
    /**
     * Number of attempt threads not yet finished; start sets it to one per thread it launches and
     * attemptComplete counts it down.
     */
    private volatile int mActiveConnectionAttempts;
    /**
     * Serializes the claim step of the attempt threads, so each one decides against the connection
     * state left by the previous one.
     */
    private final Object mConnectionLock;
    /**
     * Route that currently holds the connection; the public thread checks it so it can take over
     * from a VPN connection.
     */
    private ConnectionTypeEnum mConnectionType;
    /**
     * Raised by a thread that has just claimed the connection; a reader already inside
     * startListening sees it, stops and returns false.
     */
    private volatile boolean mInterruptFlag;
    /**
     * Set by startListening when a stream ended before any body bytes arrived; the local and
     * public threads use it to decide on a delayed retry.
     */
    private volatile boolean mEmptyStream;
    /**
     * While true, images are still parsed and stored in mLastImageBytes but not decoded or
     * delivered.
     */
    private volatile boolean mFrameUpdatesPaused;

    /**
     * Optional; besides receiving results, whether it is set decides in start if the VPN thread
     * runs.
     */
    private CameraConnectionListener mListener;

    public MjpegVideoStreamRequester(int selectedCustomerId, LiveVideoFrame frame, String localConnectionAddress, String publicConnectionAddress, String vpnConnectionAddress,
                                     String cameraUserName, String cameraPassword, String macAddress, VideoStreamerClient.VideoStreamerListener videoStreamerListener)
    {
        mSelectedCustomerId = selectedCustomerId;
        mFrame = frame;
        mConnecting = false;
        mConnected = false;
        mActiveConnectionAttempts = 0;
        mLocalAddress = localConnectionAddress;
        mPublicAddress = publicConnectionAddress;
        mVpnAddress = vpnConnectionAddress;
        mLogin = cameraUserName;
        mPassword = cameraPassword;
        mMacAddress = macAddress;
        mConnectionLock = new Object();
        mConnectionType = ConnectionTypeEnum.TYPE_NONE;
        mInterruptFlag = false;
        mEmptyStream = false;
        mFrameUpdatesPaused = false;
        // Stays null until registerCameraConnectionListener is called.
        mListener = null;
        mVideoPlayerViewEventListener = videoStreamerListener;

        // Default authenticator that supplies the camera login when the VPN endpoint asks for it.
        Authenticator.setDefault(new Authenticator()
        {
            @Override
            public PasswordAuthentication getPasswordAuthentication()
            {
                try
                {
                    // The default Authenticator is process-wide, so this host check keeps the
                    // camera login from being offered to any other host; constructing another
                    // requester replaces it.
                    String host = getRequestingHost();
                    // getRequestingHost can be null, and a null host gets no credentials.
                    if (host == null || !host.equalsIgnoreCase(new URL(mVpnAddress).getHost()))
                    {
                        return null;
                    }
                }
                catch (MalformedURLException e)
                {
                    // An unparsable VPN address means no host can match, so no credentials are
                    // given.
                    return null;
                }
                return new PasswordAuthentication(mLogin, mPassword.toCharArray());
            }
        });
    }

    public boolean isStreaming()
    {
        // Reflects mConnected, which also reads true during an empty-stream retry wait.
        return mConnected;
    }

    public void pauseUpdates()
    {
        // Parsing continues while paused, so unpausing resumes with the next complete image rather
        // than a stale one.
        mFrameUpdatesPaused = true;
    }

    public void unpauseUpdates()
    {
        mFrameUpdatesPaused = false;
    }

    /**
     * Swap the current panel we're streaming frames to
     * @param newFrame - Frame to swap in.
     */
    public void switchToFrame(LiveVideoFrame newFrame)
    {
        // The new panel takes over the old one's state before it becomes the target, so it shows
        // the same view straight away.
        newFrame.setCurrentState(mFrame.getCurrentState());
        newFrame.updateUiElements();

        // Read into a local once because the reader thread may null or replace the field between
        // the check and the decode.
        byte[] lastImageBytes = mLastImageBytes;
        if (lastImageBytes != null)
        {
            Bitmap image = BitmapFactory.decodeByteArray(lastImageBytes, 0, lastImageBytes.length);
            // Replays the last image so the listener has a picture before the next one arrives.
            mVideoPlayerViewEventListener.onVideoFrameProduced(image);
        }

        // Assigned last, after the new panel has been prepared.
        mFrame = newFrame;
    }

    /**
     * Register a connection listener to detect which kind of connection type succeeds.
     * @param listener - CameraConnectionListener being used.
     */
    public void registerCameraConnectionListener(CameraConnectionListener listener)
    {
        // Must be called before start for the VPN thread to be launched; replacing it later only
        // changes who is notified.
        mListener = listener;
    }

    /**
     * Launch all parallel threads.
     */
    public void start()
    {
        // A second call while an attempt is live does nothing, so threads are not duplicated;
        // after stop or a finished round, start launches a fresh set.
        if (!mConnecting)
        {
            mConnecting = true;
            mConnected = false;
            // State 0 is shown on each new start and before each empty-stream retry, until data
            // arrives.
            mFrame.setCurrentState(0);
            mFrame.updateUiElements();

            // Count the number of attempts we're making that may connect so the
            // state can properly reflect a failed connection.
            final boolean attemptVpn = mListener != null;
            // Worked example: with a local address and a listener this is 1 + 1 + 1 = 3; with
            // neither it is 1, for the public thread alone. It must equal the number of threads
            // started below for attemptComplete to reach zero.
            mActiveConnectionAttempts = 1 + (mLocalAddress != null ? 1 : 0) + (attemptVpn ? 1 : 0);

            // First stream listening thread for local IP connection
            if (mLocalAddress != null)
            {
                Thread clientThread = new Thread(new Runnable()
                {
                    // Build Local Connection
                    private Response establishConnection()
                        throws IOException, IllegalStateException, IllegalArgumentException

                    {
                        // A new client, and with it a new authentication cache, is built on every
                        // call, including each reconnect.
                        OkHttpClient client = null;
                        // Bare-IP HTTPS hosts get the wider TLS connection spec; named hosts and
                        // http URLs get the default spec.
                        if (IP_REGEX.matcher(mLocalAddress).matches())
                        {
                            BaseLogger.d("Using no-cert HTTP client for local IP " + mLocalAddress);
                            client = getNoCertOkHttpClient(mLogin, mPassword);
                        }
                        else
                        {
                            BaseLogger.d("Using regular HTTP client for local IP " + mLocalAddress);
                            client = getDigestOkHttpClient(mLogin, mPassword);
                        }

                        // FORCE_NETWORK keeps OkHttp from answering with a cached copy, which a
                        // live stream cannot use.
                        Request request = new Request.Builder().url(mLocalAddress).cacheControl(CacheControl.FORCE_NETWORK).build();
                        // execute blocks this thread until response headers arrive or the client's
                        // 20 s connect or read timeout fires.
                        return client.newCall(request).execute();
                    }

                    @Override
                    public void run()
                    {
                        try
                        {
                            Response connection = establishConnection();
                            // A non-2xx response counts as no connection; its body is closed so
                            // the socket is released.
                            if (connection != null && !connection.isSuccessful())
                            {
                                BaseLogger.w("Local IP connection attempt returned response code " + connection.code());
                                connection.body().close();
                                connection = null;
                            }
                            if (connection != null)
                            {
                                // The listener hears about a working route before the claim below,
                                // so it can be told even when this route is then dropped.
                                if (mListener != null)
                                {
                                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_LOCAL);
                                }

                                boolean establishedConnection = true;

                                synchronized (mConnectionLock)
                                {
                                    // Unlike the public and VPN threads, the local thread claims
                                    // the connection whenever the attempt is live, taking over
                                    // from any route already streaming.
                                    if (mConnecting)
                                    {
                                        BaseLogger.i("Local IP connection established");
                                        mConnected = true;
                                        mConnectionType = ConnectionTypeEnum.TYPE_LOCAL;
                                    }
                                    else
                                    {
                                        BaseLogger.i("Connection attempt canceled, dropping local IP attempt");
                                        establishedConnection = false;
                                        connection.body().close();
                                    }
                                }

                                if (establishedConnection)
                                {
                                    // Makes any reader already in startListening stop; this thread
                                    // then blocks on the startListening monitor until that reader
                                    // returns.
                                    mInterruptFlag = true;

                                    boolean readMoreBytes = true;
                                    int numFailures = 0;
                                    // A stream that ends or throws while still connected is
                                    // reopened at once, with the failure count reset. One that
                                    // yielded no bytes is retried after 5 s while fewer than five
                                    // such retries have run. One that yielded only non-image
                                    // bytes, or that another thread interrupted, ends the loop.
                                    while (mConnected && readMoreBytes && connection != null)
                                    {
                                        readMoreBytes = startListening(connection.body().byteStream(), false);
                                        if (readMoreBytes)
                                        {
                                            if (mConnected)
                                            {
                                                connection = establishConnection();
                                                numFailures = 0;
                                            }
                                            else if (mEmptyStream && numFailures < 5)
                                            {
                                                mFrame.setCurrentState(0);
                                                mFrame.updateUiElements();

                                                // Re-marked as connected so the loop condition holds
                                                // for the retry; if the retry also yields nothing,
                                                // startListening clears it again.
                                                mConnected = true;

                                                try
                                                {
                                                    // Worked example: five empty responses in a row mean
                                                    // five 5 s waits, about 25 s, before the loop gives
                                                    // up.
                                                    Thread.sleep(5000);
                                                }
                                                catch(InterruptedException ex)
                                                {
                                                }

                                                connection = establishConnection();
                                                ++numFailures;
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                BaseLogger.w("Local IP connection attempt had no returned content");
                            }
                        }
                        catch (final MalformedURLException e)
                        {
                            BaseLogger.w("MalformedURLException from local IP");
                        }
                        catch (final IOException e)
                        {
                            BaseLogger.w(e.getClass().getCanonicalName() + " from local IP: " + e.getMessage());
                        }
                        catch (final IllegalArgumentException e)
                        {
                            BaseLogger.w("IllegalArgumentException from local IP: " + e.getMessage());
                        }
                        catch (final IllegalStateException e)
                        {
                            BaseLogger.w("IllegalStateException from local IP: " + e.getMessage());
                        }

                        // Reached after the streaming loop ends or after any of the caught
                        // exceptions, so this thread is counted out once.
                        attemptComplete();
                    }
                });
                clientThread.start();
            }

            // Second stream listening thread for public IP connection
            {
                Thread clientThread = new Thread(new Runnable()
                {
                    // Build Public Connection
                    private Response establishConnection()
                        throws IOException, IllegalStateException, IllegalArgumentException
                    {
                        OkHttpClient client = null;
                        // Same client choice as the local thread, applied to the public address.
                        if (IP_REGEX.matcher(mPublicAddress).matches())
                        {
                            BaseLogger.d("Using no-cert HTTP client for public IP " + mPublicAddress);
                            client = getNoCertOkHttpClient(mLogin, mPassword);
                        }
                        else
                        {
                            BaseLogger.d("Using regular HTTP client for public IP " + mPublicAddress);
                            client = getDigestOkHttpClient(mLogin, mPassword);
                        }

                        Request request = new Request.Builder().url(mPublicAddress).cacheControl(CacheControl.FORCE_NETWORK).build();
                        return client.newCall(request).execute();
                    }

                    @Override
                    public void run()
                    {
                        try
                        {
                            Response connection = establishConnection();
                            if (connection != null && !connection.isSuccessful())
                            {
                                BaseLogger.w("Public IP connection attempt returned response code " + connection.code());
                                connection.body().close();
                                connection = null;
                            }
                            if (connection != null)
                            {
                                if (mListener != null)
                                {
                                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_PUBLIC);
                                }

                                boolean establishedConnection = true;

                                // Indicate the first successful connection so other threads stop trying.
                                synchronized (mConnectionLock)
                                {
                                    if (mConnecting)
                                    {
                                        // Only establish the successful connection if we aren't already connected, or we were VPN connected.
                                        if (!mConnected || (mConnectionType == ConnectionTypeEnum.TYPE_VPN))
                                        {
                                            BaseLogger.i("Public IP connection established");
                                            mConnected = true;
                                            // When taking over from VPN, the mInterruptFlag raised
                                            // below ends the VPN reader's single pass.
                                            mConnectionType = ConnectionTypeEnum.TYPE_PUBLIC;
                                        }
                                        else
                                        {
                                            BaseLogger.i("Connection already established, dropping public IP attempt");
                                            establishedConnection = false;
                                            connection.body().close();
                                        }
                                    }
                                    else
                                    {
                                        BaseLogger.i("Connection attempt canceled, dropping public IP attempt");
                                        establishedConnection = false;
                                        connection.body().close();
                                    }
                                }

                                if (establishedConnection)
                                {
                                    mInterruptFlag = true;

                                    boolean readMoreBytes = true;
                                    int numFailures = 0;
                                    // Same retry rules as the local thread's loop.
                                    while (mConnected && readMoreBytes && connection != null)
                                    {
                                        // Only the public route passes true, so only its images
                                        // are throttled to one per 333 ms.
                                        readMoreBytes = startListening(connection.body().byteStream(), true);
                                        if (readMoreBytes)
                                        {
                                            if (mConnected)
                                            {
                                                connection = establishConnection();
                                                numFailures = 0;
                                            }
                                            else if (mEmptyStream && numFailures < 5)
                                            {
                                                mFrame.setCurrentState(0);
                                                mFrame.updateUiElements();

                                                mConnected = true;

                                                try
                                                {
                                                    Thread.sleep(5000);
                                                }
                                                catch(InterruptedException ex)
                                                {
                                                }

                                                connection = establishConnection();
                                                ++numFailures;
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                BaseLogger.w("Public IP connection attempt had no returned content");
                            }
                        }
                        catch (final MalformedURLException e)
                        {
                            BaseLogger.w("MalformedURLException from public IP");
                        }
                        catch (final IOException e)
                        {
                            BaseLogger.w(e.getClass().getCanonicalName() + " from public IP: " + e.getMessage());
                        }
                        catch (final IllegalArgumentException e)
                        {
                            BaseLogger.w("IllegalArgumentException from public IP: " + e.getMessage());
                        }
                        catch (final IllegalStateException e)
                        {
                            BaseLogger.w("IllegalStateException from public IP: " + e.getMessage());
                        }

                        // Counts this thread out whichever way it ended.
                        attemptComplete();
                    }
                });
                clientThread.start();
            }

            // Third stream listening thread for VPN connection
            if (attemptVpn)
            {
                Thread clientThread = new Thread(new Runnable()
                {
                    private HttpURLConnection establishConnection() throws IOException
                    {
                        // All three values are URL-encoded, so the body is plain ASCII and its
                        // byte count matches the fixed length declared below.
                        String paramsString = "SessionToken=" + URLEncoder.encode(AlarmMobile.getApplicationInstance().getRequestProcessor().getSessionToken(), "UTF-8")
                            + "&MacAddress=" + URLEncoder.encode(mMacAddress, "UTF-8")
                            + "&CustomerId=" + URLEncoder.encode(String.valueOf(mSelectedCustomerId), "UTF-8");

                        byte[] paramsBytes = paramsString.getBytes();

                        URL url = new URL(mVpnAddress);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        // Fixed-length streaming mode sends the body without buffering it and
                        // requires exactly paramsBytes.length bytes to be written.
                        urlConnection.setDoOutput(true);
                        urlConnection.setDoInput(true);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        urlConnection.setFixedLengthStreamingMode(paramsBytes.length);
                        // A timeout here surfaces as the SocketTimeoutException caught in run.
                        urlConnection.setConnectTimeout(20000);
                        urlConnection.setReadTimeout(20000);

                        // Writing the body sends the request; the caller then reads the response
                        // code.
                        OutputStream os = urlConnection.getOutputStream();
                        os.write(paramsBytes);
                        os.flush();
                        os.close();
                        return urlConnection;
                    }

                    @Override
                    public void run()
                    {
                        try
                        {
                            HttpURLConnection connection = establishConnection();
                            int responseCode = connection.getResponseCode();
                            // Only 200 counts here, whereas the OkHttp routes accept any
                            // successful status.
                            if (responseCode == 200)
                            {
                                if (mListener != null)
                                {
                                    mListener.connectionEstablished(ConnectionTypeEnum.TYPE_VPN);
                                }

                                boolean establishedConnection = true;

                                // Indicate the first successful connection so other threads stop trying.
                                synchronized (mConnectionLock)
                                {
                                    if (mConnecting)
                                    {
                                        // The VPN route never takes over; it only claims a
                                        // connection no other route holds.
                                        if (!mConnected)
                                        {
                                            BaseLogger.i("VPN connection established");
                                            mConnected = true;
                                            mConnectionType = ConnectionTypeEnum.TYPE_VPN;
                                        }
                                        else
                                        {
                                            BaseLogger.i("Connection already established, dropping VPN attempt");
                                            establishedConnection = false;
                                            connection.disconnect();
                                        }
                                    }
                                    else
                                    {
                                        BaseLogger.i("Connection attempt canceled, dropping VPN attempt");
                                        establishedConnection = false;
                                        connection.disconnect();
                                    }
                                }

                                if (establishedConnection)
                                {
                                    mInterruptFlag = true;

                                    // Grab images from the stream once, until it fails or the connection is closed.
                                    if (mConnected && connection != null)
                                    {
                                        // There is no reconnect on this route: when this single
                                        // pass ends, the thread finishes.
                                        startListening(connection.getInputStream(), false);
                                    }
                                }
                            }
                            else
                            {
                                BaseLogger.w("VPN connection attempt returned response code " + responseCode);
                                connection.disconnect();
                            }
                        }
                        catch (SocketTimeoutException e)
                        {
                            BaseLogger.w("VPN attempt timed out");
                        }
                        catch (final MalformedURLException e)
                        {
                            BaseLogger.w("MalformedURLException from VPN");
                        }
                        catch (final IOException e)
                        {
                            BaseLogger.w(e.getClass().getCanonicalName() + " from VPN: " + e.getMessage());
                        }
                        catch (NullPointerException e)
                        {
                            // A NullPointerException, which the log ties to the application having
                            // closed, is caught so the attempt is still counted.
                            BaseLogger.i("NPE in VPN connection, application has closed");
                        }

                        attemptComplete();
                    }
                });
                clientThread.start();
            }
        }
    }

    /**
     * Disconnect all threads.
     */
    public void stop()
    {
        // Only clears the flags. Each reader loop notices on its next byte or read timeout and
        // closes its stream. A thread still waiting on a request drops its response when it
        // reaches the claim step.
        mConnecting = false;
        mConnected = false;
    }

    /**
     * Called by each connection attempt thread on completion, whether it fails or succeeds.
     * If all connection attempts fail, the Camera's status gets reset.
     */
    private synchronized void attemptComplete()
    {
        // Synchronized on the same monitor as startListening, so a finishing thread waits while
        // another thread's reader holds it. Worked example: three threads set the count to 3;
        // failed local and public threads bring it to 1, and nothing changes until the VPN thread
        // finishes.
        --mActiveConnectionAttempts;

        if (mActiveConnectionAttempts == 0)
        {
            // No claimed connection is left: either none succeeded, or the claiming stream
            // returned only non-image bytes. Report TYPE_FAILED, allow start again, and show state
            // 2.
            if (mConnecting && !mConnected)
            {
                CameraConnectionListener listener = mListener;
                if (listener != null)
                {
                    listener.connectionEstablished(ConnectionTypeEnum.TYPE_FAILED);
                }
                mConnecting = false;
                mFrame.setCurrentState(2);
                mFrame.updateUiElements();
            }
            else if (mConnected)
            {
                mConnecting = false;
                mConnected = false;
                mFrame.setCurrentState(3);
                mFrame.updateUiElements();
            }
        }
    }

    /**
     * Attempts to decode the input stream as an MJPEG stream.
     *
     * @param stream stream to read the images from
     * @param useBandwidthLimit whether to limit the frame rate
     * @return true unless another connection interrupted the reading
     */
    private synchronized boolean startListening(InputStream stream, boolean useBandwidthLimit)
    {
        // Cleared on entry: holding the monitor means any previous reader has already returned, so
        // the flag has done its job.
        mInterruptFlag = false;
        mEmptyStream = false;

        try
        {
            // Counts consecutive CR and LF bytes in the part headers; 4 means the blank line that
            // ends them.
            int state = 0;
            int imageCount = 0;
            boolean readingHeader = true;
            boolean foundMarker = false;

            long nextFrameTime = 0;

            // Buffered so the single-byte reads below come from memory rather than straight from
            // the connection.
            BufferedInputStream bis = new BufferedInputStream(stream);
            int inputByte;

            // Starting capacity for one JPEG; it doubles whenever an image outgrows it, e.g. from
            // 300000 to 600000 bytes.
            final int BUFFER_SIZE = 300000;
            byte[] buffer = new byte[BUFFER_SIZE];
            int pointer = 0;

            // The flags are checked per byte, so stop or a takeover is seen when the next byte
            // arrives; a blocked read returns only on data, end of stream, a timeout or another
            // error.
            while (mConnected && (inputByte = bis.read()) != -1 && !mInterruptFlag)
            {
                if (readingHeader)
                {
                    // Count the CR LF CR LF sequence that ends the part headers.
                    state = ((state % 2 == 0) && inputByte == '\r')
                        || ((state % 2 == 1) && inputByte == '\n')
                        ? state + 1 : 0;
                    // Example: the bytes CR LF CR LF move state through 1, 2, 3, 4; any other
                    // byte, or a CR where LF is expected, drops it back to 0.
                    if (state == 4)
                    {
                        readingHeader = false;
                        state = 0; // reset for next boundary search
                    }
                    continue;
                }

                // The 0xFF itself is still stored below; only the byte after it decides whether it
                // was a marker.
                if (inputByte == 0xFF)
                {
                    foundMarker = true;
                }
                else
                {
                    if (foundMarker && inputByte == 0xD9)
                    {
                        // End of image marker
                        if (useBandwidthLimit)
                        {
                            // First image: nextFrameTime is 0, so there is no wait; later images
                            // wait until 333 ms after the previous one was released.
                            long sleepTime = nextFrameTime - SystemClock.elapsedRealtime();
                            if (sleepTime > 0)
                            {
                                // Slow down stream, grab next available frame.
                                Thread.sleep(sleepTime);
                            }

                            // We're locking the frame rate at 3FPS.
                            nextFrameTime = SystemClock.elapsedRealtime() + 333;
                        }

                        // Worked example: after FF D8 AA FF the buffer holds 4 bytes and pointer
                        // is 4, so data gets those 4 plus the D9, 5 bytes in all.
                        byte[] data = new byte[pointer + 1];
                        System.arraycopy(buffer, 0, data, 0, pointer);
                        data[pointer] = (byte)inputByte;
                        // buffer[0] can hold a byte left from before the start marker, because
                        // that marker only moves pointer to 1; forcing 0xFF restores it.
                        data[0] = (byte)0xFF;
                        ++imageCount;
                        // Cleared while the new image is published; a switchToFrame that reads it
                        // in this window skips the replay.
                        mLastImageBytes = null;

                        // The move to state 1 and the analytics log happen only on the first image
                        // after any other state.
                        if (mFrame.getCurrentState() != 1)
                        {
                            // If we previously displayed an error, update the frame now that a connection is active.
                            mFrame.setCurrentState(1);
                            mFrame.updateUiElements();

                            logAnalyticsConnectionEvent();
                        }

                        if (!mFrameUpdatesPaused)
                        {
                            // BitmapFactory returns null for bytes it cannot decode, and that null
                            // is passed to the listener as is.
                            Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                            mVideoPlayerViewEventListener.onVideoFrameProduced(frame);
                        }

                        mLastImageBytes = data;

                        // After each image the parser looks for the next part's blank header line
                        // before it collects image bytes again.
                        readingHeader = true; // start searching for headers again
                        pointer = 0;
                        foundMarker = false;
                        continue;
                    }

                    if (foundMarker && inputByte == 0xD8)
                    {
                        // Start of image marker; index 0 holds the preceding 0xFF
                        pointer = 1;
                    }
                    foundMarker = false;
                }
                // The growth check runs before each store, so pointer never passes the end of the
                // array.
                if (pointer == buffer.length)
                {
                    buffer = Arrays.copyOf(buffer, buffer.length * 2);
                }
                // Bytes between the headers and the next start marker are stored too, then
                // overwritten once FF D8 resets pointer.
                buffer[pointer++] = (byte)inputByte;
            }

            // A stream that closed with no complete image, while still connected and not
            // interrupted, ends the connection. Leftover bytes are logged as the server's message;
            // none at all marks the stream empty for the retry rule.
            if ((imageCount == 0) && mConnected && !mInterruptFlag)
            {
                if (pointer > 0)
                {
                    byte[] data = new byte[pointer];
                    System.arraycopy(buffer, 0, data, 0, pointer);
                    BaseLogger.w("Error message from stream: " + new String(data));
                }
                else
                {
                    BaseLogger.w("Stream was empty");
                    mEmptyStream = true;
                }

                mConnected = false;
            }
        }
        catch (final IOException e)
        {
            BaseLogger.w("IOException in stream reader thread: " + e.getMessage());
        }
        catch(Exception e)
        {
            // Any other exception, including an InterruptedException from the throttle sleep, is
            // logged at info level and ends the pass the same way.
            BaseLogger.i(e.getClass().getCanonicalName() + ": " + e.getMessage());
        }
        finally
        {
            BaseLogger.i("Stream ended, disconnecting");

            // The stream is closed on every exit so the response behind it is not left open.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }

        // False only when another thread raised mInterruptFlag during this pass; callers stop
        // their retry loop on false.
        return !mInterruptFlag;
    }

    /**
     * Log how we've connected to each type of feed.
     */
    private void logAnalyticsConnectionEvent()
    {
        // Nothing is logged when the frame has no camera.
        if (mFrame.getCamera() != null)
        {
            boolean local = false;
            // Reads the camera's last streaming type, not mConnectionType; TYPE_LOCAL and
            // TYPE_PUBLIC are logged as local, and every other type, VPN included, as not local.
            switch (mFrame.getCamera().getLastStreamingType())
            {
            case TYPE_LOCAL:
            case TYPE_PUBLIC:
                local = true;
                break;
            default:
                break;
            }

            ADCAnalyticsUtilsActions.logVideoStreamType(local, false);
        }
    }

    /**
     * Get an OkHttpClient for digest authentication that also allows old TLS versions and cipher suites.
     *
     * @param username Username for login
     * @param password Password for login
     * @return OkHttpClient that can talk to cameras on IP addresses using old TLS versions.
     */
    private OkHttpClient getNoCertOkHttpClient(final String username, final String password)
    {
        try
        {
            // Same digest setup as getDigestOkHttpClient; in the built client only the connection
            // spec from getUnsecureSpec differs.
            DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(username, password));

            // The same map is given to the authenticator decorator and the interceptor so they
            // share authentication state; it lives only as long as this client.
            final ConcurrentHashMap<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();

            return new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .authenticator(new CachingAuthenticatorDecorator(authenticator, authCache))
                .addInterceptor(new AuthenticationCacheInterceptor(authCache))
                .connectionSpecs(Collections.singletonList(getUnsecureSpec()))
                .retryOnConnectionFailure(false)
                .build();
        }
        catch (Exception e)
        {
            BaseLogger.e("Could not create NoCertOkHttpClient: " + e.getMessage());
            // The fallback client has default settings: no authenticator, so a digest challenge
            // comes back as an unsuccessful response, and OkHttp's default timeouts instead of 20
            // s.
            return new OkHttpClient();
        }
    }

    /**
     * Get a connection spec that also allows old TLS versions and cipher suites.
     * NOTE: These are old and insecure.
     * @return Updated ConnectionSpec for unsecured web camera connections.
     */
    private ConnectionSpec getUnsecureSpec()
    {
        // Starts from the COMPATIBLE_TLS preset, widens the protocol range down to SSL 3.0, and
        // names five cipher suites.
        return new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
            .tlsVersions(TlsVersion.SSL_3_0, TlsVersion.TLS_1_0, TlsVersion.TLS_1_1, TlsVersion.TLS_1_2)
            .allEnabledCipherSuites()
            .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                          CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                          CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                          CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                          CipherSuite.TLS_RSA_WITH_RC4_128_MD5).build();
    }

    /**
     * Get an OkHttpClient for digest authentication.
     *
     * @param username Username for login
     * @param password Password for login
     * @return OkHttpClient using cached digest authentication.
     */
    private OkHttpClient getDigestOkHttpClient(final String username, final String password)
    {
        // Built fresh on every establishConnection call, so each request starts with an empty
        // authentication cache.
        DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(username, password));

        final ConcurrentHashMap<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();

        // retryOnConnectionFailure(false) makes a dropped connection surface as an IOException in
        // the attempt thread instead of being retried inside OkHttp.
        return new OkHttpClient.Builder()
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .authenticator(new CachingAuthenticatorDecorator(authenticator, authCache))
            .addInterceptor(new AuthenticationCacheInterceptor(authCache))
            .retryOnConnectionFailure(false)
            .build();
    }

    /**
     * Get a trust manager that accepts all certificates.
     */
    @SuppressLint("TrustAllX509TrustManager")
    private TrustManager[] getNoCertTrustManager()
    {
        // Both check methods return without throwing, which is how an X509TrustManager accepts a
        // chain; getAcceptedIssuers returns an empty array.
        return new TrustManager[]
            {
                new X509TrustManager()
                {
                    @SuppressLint("TrustAllX509TrustManager")
                    public void checkClientTrusted(java.security.cert.X509Certificate[] certs,
                                                   String authType)
                    {
                    }

                    @SuppressLint("TrustAllX509TrustManager")
                    public void checkServerTrusted(java.security.cert.X509Certificate[] certs,
                                                   String authType)
                    {
                    }

                    public java.security.cert.X509Certificate[] getAcceptedIssuers()
                    {
                        return new java.security.cert.X509Certificate[] {};
                    }
                }
            };
    }

    /**
     * A host name verifier that accepts all hostnames.
     */
    @SuppressLint("BadHostnameVerifier")
    private HostnameVerifier allowAllHostnameVerifier()
    {
        // Returns true for every host name and session.
        return (name, session) -> true;
    }

    /**
     * Get an SSLSocketFactory using the given trust managers.
     * @return SSLSocketFactory, or null if it could not be created
     */
    private SSLSocketFactory getNoCertSSLSocketFactory(TrustManager[] trustAllCerts)
    {
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The passed trust managers decide certificate checks; the null key managers and
            // random source take the provider defaults.
            sslContext.init(null, trustAllCerts, null);

            return new PreferredCipherSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch(Exception e)
        {
            // Any failure while building the context returns null, so callers must check the
            // result before use.
            return null;
        }
    }

    /**
     * Listener to provide callbacks when camera connection attempts succeed.
     */
    public interface CameraConnectionListener
    {
        /**
         * Called when a successful connection is made, or after all connection attempts fail.
         *
         * @param connectionType - ConnectionType that finished connecting.
         */
        void connectionEstablished(ConnectionTypeEnum connectionType);
    }
}
