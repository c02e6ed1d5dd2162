/*
 * Shows a partition on a dashboard pager page and, when the partition has a greeting pending,
 * swaps the status area for that greeting once. init runs the parent's setup first, because it
 * looks up the two child views inside mView. refresh lets the parent update the page, then casts
 * the presentable to PartitionPresentable, so any D that is not one fails with a
 * ClassCastException. Polling pulses only the icon.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.sectoralarm.sectoradc.R;

public class AdtPartitionPresentablePagerPage<D extends DevicePresentable> extends DevicePresentablePagerPage<D>
{
    private TextView mGreetingText;
    private LinearLayout mStatusLayout;

    public AdtPartitionPresentablePagerPage(D presentable, Context context, PagingStateAdapter pagingStateAdapter, int layoutRes)
    {
        super(presentable, context, pagingStateAdapter, layoutRes);
    }

    @Override
    protected void init()
    {
        super.init();
        mGreetingText = mView.findViewById(R.id.greeting_text);
        mStatusLayout = mView.findViewById(R.id.device_description_layout);
    }

    @Override
    protected void startPolling()
    {
        // Only mIcon gets the pulse; the parent's polling behaviour is replaced, not extended.
        mProgressPulseAnimation.startPolling(mIcon);
    }

    @Override
    public void refresh(D presentable)
    {
        super.refresh(presentable);

        PartitionPresentable partitionPresentable = (PartitionPresentable) presentable;

        // If no greeting is pending, the status layout keeps whatever visibility it already has.
        if (partitionPresentable.shouldShowGreeting())
        {
            mStatusLayout.setVisibility(View.INVISIBLE);
            mGreetingText.setVisibility(View.VISIBLE);
            mGreetingText.setText(partitionPresentable.getGreeting());
            ViewUtils.crossfadeViews(mStatusLayout, mGreetingText, 4, 600, 1000, new FastOutSlowInInterpolator());
            // The greeting is cleared only after its text has been copied into mGreetingText and
            // the crossfade has been started.
            partitionPresentable.clearGreeting();
        }
    }
}
