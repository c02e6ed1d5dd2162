/*
 * Builds the Glide models for the app's image requests, each carrying its URL, optional request
 * headers, a disk-caching flag and a customer id folded into the cache key. Static factories
 * choose the combination. Authenticated ones build headers from the session token through
 * SessionTokenGlideHeaderBuilder and turn caching on, while plain ones leave caching off and the
 * customer id at 0. The instance methods at the end hand this URL straight to a matching
 * ImageLoader.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequestPostDataHandler;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Locale;

/**
 * Glide caches the data pulled from a URL by using its cache key, so the customer id is appended to the
 * cache key to keep cached images apart per customer. It is only appended to the key, so the requested
 * URL itself is not changed.
 */
public class ImageUrl extends GlideUrl {

	/**
	 * Left false by the constructors that take no flag, so those URLs load with
	 * DiskCacheStrategy.NONE.
	 */
	private boolean mCacheEnabled;
	/**
	 * Stays 0 unless the header constructor sets it.
	 */
	private int mCustomerId;

	private ImageUrl(String url, Headers headers, int customerId, boolean cacheEnabled) {
		super(url, headers);
		mCustomerId = customerId;
		mCacheEnabled = cacheEnabled;
	}

	private ImageUrl(String url, boolean cacheEnabled) {
		super(url);
		mCacheEnabled = cacheEnabled;
	}

	private ImageUrl(String url) {
		super(url);
	}

	boolean isCacheEnabled() {
		return mCacheEnabled;
	}

	/**
	 * For a base key K and customer 42 this returns K42; URLs made without a customer id return
	 * K0.
	 */
	@Override
	public String getCacheKey() {
		return super.getCacheKey() + mCustomerId;
	}

	/**
	 * The endpoint also encodes the frame, event and size, so each frame gets its own cache key.
	 */
	public static ImageUrl getImageSensorEventUrl(AlarmApplication application, int customerId, long eventId, int frameNumber, boolean thumbnail) {
		return new ImageUrl(getImageSensorFrameEndpoint(eventId, frameNumber, thumbnail), getHeaders(application, customerId), customerId, true);
	}

	public static ImageUrl getVideoClipFrameUrl(AlarmApplication application, int customerId, String url) {
		return new ImageUrl(url, getVideoClipFrameUrlHeaders(application, customerId), customerId, true);
	}

	public static ImageUrl getLiveVideoFrameUrl(String url) {
		return new ImageUrl(url);
	}

	public static ImageUrl getSavedClipThumbnailUrl(String url) {
		return new ImageUrl(url);
	}

	public static ImageUrl getGenericThumbnailUrl(String url, boolean cacheEnabled) {
		return new ImageUrl(url, cacheEnabled);
	}

	public static ImageUrl getCameraModelImage(String url) {
		return new ImageUrl(url);
	}

	public static ImageUrl getGenericImage(String url) {
		return new ImageUrl(url);
	}

	private static LazyHeaders getHeaders(AlarmApplication application, int customerId) {
		return new SessionTokenGlideHeaderBuilder(application, customerId)
				.build();
	}

	/**
	 * Adds aspect-width 16 and aspect-height 9 to the session headers before building.
	 */
	private static LazyHeaders getVideoClipFrameUrlHeaders(AlarmApplication application, int customerId) {
		return new SessionTokenGlideHeaderBuilder(application, customerId)
				.mmBuilder
				.addHeader("aspect-width", "16")
				.addHeader("aspect-height", "9")
				.build();
	}

	/**
	 * Locale.US keeps the digits ASCII. Frame 3 of event 1001 as a thumbnail gives
	 * endpoint?FrameNumber=3&EventId=1001&Thumbnail=true.
	 */
	private static String getImageSensorFrameEndpoint(long eventId, int frameNumber, boolean thumbnailSize) {
		return String.format(Locale.US, "%s?FrameNumber=%d&EventId=%d&Thumbnail=%s", AlarmMobileSettings.getImageSensorFrameEndpoint(), frameNumber, eventId, Boolean.toString(thumbnailSize));
	}

	public static ImageUrl getCachedImageUrl(AlarmApplication application, int customerId, String url) {
		return new ImageUrl(url, getHeaders(application, customerId), customerId, true);
	}

	private static class SessionTokenGlideHeaderBuilder implements TokenRequest {

		/**
		 * Initialized before the constructor body runs, so the callbacks made during construction
		 * can already add headers to it.
		 */
		private LazyHeaders.Builder mmBuilder = new LazyHeaders.Builder();

		/**
		 * Passes itself as the TokenRequest, so any post data set through
		 * setBaseTokenRequestPostData becomes a header. The session token is then added last.
		 */
		SessionTokenGlideHeaderBuilder(AlarmApplication application, int customerId) {
			BaseTokenRequestPostDataHandler.setTokenRequestPostData(application, customerId, this);
			setSessionToken(application.getRequestProcessor().getSessionToken());
		}

		@Override
		public void setSessionToken(String token) {
			// A null or empty token is sent as the literal text null, so the SessionToken header
			// is always present.
			setBaseTokenRequestPostData("SessionToken", BaseStringUtils.isNullOrEmpty(token) ? "null" : token);
		}

		@Override
		public void setBaseTokenRequestPostData(String key, String value) {
			// Pairs with a null key or value are dropped instead of being added as headers.
			if (key != null && value != null) {
				mmBuilder.addHeader(key, value);
			}
		}

		public LazyHeaders build() {
			return mmBuilder.build();
		}
	}

	/**
	 * Each returns a loader already loaded with this URL, so callers only add options and call
	 * into.
	 */
	public ImageLoader.DrawableImageLoader downloadDrawableWith(Fragment fragment) {
		return ImageLoader.downloadDrawableWith(fragment).load(this);
	}

	public ImageLoader.BitmapImageLoader downloadBitmapWith(Context context) {
		return ImageLoader.downloadBitmapWith(context).load(this);
	}

	public ImageLoader.FileImageLoader downloadFileWith(Context context){
		return ImageLoader.downloadFileWith(context).load(this);
	}
}
