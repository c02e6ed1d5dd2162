/*
 * Flattens a list of cars into one scrolling list of trouble conditions, grouped per car.
 * initElements turns each car that has an issue list into a header row with the car's name, one
 * row per issue and a footer row. Each element reports its layout resource id as its view type;
 * onCreateViewHolder inflates that id and picks the matching holder, and onBindViewHolder hands
 * the element to the holder's bind. Tapping an issue row passes its CarIssueItem to the listener,
 * and setAdapterItems rebuilds the rows from new cars.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CarTroubleConditionsAdapter extends RecyclerView.Adapter<CarTroubleConditionsAdapter.BaseViewHolder> {

    private List<CarIssueElement> mItems = new ArrayList<>();
    private Context mContext;
    private CarTroubleAdapterInterface mListener;

    /**
     * The flattened element list is built once here from the given cars, so cars added to or
     * removed from that list later are not seen until setAdapterItems is called.
     */
    public CarTroubleConditionsAdapter(Context context, List<CarItem> items, CarTroubleAdapterInterface listener){
        mContext = context;
        mItems = initElements(items);
        mListener = listener;
    }

    /**
     * Example: car A with two issues and car B whose issue list is null give four rows: header A,
     * issue, issue, footer; B is skipped with no header. A car with an empty issue list still gets
     * a header and a footer with nothing between them. The list of cars itself must not be null.
     */
    private List<CarIssueElement> initElements(List<CarItem> carItemList) {

        List<CarIssueElement> carIssueList = new ArrayList<>();

        for(CarItem item : carItemList) {

            if (item.getIssuesList() != null) {
                carIssueList.add(new IssueHeaderElement(item.getName()));

                for (CarIssueItem issueItem : item.getIssuesList()) {
                    carIssueList.add(new IssueElement(issueItem));
                }
                carIssueList.add(new IssueFooterElement());
            }
        }

        return carIssueList;
    }

    @Override
    public CarTroubleConditionsAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is the layout resource id of the row
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        // The view type equals a layout id returned by an element's getViewType, so every element
        // built by initElements matches one of these cases; any other id throws at once instead of
        // creating a holder that would cast the element wrongly.
        switch (viewType) {
            case R.layout.car_issue_footer:
                return new ViewHolderFooter(view);
            case R.layout.car_issue_header:
                return new ViewHolderHeader(view);
            case R.layout.car_issue_item:
                return new ViewHolderItem(view);
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Each holder casts the element to its own element class inside bind; the cast holds
        // because the holder was created for this same element's view type.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets RecyclerView recycle headers, issues and
        // footers as separate kinds, and lets onCreateViewHolder inflate the id directly.
        return mItems.get(position).getViewType();
    }

    private CarIssueElement getItem(int position) {
        return  mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Common base so that onBindViewHolder can bind any row without knowing its kind; each
     * subclass reads only the element class that matches its layout.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(CarIssueElement item);
    }

    public class ViewHolderItem extends BaseViewHolder {

        private ConstraintLayout mRowContainer;
        private TextView mIssueDescription;
        private TextView mIssueDetails;
        private ImageView mArrowErrorCodeDetails;
        private ImageView mIssueIcon;

        public ViewHolderItem(View v) {
            super(v);

            mRowContainer = v.findViewById(R.id.car_issue_item_container);
            mIssueDescription = v.findViewById(R.id.car_issue_description);
            mIssueDetails = v.findViewById(R.id.car_issue_details);
            mArrowErrorCodeDetails = v.findViewById(R.id.arrow_error_code_details);
            mIssueIcon = v.findViewById(R.id.car_issue_icon);
        }

        @Override
        void bind(final CarIssueElement element) {
            // The cast holds because this holder is only created for car_issue_item, which only
            // IssueElement reports as its view type.
            final CarIssueItem dataItem = ((CarTroubleConditionsAdapter.IssueElement) element).getIssueItem();

            mIssueDescription.setText(dataItem.getIssueDesc());
            // Issue types 43 and 15 show no date
            if (dataItem.getIssueTypeId() == 43
                    || dataItem.getIssueTypeId() == 15)
                mIssueDetails.setVisibility(View.GONE);
            else {
                mIssueDetails.setVisibility(View.VISIBLE);
                mIssueDetails.setText(CarUtils.getCarTroubleDetailDateAndTimeFormatted(mContext, dataItem.getIssueDate()));
            }

            // The icon comes from the issue type id and is tinted with the card text color, so
            // every issue icon shows in that one color.
            mIssueIcon.setImageDrawable(ContextCompat.getDrawable(
                    mContext, CarUtils.getTroubleConditionIcon(dataItem.getIssueTypeId())));
            BaseBrandingUtils.setImageViewTint(mIssueIcon,
                    ContextCompat.getColor(mContext, R.color.card_text_color));

            // A new click listener is set on each bind, so the tap refers to the element now
            // shown, not one bound earlier to this recycled row; with a null listener the tap does
            // nothing.
            mRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.showIssueDetails(((CarTroubleConditionsAdapter.IssueElement) element).getIssueItem());
                    }
                }
            });

            // The arrow shows only when the issue has error codes to open, and it is set on every
            // bind so that recycled rows do not keep it.
            mArrowErrorCodeDetails.setVisibility(dataItem.isErrorCodeListEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public class ViewHolderFooter extends BaseViewHolder {

        public ViewHolderFooter(View v) {
            super(v);
        }

        @Override
        void bind(CarIssueElement item) {
            // Footer has no data to bind
        }
    }

    public class ViewHolderHeader extends BaseViewHolder {

        private TextView mHeaderCarName;

        public ViewHolderHeader(View v) {
            super(v);

            mHeaderCarName = v.findViewById(R.id.header_car_name);
        }

        @Override
        void bind(CarIssueElement element) {
            // The cast holds because only IssueHeaderElement reports the header layout as its view
            // type.
            mHeaderCarName.setText(((CarTroubleConditionsAdapter.IssueHeaderElement) element).getName());
        }
    }

    //ADAPTER ELEMENT//////////////////////////////////////////////////////////////////////////////////
    private abstract class CarIssueElement {
        /**
         * Each element names its own row layout, and that id doubles as its RecyclerView view
         * type.
         */
        public abstract int getViewType();
    }

    private class IssueElement extends CarIssueElement {
        private CarIssueItem mIssueItem;

        public IssueElement(CarIssueItem item) {
            mIssueItem = item;
        }

        public CarIssueItem getIssueItem() {
            return mIssueItem;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_item;
        }
    }

    private class IssueFooterElement extends CarIssueElement {
        @Override
        public int getViewType() {
            return R.layout.car_issue_footer;
        }
    }

    private class IssueHeaderElement extends CarIssueElement {
        private String mName;

        public IssueHeaderElement(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_header;
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setAdapterItems(List<CarItem> items) {
        // The whole flattened list is replaced, so the full notifyDataSetChanged is used rather
        // than per-item notifications.
        mItems = initElements(items);
        notifyDataSetChanged();
    }
}
