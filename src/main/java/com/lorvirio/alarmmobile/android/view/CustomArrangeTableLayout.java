/*
 * Table layout that places a list of views into rows of a given width. A TableArrangement is built
 * from the view count and the items per row. A TableArranger then inflates the row layout and
 * fills this table.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.lorvirio.alarmmobile.android.util.TableArrangement;
import com.lorvirio.alarmmobile.android.util.TableArranger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Handles the display of content in an arranged table layout.
 */
public class CustomArrangeTableLayout extends TableLayout
{

    public CustomArrangeTableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addViews(ArrayList<View> views, int itemsPerRow)
    {
        // The public entry passes no arrangement and row layout 0, so the defaults below apply.
        addViews(views, itemsPerRow, null, 0);
    }

    private void addViews(ArrayList<View> views, int itemsPerRow,
            TableArrangement tableArrangement, int rowLayout)
    {
        TableArrangement arrangement = tableArrangement;

        // With no arrangement given, one is derived from the total view count and the items per
        // row.
        if (tableArrangement == null)
            arrangement = new TableArrangement(views.size(),
                    itemsPerRow);

        TableArranger ar = new TableArranger(arrangement);

        // If a row layout was not provided use this default format.
        if (rowLayout == 0)
            ar.arrange(getContext(), views, this, R.layout.custom_arrange_table_row);
        else
            ar.arrange(getContext(), views, this, rowLayout);
    }
}
