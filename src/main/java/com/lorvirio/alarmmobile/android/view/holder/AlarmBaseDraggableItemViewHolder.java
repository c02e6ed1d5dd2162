/*
 * Base holder for draggable list rows: each constructor finds a container and a drag handle
 * through ids the subclass returns, then gives the handle a TalkBack action description.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.sectoralarm.sectoradc.R;

public abstract class AlarmBaseDraggableItemViewHolder extends AbstractDraggableItemViewHolder
{
	public View  mContainer;
	public View mDragHandle;

	public AlarmBaseDraggableItemViewHolder(View view)
	{
		super(view);

		// Both abstract id getters run inside this constructor, before any subclass field is
		// initialized, so overrides must return constants rather than read instance state.
		mContainer = view.findViewById(getContainerResourceId());
		mDragHandle = view.findViewById(getDragHandleResourceId());
		// The reorder label and the drag hint go in as two arguments here, while the other
		// constructor joins the drag hint and the caller's suffix into one string.
		AccessibilityExtensionsKt.setTalkBackActionDescription(mDragHandle, view.getResources().getString(R.string.accessibility_reorder_item),
				view.getResources().getString(R.string.accessibility_and_drag_to_reorder));
	}

	public AlarmBaseDraggableItemViewHolder(View view, String extraAccessibilityDescription)
	{
		super(view);

		mContainer = view.findViewById(getContainerResourceId());
		mDragHandle = view.findViewById(getDragHandleResourceId());
		AccessibilityExtensionsKt.setTalkBackActionDescription(mDragHandle, view.getResources().getString(R.string.accessibility_and_drag_to_reorder) + extraAccessibilityDescription);
	}

	protected abstract int getContainerResourceId();

	protected abstract int getDragHandleResourceId();
}
