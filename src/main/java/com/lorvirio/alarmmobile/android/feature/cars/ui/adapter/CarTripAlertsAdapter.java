/*
 * Shows trip alerts in a RecyclerView, one row per TripAlertItem in the list passed in.
 * onCreateViewHolder inflates the row layout, and ViewHolderItem looks up its four views once.
 * onBindViewHolder then fills them from the item at the position: it hides the detail line when it
 * is empty, and it uses CarUtils to format the date and pick the icon. The adapter keeps the list
 * it was given and reads it on every count and bind.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CarTripAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TripAlertItem> mItems = new ArrayList<>();

    /**
     * Stores the caller's list itself rather than a copy, replacing the empty default list; it
     * must not be null, because getItemCount calls size on it.
     */
    public CarTripAlertsAdapter(Context context, List<TripAlertItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_trip_alert_item, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripAlertItem dataItem = getItem(position);
        ViewHolderItem item = (ViewHolderItem) holder;
        item.mAlertDescription.setText(dataItem.getAlertDesc());

        // Visibility is set on both branches because a recycled row may still carry the state of
        // an earlier item; null or empty details hide the line and free its space (GONE).
        if (BaseStringUtils.isNullOrEmpty(dataItem.getAlertDetails()))
            item.mAlertDetail.setVisibility(View.GONE);
        else {
            item.mAlertDetail.setVisibility(View.VISIBLE);
            item.mAlertDetail.setText(dataItem.getAlertDetails());
        }

        // The date text comes from CarUtils, which formats the alert date with this adapter's
        // context.
        item.mAlertDate.setText(CarUtils.getCarTroubleConditionsTimeFormatted(mContext, dataItem.getAlertDate()));

        // The icon drawable is chosen from the alert type id, then tinted with the card text
        // color, so every alert icon shows in that one color whatever the drawable's own.
        item.mAlertIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                CarUtils.getAlertIcon(dataItem.getAlertTypeId())));
        BaseBrandingUtils.setImageViewTint(item.mAlertIcon,
                ContextCompat.getColor(mContext,
                        R.color.card_text_color));
    }

    private TripAlertItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the row's views so that binding does no view lookups; the fields are read directly by
     * onBindViewHolder in the enclosing adapter.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView mAlertDescription;
        private TextView mAlertDetail;
        private TextView mAlertDate;
        private ImageView mAlertIcon;

        public ViewHolderItem(View v) {
            super(v);

            mAlertDescription = v.findViewById(R.id.alert_description);
            mAlertDetail = v.findViewById(R.id.alert_detail);
            mAlertDate = v.findViewById(R.id.alert_date);
            mAlertIcon = v.findViewById(R.id.alert_icon);
        }
    }
}
