/*
 * Wraps Glide requests in fluent loaders that fetch an ImageUrl as a drawable into an ImageView,
 * as a bitmap into a custom target, or as a downloaded file saved to a path or the shared pictures
 * collection. Each loader is built by a static factory, configured through chained calls that
 * change the shared RequestBuilder, and started by its into method. The loader registers itself as
 * the request listener, so Glide's success and failure callbacks flow back through it. Those
 * callbacks update view visibility or log causes, then report a result to the optional
 * OnCompleteListener.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import kotlin.io.FilesKt;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * R is the resource type Glide produces, S is the value handed to OnCompleteListener, and T is the
 * concrete subclass, so chained calls keep returning the subclass type without casts at the call
 * site.
 */
public abstract class ImageLoader<R, S, T extends ImageLoader<R, S, T>> implements RequestListener<R> {

	public interface OnCompleteListener<S> {
		void onComplete(S result);
	}

	protected final RequestBuilder<R> requestBuilder;
	protected OnCompleteListener<S> onCompleteListener;

	/**
	 * Private, so only the nested loaders can extend it; registering this as listener here means
	 * every subclass receives Glide's callbacks without further setup.
	 */
	private ImageLoader(RequestBuilder<R> requestBuilder) {
		this.requestBuilder = requestBuilder;
		requestBuilder.listener(this);
	}

	/**
	 * Binding the request to the fragment lets Glide cancel it when the fragment's lifecycle ends.
	 */
	public static DrawableImageLoader downloadDrawableWith(Fragment fragment) {
		return new DrawableImageLoader(Glide.with(fragment).asDrawable());
	}

	static BitmapImageLoader downloadBitmapWith(Context context) {
		return new BitmapImageLoader(Glide.with(context).asBitmap());
	}

