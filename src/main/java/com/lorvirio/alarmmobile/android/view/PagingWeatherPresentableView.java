/*
 * Turns each weather presentable into a WeatherPresentablePagerPage, inflated from
 * adt_weather_presentable_tile_view and bound to the shared mPagingStateAdapter; the base class
 * handles the rest of the paging.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.WeatherPresentable;
import com.sectoralarm.sectoradc.R;

/**
 * Implementation of {@link BasePagingPresentableView} with WeatherPresentables
 * representing the pages.
 */
public class PagingWeatherPresentableView
        extends BasePagingPresentableView<WeatherPresentable, PagingStateAdapter> {

    public PagingWeatherPresentableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PresentablePagerPage getPresentablePage(WeatherPresentable presentable) {
        return new WeatherPresentablePagerPage(
                presentable,
                getContext(),
                mPagingStateAdapter,
                getPagerPageLayoutRes()
        );
    }

    @Override
    public int getPagerPageLayoutRes() {
        return R.layout.adt_weather_presentable_tile_view;
    }

    @Override
    public View getView() {
        return this;
    }
}
