/*
 * Pager view for device presentables. Each presentable becomes an
 * AdtPartitionPresentablePagerPage, inflated from device_presentable_page_view and tied to the
 * shared paging state adapter. The base class does the setup, except that the pager's TalkBack
 * action description is removed afterwards.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.sectoralarm.sectoradc.R;

/**
 * @param <D> DevicePresentable
 * @param <A> PagingStateAdapter
 */
public class PagingDevicePresentableView<D extends DevicePresentable, A extends PagingStateAdapter>
        extends BasePagingPresentableView<D, A> {

    public PagingDevicePresentableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(View view, AttributeSet attrs) {
        // The base setup must run first so that mViewPager exists before its description is
        // removed.
        super.init(view, attrs);
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mViewPager);
    }

    @Override
    protected PresentablePagerPage getPresentablePage(D presentable) {
        // Every page gets the same mPagingStateAdapter, whose listener receives the item changes
        // and selections.
        return new AdtPartitionPresentablePagerPage<>(
                presentable,
                getContext(),
                mPagingStateAdapter,
                getPagerPageLayoutRes());
    }

    @Override
    public int getPagerPageLayoutRes() {
        return R.layout.device_presentable_page_view;
    }

    @Override
    public View getView() {
        return this;
    }
}
