/*
 * A linear layout that turns command controls into child views, one per call to addControlToView.
 * Subclasses supply the layout params, the orientation and the factory that builds each control
 * view. init runs from the constructor and calls the first two abstract hooks before any subclass
 * field initializers have run. The adapter is only stored here.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.BaseControlsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandControl;

/**
 * A layout view to contain a list of controls
 */
public abstract class BaseControlsView<A extends BaseControlsAdapter, C extends CommandControlView<K>, K extends CommandControl> extends BoundedLinearLayout
{
    protected A mAdapter;

    public BaseControlsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    protected void setLayoutParameters()
    {
        setLayoutParams(getLayoutParameters());
        // Any value other than Horizontal, including null, gives a vertical layout.
        setOrientation(getLayoutOrientation() == OrientationEnum.Horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }
    
    protected void init()
    {
        setLayoutParameters();
    }

    protected abstract LinearLayout.LayoutParams getLayoutParameters();

    protected abstract OrientationEnum getLayoutOrientation();

    protected abstract C getCommandControlView(Context context, K control);

    protected enum OrientationEnum
    {
        Horizontal,
        Vertical
    }

    public void setControlsAdapter(A adapter)
    {
        mAdapter = adapter;
    }

    public boolean haveAttachedControlsToView()
    {
        // Counts every child, not only views added through addControlToView.
        return getChildCount() > 0;
    }

    public void addControlToView(final K commandControlToAdd)
    {
        C button = getCommandControlView(getContext(), commandControlToAdd);
        // C is cast to View, so the factory must return a View subclass or this throws
        // ClassCastException.
        addView((View) button);
    }
}
