/*
 * Wraps an OkHttpClient to send single blocking commands to a camera and read their replies.
 * sendCommand builds a GET through HttpUtils, or a POST with a JSON body, and executes it
 * synchronously. It returns the Response, or null when the type is unsupported or the call throws.
 * getResultStringFromResponse reads that body into a string and closes the response, so a caller
 * can use the Response only until it passes it there.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpCommandManagerHelper {

    private OkHttpClient mOkHttpClient;

    public HttpCommandManagerHelper(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    public Response sendCommand(String uri, String payload, RequestTypeEnum type) {

        Response response = null;
        Request request = null;

        switch (type) {
            case GET:
                BaseLogger.d("request type: GET");
                Hashtable<String, String> headerMap = new Hashtable<>();
                request = HttpUtils.createHttpGet(
                        uri,
                        headerMap,
                        payload
                );

                break;
            case POST:
                BaseLogger.d("request type: POST");
                // POST always sends the payload as JSON in UTF-8.
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, payload);
                request = new Request.Builder()
                        .url(uri)
                        .post(body)
                        .build();

                break;
            default:
                BaseLogger.w("unknown request type while sending commands to camera: " + type);
                return null;
        }

        try {
            // execute blocks the calling thread until the camera answers or the call fails; any
            // exception leaves the response null.
            response = mOkHttpClient.newCall(request).execute();

        } catch (Exception e) {
            BaseLogger.e("Error while sending command to camera: " + e.getMessage());
        }

        return response;
    }

    public String getResultStringFromResponse(Response response) {

        // A null response yields an empty string, while a read error yields null.
        String parsedResultString = "";

        if (response != null) {
            InputStream inputStream = response.body().byteStream();

            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader in = new BufferedReader(reader);

            StringBuilder builder = new StringBuilder();
            int b;
            try {
                // Reads one character at a time until end of stream, decoding with the platform's
                // default charset.
                while ((b = in.read()) >= 0) {
                    builder.append((char) b);
                }
            } catch (Exception e) {
                // A partial body is no result: null tells the caller that the command failed.
                builder = null;
                BaseLogger.e("An error occurred while reading input stream");
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    BaseLogger.e("An error occurred while closing the buffered reader");
                    e.printStackTrace();
                }
            }


            parsedResultString = builder != null ? builder.toString() : null;

            // The response is closed here after reading, so callers must not read it again.
            response.close();
        }

        return parsedResultString;
    }

    public void cancelRequests() {
        BaseLogger.d("Cancelling all requests to device");
        // dispatcher().cancelAll() cancels queued and running calls on this client, including any
        // sent by other users of the same client.
        mOkHttpClient.dispatcher().cancelAll();
    }
}
