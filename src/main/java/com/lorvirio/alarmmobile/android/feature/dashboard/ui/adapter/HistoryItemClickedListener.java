package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.os.Bundle;

/**
 * Takes over a click on a history row, receiving the row's bundle instead of the history screen
 * replacing the current one.
 */
public interface HistoryItemClickedListener {

    void onHistoryItemClicked(Bundle bundle);
}
