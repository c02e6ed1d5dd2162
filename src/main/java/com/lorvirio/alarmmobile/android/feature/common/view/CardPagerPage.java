package com.lorvirio.alarmmobile.android.feature.common.view;

import android.view.View;

/**
 * One page of a dashboard card's pager, showing one item of type T.
 */
public interface CardPagerPage<T> {

    /**
     * @return the page's view, the same instance on every call
     */
    View getPage();

    /**
     * Redraws the page from the item it shows.
     */
    void refresh();

    /**
     * Shows another item on the page and redraws it.
     */
    void refresh(T item);
}
