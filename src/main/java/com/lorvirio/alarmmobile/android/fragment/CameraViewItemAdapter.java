/*
 * Base RecyclerView adapter that holds a list of items and a layout resource id. It reports the
 * item count from that list and passes view holder creation to subclasses, giving them a
 * LayoutInflater built from the parent's context.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraViewItemAdapter<T extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<T> {

    protected final int mLayout;
    protected List<V> mItems = new ArrayList<>();

    CameraViewItemAdapter(int layout) {
        this.mLayout = layout;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createViewHolder(parent, viewType, inflater);
    }

    /**
     * Stores the given list itself rather than a copy. No change notification is sent here.
     */
    void setAdapterItems(List<V> result) {
        mItems = result;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public abstract T createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);
}
