/*
 * Coordinator behavior that vertically centers the arming container, with the system-troubles
 * layout stacked beneath it, in the space above a FrameLayout sibling. CoordinatorLayout calls
 * layoutDependsOn to pick FrameLayout siblings as dependencies. Whenever one of them changes, it
 * calls onDependentViewChanged, and the two inner views are then repositioned with setY. mEnabled
 * starts as true and gates the repositioning.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.sectoralarm.sectoradc.R;

public class AdtArmingContainerCenterYBehavior extends CoordinatorLayout.Behavior<AlarmSwipeRefreshLayout> {

    private boolean mEnabled = true;

    /**
     * Default constructor for inflating Behaviors from layout. The Behavior will have
     * the opportunity to parse specially defined layout parameters. These parameters will
     * appear on the child view tag.
     */
    public AdtArmingContainerCenterYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {
        return (dependency instanceof FrameLayout);
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AlarmSwipeRefreshLayout child, View dependency) {

        if (!mEnabled) {
            return false;
        }

        View armingLayout = child.findViewById(R.id.arming_container);
        View systemTroublesLayout = child.findViewById(R.id.security_sensors_troubles_layout);
        boolean success = false;

        // If either inner view is missing, both positions stay as they were and false reports that
        // nothing changed.
        if (armingLayout != null && systemTroublesLayout != null) {
            int heightNeeded = armingLayout.getHeight() + systemTroublesLayout.getHeight();
            int bottomOfSet = dependency.getTop();
            // Centers the stacked pair between y 0 and the dependency's top: a top of 1000 with
            // heights 200 + 100 gives (1000 - 300) / 2 = 350.
            int yPosition = (bottomOfSet - heightNeeded) / 2;
            armingLayout.setY(yPosition);
            // The troubles layout sits directly below the arming container, at 350 + 200 = 550 in
            // that example.
            systemTroublesLayout.setY(armingLayout.getY() + armingLayout.getHeight());
            success = true;
        }

        return success;
    }

}
