/*
 * Adapts a list of items into a reorderable list of wrappers that carry ids, for
 * AbstractDataProvider consumers. The constructor wraps each item with an id taken from idList or
 * from its index. moveItem reorders the wrappers in place, and getDataItems unwraps them in their
 * current order.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.ArrayList;
import java.util.List;

public class DataProvider<T> extends AbstractDataProvider<T> {

    private ArrayList<DataWrapper<T>> dataList;

    public DataProvider(List<T> itemList, List<Integer> idList) {
        ArrayList<DataWrapper<T>> dataList = new ArrayList<>();
        // When idList is given it needs at least as many entries as itemList, and each Integer is
        // widened to a long id.
        for (int i = 0; i < itemList.size(); i++) {

            // Without an id list the position serves as the id
            long longId = idList == null ? i : idList.get(i);
            dataList.add(new DataWrapper<>(itemList.get(i), longId));
        }
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Data getItem(int index) {
        return dataList.get(index);
    }

    public T getDataItem(int index) {
        return dataList.get(index).getDataItem();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // toPosition counts in the list after the removal: moving 0 to 2 in [A,B,C] first gives
        // [B,C], then [B,C,A].
        final DataWrapper<T> item = dataList.remove(fromPosition);

        dataList.add(toPosition, item);
    }

    /**
     * Returns a fresh list, so changing it does not reorder the provider.
     */
    public ArrayList<T> getDataItems() {
        ArrayList<T> newArray = new ArrayList<>();
        for(DataWrapper<T> wrapper : dataList)
        {
            newArray.add(wrapper.getDataItem());
        }
        return newArray;
    }

    /**
     * An inner class, so each wrapper keeps a reference to the provider that created it.
     */
    public class DataWrapper<T> extends AbstractDataProvider.Data<T> {

        private long id;
        private T item;

        public DataWrapper(T item, long id) {
            this.item = item;
            this.id = id;
        }

        @Override
        public long getId() {
            return id;
        }

        public T getDataItem() {
            return item;
        }

    }
}
