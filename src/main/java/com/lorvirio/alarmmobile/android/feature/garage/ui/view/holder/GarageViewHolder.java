/*
 * Garage variant of the scenes button row, supplying the layout and view ids that the base holder
 * uses to inflate and bind an open button and a close button.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.sectoralarm.sectoradc.R;

public class GarageViewHolder extends ScenesViewHolder {


    public GarageViewHolder(LinearLayout view) {
        super(view);
    }

    @Override
    protected int[] getButtonResourceIds() {
        // The button, glyph and text id arrays all list the open button first and the close button
        // second, so keep that order the same across all three.
        return new int[] {R.id.garage_doors_open_button, R.id.garage_doors_close_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] {R.id.garage_doors_open_button_glyph, R.id.garage_doors_close_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        return new int[] {R.id.garage_doors_open_button_text, R.id.garage_doors_close_button_text};
    }

    @Override
    protected int getInflateId() {
        return R.id.garage_doors_buttons_layout;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.garage_buttons_layout;
    }

}
