/*
 * Paints a hue strip with a white-to-transparent overlay and keeps the picked colour in mHsv,
 * whose brightness is always 1. onSizeChanged rebuilds both gradients for the new size, onDraw
 * places the ring from mHsv, and touches map finger x to hue and y to saturation, then redraw and
 * notify the listener.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker: hue runs left to right, saturation from full at the bottom to white at the top.
 * Touching or dragging picks the colour under the finger, marked by a ring.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * Seven stops with red at both ends, so the strip starts and ends on the same hue; passing
     * null positions at the shader spaces them evenly.
     */
    private static final int[] HUES = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Hue in degrees, saturation and value; value is forced to 1 on every change, so only fully
     * bright colours are picked.
     */
    private final float[] mHsv = {0f, 1f, 1f};
    private OnColorChangedListener mListener;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        // Stroke of 3 dp, converted to pixels with the screen density.
        mMarkerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerPaint.setShadowLayer(2f, 0f, 0f, Color.DKGRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Moves the marker to the given colour (its brightness is ignored).
     */
    public void setColor(int color) {
        Color.colorToHSV(color, mHsv);
        // Brightness is dropped because the picker has no brightness axis; a dark colour moves the
        // ring to its hue and saturation only.
        mHsv[2] = 1f;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(mHsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both shaders span the current size, so they are rebuilt whenever the view is resized.
        mHuePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        mWhitePaint.setShader(new LinearGradient(0, 0, 0, h, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mHuePaint);
        canvas.drawRect(0, 0, width, height, mWhitePaint);
        // Example: hue 180 on a 300 px wide view gives x = 150; saturation 0.5 on a 200 px tall
        // view gives y = 100.
        float x = mHsv[0] / 360f * width;
        float y = mHsv[1] * height;
        // The ring radius grows with the view, e.g. 200 px on the short side gives 200 / 20 + 4 =
        // 14 px.
        canvas.drawCircle(x, y, Math.min(width, height) / 20f + 4, mMarkerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamping lets a finger dragged past the edges keep picking the edge colour.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                float y = Math.max(0, Math.min(event.getY(), getHeight()));
                mHsv[0] = getWidth() > 0 ? x / getWidth() * 360f : 0f;
                // The right edge gives exactly 360, so the hue is held just under it to stay
                // within the [0, 360) hue range.
                if (mHsv[0] >= 360f) {
                    mHsv[0] = 359.9f;
                }
                // A zero-height view falls back to full saturation instead of dividing by zero.
                mHsv[1] = getHeight() > 0 ? y / getHeight() : 1f;
                mHsv[2] = 1f;
                invalidate();
                if (mListener != null) {
                    mListener.onColorChanged(this, getColor());
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Lifting the finger counts as a click, so click listeners and accessibility
                    // services hear it.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
