/*
 * Generic RecyclerView adapter that keeps its own list of items and delegates binding to each
 * holder's onBind. Every row receives the single listener given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.RecyclableListItemPresentable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclableItemsAdapter<T extends RecyclableListItemPresentable, VH extends BaseRecyclableItemViewHolder, L extends OnRecyclerViewClickListener>
        extends RecyclerView.Adapter<VH> {

    private ArrayList<T> mData = new ArrayList<>();
    private L listener;

    public BaseRecyclableItemsAdapter(L listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        // A null list is ignored and keeps the current rows. Otherwise the contents are replaced
        // wholesale and every row is rebound.
        if (items != null) {
            mData.clear();
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.onBind(mData.get(position), listener);
    }

    //Return the size of your dataset
    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
