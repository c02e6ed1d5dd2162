/*
 * Backs a ViewPager with a list of page objects, one built per item by the subclass's
 * getPageForItem. Each page object is also the key ViewPager keeps, so instantiateItem attaches
 * its view and destroyItem detaches it. refreshPages updates the list in place to match new items.
 * Because getItemPosition always answers POSITION_NONE, a size change makes ViewPager rebuild
 * every visible page.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of abstract card pager adapter.
 */
public abstract class BaseCardPagerAdapter<S extends CardPagerPage<T>, T> extends PagerAdapter {

    protected final List<S> mmPages;

    public BaseCardPagerAdapter() {
        mmPages = new ArrayList<>();
    }

    public BaseCardPagerAdapter(List<T> items) {
        this();
        // Without a Context, getPageForItem receives null for every item.
        init(null, items);
    }

    public BaseCardPagerAdapter(Context context, List<T> items) {
        this();
        init(context, items);
    }

    private void init(Context context, List<T> items) {
        for (T item : items) {
            mmPages.add(getPageForItem(context, item));
        }
    }

    // stuff to inherit from PagerAdapter

    @Override
    public int getCount() {
        return mmPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Matches because instantiateItem returns the page object itself as the key.
        return view == ((CardPagerPage) o).getPage();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        final CardPagerPage page = mmPages.get(position);
        final View v = page.getPage();
        AccessibilityExtensionsKt.setAccessibilityViewPagerTag(v, position);
        collection.addView(v, 0);
        page.refresh();

        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView(((CardPagerPage) view).getPage());
    }

    public void refreshPages(Context context, @NonNull List<T> items) {
        final int namesListSize = mmPages.size();
        final boolean listSizesEqual = items.size() == namesListSize;

        // Trims from the end first. With 5 pages and 3 items, indices 4 and 3 are removed, and
        // pages 0 to 2 are then refreshed with items 0 to 2. With 2 pages and 4 items nothing is
        // removed, pages 0 and 1 are refreshed, and the last loop appends pages for items 2 and 3.
        for (int i = namesListSize; i > items.size(); i--) {
            mmPages.remove(i - 1);
        }

        for (int i = 0; i < mmPages.size(); i++) {
            mmPages.get(i).refresh(items.get(i));
        }

        for (int i = namesListSize; i < items.size(); i++) {
            mmPages.add(getPageForItem(context, items.get(i)));
        }

        // Equal sizes only refresh page contents; any growth or shrink asks ViewPager to lay out
        // its pages again.
        if (!listSizesEqual) {
            notifyDataSetChanged();
        }
    }

    public List<S> getPages() {
        return mmPages;
    }

    public abstract S getPageForItem(Context context, T item);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
