/*
 * Keeps an expanded view and a collapsed view in step with a BottomSheetBehavior. The constructor
 * sets the first state and visibilities, a click on the collapsed view expands the sheet, and the
 * behavior callback crossfades the two views and tells the listener on each collapse or expand.
 * mState holds the last state the callback saw, and the dragging case depends on it still holding
 * the state from before the drag.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.view.View;

import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Manages the view transitions that are bound to a bottom sheet state
 */
public class BottomSheetTransitionManager {
    private Listener mListener;

    private View mExpandedBottomSheet;
    private View mCollapsedBottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Starts at the first state chosen in init and is then written only at the end of the
     * callback, so it can lag behind the behavior's own state while the sheet is settling.
     */
    private int mState;

    public BottomSheetTransitionManager(View bottomSheetContainer,
                                        View expandedBottomSheet,
                                        View collapsedBottomSheet,
                                        boolean startExpanded) {
        mExpandedBottomSheet = expandedBottomSheet;
        mCollapsedBottomSheet = collapsedBottomSheet;
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);

        init(startExpanded);
    }

    public interface Listener {
        void onExpanded();
        void onCollapsed();
    }

    /**
     * Initializes the view's visibility based on the start state, as well as binds listeners to
     * track expand and collapse actions
     * @param startExpanded
     *          the default state of the bottom sheet
     */
    private void init(final boolean startExpanded) {
        mState = startExpanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED;
        // The state is set before the callback is attached, so the listener is not told about the
        // starting state.
        mBottomSheetBehavior.setState(mState);
        mCollapsedBottomSheet.setVisibility(mState == BottomSheetBehavior.STATE_COLLAPSED ?
                View.VISIBLE : View.GONE);
        mExpandedBottomSheet.setVisibility(mState == BottomSheetBehavior.STATE_COLLAPSED ?
                View.GONE : View.VISIBLE);

        //listens for clicks and animates the bottom sheet up
        mCollapsedBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expand();
            }
        });

        //listens to bottom sheet state changes and animates views depending on the state
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        ViewUtils.crossfadeViews(mCollapsedBottomSheet, mExpandedBottomSheet,
                                View.GONE, 100);
                        if (mListener != null) {
                            mListener.onCollapsed();
                        }
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // mState still holds the state from before the drag here, so the crossfade
                        // only runs when a drag begins from collapsed, not on each drag from
                        // expanded.
                        if (mState == BottomSheetBehavior.STATE_COLLAPSED) {
                            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet,
                                    View.GONE, 100);
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // expand() and a drag from collapsed have often crossfaded already, so
                        // this only runs when the expanded view is still hidden, for example when
                        // the sheet is expanded by other means.
                        if (mExpandedBottomSheet.getVisibility() == View.GONE) {
                            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet,
                                    View.GONE, 100);
                        }
                        if (mListener != null) {
                            mListener.onExpanded();
                        }
                        break;
                }
                // Written after the switch so that the cases above compare against the previous
                // state.
                mState = newState;
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) { }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Expands the bottom sheet with an animation
     */
    public void expand() {
        // Does nothing unless the behavior reports collapsed, so calls made while dragging,
        // settling or already expanded are ignored.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            ViewUtils.crossfadeViews(mExpandedBottomSheet, mCollapsedBottomSheet,
                    View.GONE, 100);
        }
    }

    /**
     * Collapses the bottom sheet with an animation
     */
    public void collapse() {
        // No crossfade here: the collapsed case in the state callback runs it once the behavior
        // reaches collapsed.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Returns the state last seen by the callback, not the behavior's current state, so right
     * after expand() it can still read collapsed.
     */
    public int getState() {
        return mState;
    }
}
