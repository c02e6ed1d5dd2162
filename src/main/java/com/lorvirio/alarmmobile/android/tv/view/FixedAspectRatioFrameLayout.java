package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Provides functionality for fixing the aspect ratio of the enclosing FrameLayout.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private int mAspectRatioHeight;
    private int mAspectRatioWidth;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Fixed 16:9 aspect ratio
     */
    private void init() {
        mAspectRatioWidth = 16;
        mAspectRatioHeight = 9;
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent. The requirements are encoded as a MeasureSpec.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent. The requirements are encoded as a MeasureSpec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Height implied by the full available width at 16:9. For example, width 1920 gives 1080.
        // Integer division truncates.
        int calculatedHeight = originalWidth * mAspectRatioHeight / mAspectRatioWidth;
        int finalWidth, finalHeight;

        // When the parent caps the height below that, fit to the height instead: height 900 gives
        // width 1600. An UNSPECIFIED height never constrains.
        if (calculatedHeight > originalHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            finalWidth = originalHeight * mAspectRatioWidth / mAspectRatioHeight;
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }
        // Both dimensions are forced EXACTLY so children are measured against the fixed ratio.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
