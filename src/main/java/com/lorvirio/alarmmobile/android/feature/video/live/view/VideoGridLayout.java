/*
 * Builds a LinearLayout of up to two weighted rows holding one to four equal cells, into which
 * video views are placed by cell number. switchToGridView clears all children and rebuilds either
 * a single-cell layout or a grid sized to the member count. replaceCell then finds a cell by its
 * Integer tag and swaps its content. Cell tags run 0 to 3 in reading order, and rows carry the
 * separate tags 3000 and 3111, so a cell lookup never matches a row. The size getters refill
 * reused Point fields from the current width and height.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class VideoGridLayout extends LinearLayout {
    private final Point mCellSize = new Point();
    private final Point mGridSize = new Point();
    private boolean mIsSingleViewMaximized = false;

    public VideoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void buildSingleView() {
        buildOneViewGrid();
    }

    protected void buildGridView(int memberCount) {
        // Only counts 1 to 4 build anything; any other count leaves the layout empty, since
        // switchToGridView has already removed every child.
        switch (memberCount) {
            case 1:
                buildOneViewGrid();
                break;
            case 2:
                buildTwoViewGrid();
                break;
            case 3:
                buildThreeViewGrid();
                break;
            case 4:
                buildFourViewGrid();
                break;
            default:
                break;
        }
    }

    private void buildFourViewGrid() {
        LinearLayout row1 = newRow(3000);
        row1.addView(newCell(0));
        row1.addView(newCell(1));
        LinearLayout row2 = newRow(3111);
        row2.addView(newCell(2));
        row2.addView(newCell(3));
        addView(row1);
        addView(row2);
    }

    private void buildThreeViewGrid() {

        LinearLayout row1 = newRow(3000);
        row1.addView(newCell(0));
        row1.addView(newCell(1));
        // The lone cell in the second row has weight 1 and no sibling, so it spans the full row
        // width under the two cells above.
        LinearLayout row2 = newRow(3111);
        row2.addView(newCell(2));
        addView(row1);
        addView(row2);
    }

    private void buildTwoViewGrid() {
        LinearLayout row1 = newRow(3000);
        row1.addView(newCell(0));
        row1.addView(newCell(1));
        addView(row1);
    }

    private void buildOneViewGrid() {
        LinearLayout row = newRow(3000);
        row.addView(newCell(0));
        addView(row);
    }

    private LinearLayout newCell(int cellId) {
        LinearLayout cell = new LinearLayout(getContext());
        // Zero width with weight 1 splits a row's width evenly among its cells; for example, two
        // cells in a 1080-pixel row get about 540 each.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        cell.setTag(cellId);
        return cell;
    }

    private LinearLayout newRow(int rowId) {
        LinearLayout row = new LinearLayout(getContext());
        // Zero height with weight 1, mirroring the cells' zero width, so the parent divides its
        // space among rows by weight.
        row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setTag(rowId);
        return row;
    }

    /**
     * Replace the existing view in a cell with the new view.
     *
     * @param cellId Cell Id
     * @param view New view
     */
    protected void replaceCell(int cellId, View view) {
        // cellId is boxed to an Integer and matched by equals against the tags set in newCell. A
        // cell absent from the current layout, for example 3 in a three-camera grid, makes the
        // call a no-op.
        ViewGroup cell = (ViewGroup) findViewWithTag(cellId);
        if (cell == null) {
            return;
        }

        // Clearing first keeps one view per cell; without it the old and new views would sit side
        // by side in the horizontally laid out cell.
        cell.removeAllViews();

        LayoutParams videoViewParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        videoViewParams.gravity = Gravity.CENTER;
        view.setLayoutParams(videoViewParams);

        cell.addView(view);
    }

    protected void switchToGridView(boolean toGridView, int numberOfMemberViews) {
        removeAllViews();
        if (toGridView) {
            BaseLogger.d("building grid view - member count: " + numberOfMemberViews);
            buildGridView(numberOfMemberViews);
        } else {
            BaseLogger.d("building single view");
            buildSingleView();
        }
    }

    /**
     * Gets the cell size in pixels.
     */
    public Point getGridCellSize() {
        // Halves width and height with a right shift, so 1081x720 gives 540x360, a two-by-two cell
        // size whatever layout is current, and 0x0 before layout. The same Point is returned on
        // each call, so a caller keeping it sees it change on the next call.
        mCellSize.set(getWidth() >> 1, getHeight() >> 1);
        return mCellSize;
    }

    public Point getGridSize() {
        // Returns the shared mGridSize instance, overwritten on each call.
        mGridSize.set(getWidth(), getHeight());
        return mGridSize;
    }
}
