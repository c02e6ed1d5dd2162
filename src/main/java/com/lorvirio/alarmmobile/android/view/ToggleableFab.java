package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

/**
 * A toggleable FAB class for when there needs to be <em>two</em> FABs in one position.
 * Allows us to toggle between those 2.
 */
public class ToggleableFab extends FloatingActionButton
{
    private boolean mIsOpen = false;
    private Drawable mCloseDrawable;
    private Drawable mOpenDrawable;

    public ToggleableFab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // A drawable set by the super constructor arrives while this is still null, so it is kept
        // as the open drawable.
        mCloseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_close);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // The close icon is shown but never remembered, so mOpenDrawable keeps the last other
        // drawable set.
        if (mCloseDrawable == drawable)
        {
            return;
        }

        mOpenDrawable = drawable;
    }

    public void setIsOpen(boolean isOpen)
    {
        mIsOpen = isOpen;
        // The drawable is swapped after the state is updated, so isOpen already reflects the new
        // icon.
        setImageDrawable(isOpen() ? mCloseDrawable : mOpenDrawable);
    }

    public boolean isOpen()
    {
        return mIsOpen;
    }

    /**
     * Click listener that calls {@link #onOpen(View)} or {@link #onClose(View)} depending on the
     * state of the clicked {@link ToggleableFab}, then toggles that state.
     */
    public abstract static class ToggleClickListener implements View.OnClickListener
    {
        public abstract void onOpen(View v);

        public abstract void onClose(View v);

        @Override
        public void onClick(View v)
        {
            // Clicks on views other than ToggleableFab are ignored.
            if (v instanceof ToggleableFab)
            {
                ToggleableFab fab = (ToggleableFab) v;
                boolean isOpen = fab.isOpen();
                // The callback sees the state from before the click; the flip happens after it
                // returns.
                if (isOpen)
                {
                    onClose(v);
                } else
                {
                    onOpen(v);
                }
                fab.setIsOpen(!isOpen);
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener eventListener)
    {
        super.setOnClickListener(eventListener);
        // A new listener starts in the closed state, but the icon is left as it is.
        mIsOpen = false;
    }
}
