/*
 * Requests more pages for a RecyclerView laid out by a LinearLayoutManager. Each scroll reads the
 * child count, the item count and the first visible position, and when the end of the list comes
 * near it raises the page number and calls onLoadMore. The loading flag then blocks new requests
 * until the item count grows past the count recorded before.
 */
package com.lorvirio.alarmmobile.android.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;

    private int current_page = 1;
    private LinearLayoutManager mLinearLayoutManager;

    private int mVisibleThreshold;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.mVisibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With 50 items, 10 on screen and a threshold of 5, this fires once the first visible
        // position reaches 35, since 50 - 10 = 40 and 35 + 5 = 40.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
