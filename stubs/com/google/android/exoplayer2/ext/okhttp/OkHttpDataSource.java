// Stand-in for com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource (ExoPlayer's OkHttp extension,
// extension-okhttp, not served by any registry): only the members the app calls. The factory hands each
// request on to ExoPlayer's own DefaultHttpDataSource, taking the OkHttp client's timeouts and redirect rule.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Stand-in for OkHttpDataSource: the data sources it makes are DefaultHttpDataSource instances. */
public final class OkHttpDataSource {

    private OkHttpDataSource() {
    }

    /** Stand-in for OkHttpDataSource.Factory. */
    public static final class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        public Factory(Call.Factory callFactory) {
            if (callFactory instanceof OkHttpClient) {
                OkHttpClient client = (OkHttpClient) callFactory;
                if (client.connectTimeoutMillis() > 0) {
                    delegate.setConnectTimeoutMs(client.connectTimeoutMillis());
                }
                if (client.readTimeoutMillis() > 0) {
                    delegate.setReadTimeoutMs(client.readTimeoutMillis());
                }
                delegate.setAllowCrossProtocolRedirects(client.followRedirects() && client.followSslRedirects());
            }
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            delegate.setUserAgent(userAgent);
            return this;
        }

        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            delegate.setTransferListener(transferListener);
            return this;
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        /** Deprecated in HttpDataSource.Factory, still abstract there: answers the delegate's properties. */
        @Deprecated
        @Override
        public HttpDataSource.RequestProperties getDefaultRequestProperties() {
            return delegate.getDefaultRequestProperties();
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
