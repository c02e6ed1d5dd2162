package com.lorvirio.alarmmobile.android.view;

/**
 * Told when the user has dragged a list item to a new position.
 */
public interface OnItemMovedListener {

    void onItemPositionChanged(int fromPosition, int toPosition);
}
