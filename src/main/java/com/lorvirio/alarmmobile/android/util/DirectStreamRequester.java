/*
 * Plays a camera's MJPEG stream: the server is first asked to set a frame size, and once its
 * answer arrives, local, public and VPN connections are raced on separate threads. playInternal
 * registers this object as a model delegate and queues the resolution request. handleUpdate
 * matches the response by MAC address and starts the attempt threads. A thread whose request
 * succeeds claims the stream under mConnectionLock, sets mConnected and mConnectionType, and
 * parses the multipart body into JPEG Bitmaps in startListening. Each thread ends in
 * attemptComplete, which counts down mActiveConnectionAttempts to report "can't connect" or
 * "stream ended"; the volatile flags mConnecting, mConnected and mInterruptFlag, which
 * stopInternal also clears, coordinate the threads.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.util.LocalMjpegStreamListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DirectStreamRequester extends MjpegStream implements ModelDelegate {

    private static final Pattern ipRegex = Pattern.compile("https:\\/\\/[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}.*");

    private final AlarmApplication mAppInstance; // Application class instance
    private final int mCustomerId;
    private final int mAutoModeResolution;
    /**
     * Only the local endpoint is checked for null before use; when it is null, no local attempt
     * thread is started at all.
     */
    private final String mLocalIp;
    private final String mPublicIp;
    private final String mVpnAddress;
    private final String mUsername;
    private final String mPassword;
    /**
     * The MAC address keys the resolution map lookup, goes into the resolution request and its
     * bundle, filters responses in handleUpdate, and is posted in the VPN request body.
     */
    private final String mMacAddress;
    /**
     * Camera description handed to the local-stream listener callbacks to identify which stream
     * succeeded or failed.
     */
    private final String mStreamIdentifier;

    /**
     * -1 means no override; playInternal then falls back to the map and then to the auto-mode
     * value.
     */
    private final int mResolutionOverride;
    private final VideoResolutionMap mResolutionMap;
    private final LocalMjpegStreamListener mLocalMjpegStreamListener;

    private final Object mConnectionLock; // For synchronization purposes
    /**
     * Path currently streaming; the public attempt reads it so it can take over only from the VPN.
     * It stays at its last value after a stream ends.
     */
    private AtomicReference<ConnectionTypeEnum> mConnectionType;
    private volatile boolean mConnecting; // Set to true if application has called play and no connection attempt has succeeded or failed
    private volatile boolean mConnected; // Set once connection has been successfully established
    /**
     * Set to true by a thread that has just claimed the stream, before it calls the synchronized
     * startListening, so that the reader already inside exits after its next byte and releases the
     * monitor; startListening resets it on entry.
     */
    private volatile boolean mInterruptFlag;

    /**
     * Type of the last connection that produced a decoded frame; it is passed to the local-switch
     * callback as the connection being replaced.
     */
    private volatile ConnectionTypeEnum mPreviousConnection = ConnectionTypeEnum.TYPE_NONE;

    // If all connections fail and the app still wants to be playing (i.e. it hasn't called stop)
    // then call onStateCantConnect.  If anything has at some point been connected, but no longer
    // active and the app still wants to be playing (i.e. it hasn't called stop) then call onStateStreamEnded
    private final AtomicInteger mActiveConnectionAttempts = new AtomicInteger(0);

    /**
     * Copies the camera's endpoints and credentials, parses the stored resolution map, and
     * installs a process-wide default Authenticator, replacing any earlier default.
     */
    public DirectStreamRequester(final AlarmApplication appInstance, final MjpegStreamListener listener, final LocalMjpegStreamListener localListener, int customerId, CameraMemberModel selectedCamera, int resolutionOverride, String resolutionMapString, int autoModeResolution) {
        super(listener, selectedCamera.toIdentifier(), appInstance);

        mAppInstance = appInstance;
        mCustomerId = customerId;
        mAutoModeResolution = autoModeResolution;

        mLocalIp = selectedCamera.getLocalEndpoint();
        mPublicIp = selectedCamera.getPublicEndpoint();
        mVpnAddress = selectedCamera.getVpnEndpoint();
        mUsername = selectedCamera.getLogin();
        mPassword = selectedCamera.getPassword();
        mMacAddress = selectedCamera.getMacAddress();
        mStreamIdentifier = selectedCamera.getCameraDescription();

        mResolutionOverride = resolutionOverride;
        mResolutionMap = new VideoResolutionMap(resolutionMapString);
        mLocalMjpegStreamListener = localListener;

        // Lock for connections that succeed around the same time
        mConnectionLock = new Object();
        // Field initializers run before this body, so the connection type starts as TYPE_NONE.
        mConnectionType = new AtomicReference<>(mPreviousConnection);
        mInterruptFlag = false;

        // HttpURLConnection, used by the VPN attempt, consults this Authenticator when a server
        // asks for credentials; it answers only for the VPN host and returns null for every other
        // host.
        Authenticator.setDefault(new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                // getHost yields null when the VPN address has no parseable host, and the method
                // then returns null.
                String vpnHost = mVpnAddress == null ? null : Uri.parse(mVpnAddress).getHost();
                if (vpnHost == null || !vpnHost.equalsIgnoreCase(getRequestingHost())) {
                    return null;
                }
                return new PasswordAuthentication(mUsername, mPassword.toCharArray());
            }
        });
    }

    /**
     * Guarded by mConnecting, so repeated play calls while a connection is pending or running
     * queue no extra requests. Frame size example: override -1, map lookup -1, so the auto-mode
     * value is requested.
     */
    @Override
    protected void playInternal() {
        // Only make initial connection if not already connected/connecting
        if (!mConnecting) {
            mConnecting = true;
            mConnected = false;

            super.onStateConnecting();

            // -1 means no resolution chosen, fall back to the stored one and then to the auto mode one
            int frameSizeToRequest = mResolutionOverride;
            if (frameSizeToRequest == -1) {
                frameSizeToRequest = mResolutionMap.getResolution(mMacAddress);
            }

            if (frameSizeToRequest == -1) {
                frameSizeToRequest = mAutoModeResolution;
            }

            // Request a specific size from the server; the streams are opened once it has answered
            mAppInstance.addModelDelegate(DirectStreamRequester.this);
            // The MAC goes into the bundle because every SetCameraResolutionRequest response
            // reaches every registered delegate; handleUpdate uses it to ignore other cameras'
            // responses.
            Bundle requestBundle = BundleUtils.newBundle("MAC_ADDRESS", mMacAddress);
            SetCameraResolutionRequest pollSetCameraResolutionRequest = new SetCameraResolutionRequest(mCustomerId, mMacAddress, frameSizeToRequest);
            pollSetCameraResolutionRequest.setListener(new BaseModelRequestListener<>(pollSetCameraResolutionRequest, mAppInstance, requestBundle));
            // Queued asynchronously; no connection is opened here, only in
            // handleSetCameraResolutionResponse once the response arrives.
            mAppInstance.getRequestProcessor().queueRequest(pollSetCameraResolutionRequest);
        }
    }

    /**
     * Clearing mConnecting makes attempts that complete later close their responses. Clearing
     * mConnected ends read loops at their next byte and stops the reconnect loops. With both
     * false, attemptComplete reports nothing.
     */
    @Override
    protected void stopInternal() {
        mConnecting = false;
        mConnected = false;

        // No need to worry here about the attempt complete block below, it should be dealt with elsewhere by the connection logic
        mAppInstance.removeModelDelegate(this);

        super.unbindListeners(null);
    }

    @Override
    public boolean isStreaming() {
        // True from the moment a connection is claimed, which is before any frame has been
        // decoded.
        return mConnected;
    }

    /**
     * Each attempt thread calls this once when it finishes, and only the call that brings the
     * counter to zero reports. If a stream ended with no frames, startListening has cleared
     * mConnected, so with mConnecting still true the result is onStateCantConnect. If a stream did
     * run, the result is onStateStreamEnded.
     */
    private void attemptComplete() {
        if (mActiveConnectionAttempts.decrementAndGet() == 0) {
            // Decide if this was a connection attempt or a dropped stream
            if (mConnecting && !mConnected) {
                // Nothing has yet connected
                mConnecting = false;
                super.onStateCantConnect();
            } else if (mConnected) {
                // Something is connected but nothing is in progress so clean up that stream now
                mConnecting = false;
                mConnected = false;
                super.onStateStreamEnded();
            }
        }
    }

    /**
     * Synchronized on this, so only one stream is read at a time. The parser alternates between
     * skipping a part header up to CR LF CR LF and collecting body bytes up to the JPEG end marker
     * FF D9. It returns false only when another connection interrupted it, which tells the caller
     * not to reconnect.
     */
    private synchronized boolean startListening(InputStream inputStream, boolean isPublic, final ConnectionTypeEnum currentConnectionType) {

        // The connected state is reported before any bytes are read, using the upper-cased
        // connection type name.
        super.onStateConnected(currentConnectionType.getStr().toUpperCase());
        // Reset only after the monitor is acquired, so it cannot cancel the interrupt meant for
        // the previous reader.
        mInterruptFlag = false;
        try {
            // Starts at 300000 bytes; the body buffer doubles whenever a frame outgrows it.
            final int readBufferSize = 300000;
            byte[] readBuffer = new byte[readBufferSize];
            int readBufferDataLength = 0;

            int readByte;
            // While in a header, this counts the position reached in the CR LF CR LF pattern: even
            // positions expect CR and odd ones LF, so "\r\n\r\n" counts 1, 2, 3, 4.
            int numAttemptsWithoutData = 0;
            int numFramesRead = 0;

            boolean frameConversionSucceeded = false;

            boolean isHeader = true;
            boolean foundEscape = false;
            long sleepUntilTime = 0;

            InputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // read blocks, so an interrupt or a cleared mConnected is noticed only after the next
            // byte arrives or the stream ends.
            while (mConnected && (readByte = bufferedInputStream.read()) != -1 && !mInterruptFlag) {
                if (isHeader) {
                    // Looking for the end of the header, which is two line breaks (CR LF CR LF)
                    if ((numAttemptsWithoutData % 2 == 0 && readByte == 0x0D) // CR
                            || (numAttemptsWithoutData % 2 == 1 && readByte == 0x0A)) { // LF
                        ++numAttemptsWithoutData;
                    } else {
                        // Anything that isn't one of the above patterns then restart.  Must check for start with CR.
                        numAttemptsWithoutData = 0;
                    }

                    // The blank line after the part headers has been seen, so the bytes that
                    // follow belong to the image.
                    if (numAttemptsWithoutData == 4) {
                        isHeader = false;
                        numAttemptsWithoutData = 0;
                    }
                } else {
                    // Slap on 0xff header to ensure it is a valid jpeg and bitmap recognizes the end
                    // Looking for end of image pattern (0xff 0xd9) to indicate end of frame
                    // Must also check for beginning of image pattern in case previous end of image got corrupted in transmission
                    if (readByte == 0xff) { // Could indicate the end of an image
                        // The FF byte is still appended to the buffer below, so a following D9
                        // completes a frame that ends in FF D9.
                        foundEscape = true;
                    } else {
                        if (foundEscape && readByte == 0xd9) { // Definitely the end of a frame
                            // Public frames are throttled to one per 333 ms: a frame at 1000 sets
                            // the limit to 1333, and a frame finishing at 1100 sleeps 233 ms
                            // first.
                            if (isPublic) {
                                long timeCurrent = SystemClock.elapsedRealtime();
                                long timeToSleep = sleepUntilTime - timeCurrent;
                                if (timeToSleep > 0) {
                                    Thread.sleep(timeToSleep);
                                }
                                sleepUntilTime = SystemClock.elapsedRealtime() + 333L;
                            }

                            // The frame is the buffered bytes plus this D9. Index 0 is forced to
                            // FF because after FF D8 the D8 is written at index 1, so the frame
                            // always starts FF D8.
                            byte[] frameBuffer = new byte[readBufferDataLength + 1];
                            System.arraycopy(readBuffer, 0, frameBuffer, 0, readBufferDataLength);
                            frameBuffer[readBufferDataLength] = (byte) readByte;
                            frameBuffer[0] = (byte) 0xFF;
                            // Counts end markers, including frames that fail to decode, so one
                            // undecodable frame is enough to avoid the "no frames" handling below.
                            ++numFramesRead;
                            // Frames that fail to decode return null and are dropped without
                            // stopping the stream.
                            Bitmap bm = VideoFrameDecoder.decode(frameBuffer);
                            if (bm != null) {
                                super.onVideoFrameProduced(bm);
                                // Runs once per call, on the first frame that decodes.
                                if (! frameConversionSucceeded) {
                                    frameConversionSucceeded = true;
                                    // Only a local connection is reported as a successful switch
                                    if (currentConnectionType == ConnectionTypeEnum.TYPE_LOCAL) {
                                        mLocalMjpegStreamListener.onMjpegStreamSwitchToLocalSucceeded(mPreviousConnection, mStreamIdentifier);
                                    }

                                    mPreviousConnection = currentConnectionType;
                                }
                            }
                            // The next multipart part starts with its own header, and continue
                            // keeps the D9 out of the reset buffer.
                            readBufferDataLength = 0;
                            foundEscape = false;
                            isHeader = true;
                            continue;
                        } else if (foundEscape && readByte == 0xd8) {
                            // Beginning of the image, position 0 is kept for the 0xff marker
                            readBufferDataLength = 1;
                        }
                        foundEscape = false;
                    }
                    // Grown before writing; one doubling takes the capacity from 300000 to 600000
                    // bytes.
                    if (readBufferDataLength == readBuffer.length) {
                        readBuffer = Arrays.copyOf(readBuffer, readBuffer.length * 2);
                    }
                    readBuffer[readBufferDataLength++] = (byte) readByte;
                }
            }
            // The stream ended on its own with no complete frame. Any body bytes are logged as
            // text, and clearing mConnected stops the caller's reconnect loop so that
            // attemptComplete reports the failure.
            if (numFramesRead == 0 && mConnected && !mInterruptFlag) {
                if (readBufferDataLength > 0) {
                    byte[] errorMessage = new byte[readBufferDataLength];
                    System.arraycopy(readBuffer, 0, errorMessage, 0, readBufferDataLength);
                    BaseLogger.i("Error message from stream: " + new String(errorMessage));
                } else {
                    BaseLogger.i("Stream was empty");
                }
                mConnected = false;
            }
        } catch (IOException e) {
            // Exceptions, including an InterruptedException from the throttling sleep, are only
            // logged; mConnected is left as it was, so the caller may reconnect.
            BaseLogger.i(e, "IOException in stream reader thread");
        } catch (Exception e) {
            BaseLogger.i(e, "");
        } finally {
            BaseLogger.v("Stream ended, disconnecting");
            try {
                // Closing the stream here covers every exit path, including an interrupt or a
                // cleared mConnected.
                inputStream.close();
            } catch (Exception e) {}
        }
        return !mInterruptFlag; // Return true if stream was not ended explicitly
    }

    @Override
    public boolean isUpdateRelevant(String requestCanonicalName) {
        // Limits the model updates delivered here to SetCameraResolutionRequest.
        return requestCanonicalName.equals(SetCameraResolutionRequest.class.getCanonicalName());
    }

    @Override
    public void doRequestFinished(Bundle modelDelegateData) {
        // Do nothing
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T responseObject, Bundle modelDelegateData) {
        // The response's content is not inspected: any SetCameraResolutionResponse carrying this
        // camera's MAC starts the connection attempts.
        if (responseObject instanceof SetCameraResolutionResponse) {
            String macAddressOfResponse = modelDelegateData.getString("MAC_ADDRESS", "");
            if (mMacAddress.equals(macAddressOfResponse)) {
                handleSetCameraResolutionResponse((SetCameraResolutionResponse) responseObject, modelDelegateData);
            }
        }
    }

    private void handleSetCameraResolutionResponse(SetCameraResolutionResponse response, Bundle modelDelegateData) {
        // Two slots for the public and VPN threads, which always start; the local attempt adds a
        // third when a local endpoint exists. All counting happens before any thread starts, so
        // the counter cannot reach zero early.
        mActiveConnectionAttempts.set(2);

        // All connection types are tried at once.
        // A local connection always takes over, a public one only takes over from the VPN, the VPN only streams if nothing else is connected

        attemptStreamLocal();
        attemptStreamPublic();
        attemptStreamVPN();
    }

    /**
     * Picks a no-cert client for IP-literal https addresses and a digest client otherwise, both
     * built with the same 20000L values. FORCE_NETWORK rules out a cached answer. execute blocks
     * the calling thread, and the caller owns the unread body.
     */
    private static Response establishConnection(final String connectionType, String address, String username, String password)
            throws IOException, IllegalStateException, IllegalArgumentException {
        OkHttpClient client;

        if (ipRegex.matcher(address).matches()) {
            BaseLogger.v(String.format("Using no-cert HTTP client for %1s IP %2s", connectionType, address));
            client = HttpUtils.getNoCertOkHttpClient(username, password, 20000L, 20000L);
        } else {
            BaseLogger.v(String.format("Using regular HTTP client for %1s IP %2s", connectionType, address));
            client = HttpUtils.getDigestOkHttpClient(username, password, 20000L, 20000L);
        }

        Request.Builder builder = new Request.Builder()
                .url(address)
                .cacheControl(CacheControl.FORCE_NETWORK);

        return client.newCall(builder.build()).execute();
    }

    /**
     * The local connection wins whenever it succeeds while still connecting, even over a running
     * public or VPN stream.
     */
    private void attemptStreamLocal() {
        if (mLocalIp != null) {
            mActiveConnectionAttempts.incrementAndGet();
            Thread connectionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays true on a non-OK response and on any exception, including one thrown
                    // by a later reconnect, so each of these reports onLocalMjpegStreamFailed.
                    boolean connectionFailed = true;

                    try {
                        Response response = establishConnection("local", mLocalIp, mUsername, mPassword);
                        if (response == null) {
                            BaseLogger.i("Local IP connection attempt had no returned content");
                        } else if (!response.isSuccessful()) {
                            BaseLogger.i("Local IP connection attempt returned response code " + response.code());
                            response.body().close();
                        } else {
                            boolean startListening = false;
                            // Claiming under the lock keeps mConnected and mConnectionType
                            // consistent when several attempts succeed at about the same moment.
                            synchronized (mConnectionLock) {
                                if (mConnecting) {
                                    // Handshake details are logged only for IP-literal https
                                    // addresses, the ones using the no-cert client.
                                    if (ipRegex.matcher(mLocalIp).matches()) {
                                        BaseLogger.d("Local IP protocol used: " + response.handshake().tlsVersion());
                                        BaseLogger.d("Local IP Cipher used: " + response.handshake().cipherSuite());
                                    }
                                    BaseLogger.v("Local IP connection established");
                                    mConnected = true;
                                    mConnectionType.set(ConnectionTypeEnum.TYPE_LOCAL);
                                    startListening = true;
                                } else {
                                    BaseLogger.v("Connection attempt canceled, dropping local IP attempt");
                                    response.body().close();
                                }
                            }

                            if (startListening) {
                                // Ends any stream currently being read
                                mInterruptFlag = true;

                                boolean isResponseEstablished = true;
                                // Each time a stream ends on its own while still connected, the
                                // request is reissued and read again. The loop stops when another
                                // connection interrupts it (false return) or when mConnected is
                                // cleared by stop or by an empty stream.
                                while (mConnected && isResponseEstablished && response != null) {
                                    isResponseEstablished = startListening(response.body().byteStream(), false, ConnectionTypeEnum.TYPE_LOCAL);
                                    if (mConnected && isResponseEstablished) {
                                        response = establishConnection("local", mLocalIp, mUsername, mPassword);
                                    }
                                }
                            }
                            // Reached both after streaming and after dropping a response because
                            // the attempt was canceled.
                            connectionFailed = false;
                        }
                    } catch (Exception e) {
                        BaseLogger.i(e, "Exception from local IP");
                        // Connection failed remains true
                    }

                    if (connectionFailed) {
                        mLocalMjpegStreamListener.onLocalMjpegStreamFailed(mStreamIdentifier);
                    }
                    // Runs after every outcome, since exceptions are caught above.
                    attemptComplete();
                }
            });
            connectionThread.start();
        }
    }

    /**
     * Unlike the local attempt, no null check guards the endpoint, and failures are only logged,
     * with no listener callback.
     */
    private void attemptStreamPublic() {
        Thread connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = establishConnection("public", mPublicIp, mUsername, mPassword);
                    if (response == null) {
                        BaseLogger.i("Public IP connection attempt had no returned content");
                    } else if (!response.isSuccessful()) {
                        BaseLogger.i("Public IP connection attempt returned response code " + response.code());
                        response.body().close();
                    } else {
                        boolean startListening = false;
                        synchronized (mConnectionLock) {
                            if (!mConnecting) {
                                BaseLogger.v("Connection attempt canceled, dropping public IP attempt");
                                response.body().close();
                            } else if (!mConnected || mConnectionType.get() == ConnectionTypeEnum.TYPE_VPN) {
                                if (ipRegex.matcher(mPublicIp).matches()) {
                                    BaseLogger.d("Public IP protocol used: " + response.handshake().tlsVersion());
                                    BaseLogger.d("Public IP Cipher used: " + response.handshake().cipherSuite());
                                }

                                BaseLogger.v("Public IP connection established");
                                mConnected = true;
                                mConnectionType.set(ConnectionTypeEnum.TYPE_PUBLIC);
                                startListening = true;
                            } else {
                                BaseLogger.v("Connection already established, dropping public IP attempt");
                                response.body().close();
                            }
                        }

                        if (startListening) {
                            // Ends any stream currently being read, e.g. the VPN one
                            mInterruptFlag = true;

                            boolean isResponseEstablished = true;

                            // Same reconnect loop as the local attempt, but reading with isPublic
                            // set, so frames are throttled.
                            while (mConnected && isResponseEstablished && response != null) {
                                isResponseEstablished = startListening(response.body().byteStream(), true, ConnectionTypeEnum.TYPE_PUBLIC);
                                if (mConnected && isResponseEstablished) {
                                    response = establishConnection("public", mPublicIp, mUsername, mPassword);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseLogger.i(e, "Error from public IP");
                }
                attemptComplete();
            }
        });
        connectionThread.start();
    }

    /**
     * Posts the session token, MAC and customer id as a form to the VPN address. It streams only
     * if nothing else is connected and reads one stream, with no reconnect.
     */
    private void attemptStreamVPN() {
        Thread connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each value is URL-encoded as UTF-8, so the joined form string contains only
                    // ASCII characters.
                    String requestString = "SessionToken=" + URLEncoder.encode(mAppInstance.getRequestProcessor().getSessionToken(), "UTF-8")
                            + "&MacAddress=" + URLEncoder.encode(mMacAddress, "UTF-8")
                            + "&CustomerId=" + URLEncoder.encode(String.valueOf(mAppInstance.getSelectedCustomerId()), "UTF-8");

                    // Because the string is ASCII, its byte count equals its character count,
                    // which the fixed-length mode below must match exactly.
                    byte[] requestStringBytes = requestString.getBytes();

                    URL url = new URL(mVpnAddress);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setFixedLengthStreamingMode(requestStringBytes.length);
                    urlConnection.setConnectTimeout(20000);
                    // The 20-second read timeout also applies while streaming, so a stall that
                    // long ends the stream with a SocketTimeoutException, which startListening
                    // logs.
                    urlConnection.setReadTimeout(20000);
                    OutputStream out = urlConnection.getOutputStream();
                    out.write(requestStringBytes);
                    out.flush();
                    out.close();

                    // Sending the request and waiting for the status happen here, blocking this
                    // thread.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        boolean startListening = false;
                        synchronized (mConnectionLock) {
                            if (!mConnecting) {
                                BaseLogger.v("Connection attempt canceled, dropping VPN attempt");
                                urlConnection.disconnect();
                            } else if (!mConnected) {
                                BaseLogger.v("VPN connection established");
                                mConnected = true;
                                mConnectionType.set(ConnectionTypeEnum.TYPE_VPN);
                                startListening = true;
                            } else {
                                BaseLogger.v("Connection already established, dropping VPN attempt");
                                urlConnection.disconnect();
                            }
                        }

                        if (startListening) {
                            // The response body is read as a plain stream by startListening
                            mInterruptFlag = true;
                            InputStream inputStream = urlConnection.getInputStream();
                            // The return value is ignored, so an interrupt or a normal end
                            // finishes the VPN attempt.
                            startListening(inputStream, false, ConnectionTypeEnum.TYPE_VPN);
                        }
                    } else {
                        BaseLogger.i("VPN connection attempt returned response code " + responseCode);
                        urlConnection.disconnect();
                    }
                } catch (SocketTimeoutException e) {
                    BaseLogger.i(e, "VPN attempt timed out");
                } catch (MalformedURLException e) {
                    BaseLogger.i(e, "MalformedURLException from VPN");
                } catch (IOException e) {
                    BaseLogger.i(e, "Error connecting with VPN");
                } catch (NullPointerException e) {
                    // A NullPointerException here can come from a null session token passed to
                    // URLEncoder.encode, among other sources.
                    BaseLogger.i(e, "NPE in VPN connection, application has closed");
                }
                attemptComplete();
            }
        });
        connectionThread.start();
    }

    /**
     * Returns null when BitmapFactory cannot decode the bytes or when decoding runs out of memory;
     * an out-of-memory error is caught and logged.
     */
    public static class VideoFrameDecoder {
        public static Bitmap decode(byte[] data) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (OutOfMemoryError e) {
                BaseLogger.i("Image frame could not be decoded - out of memory.");
            }
            return bitmap;
        }
    }

    /**
     * These delegate callbacks do nothing; only isUpdateRelevant and handleUpdate affect this
     * class.
     */
    @Override
    public void onRetryDialogCanceled(String requestCanonicalName) {
    }

    @Override
    public void onRetryDialogConfirmed(String requestCanonicalName) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T calledResponse, Bundle responseExtraData) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T calledResponse, Bundle responseExtraData) {
    }

    @Override
    public void handlePollingStarted(Bundle modelDelegateData) {
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }
}
