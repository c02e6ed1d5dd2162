/*
 * Wraps another RecyclerView adapter and inserts titled header rows, translating between the
 * wrapped adapter's positions and combined "sectioned" positions. mSections is keyed by each
 * header's sectioned position, so a header for base position p with k earlier headers sits at p +
 * k. View type 0 marks headers, and base view types are shifted up by one. An observer on the base
 * adapter re-sends its change and removal notifications as ranges split around headers. An
 * observer on this adapter lowers header keys after removals. While the base adapter is empty,
 * mValid is false and no rows, headers included, are shown.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Recomputed from the base item count on each base notification; getItemCount trusts this flag
     * rather than checking the count itself.
     */
    private boolean mValid = true;
    private int mTextResourceId;
    private int mSectionResourceId;
    /**
     * Keys are header sectioned positions. After setSections, key order matches the order of the
     * headers' first base positions, which the position loops rely on to stop early.
     */
    private SparseArray<Section> mSections = new SparseArray<>();


    private RecyclerView.Adapter mBaseAdapter;

    //region Section Class
    public static class Section {
        /**
         * Base position of the first item under this header. mmSectionedPosition is only filled in
         * by setSections.
         */
        private int mmFirstPosition;
        private int mmSectionedPosition;
        private CharSequence mmTitle;


        public Section(int firstPosition, CharSequence title) {
            mmFirstPosition = firstPosition;
            mmTitle = title;
        }

        public CharSequence getTitle() {
            return mmTitle;
        }

        public int getFirstPosition() {
            return mmFirstPosition;
        }
    }
    //endregion

    //region Constructor
    public SimpleSectionedRecyclerViewAdapter(int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {

        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        // Base changes and removals are mapped to sectioned ranges. Inserts and moves are not
        // mapped and fall back to a full refresh.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;

                // When the mapping yields no ranges, the whole list is refreshed instead.
                List<Pair<Integer,Integer>> sectionedRanges = rangeToSectionedRanges(positionStart, itemCount);
                if (!ListUtils.isNullOrEmpty(sectionedRanges)) {
                    for (Pair<Integer,Integer> range : sectionedRanges) {
                        notifyItemRangeChanged(range.first, range.second);
                    }
                }
                else {
                    notifyDataSetChanged();;
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                BaseLogger.e("SimpleSectionedRecyclerViewAdapter cannot handle onItemRangeInserted done on mBaseAdapter. Results will most likely not be as expected.");
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                BaseLogger.e("SimpleSectionedRecyclerViewAdapter cannot handle onItemRangeMoved done on mBaseAdapter. Results will most likely not be as expected.");
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                mValid = mBaseAdapter.getItemCount() > 0;
                List<Pair<Integer,Integer>> sectionedRanges = rangeToSectionedRanges(positionStart, itemCount);
                if (!ListUtils.isNullOrEmpty(sectionedRanges)) {
                    // Ranges are removed last to first, so each notification's start position is
                    // not shifted by an earlier removal in the same batch.
                    Collections.reverse(sectionedRanges);
                    for (Pair<Integer,Integer> range : sectionedRanges) {
                        notifyItemRangeRemoved(range.first, range.second);
                    }
                    // An empty base also hides the headers, so the whole list is refreshed.
                    if (!mValid) {
                        notifyDataSetChanged();
                    }
                }
                else {
                    notifyDataSetChanged();;
                }
            }
        });

        // Keeps mSections in step with removals announced on this adapter. Every header after the
        // removed range has its key and first position lowered by itemCount.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int sectionedPositionStart, int itemCount) {

                // The sectioned start minus its base position counts the headers at or before the
                // start, which is the index of the first header to shift.
                int sectionIndex = sectionedPositionStart - sectionedPositionToPosition(sectionedPositionStart);

                // Have to modify the keys of the mSections array because we don't want to the section indexes to be incorrect

                while (sectionIndex < mSections.size()) {
                    Section section = mSections.valueAt(sectionIndex);
                    // Each entry is removed and re-put under its lowered key. While the lowered
                    // key still sorts after the earlier headers, it lands back at the same index,
                    // so the index step reaches the next header.
                    mSections.removeAt(sectionIndex);

                    section.mmSectionedPosition = section.mmSectionedPosition - itemCount;
                    section.mmFirstPosition = section.mmFirstPosition - itemCount;

                    mSections.put(section.mmSectionedPosition, section);
                    sectionIndex++;
                }

                super.onItemRangeRemoved(sectionedPositionStart, itemCount);
            }
        });
    }
    //endregion

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView mmTitleTextView;

        public SectionViewHolder(View view, int mTextResourceId) {
            super(view);
            mmTitleTextView = (TextView) view.findViewById(mTextResourceId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        if (typeView == SECTION_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        else{
            // Base view types were shifted up by one in getItemViewType; subtracting 1 restores
            // the type the base adapter expects.
            return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        // Headers take their title from the section keyed by this position. Other rows are bound
        // by the base adapter at the translated base position.
        if(isSectionHeaderPosition(position))
            ((SectionViewHolder)sectionViewHolder).mmTitleTextView.setText(mSections.get(position).mmTitle);
        else
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
    }

    //region getItemViewType
    private static final int SECTION_VIEW_TYPE = 0;
    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
            ? SECTION_VIEW_TYPE
            : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }
    //endregion

    public void setSections(List<Section> sections) {
        mSections.clear();

        // Sorts the caller's list in place by first base position.
        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.mmFirstPosition == o1.mmFirstPosition)
                        ? 0
                        : ((o.mmFirstPosition < o1.mmFirstPosition) ? -1 : 1);
            }
        });

        // Each header pushes every later row down by one. Example: first positions 0, 3 and 5 get
        // keys 0, 4 and 7.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.mmSectionedPosition = section.mmFirstPosition + offset;
            // Keys arrive in ascending order, so append adds at the end.
            mSections.append(section.mmSectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Splits a base range into sectioned ranges that skip header rows. Example: headers at keys 0
     * and 4 (base 0 and 3) and a base range start 1, count 3 give a start of 2 and a section index
     * of 1. The first range is (2, 2), covering sectioned 2 and 3. The header at 4 is skipped, and
     * the remaining item gives (5, 1).
     */
    public List<Pair<Integer,Integer>> rangeToSectionedRanges(int positionStart, int itemCount) {
        List<Pair<Integer,Integer>> sectionedRanges = new ArrayList<>();
        int sectionedPositionStart = positionToSectionedPosition(positionStart);
        int rangeSize;

        int totalItems = 0;
        int sectionIndex = sectionedPositionStart - positionStart;

        while (totalItems < itemCount) {
            //Add any full ranges of non section items that come before the next section
            if (sectionIndex < mSections.size()) {
                Section section = mSections.valueAt(sectionIndex);
                // Number of base items between the current start and the next header, capped by
                // what is left of the range.
                rangeSize = Math.min(itemCount - totalItems, section.mmSectionedPosition - 1 - sectionedPositionStart + 1);
                sectionedRanges.add(new Pair<>(sectionedPositionStart, rangeSize));

                // Set the next range to start after the section
                sectionedPositionStart = section.mmSectionedPosition + 1;
                ++sectionIndex;
            }
            //add the remaining items, and break
            else
            {
                // No more sections
                sectionedRanges.add(new Pair<>(sectionedPositionStart, itemCount - totalItems));
                break;
            }

            totalItems += rangeSize;
        }

        return sectionedRanges;
    }

    /**
     * Adds one for each header whose first base position is at or before the given base position.
     * Example: headers at base 0 and 3 map base 3 to 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mmFirstPosition <= position) {
                offset++;
            }
            else {
                break;
            }
        }
        return position + offset;
    }

    /**
     * Header positions have no base position and map to NO_POSITION. Otherwise one is subtracted
     * for each header key at or before the position. Example: keys 0 and 4 map sectioned 5 to 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).mmSectionedPosition <= sectionedPosition) {
                offset--;
            }
            else {
                break;
            }
        }

        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index; item ids come from
        // the base adapter.
        return isSectionHeaderPosition(position)
            ? Integer.MAX_VALUE - mSections.indexOfKey(position)
            : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Base items plus one row per header, or zero while mValid is false.
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size(): 0);
    }
}
