package com.lorvirio.alarmmobile.android.businessobject;

/**
 * An ordered list of items with stable ids, for a list the user can reorder by dragging.
 */
public abstract class AbstractDataProvider<T> {

    /**
     * One entry; its id stays the same when the entry moves.
     */
    public abstract static class Data<T> {

        public abstract long getId();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void moveItem(int fromPosition, int toPosition);
}
