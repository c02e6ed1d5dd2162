/*
 * Base view holder for the recyclable lists, typed by the item presentable and the click listener.
 * BaseRecyclableItemsAdapter calls onBind with a row's item and listener each time that row is
 * bound.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.RecyclableListItemPresentable;

public abstract class BaseRecyclableItemViewHolder<T extends RecyclableListItemPresentable, L extends OnRecyclerViewClickListener>
        extends RecyclerView.ViewHolder {

    public BaseRecyclableItemViewHolder(View v) {
        super(v);
    }

    public abstract void onBind(T item, L listener);
}
