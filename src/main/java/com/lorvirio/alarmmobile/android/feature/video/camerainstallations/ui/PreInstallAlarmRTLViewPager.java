package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager;

/**
 * The pager of the steps shown before a camera's installation. Its pages differ in height, and a
 * plain ViewPager cannot wrap its content, so when its height is not fixed it takes the height of
 * its tallest page.
 */
public class PreInstallAlarmRTLViewPager extends AlarmRTLViewPager {

    public PreInstallAlarmRTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallestChild = 0;
            int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, childHeightSpec);
                tallestChild = Math.max(tallestChild, child.getMeasuredHeight());
            }
            if (tallestChild > 0) {
                int height = tallestChild + getPaddingTop() + getPaddingBottom();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
