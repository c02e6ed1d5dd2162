/*
 * Base RecyclerView holder for a scene-editing card. The constructor finds the header and device
 * name, inflates a per-device layout into a ViewStub, and then collects button, glyph and text
 * views from id lists. Subclasses supply the layout, the inflated view's id and the three id
 * arrays through abstract methods, which run before any subclass field initializer.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sectoralarm.sectoradc.R;

public abstract class ScenesViewHolder extends RecyclerView.ViewHolder
{
	public ViewStub mmContentStub;
	public LinearLayout mmHeader;
	public TextView mmDeviceName;

	public View mmContentLayout;
	public View[] mmButtons;
	public ImageView[] mmButtonGlyphs;
	public TextView[] mmButtonTexts;

	public ScenesViewHolder(LinearLayout view)
	{
		super(view);
		mmHeader = view.findViewById(R.id.scenes_card_header_background_layout);
		mmDeviceName = view.findViewById(R.id.scenes_card_text);

		mmContentStub = (ViewStub)view.findViewById(R.id.scenes_content_stub);
		// The layout and the inflated id must be set before inflate(); the inflated root then
		// replaces the stub and carries getInflateId() as its id, which the lookup below relies
		// on.
		mmContentStub.setLayoutResource(getLayoutResource());
		mmContentStub.setInflatedId(getInflateId());
		mmContentStub.inflate();

		mmContentLayout = view.findViewById(getInflateId());

		int[] buttonResourceIds = getButtonResourceIds();
		// An empty id array leaves the matching field null rather than empty, so callers must
		// null-check mmButtons, mmButtonGlyphs and mmButtonTexts.
		if (buttonResourceIds.length > 0)
		{
			mmButtons = new View[buttonResourceIds.length];
			for (int i = 0; i < buttonResourceIds.length; i++)
			{
				mmButtons[i] = view.findViewById(buttonResourceIds[i]);
			}
		}

		int[] buttonGlyphResourceIds = getButtonGlyphResourceIds();
		if (buttonGlyphResourceIds.length > 0)
		{
			mmButtonGlyphs = new ImageView[buttonGlyphResourceIds.length];
			for (int i = 0; i < buttonGlyphResourceIds.length; i++)
			{
				mmButtonGlyphs[i] = view.findViewById(buttonGlyphResourceIds[i]);
			}
		}

		int[] buttonTextResourceIds = getButtonTextResourceIds();
		if (buttonTextResourceIds.length > 0)
		{
			mmButtonTexts = new TextView[buttonTextResourceIds.length];
			for (int i = 0; i < buttonTextResourceIds.length; i++)
			{
				mmButtonTexts[i] = view.findViewById(buttonTextResourceIds[i]);
			}
		}
	}

	protected abstract int[] getButtonResourceIds();
	protected abstract int[] getButtonGlyphResourceIds();
	protected abstract int[] getButtonTextResourceIds();
	protected abstract int getInflateId();
	protected abstract int getLayoutResource();
}
