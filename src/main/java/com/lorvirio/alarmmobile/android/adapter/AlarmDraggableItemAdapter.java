package com.lorvirio.alarmmobile.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.businessobject.AbstractDataProvider;
import com.lorvirio.alarmmobile.android.businessobject.DataProvider;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Class meant to handle generic draggable items.
 *
 * To make use of this class, you need to:
 * 1. Create a Data class for the item
 * 2. Create a ViewHolder for the item, extending AlarmBaseDraggableItemViewHolder
 * 3. Create a draggable adapter for the item, extending this Adapter
 *
 * Also, to be able to move only the drag_handle view, you would need to set the proper touchListener
 *
 */
public abstract class AlarmDraggableItemAdapter<T extends AlarmBaseDraggableItemViewHolder, V> extends RecyclerView.Adapter<T>
        implements DraggableItemAdapter<T> {

    /**
     * Replaced wholesale by setAdapterItems, so callers should not keep a reference to it.
     */
    protected DataProvider<V> mProvider;
    private ItemCallback mSelectedItemListener;

    protected boolean mShowDragHandle;

    public AlarmDraggableItemAdapter(List<V> dataList) {
        this(dataList, null);
    }

    public AlarmDraggableItemAdapter(List<V> dataList, ItemCallback callback) {
        this(dataList, null, callback);
    }

    public AlarmDraggableItemAdapter(List<V> dataList, List<Integer> dpiList, ItemCallback callback) {
        mProvider = new DataProvider<V>(dataList, dpiList);
        mSelectedItemListener = callback;

        // DraggableItemAdapter required stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);
    }

    public interface ItemCallback<I extends AbstractDataProvider.Data> {

    }

    public ArrayList<V> getAdapterItems() {
        return mProvider.getDataItems();
    }

    public void setAdapterItems(List<V> dataList) {
        setAdapterItems(dataList, null);
    }

    public void setAdapterItems(List<V> dataList, List<Integer> dpiList) {
        // No change notification is sent here, so the list only shows the new items after the
        // caller notifies the adapter.
        mProvider = new DataProvider<V>(dataList, dpiList);
    }

    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return createViewHolder (parent, viewType, inflater);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, final int position) {
        // TODO: verify if we can bind without this.
        mProvider.getItem(position);

        // Changing mShowDragHandle does nothing on screen until a holder is bound again.
        holder.mDragHandle.setVisibility(mShowDragHandle ? View.VISIBLE : View.GONE);
        holder.mDragHandle.setClickable(true);

        // handle dragging
        setBackground(holder);

    }

    private void setBackground(T holder) {
        // The background is changed only when the drag-state-updated bit is set. Otherwise a
        // recycled holder keeps whatever background it already had.
        int dragState = holder.getDragStateFlags();

        // 0x80000000: drag state updated
        if (((dragState & 0x80000000) != 0)) {
            int bgResId;

            // 2: item is the active dragging item
            if ((dragState & 2) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                if (holder.mContainer.getForeground() != null) {
                    holder.mContainer.getForeground().setState(new int[]{});
                }
            } else if ((dragState & 1) != 0) {
                // 1: a drag is in progress
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    public abstract T createViewHolder(@NonNull ViewGroup parent, int viewType, LayoutInflater inflater);

    @Override
    public long getItemId(int position) {
        // Stable IDs require each item's ID to be unique and to stay with the item when it moves.
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull T holder, int position, int x, int y) {
        // x, y --- relative from the itemView's top-left
        return ViewUtils.hitTest(holder.mDragHandle, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull T holder, int position) {
        // no drag-sortable range specified
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions return early, so the adapter sends no move notification for a no-op.
        if (fromPosition == toPosition) {
            return;
        }

        // The data is moved before notifying, so rebinds see the new order.
        mProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    // advrecyclerview's DraggableItemAdapter also asks these: any position takes a drop, and a drag needs no more.
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public void setShowHideDragHandle (boolean show) {
        mShowDragHandle = show;
    }
}
