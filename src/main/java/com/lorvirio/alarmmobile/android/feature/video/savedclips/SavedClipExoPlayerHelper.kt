/*
 * Builds ExoPlayer DataSource factories that fetch saved clips over HTTP. The general factory uses
 * the app's package-based user agent and switches to the app's OkHttp client when the test-server
 * flag is set. The Nest factory adds the bearer token and id-token headers to every request.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips

import android.content.Context
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.util.HttpUtils
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import java.util.HashMap

object SavedClipExoPlayerHelper {
    /**
     * Returns null without a context. DefaultDataSourceFactory handles local URIs itself and hands
     * HTTP(S) to the OkHttp-backed factory or to its default HTTP stack.
     */
    @JvmStatic
    fun buildDataSourceFactory(context: Context?, buildConfigHelper: BuildConfigHelper): DataSource.Factory? {
        context?.let {
            val userAgent: String = Util.getUserAgent(it, it.packageName)
            return if (buildConfigHelper.debugUsesTestServer()) {
                val okHttpDataSourceFactory: OkHttpDataSource.Factory =
                    OkHttpDataSource.Factory(HttpUtils.getHttpClient(buildConfigHelper))
                        .setUserAgent(userAgent)
                DefaultDataSourceFactory(it, okHttpDataSourceFactory)
            } else {
                DefaultDataSourceFactory(it, userAgent)
            }
        }
        return null
    }

    /**
     *  Build a DefaultDataSourceFactory with Authorization headers required for downloading Nest
     *  video clips
     */
    @JvmStatic
    fun buildNestDataSourceFactory(context: Context?, oAuthToken: String?, idToken: String?): DataSource.Factory? {
        // The token values are placed in headers as given: a null oAuthToken becomes the text
        // "Bearer null", while a null idToken is sent as an empty header.
        context?.let {
            val headers: MutableMap<String, String> = HashMap()
            headers["Authorization"] = "Bearer $oAuthToken"
            headers["x-sdm-id-token"] = idToken ?: ""

            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setTransferListener(null)
                .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
                .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers)

            // The null argument means no transfer listener is attached; the header-carrying HTTP
            // factory serves as the base for network URIs.
            return DefaultDataSourceFactory(context, null, dataSourceFactory)
        }
        return null
    }
}
