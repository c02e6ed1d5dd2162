package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an energy usage graph image with a colour-coded legend list.
 */
public class EnergyUsageView extends RelativeLayout
{
	// Energy usage graph image view
	private ImageView mImageView;

	// Energy usage progress bar
	private ProgressBar mProgressBar;

	// Energy usage legend list items
	private ArrayList<EnergyLegendListItem> mLegendItems;

	// Energy usage legend list item adapter
	private EnergyLegendItemAdapter mLegendItemAdapter;

	// Interface for listening to OnMeasure events
	private OnMeasureListener mOnMeasureListener;

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Constructors
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public EnergyUsageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// In edit mode, for example the layout preview, the view is not inflated and every field
		// stays null.
		if (!this.isInEditMode())
		{
			init();
		}
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Interfaces
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public interface OnMeasureListener
	{
		void onMeasureListenerEvent();
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Public methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Sets the OnMeasureListener
	public void setOnMeasureListener(OnMeasureListener onMeasureListener)
	{
		mOnMeasureListener = onMeasureListener;
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Overridden methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Called after super, so the listener can read the measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mOnMeasureListener != null)
		{
			mOnMeasureListener.onMeasureListenerEvent();
		}
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Energy legend item adapter
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     *
     * An adapter to populate the legend items for the buckets.  Has 1 color text view and 1 text view
     * per row.
	 */
	private class EnergyLegendItemAdapter extends ArrayAdapter<EnergyLegendListItem>
	{
		private int mmResource;	// The resource ID for a layout file containing a TextView to use when instantiating views.

		public EnergyLegendItemAdapter(Context context, int resource,
									   List<EnergyLegendListItem> objects)
		{
			super(context, resource, objects);
			mmResource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// If view isn't already inflated, inflate it
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// attachToRoot is false because the ListView adds the row itself.
				convertView = inflater.inflate(mmResource, parent, false);
			}

			// Add info to views
			EnergyLegendListItem item = getItem(position);

			TextView energyLegendItemTextView = (TextView)convertView.findViewById(R.id.row_text);
			TextView energyLegendItemColorTextView = (TextView)convertView.findViewById(R.id.row_color);

			// The colour is expected as hex digits without '#', for example "FF8800" becomes
			// "#FF8800". Color.parseColor throws IllegalArgumentException on anything else. The
			// text matches the background, so the cell shows only a colour swatch.
			energyLegendItemColorTextView.setTextColor(Color.parseColor("#" + item.getColor()));
			energyLegendItemColorTextView.setBackgroundColor(Color.parseColor("#" + item.getColor()));
			energyLegendItemTextView.setText(item.getText());

			return(convertView);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// All rows are disabled, so the legend cannot be selected or clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Private methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Inflate and get handles to energy views
	private void init()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this layout, so the findViewById calls below find the inflated children.
		layoutInflater.inflate(R.layout.energy_usage_view, this, true);

		mImageView = (ImageView)this.findViewById(R.id.energy_usage_graph);
		mProgressBar = (ProgressBar)this.findViewById(R.id.progress_bar);

		// Create legend list
		ListView legendList = (ListView)findViewById(R.id.energy_usage_sliding_drawer_content);
		mLegendItems = new ArrayList<>();
		// The adapter wraps mLegendItems itself, so updates must change this list in place, not
		// replace it.
		mLegendItemAdapter = new EnergyLegendItemAdapter(getContext(), R.layout.energy_legend_item, mLegendItems);
		legendList.setAdapter(mLegendItemAdapter);
		mLegendItemAdapter.notifyDataSetChanged();
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * public methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Updates the energy usage graph and energy usage legend/buckets with given values
	public void updateGraphAndLegend(Bitmap energyUsageGraphBitmap,
									 List<EnergyLegendListItem> energyLegendItems)
	{
		// Update the graphic display
		mImageView.setImageBitmap(energyUsageGraphBitmap);
		// Hides the progress bar once a graph arrives; nothing in this class shows it again.
		mProgressBar.setVisibility(View.GONE);

		// Add legend items to list and display
		mLegendItems.clear();
		// An empty list leaves the legend empty.
		mLegendItems.addAll(energyLegendItems);
		mLegendItemAdapter.notifyDataSetChanged();
	}
}
