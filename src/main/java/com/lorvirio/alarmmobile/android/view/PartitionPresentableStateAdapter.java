package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;

/**
 * Binds a security card's partition view to its partition presentable.
 */
public class PartitionPresentableStateAdapter extends DevicePresentableStateAdapter<SimpleDeviceView, PartitionPresentable, Integer> {

    public PartitionPresentableStateAdapter(SimpleDeviceView view, PartitionPresentable presentable) {
        super(view, presentable);
    }
}
