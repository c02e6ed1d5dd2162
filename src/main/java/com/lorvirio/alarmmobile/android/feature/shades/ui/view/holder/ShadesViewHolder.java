/*
 * Binds a shade row onto the lights row layout and its view ids. The overridden getters supply the
 * layout, the inflate target and the button ids to the parent holder. The constructor then looks
 * up the shade's glyph, its two name labels and its level slider, and puts closed and open icons
 * on the two inherited button glyphs. The button id arrays must stay in closed-then-open order so
 * they line up with those icons and with the adapter helper's arrays.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.sectoralarm.sectoradc.R;

public class ShadesViewHolder extends ScenesViewHolder {

    public ImageView mShadeGlyph;
    public View mShadeGlyphFrame;
    public TextView mShadeName;
    public TextView mShadeNameCenter;
    public SeekBar mSeekBar;
    public TextView mSeekBarLabel;

    public ShadesViewHolder(LinearLayout view) {
        super(view);
        
        // The shade reuses the lights row ids, so each lookup here must match an id in the layout
        // that getLayoutResource returns.
        mShadeGlyph = (ImageView) view.findViewById(R.id.light_row_light_glyph);
        mShadeGlyphFrame = view.findViewById(R.id.light_row_light_glyph_frame);
        mShadeName = (TextView) view.findViewById(R.id.light_row_light_name);
        mShadeNameCenter = (TextView) view.findViewById(R.id.light_row_light_name_center);
        
        mSeekBar = (SeekBar) view.findViewById(R.id.light_row_light_dimmer);
        mSeekBarLabel = (TextView) view.findViewById(R.id.light_row_light_dimmer_label);
        
        // Rows start with the closed icon. Index 0 of the inherited mmButtonGlyphs array is the
        // off/closed button and index 1 is the on/open button, matching the order in
        // getButtonGlyphResourceIds.
        mShadeGlyph.setImageResource(R.drawable.icn_shades_closed);
        mmButtonGlyphs[0].setImageResource(R.drawable.icn_shades_closed);
        mmButtonGlyphs[1].setImageResource(R.drawable.icn_shades_open);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lights_row;
    }

    @Override
    protected int getInflateId() {
        return R.id.light_options_linear_layout;
    }

    @Override
    protected int[] getButtonResourceIds() {
        return new int[] { R.id.light_row_light_off_button, R.id.light_row_light_on_button };
    }

    @Override
    protected int[] getButtonGlyphResourceIds() {
        return new int[] { R.id.light_row_light_off_button_glyph, R.id.light_row_light_on_button_glyph };
    }

    @Override
    protected int[] getButtonTextResourceIds() {
        // An empty array means the shade buttons have no text views to bind.
        return new int[] { };
    }
}
