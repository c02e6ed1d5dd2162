package com.lorvirio.alarmmobile.core.util;

import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the HTTP clients and calls the app uses. Web service calls share one client.
 */
public class HttpUtils
{
    private static final long CONNECT_TIMEOUT_SECONDS = 30;
    private static final long READ_TIMEOUT_SECONDS = 60;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Synchronous requests are sent one at a time under this lock.
     */
    private static final Object SYNCHRONOUS_LOCK = new Object();

    private static OkHttpClient sHttpClient;

    /**
     * The shared client for web service calls.
     */
    public static synchronized OkHttpClient getHttpClient(BuildConfigHelper buildConfigHelper)
    {
        if (sHttpClient == null)
        {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }

        return sHttpClient;
    }

    /**
     * A client for plain HTTP to devices on the local network (camera set-up).
     */
    public static OkHttpClient getHttpClientForClearText()
    {
        return getHttpClient(null).newBuilder()
                .followRedirects(false)
                .build();
    }

    /**
     * A client for HTTPS to a device that presents its own self-signed certificate, which no
     * authority can vouch for. Handshake errors whose text contains one of expectedErrors are
     * logged as expected.
     */
    public static OkHttpClient getNoCertOkHttpsClient(final Collection<String> expectedErrors)
    {
        OkHttpClient.Builder builder = getHttpClient(null).newBuilder();

        acceptDeviceCertificates(builder);

        builder.addInterceptor(chain -> {
            try
            {
                return chain.proceed(chain.request());
            }
            catch (IOException e)
            {
                String message = e.getMessage();

                if (message != null && expectedErrors != null)
                {
                    for (String expectedError : expectedErrors)
                    {
                        if (message.contains(expectedError))
                        {
                            BaseLogger.d("Expected error from device: " + message);
                            break;
                        }
                    }
                }

                throw e;
            }
        });

        return builder.build();
    }

    /**
     * A client for a camera addressed by IP, which presents a self-signed certificate, with digest
     * authentication.
     */
    public static OkHttpClient getNoCertOkHttpClient(String username, String password, long connectTimeoutMs, long readTimeoutMs)
    {
        OkHttpClient.Builder builder = getDigestOkHttpClient(username, password, connectTimeoutMs, readTimeoutMs).newBuilder();

        acceptDeviceCertificates(builder);

        return builder.build();
    }

    /**
     * A client that answers digest authentication challenges with the given credentials.
     */
    public static OkHttpClient getDigestOkHttpClient(String username, String password, long connectTimeoutMs, long readTimeoutMs)
    {
        DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(
                username == null ? "" : username,
                password == null ? "" : password));

        return getHttpClient(null).newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .authenticator(authenticator)
                .build();
    }

    /**
     * Devices on the customer's network present certificates that no authority signs, so these
     * clients accept any certificate and host name. Only the device clients above use this.
     */
    private static void acceptDeviceCertificates(OkHttpClient.Builder builder)
    {
        try
        {
            X509TrustManager trustManager = new X509TrustManager()
            {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return new X509Certificate[0];
                }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());

            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier(new HostnameVerifier()
            {
                @Override
                public boolean verify(String hostname, SSLSession session)
                {
                    return true;
                }
            });
        }
        catch (Exception e)
        {
            BaseLogger.e(e, "Could not set up the device client");
        }
    }

    /**
     * A form-encoded POST of postData to url.
     */
    public static Request createHttpPost(String url, Map<String, String> postData)
    {
        FormBody.Builder formBuilder = new FormBody.Builder();

        if (postData != null)
        {
            for (Map.Entry<String, String> entry : postData.entrySet())
            {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        return new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();
    }

    public static Request createHttpGet(String url, Headers headers, CacheControl cacheControl)
    {
        Request.Builder builder = new Request.Builder().url(url);

        if (headers != null)
        {
            builder.headers(headers);
        }

        if (cacheControl != null)
        {
            builder.cacheControl(cacheControl);
        }

        return builder.get().build();
    }

    /**
     * A GET of url with the given headers. A non-empty query is added to the URL after a '?' (or
     * '&' when the URL already has a query).
     */
    public static Request createHttpGet(String url, Map<String, String> headers, String query)
    {
        String fullUrl = url;

        if (query != null && !query.isEmpty())
        {
            fullUrl = url + (url.contains("?") ? "&" : "?") + query;
        }

        Request.Builder builder = new Request.Builder().url(fullUrl);

        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return builder.get().build();
    }

    /**
     * Sends request with the shared client and returns the response; the caller reads and closes
     * its body. Synchronous requests wait for each other.
     */
    public static Response executeHttpRequest(Request request, boolean synchronous, BuildConfigHelper buildConfigHelper) throws IOException
    {
        OkHttpClient client = getHttpClient(buildConfigHelper);

        if (synchronous)
        {
            synchronized (SYNCHRONOUS_LOCK)
            {
                return client.newCall(request).execute();
            }
        }

        return client.newCall(request).execute();
    }

    /**
     * POSTs jsonRequest to the off-site url and returns the JSON object it answers with. A reply
     * that is not a JSON object is reported as an IOException.
     */
    public static JSONObject executeOffSiteHttpRequest(JSONObject jsonRequest, String url, BuildConfigHelper buildConfigHelper) throws IOException
    {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonRequest.toString(), JSON_MEDIA_TYPE))
                .build();

        try (Response response = getHttpClient(buildConfigHelper).newCall(request).execute())
        {
            if (!response.isSuccessful())
            {
                throw new IOException("Off-site answered " + response.code());
            }

            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();

            try
            {
                return new JSONObject(text);
            }
            catch (JSONException e)
            {
                throw new IOException("Off-site reply is not JSON: " + e.getMessage());
            }
        }
    }
}
