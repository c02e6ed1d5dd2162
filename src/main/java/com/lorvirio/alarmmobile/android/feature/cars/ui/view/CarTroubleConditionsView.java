/*
 * Controller for an existing trouble-conditions header view rather than a view itself: the
 * constructor binds the header's title and arrow, and refreshTroubleConditions updates visibility,
 * title and click action from the current issue list. Clicks hand a chosen fragment to the
 * listener, which may be null.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleConditionsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class CarTroubleConditionsView {
	private Context mContext;
	private LinearLayout mHeaderTroubleContainer;
	private TextView mHeaderTroubleTitle;
	private ImageView mMoreImage;
	private OnTroubleConditionsViewClickedListener mListener;

	/**
	 * The passed view must be a LinearLayout holding the description and arrow ids; visible only
	 * shows or hides the arrow.
	 */
	public CarTroubleConditionsView(Context context, View view, boolean visible, OnTroubleConditionsViewClickedListener listener) {
		mContext = context;
		mHeaderTroubleContainer = (LinearLayout)view;
		mHeaderTroubleTitle = (TextView) view.findViewById(R.id.trouble_description);
		mMoreImage = (ImageView)view.findViewById(R.id.arrow_more);
		mMoreImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		mListener = listener;
	}

	public void refreshTroubleConditions(List<CarIssueItem> carIssueItemList, CarItem selectedCar) {
		// An empty list hides the whole header, though the title and click listener are still set.
		mHeaderTroubleContainer.setVisibility(carIssueItemList.size() > 0 ? View.VISIBLE : View.GONE);
		mHeaderTroubleTitle.setText(getTroubleConditionsText(carIssueItemList));
		initOnClickListener(carIssueItemList, selectedCar);
	}

	private String getTroubleConditionsText(List<CarIssueItem> carIssueItemList) {
		// One issue shows its own description; two or more show the generic trouble-conditions
		// text.
		return (carIssueItemList.size() == 1) ? carIssueItemList.get(0).getIssueDesc() : mContext.getString(R.string.cars_trouble_conditions);
	}

	private void initOnClickListener(final List<CarIssueItem> carIssueItemList, final CarItem selectedCar) {
		// Each refresh replaces the click listener, so clicks use the list and car passed most
		// recently.
		mHeaderTroubleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details fragment opens only for a single issue that has error codes;
				// otherwise the list fragment opens. The fragment is built even when no listener
				// is set.
				AlarmFragment fragment = (carIssueItemList.size() == 1 && !carIssueItemList.get(0).isErrorCodeListEmpty()) 
						? CarTroubleDetailsFragment.newInstance(carIssueItemList.get(0)) 
						: CarTroubleConditionsFragment.newInstance();
				if (mListener != null) {
					mListener.troubleViewClicked(fragment);
				}
			}
		});
	}
	
	public interface OnTroubleConditionsViewClickedListener {
		public void troubleViewClicked(AlarmFragment fragment);
	}
	
}
