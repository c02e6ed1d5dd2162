/*
 * Carries the saved clips history item list from a response. The list is null until the setter is
 * called, and no equals is defined in this class.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem;

import java.util.ArrayList;

public class GetSavedClipsHistoryResponse extends BaseResponse {

    private ArrayList<SavedClipsHistoryItem> mSavedClipsHistoryItems;

    public ArrayList<SavedClipsHistoryItem> getSavedClipsHistoryItems() {
        return mSavedClipsHistoryItems;
    }

    public void setSavedClipsHistoryItems(ArrayList<SavedClipsHistoryItem> savedClipsHistoryItems) {
        mSavedClipsHistoryItems = savedClipsHistoryItems;
    }

}
