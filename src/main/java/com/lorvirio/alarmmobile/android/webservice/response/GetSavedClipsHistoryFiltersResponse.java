/*
 * Holds the filter option groups for saved clips. From them it derives a flat list of every option
 * and the ids of the options marked as defaults.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.List;

public class GetSavedClipsHistoryFiltersResponse extends BaseResponse {
    /**
     * Starts as an empty list, so both loops below have something to walk before any setter call.
     */
    private List<SavedClipFilterOptionGroup> mSavedClipFilterOptionGroups = new ArrayList<>();

    public List<SavedClipFilterOptionGroup> getSavedClipFilterOptionGroups() {
        return mSavedClipFilterOptionGroups;
    }

    public void setSavedClipFilterOptionGroups(List<SavedClipFilterOptionGroup> savedClipFilterOptionGroups) {
        mSavedClipFilterOptionGroups = savedClipFilterOptionGroups;
    }

    /**
     * Walks groups and then options in list order, so the ids come out in that order. An id that
     * appears as a default in two groups is added twice.
     */
    public ArrayList<Integer> getDefaultFilterOptions() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (SavedClipFilterOptionGroup group : getSavedClipFilterOptionGroups()) {
            for (SavedClipFilterOption option : group.getSavedClipFilterOptions()) {
                if (option.isDefaultFilter()) {
                    list.add(option.getFilterOptionId());
                }
            }
        }

        return list;
    }

    public ArrayList<SavedClipFilterOption> getAllFilterOptions() {
        ArrayList<SavedClipFilterOption> options = new ArrayList<>();
        for (SavedClipFilterOptionGroup group : getSavedClipFilterOptionGroups()) {
            options.addAll(group.getSavedClipFilterOptions());
        }
        return options;
    }
}
