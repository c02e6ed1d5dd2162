/*
 * Scene card holder for lights that uses the lights_row layout, which ScenesViewHolder inflates
 * into the stub. Besides the button and glyph arrays that the base class fills, it keeps direct
 * references to the light's glyph and its frame, the colour badge, two name labels, the dimmer and
 * its label, and the on and off buttons. All of these are found in the card after super has
 * inflated the content.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sectoralarm.sectoradc.R;

public class LightsViewHolder extends ScenesViewHolder
{
	public ImageView mmLightGlyph;
    public View mmLightGlyphFrame;
	public View mmLightColorBadge;
	public TextView mmLightName;
	public TextView mmLightNameCenter;
	public SeekBar mmDimmer;
	public TextView mmDimmerLabel;

	public LinearLayout mmOnButton;
	public LinearLayout mmOffButton;

	public LightsViewHolder(LinearLayout view)
	{
		super(view);
		mmLightGlyph = view.findViewById(R.id.light_row_light_glyph);
        mmLightGlyphFrame = view.findViewById(R.id.light_row_light_glyph_frame);
		mmLightColorBadge = view.findViewById(R.id.light_row_light_color_badge);
		mmLightName = view.findViewById(R.id.light_row_light_name);
		mmLightNameCenter = view.findViewById(R.id.light_row_light_name_center);
		mmDimmer = view.findViewById(R.id.light_row_light_dimmer);
		mmDimmerLabel = view.findViewById(R.id.light_row_light_dimmer_label);

		// These two buttons are also stored in mmButtons, where the order is off first and on
		// second.
		mmOnButton = view.findViewById(R.id.light_row_light_on_button);
		mmOffButton = view.findViewById(R.id.light_row_light_off_button);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		return new int[]{R.id.light_row_light_off_button, R.id.light_row_light_on_button};
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[]{R.id.light_row_light_off_button_glyph, R.id.light_row_light_on_button_glyph};
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		// An empty array leaves mmButtonTexts null, because ScenesViewHolder only allocates that
		// field for a non-empty id list.
		return new int[0];
	}

	@Override
	protected int getInflateId()
	{
		return R.id.light_options_linear_layout;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.lights_row;
	}
}
