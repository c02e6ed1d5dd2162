package com.lorvirio.alarmmobile.android.fragment.dialog;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

/**
 * Opens the images of an event history row.
 */
public interface HistoryItemDialogBuilder {

    void createDialogForImages(EventHistoryItem eventItem, long correlatedId);
}
