package com.lorvirio.alarmmobile.android.util;

import java.util.HashSet;
import java.util.Set;

/**
 * A set that tells its listener when it goes from empty to non-empty and back. The set id given
 * at construction is passed along so one listener can watch several sets.
 */
public class NotifierSet<T> {

    public interface OnSetStateChangedListener {

        void onSetChangedToEmpty(int setID);

        void onSetChangedToNonEmpty(int setID);
    }

    private final Set<T> mSet = new HashSet<>();
    private final OnSetStateChangedListener mListener;
    private final int mSetId;

    public NotifierSet(OnSetStateChangedListener listener, int setId) {
        mListener = listener;
        mSetId = setId;
    }

    public boolean add(T item) {
        boolean wasEmpty = mSet.isEmpty();
        boolean added = mSet.add(item);
        if (added && wasEmpty) {
            mListener.onSetChangedToNonEmpty(mSetId);
        }
        return added;
    }

    public boolean remove(Object item) {
        boolean removed = mSet.remove(item);
        if (removed && mSet.isEmpty()) {
            mListener.onSetChangedToEmpty(mSetId);
        }
        return removed;
    }

    /**
     * Empties the set without telling the listener.
     */
    public void clear() {
        mSet.clear();
    }

    /**
     * Empties the set and, if it held anything, tells the listener it is now empty.
     */
    public void clearWithListener() {
        boolean wasEmpty = mSet.isEmpty();
        mSet.clear();
        if (!wasEmpty) {
            mListener.onSetChangedToEmpty(mSetId);
        }
    }

    public boolean contains(Object item) {
        return mSet.contains(item);
    }

    public boolean isEmpty() {
        return mSet.isEmpty();
    }

    public int size() {
        return mSet.size();
    }

    /**
     * A copy of the items at the time of the call; later changes to this set do not reach it.
     */
    public Set<T> getWrappedSet() {
        return new HashSet<>(mSet);
    }
}
