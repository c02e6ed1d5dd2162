/*
 * Stand-in for com.duolingo.open.rtlviewpager.RtlViewPager (rtl-viewpager), which no registry
 * serves. A ViewPager that, in a right-to-left layout, shows the adapter's pages from right to left:
 * page 0 is the rightmost. Positions seen by callers (current item, page change listeners) stay
 * the adapter's own.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class RtlViewPager extends ViewPager
{
    private final Map<OnPageChangeListener, ReversingListener> mListeners = new HashMap<>();
    private PagerAdapter mOriginalAdapter;

    public RtlViewPager(Context context)
    {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean isRtl()
    {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int count()
    {
        return mOriginalAdapter == null ? 0 : mOriginalAdapter.getCount();
    }

    private int reverse(int position)
    {
        return isRtl() && mOriginalAdapter != null ? count() - 1 - position : position;
    }

    @Override
    public void setLayoutDirection(int layoutDirection)
    {
        int current = getCurrentItem();
        super.setLayoutDirection(layoutDirection);

        if (mOriginalAdapter != null)
        {
            super.setAdapter(new ReversingAdapter(mOriginalAdapter));
            setCurrentItem(current, false);
        }
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter)
    {
        mOriginalAdapter = adapter;
        super.setAdapter(adapter == null ? null : new ReversingAdapter(adapter));

        if (adapter != null && isRtl())
        {
            super.setCurrentItem(reverse(0), false);
        }
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter()
    {
        return mOriginalAdapter;
    }

    @Override
    public int getCurrentItem()
    {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener)
    {
        ReversingListener reversing = new ReversingListener(listener);
        mListeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener)
    {
        ReversingListener reversing = mListeners.remove(listener);

        if (reversing != null)
        {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    public void clearOnPageChangeListeners()
    {
        mListeners.clear();
        super.clearOnPageChangeListeners();
    }

    private class ReversingListener implements OnPageChangeListener
    {
        private final OnPageChangeListener mListener;

        ReversingListener(OnPageChangeListener listener)
        {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (isRtl() && mOriginalAdapter != null)
            {
                int reversed = reverse(position);

                if (positionOffset > 0f)
                {
                    mListener.onPageScrolled(reversed - 1, 1f - positionOffset, getWidth() - positionOffsetPixels);
                    return;
                }

                mListener.onPageScrolled(reversed, 0f, 0);
                return;
            }

            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position)
        {
            mListener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Shows the adapter's pages in reverse order while the layout is right to left.
     */
    private class ReversingAdapter extends PagerAdapter
    {
        private final PagerAdapter mAdapter;

        ReversingAdapter(PagerAdapter adapter)
        {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver()
            {
                @Override
                public void onChanged()
                {
                    ReversingAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount()
        {
            return mAdapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            return mAdapter.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            mAdapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            mAdapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object)
        {
            int position = mAdapter.getItemPosition(object);

            return position < 0 ? position : reverse(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {
            return mAdapter.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position)
        {
            return mAdapter.getPageWidth(reverse(position));
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container)
        {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container)
        {
            mAdapter.finishUpdate(container);
        }

        @Nullable
        @Override
        public Parcelable saveState()
        {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader)
        {
            mAdapter.restoreState(state, loader);
        }
    }
}
