/*
 * Binds one trouble row: the description text, an arrow shown when the item asks for it, and a row
 * click that forwards the item to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TroubleItemPresentable;
import com.sectoralarm.sectoradc.R;

public class TroubleItemViewHolder extends BaseRecyclableItemViewHolder<TroubleItemPresentable, OnRecyclerViewClickListener<TroubleItemPresentable>>{


        public TextView mTroubleDescription;
        public ImageView mArrow;

        public TroubleItemViewHolder(View v) {
            super(v);
            mTroubleDescription = v.findViewById(R.id.trouble_description);
            mArrow = v.findViewById(R.id.trouble_arrow);
        }


    @Override
    public void onBind(final TroubleItemPresentable item, final OnRecyclerViewClickListener<TroubleItemPresentable> listener) {
        mTroubleDescription.setText(item.getPrimaryText());
        // INVISIBLE rather than GONE keeps the arrow's space, so descriptions line up whether or
        // not an arrow is shown.
        mArrow.setVisibility(item.shouldArrowBeVisible() ? View.VISIBLE : View.INVISIBLE);

        // Without a listener, this bind wires no click handler on the row.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item);
                }
            });
        }
    }
}
