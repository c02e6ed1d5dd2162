package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Class for holding the arrangement of the information to present on TableLayout.
 */
public class TableArrangement {
    /**
     * Kept even when calculateArrangement exits early, so TableArranger's size check still uses
     * it.
     */
    private int mTotalItems;
    private int mMaxItemsPerRow;
    private int mNumOfRows;

    public TableArrangement(int totalItems, int maxItemsPerRow) {
        mTotalItems = totalItems;
        calculateArrangement(totalItems, maxItemsPerRow);
    }

    /**
     * Calculate the best arrangement for showing the totalItems given maxItemsPerRow.
     * To get best arrangement, first get the remainder R of totalItems and maxItemsPerRow, and cap
     * maxItemsPerRow at totalItems. If R is 0, then that is the best arrangement. Otherwise, iteratively
     * increase R by 1 and decrease maxItemsPerRow by 1 as long as R is at most half of maxItemsPerRow.
     * @param totalItems The total number of items to show on the table layout.
     * @param maxItemsPerRow The maximum number of items allowed for each row of the table layout.
     */
    private void calculateArrangement(int totalItems, int maxItemsPerRow) {
        // Fields stay 0 on this path, so the table has no rows.
        if (maxItemsPerRow <= 0) {
            BaseLogger.w("Non-positive maxItemsPerRow(" + maxItemsPerRow + ")");
            return;
        }

        // Example: 10 items with at most 4 per row gives r = 2. Since 4/2 >= 2, the limit drops to
        // 3 and r rises to 3. Since 3/2 < 3, the loop stops. Result: 3 per row over 4 rows (3, 3,
        // 3, 1).
        int r = totalItems % maxItemsPerRow;

        int tmpMaxItemsPerRow = maxItemsPerRow > totalItems ? totalItems : maxItemsPerRow;

        if (r > 0) {
            while (tmpMaxItemsPerRow / 2 >= r) {
                tmpMaxItemsPerRow--;
                r++;
            }
        }

        mMaxItemsPerRow = tmpMaxItemsPerRow;
        // No items: empty table
        if (mMaxItemsPerRow == 0) {
            mNumOfRows = 0;
            return;
        }
        if (totalItems % mMaxItemsPerRow == 0) {
            mNumOfRows = totalItems / tmpMaxItemsPerRow;
        } else {
            mNumOfRows = totalItems / tmpMaxItemsPerRow + 1;
        }

    }

    public int getMaxItemsPerRow() {
        return mMaxItemsPerRow;
    }

    public int getNumOfRows() {
        return mNumOfRows;
    }

    public int getTotalItems() {
        return mTotalItems;
    }
}
