package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Bitmap helpers for map markers, tinting, darkening, resizing, cropping and drawable conversion.
 */
public class BitmapUtils {
  public static BitmapDescriptor getBitmapDescriptor(Context context, int vectorResId, int size) {
    Drawable vectorDrawable = getVectorDrawable(context, vectorResId, size);
    return getBitmapDescriptor(vectorDrawable, size);
  }

  public static BitmapDescriptor getBitmapDescriptor(Context context, int vectorResId, int size, int color) {
    Drawable vectorDrawable = getVectorDrawable(context, vectorResId, size).mutate();
    // The tint has to be set before getBitmapDescriptor draws the drawable.
    vectorDrawable.setTint(color);
    return getBitmapDescriptor(vectorDrawable, size);
  }

  public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int colorToReplace) {
    Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
    Paint paint = new Paint();
    // LightingColorFilter multiplies each RGB channel by the matching channel of colorToReplace,
    // taken as a fraction of 255.
    ColorFilter filter = new LightingColorFilter(colorToReplace, 1);
    paint.setColorFilter(filter);
    Canvas canvas = new Canvas(resultBitmap);
    canvas.drawBitmap(resultBitmap, 0, 0, paint);
    return resultBitmap;
  }

  /**
   * Darken a {@link Bitmap} in place using a {@link Canvas}.
   * <p>
   * Darkens using a multiplier of about 0.5f
   *
   * @param bm The {@link Bitmap} to darken.
   * @see Bitmap
   * @see Paint
   * @see Canvas
   */
  public static Bitmap darkenBitmap(Bitmap bm) {
    Canvas canvas = new Canvas(bm);
    Paint paint = new Paint(0xFFFF0000);
    // Each RGB channel is multiplied by 0x7F/0xFF, about 0.498, e.g. 200 becomes about 99; alpha
    // is unchanged.
    ColorFilter filter = new LightingColorFilter(
        0xFF7F7F7F,
        0x00000000);
    paint.setColorFilter(filter);
    Matrix matrix = new Matrix();
    // Draws the bitmap onto itself, so the caller's bitmap is changed and the same instance is
    // returned.
    canvas.drawBitmap(bm, matrix, paint);
    return bm;
  }

  public static Bitmap createResizedBitmap(Bitmap bitmap, int width) {
    // Check if the bitmap was successfully decoded.
    if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
      BaseLogger.w("Image frame could not be decoded");
      return null;
    }

    // One scale for both axes keeps the aspect ratio, e.g. 1000x500 at width 250 gives scale 0.25
    // and 250x125.
    float scale = width / (float) bitmap.getWidth();
    Matrix matrix = new Matrix();
    matrix.postScale(scale, scale);

    try {
      // The filter flag enables smoothing while scaling. Out-of-memory and invalid-size failures
      // return null.
      return Bitmap.createBitmap(bitmap, 0, 0,
          bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError error) {
      BaseLogger.w("Image frame could not be resized - out of memory.");
      return null;
    } catch (IllegalArgumentException error) {
      BaseLogger.w("Image frame with width or height of zero");
      return null;
    }
  }

  /**
   * Convert a {@link Drawable} to a {@link Bitmap}.
   * Only use when accessing a bitmap is absolutely necessary.
   *
   * @param drawable The {@link Drawable} to convert to a {@link Bitmap}.
   * @return The {@link Bitmap} representation of the supplied {@link Drawable}.
   * @see Drawable
   * @see Bitmap
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  }

  /**
   * Convert a {@link Drawable} to a {@link Bitmap}.
   * Only use when accessing a bitmap is absolutely necessary.
   *
   * @param drawable The {@link Drawable} to convert to a {@link Bitmap}.
   * @return The {@link Bitmap} representation of the supplied {@link Drawable}.
   * @see Drawable
   * @see Bitmap
   */
  public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
    if (drawable instanceof BitmapDrawable) {
      // Returns the drawable's own bitmap and ignores width and height.
      return ((BitmapDrawable) drawable).getBitmap();
    }

    // Drawables without an intrinsic size report -1. Sizes are clamped to 1 because createBitmap
    // rejects non-positive dimensions.
    if (width <= 0) {
      width = 1;
    }

    if (height <= 0) {
      height = 1;
    }

    Bitmap bitmap = Bitmap.createBitmap(
        width,
        height,
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(
        0,
        0,
        canvas.getWidth(),
        canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  public static Bitmap cropBitmap(Bitmap fullImageBitmap,
                                  double imageCropXStartPercent,
                                  double imageCropYStartPercent,
                                  double imageCropWidthPercent,
                                  double imageCropHeightPercent) {
    int fullBitmapWidth = fullImageBitmap.getWidth();
    int fullBitmapHeight = fullImageBitmap.getHeight();

    BaseLogger.d("cropBitmap: fullBitmapWidth: " + fullBitmapWidth + "; fullBitmapHeight: " + fullBitmapHeight);

    // convert the crop percentages to actual pixel values
    int xStart = (int) (imageCropXStartPercent * fullBitmapWidth);
    int yStart = (int) (imageCropYStartPercent * fullBitmapHeight);
    int width = (int) (imageCropWidthPercent * fullBitmapWidth);
    int height = (int) (imageCropHeightPercent * fullBitmapHeight);

    return Bitmap.createBitmap(fullImageBitmap, xStart, yStart, width, height);

  }

  // Mark: Private

  private static Drawable getVectorDrawable(Context context, int vectorResId, int size) {
    Drawable drawable = ContextCompat.getDrawable(context, vectorResId);
    // Bounds must be set before drawing; the drawable fills a size x size square.
    drawable.setBounds(0, 0, size, size);
    return drawable;
  }

  private static BitmapDescriptor getBitmapDescriptor(Drawable vectorDrawable, int size) {
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    vectorDrawable.draw(new Canvas(bitmap));
    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }


}
