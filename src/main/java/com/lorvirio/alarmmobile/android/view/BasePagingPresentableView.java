/*
 * Hosts a ViewPager and a row of page indicator icons, fed by a PagingStateAdapter that supplies
 * the items and selected index and is told about each page selection. Construction inflates the
 * layout, wires the page listener and applies styled dot drawables. The first update builds a
 * PresentablePagerAdapter and initializes the icons, and later updates only refresh the pages.
 * setAdapter must be called before update or any page change, since both read mPagingStateAdapter,
 * and subclasses build each page through getPresentablePage.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public abstract class BasePagingPresentableView<P, A extends PagingStateAdapter>
        extends LinearLayout
        implements AdapterView<A>
{
    protected ViewPagerIconsLayout mIconsLayout;

    protected ViewPager mViewPager;
    protected A mPagingStateAdapter;

    protected PresentablePagerAdapter mPagerAdapter;

    public BasePagingPresentableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // getView(context) and init run inside this constructor, before subclass field
        // initializers, so overrides of either must not rely on subclass fields.
        View layout = getView(context);

        init(layout, attrs);
    }

    protected void init(View layout, AttributeSet attrs)
    {
        mViewPager = layout.findViewById(R.id.view_pager);
        mIconsLayout = layout.findViewById(R.id.pager_icons_layout);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Fires on each page selection, so the state adapter always knows the current
                // page.
                mPagingStateAdapter.onPagerItemChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        if (attrs != null)
        {
            // Load attributes
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs,
                            com.lorvirio.alarmmobile.android.R.styleable.BasePagingPresentableView);

            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; ++i)
            {
                int attr = typedArray.getIndex(i);

                // Attribute index 0 is the active dot, index 1 the inactive dot.
                switch (attr)
                {
                    case 0:
                        mIconsLayout.setActiveDotDrawable(typedArray.getResourceId(attr,
                                0));
                        break;

                    case 1:
                        mIconsLayout.setInactiveDotDrawable(typedArray.getResourceId(
                                attr,
                                0));
                        break;

                    default:
                        //Do nothing here
                }
            }
            // Recycled once the loop is done, and the TypedArray must not be read afterwards.
            typedArray.recycle();
        }
    }

    protected View getView(Context context)
    {
        // With this view as root, the inflated content is attached here and the root itself is
        // returned, so later lookups search this view.
        return inflate(context, R.layout.view_pager_with_icons_layout, this);
    }

    @Override
    public void update()
    {
        if (mViewPager.getAdapter() == null)
        {
            // Set pager adapter and icons.
            mPagerAdapter = new PresentablePagerAdapter(
                    mPagingStateAdapter.getItems());

            mViewPager.setAdapter(mPagerAdapter);
            // A null pager adapter marks the first update, and only then are the icon count and
            // starting index taken; later refreshes do not re-initialize the icons.
            mIconsLayout.init(mViewPager,
                    mPagingStateAdapter.getItems().size(),
                    mPagingStateAdapter.getSelectedIndex());
        }
        else
        {
            // Just refresh pages instead of creating a new adapter
            mPagerAdapter.refreshPages(getContext(), mPagingStateAdapter.getItems());
        }
    }

    /**
     * Separate from getView(Context), which only inflates the layout during construction.
     */
    @Override
    public abstract View getView();

    @Override
    public void setAdapter(A pagingStateAdapter)
    {
        mPagingStateAdapter = pagingStateAdapter;
    }

    protected abstract PresentablePagerPage getPresentablePage(P item);

    protected abstract int getPagerPageLayoutRes();

    /**
     * Inner, non-static class so each page is built by the enclosing view's getPresentablePage;
     * the Context argument of getPageForItem is not passed on.
     */
    protected class PresentablePagerAdapter
            extends BaseCardPagerAdapter<PresentablePagerPage<P>, P>
    {
        public PresentablePagerAdapter(List<P> items)
        {
            super(items);
        }

        @Override
        public PresentablePagerPage getPageForItem(Context context, P item)
        {
            return getPresentablePage(item);
        }
    }
}
