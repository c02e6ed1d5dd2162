/*
 * Shows one device presentable as a pager page. init finds the icon and two text views inside the
 * page view and creates the pulse animation wrapper. Each refresh copies the device's icon, texts
 * and accessibility descriptions onto those views, then starts or clears polling based on the
 * item's polling flag. refresh relies on the views that init assigns.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;
import com.sectoralarm.sectoradc.R;

public class DevicePresentablePagerPage<D extends DevicePresentable> extends PresentablePagerPage<D> {

    protected ProgressPulseAnimationWrapper mProgressPulseAnimation;

    protected ImageView mIcon;
    private TextView mDeviceDescription;
    private TextView mDeviceStatusDescription;

    public DevicePresentablePagerPage(D device, Context context, PagingStateAdapter pagingStateAdapter, int layout) {
        super(device, context, pagingStateAdapter, layout);
    }

    @Override
    protected void init() {
        super.init();

        // The views are looked up inside mView, so the layout given to the constructor must
        // contain these three ids; a missing id leaves its field null, and refresh then fails on
        // it.
        mIcon = (ImageView) mView.findViewById(R.id.device_icon);
        mDeviceDescription = (TextView) mView.findViewById(R.id.device_description);
        mDeviceStatusDescription = (TextView) mView.findViewById(R.id.device_status_description);

        mProgressPulseAnimation = new ProgressPulseAnimationWrapper();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(D item) {
        super.refresh(item);
        // The display values are read from mItem after the superclass refresh, while the polling
        // decision below uses the passed item directly.
        mIcon.setImageResource(((DevicePresentable) mItem).getIconHd());
        mDeviceDescription.setText(((DevicePresentable) mItem).getDeviceDescription());
        mDeviceStatusDescription.setText(((DevicePresentable) mItem).getDeviceStatusDescription());
        mView.setContentDescription(((DevicePresentable) mItem).getContentDescription());
        setActionDescription(((DevicePresentable) mItem).getActionDescription());

        if(item.isDevicePolling()) {
            startPolling();
        }
        else {
            clearPolling();
        }
    }

    private void setActionDescription(CharSequence actionDescription) {
        // An empty description makes the whole page non-clickable. A non-empty one becomes the
        // TalkBack action label, and clickability is left as it was.
        if(actionDescription.length() == 0) {
            // No action to announce, so turn off clickability.
            mView.setClickable(false);
        } else {
            AccessibilityExtensionsKt.setTalkBackActionDescription(mView, actionDescription);
        }
    }

    // Subclasses that support polling provide the implementation
    protected void startPolling() {
        throw new NullPointerException();
    }

    protected void clearPolling() {
        mProgressPulseAnimation.clearPolling(true);
    }

}
