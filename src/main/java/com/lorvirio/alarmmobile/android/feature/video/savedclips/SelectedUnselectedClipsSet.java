/*
 * Tracks which saved clips the user has selected, split over four NotifierSets: protected,
 * unprotected and donation sets keyed by numeric clip id, and a Nest set keyed by string id.
 * Whenever any set reports that it became empty or non-empty, this object forwards that as
 * invalidateMenuOptions to the listener supplied at construction. The add and remove methods route
 * Nest items by their string id. Every other clip goes into the donation set, plus the protected
 * or unprotected set chosen by the caller's flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsType;
import com.lorvirio.alarmmobile.android.util.NotifierSet;

import java.util.HashSet;

public class SelectedUnselectedClipsSet implements NotifierSet.OnSetStateChangedListener {

    public interface OnSetStateChangedListener {

        void invalidateMenuOptions();
    }

    /**
     * The second constructor argument is the set id handed back to the callbacks: 0 protected, 1
     * unprotected, 2 donation, 3 Nest.
     */
    private final NotifierSet<Long> mSelectedProtectedItemSet = new NotifierSet<Long>(this, 0);

    private final NotifierSet<Long> mSelectedUnprotectedItemSet = new NotifierSet<Long>(this, 1);

    private final NotifierSet<Long> mSelectedItemsForDonation = new NotifierSet<Long>(this, 2);

    private final NotifierSet<String> mSelectedNestItems = new NotifierSet<>(this, 3);

    private final OnSetStateChangedListener mOnSetStateChangedListener;

    public SelectedUnselectedClipsSet(OnSetStateChangedListener onSetStateChangedListener) {
        mOnSetStateChangedListener = onSetStateChangedListener;
    }

    /**
     * Both callbacks ignore setID, so every reported transition of any of the four sets triggers
     * the same menu refresh.
     */
    @Override
    public void onSetChangedToEmpty(int setID) {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    @Override
    public void onSetChangedToNonEmpty(int setID) {
        mOnSetStateChangedListener.invalidateMenuOptions();
    }

    public NotifierSet<Long> getSelectedItemsForDonation() {
        return mSelectedItemsForDonation;
    }

    public NotifierSet<Long> getSelectedProtectedItemSet() {
        return mSelectedProtectedItemSet;
    }

    public NotifierSet<Long> getSelectedUnprotectedItemSet() {
        return mSelectedUnprotectedItemSet;
    }

    /**
     * Builds a new union of the three numeric sets, so a clip found in several of them counts once
     * and Nest items are left out. For example, protected {1}, unprotected {2} and donation {1,2}
     * give {1,2}, size 2.
     */
    public HashSet<Long> getSelectedClips() {
        HashSet<Long> selectedClips = new HashSet<>();
        selectedClips.addAll(mSelectedItemsForDonation.getWrappedSet());
        selectedClips.addAll(mSelectedProtectedItemSet.getWrappedSet());
        selectedClips.addAll(mSelectedUnprotectedItemSet.getWrappedSet());
        return selectedClips;
    }

    /**
     * @return number of selected saved clips, not counting Nest items.
     */
    public int getNumSelectedClips() {
        return getSelectedClips().size();
    }

    /**
     * The Nest set is checked with the raw string first; any other clipId that does not parse as a
     * long is reported as not selected.
     */
    public boolean containsClip(final String clipId) {
        // Checking the Nest set first lets a numeric-looking Nest id match as a string, so "42"
        // held there returns true without touching the numeric sets.
        if (mSelectedNestItems.contains(clipId)) {
            return true;
        } else {
            final long clipIdLong;
            try {
                clipIdLong = Long.parseLong(clipId);
            } catch (NumberFormatException e) {
                return false;
            }
            return mSelectedUnprotectedItemSet.contains(clipIdLong)
                    || mSelectedProtectedItemSet.contains(clipIdLong)
                    || mSelectedItemsForDonation.contains(clipIdLong);
        }
    }

    public void clear() {
        mSelectedUnprotectedItemSet.clear();
        mSelectedProtectedItemSet.clear();
        mSelectedItemsForDonation.clear();
        mSelectedNestItems.clear();
    }

    /**
     * Unlike getSelectedClips, this also counts Nest items, so isEmpty can be false while
     * getNumSelectedClips returns 0.
     */
    public boolean isEmpty() {
        return mSelectedProtectedItemSet.isEmpty()
                && mSelectedUnprotectedItemSet.isEmpty()
                && mSelectedItemsForDonation.isEmpty()
                && mSelectedNestItems.isEmpty();
    }

    public boolean isEmptyProtectedSet() {
        return mSelectedProtectedItemSet.isEmpty();
    }

    public boolean isEmptyUnprotectedSet() {
        return mSelectedUnprotectedItemSet.isEmpty();
    }

    public boolean isEmptyDonatedSet() {
        return mSelectedItemsForDonation.isEmpty();
    }

    public boolean isEmptyNestSet() {
        return mSelectedNestItems.isEmpty();
    }

    public void add(String mediaId, boolean isProtected, SavedClipsType mediaType) {
        if (mediaType == SavedClipsType.NEST_CLIP_ITEM) {
            mSelectedNestItems.add(mediaId);
        } else {
            // A non-Nest mediaId must parse as a long; otherwise Long.parseLong throws
            // NumberFormatException and no set is changed.
            final long eventID = Long.parseLong(mediaId);
            // The flag picks only one of protected or unprotected, while the clip also goes into
            // the donation set regardless of the flag.
            final NotifierSet<Long> selectedProtectedItems = isProtected ?
                    getSelectedProtectedItemSet() : getSelectedUnprotectedItemSet();
            final NotifierSet<Long> selectedDonatedItems = getSelectedItemsForDonation();
            if (!selectedProtectedItems.contains(eventID)) {
                selectedProtectedItems.add(eventID);
            }
            if (!selectedDonatedItems.contains(eventID)) {
                selectedDonatedItems.add(eventID);
            }
        }
    }

    public void remove(String mediaId, boolean isProtected, SavedClipsType mediaType) {
        if (mediaType == SavedClipsType.NEST_CLIP_ITEM) {
            mSelectedNestItems.remove(mediaId);
        } else {
            // As in add, a non-numeric id throws NumberFormatException before any set is touched.
            final long eventID = Long.parseLong(mediaId);
            // The clip must be removed with the same isProtected flag it was added with. Otherwise
            // it stays in the other set but still leaves the donation set.
            final NotifierSet<Long> selectedProtectedItems = isProtected ?
                    getSelectedProtectedItemSet() : getSelectedUnprotectedItemSet();
            final NotifierSet<Long> selectedDonatedItems = getSelectedItemsForDonation();
            if (selectedProtectedItems.contains(eventID)) {
                selectedProtectedItems.remove(eventID);
            }
            if (selectedDonatedItems.contains(eventID)) {
                selectedDonatedItems.remove(eventID);
            }
        }
    }
}
