/*
 * Renders the closed audio controller spinner row from the audio_selector layout. getView inflates
 * a row only when no recycled view is offered and keeps a ViewHolder in the view's tag. On every
 * call it writes the item's text through that holder.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Adapter for the audio controllers spinner.
 */
public class AudioControllersSpinnerAdapter extends BrandedSpinnerAdapter
{
	public AudioControllersSpinnerAdapter(AlarmMobile application, Spinner spinner, List<String> spinnerItemList)
	{
		// Hands both layout resources and the item list to the base adapter. getView below
		// inflates audio_selector on its own.
		super(application, spinner, R.layout.audio_selector, R.layout.camera_spinner_item, spinnerItemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled views already carry a holder in their tag, so inflation and the arrow icon
		// setup run once per view, not once per bind.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.audio_selector, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.update(getItem(position));

		return convertView;
	}

	/**
	 * Caches the text view so update skips the layout search. The dropdown arrow image is set
	 * once, because it is the same for every item.
	 */
	private class ViewHolder
	{
		TextView mmText;

		public ViewHolder(View layout)
		{
			mmText = layout.findViewById(R.id.audio_item_text);
			((ImageView) layout.findViewById(R.id.audio_item_arrow)).setImageResource(R.drawable.icn_dropdown_arrow);
		}

		public void update(String text)
		{
			mmText.setText(text);
		}
	}

}