	/**
	 * downloadOnly makes Glide deliver the fetched data as a cached File rather than a decoded
	 * image.
	 */
	static FileImageLoader downloadFileWith(Context context) {
		return new FileImageLoader(Glide.with(context).downloadOnly());
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public T onComplete(OnCompleteListener<S> onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
		//noinspection unchecked
		return (T) this;
	}

	public static void clear(Fragment fragment, View view) {
		Glide.with(fragment).clear(view);
	}

	/**
	 * Sets the request model; the Drawable and Bitmap subclasses override this to also pick a disk
	 * cache strategy from the URL.
	 */
	public T load(ImageUrl data) {
		requestBuilder.load(data);
		//noinspection unchecked
		return (T) this;
	}

	/**
	 * Glide requires clearDiskCache off the main thread and clearMemory on it, so the two run on
	 * separate threads with no ordering between them.
	 */
	public static void clearCache(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();

		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearMemory();
			}
		});
	}

	/**
	 * Reports true to the listener when the drawable is ready and false when loading fails.
	 */
	public static class DrawableImageLoader extends ImageLoader<Drawable, Boolean, DrawableImageLoader> {

		private View[] loadingViews;
		private View[] displayingViews;
		/**
		 * GONE rather than INVISIBLE, so hidden views also give up their layout space; no shown
		 * code changes it.
		 */
		private int notVisibleValue = View.GONE;

		private DrawableImageLoader(RequestBuilder<Drawable> requestBuilder) {
			super(requestBuilder);
		}

		public DrawableImageLoader loadingViews(View... views) {
			loadingViews = views;
			return this;
		}

		public DrawableImageLoader displayingViews(View... views) {
			displayingViews = views;
			return this;
		}

		public DrawableImageLoader crossFade() {
			requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
			return this;
		}

		public DrawableImageLoader placeholder(int drawableRes) {
			requestBuilder.apply(RequestOptions.placeholderOf(drawableRes));
			return this;
		}

		public DrawableImageLoader error(int drawableRes) {
			requestBuilder.apply(RequestOptions.errorOf(drawableRes));
			return this;
		}

		public DrawableImageLoader darken() {
			requestBuilder.apply(RequestOptions.bitmapTransform(new DarkenTransformation()));
			return this;
		}

		/**
		 * Toggles the two groups in opposite directions: with isLoading true the loading views
		 * show and the displaying views hide, and false reverses both. A group that was never set
		 * is skipped.
		 */
		private void setLoading(boolean isLoading) {
			if (loadingViews != null) {
				for (View view : loadingViews) {
					view.setVisibility(isLoading ? View.VISIBLE : notVisibleValue);
				}
			}
			if (displayingViews != null) {
				for (View view : displayingViews) {
					view.setVisibility(isLoading ? notVisibleValue : View.VISIBLE);
				}
			}
		}

		/**
		 * Returning false lets Glide go on to show the error drawable in the target.
		 */
		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
			setLoading(false);
			if (onCompleteListener != null) onCompleteListener.onComplete(false);
			return false;
		}

		@Override
		public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
			setLoading(false);
			if (onCompleteListener != null) onCompleteListener.onComplete(true);
			return false;
		}

		/**
		 * A URL without caching enabled gets DiskCacheStrategy.NONE, so its image is fetched again
		 * on every load.
		 */
		public DrawableImageLoader load(ImageUrl data) {
			super.load(data);
			DiskCacheStrategy cacheStrategy = data.isCacheEnabled() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE;
			requestBuilder.apply(RequestOptions.diskCacheStrategyOf(cacheStrategy));
			return this;
		}

		/**
		 * Loading views are shown before the request starts, and either callback switches them
		 * back.
		 */
		public void into(ImageView imageView) {
			setLoading(true);
			requestBuilder.into(imageView);
		}
	}

	public static class BitmapImageLoader extends ImageLoader<Bitmap, Boolean, BitmapImageLoader> {

		private BitmapImageLoader(RequestBuilder<Bitmap> requestBuilder) {
			super(requestBuilder);
		}

		public BitmapImageLoader crossFade() {
			requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
			return this;
		}

		/**
		 * The four values are stored in a CropTransformation and later passed unchanged to
		 * BitmapUtils.cropBitmap.
		 */
		public BitmapImageLoader crop(double cropXStartPercentage, double cropYStartPercentage, double cropWidthPercentage, double cropHeightPercentage) {
			requestBuilder.apply(RequestOptions.bitmapTransform(new CropTransformation(cropXStartPercentage, cropYStartPercentage, cropWidthPercentage, cropHeightPercentage)));
			return this;
		}

		/**
		 * Each high-level cause is logged by its message, and each root cause with its full stack
		 * trace, before the listener gets false.
		 */
		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
			if (e != null) {
				for (Throwable t : e.getCauses()) {
					BaseLogger.w("GlideException high-level cause: " + t.toString());
				}
				for (Throwable t : e.getRootCauses()) {
					BaseLogger.w("GlideException stack trace: " + ExceptionUtils.getStackTrace(t));
				}
			} else {
				BaseLogger.w("BitmapImageLoader#onLoadFailed() called, but without a GlideException");
			}

			if (onCompleteListener != null) onCompleteListener.onComplete(false);
			return false;
		}

		@Override
		public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
			if (onCompleteListener != null) onCompleteListener.onComplete(true);
			return false;
		}

		public BitmapImageLoader load(ImageUrl data) {
			super.load(data);
			DiskCacheStrategy cacheStrategy = data.isCacheEnabled() ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE;
			requestBuilder.apply(RequestOptions.diskCacheStrategyOf(cacheStrategy));
			return this;
		}

		/**
		 * The request is posted to the context's main looper, so it starts on the main thread
		 * whatever thread calls this.
		 */
		public <Y extends Target> void into(Context context, final Y target) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					requestBuilder.into(target);
				}
			});
		}
	}

	/**
	 * Reports 2 on failure, 0 after a successful save to the pictures collection, or the code
	 * returned by FileUtils.copyFile when copying to a given path.
	 */
	public static class FileImageLoader extends ImageLoader<File, Integer, FileImageLoader> {

		private FileImageLoader(RequestBuilder<File> requestBuilder) {
			super(requestBuilder);
		}

		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
			if (onCompleteListener != null) onCompleteListener.onComplete(2);
			return false;
		}

		/**
		 * The result is reported from SaveFileTarget once the file arrives, not here.
		 */
		@Override
		public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
			return false;
		}

		public void into(File toFile, Context context) {
			requestBuilder.into(new SaveFileTarget(toFile, context));
		}

		private class SaveFileTarget extends CustomTarget<File> {

			private final Context context;
			private final File file;

			SaveFileTarget(File toFile, Context context){
				this.context = context;
				this.file = toFile;
			}

			@Override
			public void onResourceReady(File resource, Transition<? super File> transition) {
				if (shouldSaveImage()) {
					saveImageToExternalStorage(resource);
				} else {
					copyFile(resource);
				}
			}

			/**
			 * No destination file but a context means the image goes to the shared pictures
			 * collection; with a destination it is copied there.
			 */
			private boolean shouldSaveImage() {
				return file == null &&
						context != null;
			}

			private void copyFile(File resource) {
				// With no destination, nothing is copied and the listener is not called.
				if(file == null) return;
				int errorCode = FileUtils.copyFile(resource, file);
				if (onCompleteListener != null) onCompleteListener.onComplete(errorCode);
			}

			/**
			 * On Android Q and later, writes through MediaStore. A resource named photo.jpg
			 * becomes display name photo, MIME type image/jpg, stored under Pictures.
			 */
			private void saveImageToExternalStorage(File resource) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					try {
						Context tempContext = context;
						if (tempContext == null) {
							BaseLogger.w("Context is null");
							return;
						}
						ContentResolver resolver = tempContext.getContentResolver();
						ContentValues contentValues = new ContentValues();
						contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, FilesKt.getNameWithoutExtension(resource));
						contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + FilesKt.getExtension(resource));
						contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
						// While IS_PENDING is set, other apps do not see the entry, so they never
						// read a half-written image; it is cleared after the copy.
						contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);

						Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
						if (imageUri != null) {
							try (InputStream imageStream = resolver.openInputStream(Uri.fromFile(resource)
							);
							     OutputStream outputStream = resolver.openOutputStream(imageUri)) {
								FileUtils.saveFileToStream(imageStream, outputStream);
							} catch (IOException e) {
								resolver.delete(imageUri, null, null);
								throw e;
							}

							contentValues.put(MediaStore.MediaColumns.IS_PENDING,
									false);
							// Reports 0 only if the update that clears IS_PENDING changed at least
							// one row, otherwise 2.
							if (onCompleteListener != null)
								onCompleteListener.onComplete(resolver.update(imageUri, contentValues, null, null) > 0 ? 0 : 2);
						}
					} catch (IOException e) {
						BaseLogger.e(e, "IOException thrown while downloading image file");
						if (onCompleteListener != null) onCompleteListener.onComplete(2);
					}
				} else {
					// Below Android Q the copyFile path is used instead of MediaStore.
					copyFile(resource);
				}
			}

			/**
			 * The target keeps no resource of its own, so there is nothing to release when the
			 * request is cleared.
			 */
			@Override
			public void onLoadCleared(Drawable placeholder) {

			}
		}
	}

	/**
	 * The cache key, equals and hashCode are all constant, so every instance counts as the same
	 * transformation and Glide can reuse darkened results cached by any request.
	 */
	private static class DarkenTransformation extends BitmapTransformation {
		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
			messageDigest.update("darken".getBytes());
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return BitmapUtils.darkenBitmap(toTransform);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof DarkenTransformation;
		}

		@Override
		public int hashCode() {
			return "darken".hashCode();
		}
	}

	/**
	 * The four values feed the cache key, equals and hashCode, so identical crops share cached
	 * results while different ones never collide. For example, 0.1, 0.2, 0.5, 0.5 gives the key
	 * crop0.1,0.2,0.5,0.5.
	 */
	private static class CropTransformation extends BitmapTransformation {

		private double cropXStartPercentage;
		private double cropYStartPercentage;
		private double cropWidthPercentage;
		private double cropHeightPercentage;

		CropTransformation(double cropXStartPercentage, double cropYStartPercentage, double cropWidthPercentage, double cropHeightPercentage) {
			this.cropXStartPercentage = cropXStartPercentage;
			this.cropYStartPercentage = cropYStartPercentage;
			this.cropWidthPercentage = cropWidthPercentage;
			this.cropHeightPercentage = cropHeightPercentage;
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {
			messageDigest.update(("crop" + cropXStartPercentage + "," + cropYStartPercentage + "," + cropWidthPercentage + "," + cropHeightPercentage).getBytes());
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			return BitmapUtils.cropBitmap(toTransform, cropXStartPercentage, cropYStartPercentage, cropWidthPercentage, cropHeightPercentage);
		}

		@Override
		public boolean equals(Object o) {
			// Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
			// matches the string form used by hashCode and the cache key.
			if (!(o instanceof CropTransformation)) return false;
			CropTransformation other = (CropTransformation) o;
			return Double.compare(cropXStartPercentage, other.cropXStartPercentage) == 0
					&& Double.compare(cropYStartPercentage, other.cropYStartPercentage) == 0
					&& Double.compare(cropWidthPercentage, other.cropWidthPercentage) == 0
					&& Double.compare(cropHeightPercentage, other.cropHeightPercentage) == 0;
		}

		@Override
		public int hashCode() {
			return ("crop" + cropXStartPercentage + "," + cropYStartPercentage + "," + cropWidthPercentage + "," + cropHeightPercentage).hashCode();
		}
	}

}
