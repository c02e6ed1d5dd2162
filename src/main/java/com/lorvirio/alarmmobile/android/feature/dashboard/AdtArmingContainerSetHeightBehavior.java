/*
 * Coordinator behavior that resizes the swipe-refresh child whenever a FrameLayout sibling
 * changes. The child's height is set to reach that sibling's top plus mCachedHandleHeight.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;

public class AdtArmingContainerSetHeightBehavior extends CoordinatorLayout.Behavior<AlarmSwipeRefreshLayout>{

    private int mCachedHandleHeight;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {
        return (dependency instanceof FrameLayout);
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // With a dependency top of 800 and mCachedHandleHeight at its default 0, the child's
        // height becomes 800.
        layoutParams.height = dependency.getTop() + mCachedHandleHeight;
        child.setLayoutParams(layoutParams);

        // Always reports a change, because the child's layout params were replaced.
        return true;
    }

}
