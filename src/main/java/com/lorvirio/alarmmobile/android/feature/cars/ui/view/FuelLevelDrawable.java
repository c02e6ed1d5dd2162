/*
 * Draws a segmented fuel gauge from one bitmap resource tinted four ways. The constructor prepares
 * the tinted bitmaps, setFuelLevelParts sets how many segments exist and how many are filled, and
 * draw stamps one rotated, canvas-scaled bitmap per segment. The filled count picks a single color
 * shared by all filled segments.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.sectoralarm.sectoradc.R;

public class FuelLevelDrawable extends Drawable {

    /**
     * Used until setFuelLevelParts is called: 4 of 8 segments filled.
     */
    private static final int MAX_FUEL_PARTS_DEFAULT_VALUE = 8;
    private static final int FUEL_PARTS_DEFAULT_VALUE = 4;

    private Bitmap good;
    private Bitmap low;
    private Bitmap veryLow;
    private Bitmap empty;

    private int mMaxFuelParts = MAX_FUEL_PARTS_DEFAULT_VALUE;
    private int mFuelParts = FUEL_PARTS_DEFAULT_VALUE;

    FuelLevelDrawable(Context context) {
        Bitmap bpFuelLevel = BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_level);

        good = BitmapUtils.changeBitmapColor(
                bpFuelLevel,
                ContextCompat.getColor(context, R.color.fuel_level_good));

        low = BitmapUtils.changeBitmapColor(
                bpFuelLevel,
                ContextCompat.getColor(context, R.color.fuel_level_low));

        veryLow = BitmapUtils.changeBitmapColor(
                bpFuelLevel,
                ContextCompat.getColor(context, R.color.fuel_level_very_low));

        empty = BitmapUtils.changeBitmapColor(
                bpFuelLevel,
                ContextCompat.getColor(context, R.color.fuel_empty));
    }

    /**
     * Levels 0 to 2 get their own tints; 3 and above, and negative values, fall to the good tint.
     */
    private Bitmap getCorrectBitmap(int level) {
        switch (level) {
            case 0: return empty;
            case 1: return veryLow;
            case 2: return low;
            default:
                return good;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Matrix matrix = new Matrix();
        float rotation = 0f;
        for (int i = 0; i < mMaxFuelParts; i++) {
            Bitmap selectedBitmap;
            if (i < mFuelParts) {
                // The color depends on the total filled count, not on i: with 2 of 8 filled,
                // segments 0 and 1 both use the low tint and 2 to 7 use the empty one.
                selectedBitmap = getCorrectBitmap(mFuelParts);
            }
            else {
                selectedBitmap = empty;
            }

            // setRotate replaces the whole matrix, so the previous segment's scale does not carry
            // over; the pivot is the bitmap center, computed with integer division.
            matrix.setRotate(
                    rotation,
                    selectedBitmap.getWidth() / 2,
                    selectedBitmap.getHeight() / 2
            );

            // Scaling after rotation stretches every segment to the canvas, each axis on its own.
            float scaledWidth = (float) canvas.getWidth() / selectedBitmap.getWidth();
            float scaledHeight = (float) canvas.getHeight() / selectedBitmap.getHeight();
            matrix.postScale(scaledWidth, scaledHeight);

            canvas.drawBitmap(selectedBitmap, matrix, null);

            // Each segment turns 30 degrees past the last: 8 segments span 0 to 210 degrees.
            rotation += 30;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Not using
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Not using
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Nothing is checked: a fill count above the maximum draws every segment filled.
     */
    public void setFuelLevelParts(int fuelLevel, int maxFuelLevel) {
        mFuelParts = fuelLevel;
        mMaxFuelParts = maxFuelLevel;
    }
}
