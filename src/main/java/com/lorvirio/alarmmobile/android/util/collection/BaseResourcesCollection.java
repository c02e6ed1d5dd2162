/*
 * Maps integer states to resource tuples in a sparse array. Subclasses fill it through
 * putResTuple, and callers look up a state with a fall back to a default entry.
 */
package com.lorvirio.alarmmobile.android.util.collection;

import androidx.collection.SparseArrayCompat;

import com.sectoralarm.sectoradc.R;

public class BaseResourcesCollection<T extends ResTuple> {

    protected static final int RES_ID_UNDEFINED = ResTuple.getRES_ID_UNDEFINED();

    protected static final int resTupleDefaultKey = 0;

    private final SparseArrayCompat<T> mResources;
    public final int mAccessibilityInstructionRes;

    public BaseResourcesCollection(int size) {
        this(size, R.string.empty_string);
    }

    public BaseResourcesCollection(int size, int accessibilityInstructionRes) {
        mResources = new SparseArrayCompat<>(size);
        mAccessibilityInstructionRes = accessibilityInstructionRes;
    }

    public T getResTuple(int state) {
        // A state with no entry gets the tuple at the default key, which is 0 unless a subclass
        // overrides it. With states 0 and 2 put, getResTuple(5) returns state 0's tuple, or null
        // if key 0 was never put.
        return mResources.get(state, mResources.get(getDefaultResTupleKey()));
    }

    protected int getDefaultResTupleKey() {
        return resTupleDefaultKey;
    }

    protected final void putResTuple(int state, T newResTup) {
        mResources.put(state, newResTup);
    }
}
