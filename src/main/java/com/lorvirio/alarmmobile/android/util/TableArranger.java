package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

/**
 * Class responsible for adding a set of view items in a table arrangement to a TableLayout.
 */
public class TableArranger {
    TableArrangement mTableArrangement;

    public TableArranger(TableArrangement tableArrangement) {
        mTableArrangement = tableArrangement;
    }

    /**
     * Adds a set number of views, given table arrangement holding that information, to the
     * tableLayout.
     * Throws an exception if the number of views and TableArrangement holding the info
     * do not match.
     * @param context The current context for inflating the rows of the TableLayout
     * @param viewItems A set number of views for adding to the table.
     * @param tableLayout The tableLayout to which these views will be added.
     * @param layoutId The layout resource of a single table row.
     */
    public void arrange(Context context, ArrayList<View> viewItems, TableLayout tableLayout, int layoutId) {
        // Checked before any row is added, so a mismatch leaves tableLayout unchanged.
        if (mTableArrangement.getTotalItems() != viewItems.size()) {
            throw new IllegalStateException("Table arranger provided should have the same" +
                    " totalItems number as the size of view items list provided here.");
        }
        int rows = mTableArrangement.getNumOfRows();
        int sizeOfPairedInfo = viewItems.size();
        // Starts at -1 because it is incremented before each use.
        int currentPairInfoIndex = -1;
        for (int currentRow = 0; currentRow < rows; currentRow++) {
            // Each row is inflated without attaching, filled, then added. The last row may be
            // shorter. Example: 10 items at 3 per row gives 3, 3, 3 and 1.
            TableRow table = (TableRow) LayoutInflater.from(context).
                    inflate(layoutId, tableLayout, false);
            for (int currentColumn = 0; currentColumn < mTableArrangement.getMaxItemsPerRow(); currentColumn++) {
                currentPairInfoIndex++;
                if (currentPairInfoIndex < sizeOfPairedInfo) {
                    table.addView(viewItems.get(currentPairInfoIndex));
                } else {
                    break;
                }
            }
            tableLayout.addView(table);
        }
    }
}
