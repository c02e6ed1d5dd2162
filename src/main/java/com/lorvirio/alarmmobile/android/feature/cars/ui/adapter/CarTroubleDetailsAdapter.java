/*
 * Lists the error codes of one car trouble, one row per CarErrorCodeItem, each with a learn-more
 * link. onCreateViewHolder inflates a single row layout, and onBindViewHolder takes the item at
 * the position and calls the holder's bind. bind fills in the code, the optional detail and the
 * date, and wires the link to the listener's searchInBrowser with that code. The adapter keeps the
 * list it was given and reads it on every count and bind.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CarTroubleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CarErrorCodeItem> mItems = new ArrayList<>();
    private CarErrorAdapterInterface mListener;

    /**
     * Keeps the caller's list, not a copy. The list and the listener are both used without null
     * checks, so each must be non-null for rows to show and for links to work.
     */
    public CarTroubleDetailsAdapter(Context context, List<CarErrorCodeItem> items, CarErrorAdapterInterface listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_trouble_detail_item, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarErrorCodeItem dataItem = getItem(position);
        ViewHolderItem item = (ViewHolderItem) holder;

        item.bind(dataItem);
    }

    private CarErrorCodeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView mErrorDescription;
        private TextView mErrorDetail;
        private TextView mErrorDate;
        private TextView mLearnMore;

        public ViewHolderItem(View v) {
            super(v);

            mErrorDescription = v.findViewById(R.id.error_description);
            mErrorDetail = v.findViewById(R.id.error_detail);
            mErrorDate = v.findViewById(R.id.error_date);
            mLearnMore = v.findViewById(R.id.error_learn_more);
        }

        public void bind(final CarErrorCodeItem dataItem) {

            // The error code is inserted into the cars_error_code string resource as a format
            // argument rather than shown bare.
            mErrorDescription.setText(mContext.getString(R.string.cars_error_code, dataItem.getErrorCode()));

            // Both branches set visibility because recycled rows keep the previous item's state;
            // null or empty details collapse the line.
            if (BaseStringUtils.isNullOrEmpty(dataItem.getErrorDetails()))
                mErrorDetail.setVisibility(View.GONE);
            else {
                mErrorDetail.setVisibility(View.VISIBLE);
                mErrorDetail.setText(dataItem.getErrorDetails());
            }

            // The date uses the same formatter as the issue dates in the trouble conditions list
            // and is given the item's UTC time.
            mErrorDate.setText(
                    CarUtils.getCarTroubleDetailDateAndTimeFormatted(mContext, dataItem.getErrorDateUtc()));

            // A fresh listener on each bind captures this row's item, so a recycled row searches
            // for the code it now shows.
            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.searchInBrowser(dataItem.getErrorCode());
                }
            });
        }
    }
}
