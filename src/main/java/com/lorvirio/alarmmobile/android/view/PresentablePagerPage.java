/*
 * Wraps one item in an inflated layout for use as a card pager page, and reports clicks on that
 * layout to the shared PagingStateAdapter together with the item the page currently holds. The
 * constructor inflates the view, stores the adapter, runs the init and initContextResources hooks,
 * then calls refresh(item). Subclasses can override the hooks and refresh(P) to bind more views,
 * but those overrides run during construction, before any subclass field initializers.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;

public class PresentablePagerPage<P>
        implements CardPagerPage<P>
{
    protected PagingStateAdapter mAdapter;
    protected View mView;
    protected P mItem;

    public PresentablePagerPage(P item, Context context, PagingStateAdapter onCardItemSelection, int layoutId)
    {
        // The layout is inflated with no parent, so it stays detached until the pager adds the
        // page.
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        mAdapter = onCardItemSelection;
        // init runs before refresh(item), so mItem is still null while the hooks execute.
        init();
        initContextResources(context);
        refresh(item);
    }

    /**
     * Empty hook for subclasses that need resources from the Context; it runs after init and
     * before the first refresh.
     */
    protected void initContextResources(Context context)
    {

    }

    protected void init()
    {
        // The listener reads mItem when the click happens, not when it is registered, so a click
        // always reports the item from the latest refresh.
        mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAdapter.onPagerItemSelected(mItem);
            }
        });
    }


    @Override
    public View getPage()
    {
        return mView;
    }

    @Override
    public void refresh()
    {
        // Re-applies the current item, letting subclasses redraw without being handed a new one.
        refresh(mItem);
    }


    @Override
    public void refresh(P item)
    {
        mItem = item;
    }
}
