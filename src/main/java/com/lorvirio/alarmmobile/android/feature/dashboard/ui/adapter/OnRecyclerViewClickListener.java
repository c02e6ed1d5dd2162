package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

/**
 * Receives the item of a recycler view row that was clicked.
 */
public interface OnRecyclerViewClickListener<T> {

    void onItemClicked(T item);
}
