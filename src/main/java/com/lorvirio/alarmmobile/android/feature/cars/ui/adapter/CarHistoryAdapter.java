/*
 * Shows day summaries of car trips in a RecyclerView, where each day is either one collapsed row
 * or expanded into a header, one row per trip and a footer. setAdapterItems flattens the days into
 * mDataset, using mExpandedDataset to decide each day's form. Tapping a day row expands or
 * collapses it in place with per-row insert and remove notifications. Each row's view type is the
 * layout resource it inflates, and each view holder binds one element kind. Tapping a trip row
 * hands the listener the full day list, the trip's index within its day and the day's index.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.IndicatorItem;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.AlarmTextAlignmentWrapper;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarCollapsedDayElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayFooterElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayHeaderElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripIndicatorsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarHistoryAdapter extends RecyclerView.Adapter<CarHistoryAdapter.BaseViewHolder>
{
    /**
     * The day list last given to setAdapterItems. Trip clicks look up the day index here and pass
     * this list to the listener.
     */
    private List<CarDayTrips>       mCarDayTripsList;

    private Context                 mContext;

    /**
     * Set in onAttachedToRecyclerView and read by isAnimationRunning, so toggling a day needs the
     * adapter to be attached first.
     */
    private RecyclerView            mRecyclerView;

    /**
     * The flat rows actually displayed. Indexes here are adapter positions, so every change to
     * this list is followed by a matching notify call.
     */
    private List<CarHistoryElement> mDataset         = new ArrayList<>();

    /**
     * Days currently expanded. Lookups rely on CarDayTrips equality, which matches by calendar
     * day.
     */
    private List<CarDayTrips>       mExpandedDataset = new ArrayList<>();

    private CarHistoryAdapterInterface mListener;

    public CarHistoryAdapter(@NonNull final Context context)
    {
        mContext = context;
    }

    public void setListener(@NonNull final CarHistoryAdapterInterface listener)
    {
        mListener = listener;
    }

    @NonNull
    private List<CarHistoryElement> initElements(@NonNull final List<CarDayTrips> carDayTripsList)
    {
        List<CarHistoryElement> carHistoryElementList = new ArrayList<>();
        for(int i = 0; i < carDayTripsList.size(); i++)
        {
            CarDayTrips carDayTrips = carDayTripsList.get(i);
            if(!mExpandedDataset.contains(carDayTrips))
            {
                carHistoryElementList.add(new CarCollapsedDayElement(carDayTrips));

            }
            else
            {
                carHistoryElementList.add(new CarDayHeaderElement(carDayTrips));
                for(TripItem tripItem : carDayTrips.getTripList())
                {
                    carHistoryElementList.add(new CarTripElement(tripItem, carDayTrips));
                }
                carHistoryElementList.add(new CarDayFooterElement(carDayTrips));
            }
        }
        return carHistoryElementList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        mRecyclerView = recyclerView;
    }

    @Override
    public CarHistoryAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        CarHistoryAdapter.BaseViewHolder viewHolder;
        // The view type is a layout resource id, so it is inflated directly and then matched to
        // its holder. Any other value throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType)
        {
            case R.layout.car_history_collapsed:
                viewHolder = new CarHistoryAdapter.ViewHolderCollapsed(view);
                break;
            case R.layout.car_history_header:
                viewHolder = new CarHistoryAdapter.ViewHolderHeader(view);
                break;
            case R.layout.car_history_item:
                viewHolder = new CarHistoryAdapter.ViewHolderItem(view);
                break;
            case R.layout.car_history_footer:
                viewHolder = new CarHistoryAdapter.ViewHolderFooter(view);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CarHistoryAdapter.BaseViewHolder viewHolder, int position)
    {
        viewHolder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each element reports its own layout id, which ties the element kinds to the holders
        // chosen in onCreateViewHolder.
        return mDataset.get(position).getViewType();
    }

    private CarHistoryElement getItem(int position)
    {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    /**
     * Rebuilds every row from scratch and refreshes the whole list. Any day whose date matches an
     * entry in mExpandedDataset is built expanded.
     */
    public void setAdapterItems(final List<CarDayTrips> carDayTripsList)
    {
        mDataset = initElements(carDayTripsList);
        mCarDayTripsList = carDayTripsList;
        notifyDataSetChanged();
    }

    public List<CarDayTrips> getExpandedDataset()
    {
        return mExpandedDataset;
    }

    /**
     * Only replaces the list and does not rebuild the rows. The new state shows once
     * setAdapterItems runs, so call this before it.
     */
    public void setExpandedDataset(List<CarDayTrips> carDayTripsList)
    {
        mExpandedDataset = carDayTripsList;
    }

    /**
     * Expands or collapses the day whose top row is at position. It returns early while the item
     * animator is running, so a tap cannot act while rows are still moving.
     */
    private void toggleExpandedSection(int position, CarDayTrips carDayTrips)
    {
        if(isAnimationRunning())
        {
            return;
        }
        if(mExpandedDataset.contains(carDayTrips))
        {
            mExpandedDataset.remove(carDayTrips);
            // remove the trip rows, then the footer below the header
            for(int i = 0; i < carDayTrips.getTripList().size(); i++)
            {
                // Each removal shifts the next row up to position + 1. For example, a header at 4
                // with two trips removes index 5 twice for the trips and once more for the footer.
                mDataset.remove(position + 1);
                notifyItemRemoved(position + 1);
            }
            mDataset.remove(position + 1);
            notifyItemRemoved(position + 1);
            // The header is swapped back to a collapsed row and notified as a change, so the same
            // position is rebound with the collapsed layout.
            mDataset.set(position, new CarCollapsedDayElement(carDayTrips));
            notifyItemChanged(position);
        }
        else
        {
            // Turns the collapsed row into a header and inserts the trips right after it. For
            // example, position 4 with two trips puts the trips at 5 and 6 and the footer at 7.
            mDataset.set(position, new CarDayHeaderElement(carDayTrips));
            notifyItemChanged(position);
            int i = 0;
            for(TripItem tripItem : carDayTrips.getTripList())
            {

                // The pre-increment puts the first trip at position + 1. After the loop, i equals
                // the trip count, which the footer index uses.
                mDataset.add(position + (++i), new CarTripElement(tripItem, carDayTrips));
                notifyItemInserted(position + i);
            }
            mDataset.add(position + i + 1, new CarDayFooterElement(carDayTrips));
            notifyItemInserted(position + i + 1);

            // The day is recorded only after its rows are in place, so a later initElements
            // rebuilds it in the same expanded form.
            mExpandedDataset.add(carDayTrips);
        }
    }

    private boolean isAnimationRunning()
    {
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        return itemAnimator != null && itemAnimator.isRunning();
    }

    /**
     * Builds the spoken day label. It gives the full weekday name in the device locale, formatted
     * in the time zone from AlarmDateUtils, followed by the date with the full month name.
     */
    private SpannableStringBuilder getHeaderTalkBack(@NonNull Date date)
    {
        Locale locale = mContext.getResources().getConfiguration().locale;
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", locale);
        sdf.setTimeZone(AlarmDateUtils.getTimeZone());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        AccessibilityExtensionsKt.appendWithSpace(builder, sdf.format(date));
        AccessibilityExtensionsKt.appendWithSpace(builder, CarUtils.getCarTripDateFormattedFullMonth(mContext, date.getTime()));
        return builder;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder
    {

        public BaseViewHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Each holder binds one element kind, chosen by the layout id the element reports.
         */
        abstract void bind(CarHistoryElement element);
    }

    /**
     * The collapsed row reuses the header's binding for the date and indicators. The header
     * constructor's null checks let this layout leave out the collapse arrow, header container and
     * indicators view. It still needs header_date, because bind sets it without a check.
     */
    public class ViewHolderCollapsed extends ViewHolderHeader
    {
        private ConstraintLayout mHeaderContainer;
        private ImageView        mAlertIcon;

        public ViewHolderCollapsed(View v)
        {
            super(v);
            ImageView arrow = v.findViewById(R.id.arrow_expand);
            mHeaderContainer = v.findViewById(R.id.header_collapsed);
            AccessibilityExtensionsKt.setTalkBackActionDescription(mHeaderContainer, mContext.getString(R.string.car_accessibility_expand));
            BaseBrandingUtils.setImageViewTint(arrow,
                    ContextCompat.getColor(mContext, R.color.car_arrow_gray));

            mAlertIcon = v.findViewById(R.id.alert_icon);
            BaseBrandingUtils.setImageViewTint(mAlertIcon, ContextCompat.getColor(mContext, R.color.car_alerts_red));
        }

        @Override
        public void bind(final CarHistoryElement element)
        {
            super.bind(element);
            mHeaderContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Finds the element's position at click time, because rows above it may have
                    // been inserted or removed since binding. A result of -1 means the element was
                    // replaced, so the tap is ignored.
                    int position = mDataset.indexOf(element);
                    if(position != -1)
                    {
                        toggleExpandedSection(position, element.getCarDayTrips());
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the icon's space in the row whether or not the day
            // has alerts.
            boolean hasTripAlerts = element.getCarDayTrips().getAlerts() > 0;
            mAlertIcon.setVisibility(hasTripAlerts ? View.VISIBLE : View.INVISIBLE);

            Date tripDate = element.getCarDayTrips().getDate();
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            // The spoken label is the weekday and date, with the driving-alerts phrase appended
            // only when the day has alerts.
            AccessibilityExtensionsKt.appendWithSpace(contentBuilder, getHeaderTalkBack(tripDate));
            if(hasTripAlerts)
            {
                contentBuilder.append(mContext.getString(R.string.car_accessibility_driving_alerts));
            }
            mHeaderContainer.setContentDescription(contentBuilder);
        }
    }

    public class ViewHolderHeader extends BaseViewHolder
    {
        private AlarmTextView       mHeaderDate;

        private CarTripIndicatorsView mIndicatorsView;

        private View mHeaderContainer;

        public ViewHolderHeader(View v)
        {
            super(v);

            // The arrow and the clickable header are optional, so the collapsed layout can share
            // this constructor.
            ImageView arrow = v.findViewById(R.id.arrow_collapse);
            if(arrow != null)
            {
                BaseBrandingUtils.setImageViewTint(arrow,
                        ContextCompat.getColor(mContext, R.color.car_arrow_gray));
            }

            mHeaderContainer = v.findViewById(R.id.header);
            if(mHeaderContainer != null)
            {
                AccessibilityExtensionsKt.setTalkBackActionDescription(mHeaderContainer,
                        mContext.getString(R.string.car_accessibility_collapse));
            }
            mHeaderDate = v.findViewById(R.id.header_date);
            mIndicatorsView = v.findViewById(R.id.indicators);
        }

        @Override
        void bind(final CarHistoryElement element)
        {
            final CarDayTrips carDayTrips = element.getCarDayTrips();
            String date = CarUtils.getCarTripDateFormattedForTripsList(mContext, carDayTrips.getDate().getTime());
            mHeaderDate.setText(date);

            if(mHeaderContainer != null)
            {
                // Tapping the expanded header collapses the day. The position is looked up at
                // click time, as in the collapsed row.
                mHeaderContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = mDataset.indexOf(element);
                        if(position != -1)
                        {
                            toggleExpandedSection(position, carDayTrips);
                        }
                    }
                });
                mHeaderContainer.setContentDescription(getHeaderTalkBack(carDayTrips.getDate()));
            }

            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            ArrayList<IndicatorItem> indicatorItemList = new ArrayList<>();
            // Each metric appears only when CarUtils does not mark it unknown. The visible
            // indicators and the spoken description are built in the same order: duration, fuel,
            // distance, efficiency.
            if(!CarUtils.isUnknownInfo((double) carDayTrips.getDuration()))
            {
                IndicatorItem indicatorDuration = new IndicatorItem(R.drawable.icn_timer,
                        mContext.getString(R.string.car_trip_duration),
                        AlarmDateUtils.getHoursAndMinutes(mContext, carDayTrips.getDuration()));
                indicatorItemList.add(indicatorDuration);
                String hoursAndMinutes = AlarmDateUtils.getTalkBackHoursAndMinutes(mContext, carDayTrips.getDuration());
                AccessibilityExtensionsKt.appendWithSpace(contentBuilder, mContext.getString(R.string.car_accessibility_trip_duration, hoursAndMinutes));
            }

            if(!CarUtils.isUnknownInfo((carDayTrips.getFuelConsumed())))
            {
                String fuelUsed = CarUtils.getCarFuelUsedDailyTrip(mContext, carDayTrips.getFuelConsumed(), carDayTrips.getDistanceUnit());
                IndicatorItem fuel = new IndicatorItem(R.drawable.icn_car_fuel,
                        mContext.getString(R.string.car_fuel_used),
                        fuelUsed);
                indicatorItemList.add(fuel);
                String fuelUsedTalkBack = CarUtils.getCarFuelUsedTalkBack(mContext,
                        carDayTrips.getFuelConsumed(), carDayTrips.getDistanceUnit());
                AccessibilityExtensionsKt.appendWithSpace(contentBuilder, mContext.getString(R.string.car_accessibility_fuel_used, fuelUsedTalkBack));
            }

            if(!CarUtils.isUnknownInfo((carDayTrips.getDistance())))
            {
                String distance = CarUtils.getCarTripDistance(mContext, carDayTrips.getDistance(), carDayTrips.getDistanceUnit());
                IndicatorItem indicatorDistance = new IndicatorItem(R.drawable.icn_car_trip_distance,
                        mContext.getString(R.string.car_distance),
                        distance);
                indicatorItemList.add(indicatorDistance);
                String distanceTalkBack = CarUtils.getCarTripDistanceTalkBack(mContext,
                        carDayTrips.getDistance(), carDayTrips.getDistanceUnit());
                AccessibilityExtensionsKt.appendWithSpace(contentBuilder, mContext.getString(R.string.car_accessibility_distance, distanceTalkBack));
            }

            // Efficiency comes from CarDayTrips, computed from the rounded distance and the fuel,
            // and is 0 when its divisor is zero.
            if(!CarUtils.isUnknownInfo(carDayTrips.getEfficiency()))
            {
                String efficiency = CarUtils.getCarEfficiency(mContext,
                        carDayTrips.getEfficiency(), carDayTrips.getDistanceUnit());
                IndicatorItem indicatorEfficiency = new IndicatorItem(R.drawable.icn_car_efficiency,
                        mContext.getString(R.string.car_efficiency),
                        efficiency);
                indicatorItemList.add(indicatorEfficiency);
                String efficiencyTalkBack = CarUtils.getCarEfficiencyTalkBack(mContext,
                        carDayTrips.getEfficiency(), carDayTrips.getDistanceUnit());
                AccessibilityExtensionsKt.appendWithSpace(contentBuilder, mContext.getString(R.string.car_accessibility_efficiency, efficiencyTalkBack));
            }

            // If the layout has no indicators view, the values are computed but neither shown nor
            // announced.
            if(mIndicatorsView != null)
            {
                mIndicatorsView.setElements(indicatorItemList);
                mIndicatorsView.setContentDescription(contentBuilder);
            }
        }
    }

    public class ViewHolderItem extends BaseViewHolder
    {
        private LinearLayout              mRowContainer;
        private AlarmTextAlignmentWrapper mHistoryDate;
        private AlarmTextAlignmentWrapper mHistoryTimeDuration;
        private AlarmTextAlignmentWrapper mHistoryDistance;
        private ImageView mAlertIcon;

        public ViewHolderItem(View v)
        {
            super(v);
            mHistoryDate = v.findViewById(R.id.history_date);
            mHistoryTimeDuration = v.findViewById(R.id.history_time_duration);
            mHistoryDistance = v.findViewById(R.id.history_distance);
            mRowContainer = v.findViewById(R.id.item);
            mAlertIcon = v.findViewById(R.id.alert_icon);
            BaseBrandingUtils.setImageViewTint(mAlertIcon, ContextCompat.getColor(mContext, R.color.car_alerts_red));
            BaseBrandingUtils.setImageViewTint((ImageView) v.findViewById(R.id.arrow_trip_details), ContextCompat.getColor(mContext, R.color.car_arrow_gray));
        }

        @Override
        void bind(final CarHistoryElement element)
        {
            // This holder is created only for the item layout, which trip rows report, so the cast
            // expects a CarTripElement.
            TripItem tripItem = ((CarTripElement) element).getTripItem();
            String tripTime = CarUtils.getCarTripTimeFormatted(mContext, tripItem.getStartTimeUTC());
            mHistoryDate.setText(tripTime);

            // Shows the trip's duration as given, while the day header sums durations after
            // CarUtils.getTrimmedDuration.
            mHistoryTimeDuration.setText(
                    AlarmDateUtils.getHoursAndMinutes(mContext, tripItem.getDuration()));

            int alertSize = tripItem.getTripAlertsList() != null ? tripItem.getTripAlertsList().size() : 0;
            boolean hasTripAlerts = alertSize > 0;
            mAlertIcon.setVisibility(hasTripAlerts ? View.VISIBLE : View.INVISIBLE);

            mHistoryDistance.setText(CarUtils.getCarTripDistance(mContext, tripItem.getDistance(),
                    tripItem.getDistanceUnits()));

            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            AccessibilityExtensionsKt.appendWithSpace(contentBuilder, CarUtils.getCarTripTimeTalkBack(mContext,
                    tripItem.getStartTimeUTC(), tripTime));
            AccessibilityExtensionsKt.appendWithSpace(contentBuilder,
                    AlarmDateUtils.getTalkBackHoursAndMinutes(mContext, tripItem.getDuration()));
            AccessibilityExtensionsKt.appendWithSpace(contentBuilder, CarUtils.getCarTripDistanceTalkBack(mContext,
                    tripItem.getDistance(), tripItem.getDistanceUnits()));
            if(hasTripAlerts)
            {
                contentBuilder.append(mContext.getString(R.string.car_accessibility_driving_alerts));
            }

            // The row's spoken text is start time, duration and distance, plus the alerts phrase
            // when there are alerts, with a custom description for the tap action.
            String actionDescription = mContext.getString(R.string.car_accessibility_history_trip_time_duration_distance_action);
            AccessibilityExtensionsKt.setTalkBackActionDescription(mRowContainer, contentBuilder, actionDescription);

            mRowContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mListener != null)
                    {
                        // Both indexes are computed at click time: the trip's index within its
                        // day, and the day's index in the last list passed to setAdapterItems,
                        // found by same-day equality.
                        int tripClickedPosition = element.getCarDayTrips().getTripList().indexOf(((CarTripElement) element).getTripItem());
                        int daySelected = mCarDayTripsList.indexOf(element.getCarDayTrips());
                        // The cast requires setAdapterItems to have been given an ArrayList; any
                        // other List type fails here.
                        mListener.showTripDetails((ArrayList<CarDayTrips>) mCarDayTripsList,
                                tripClickedPosition, daySelected);
                    }
                }
            });
        }
    }

    public class ViewHolderFooter extends BaseViewHolder
    {
        public ViewHolderFooter(View v)
        {
            super(v);
        }

        /**
         * The footer has no data to show, so binding leaves its view unchanged.
         */
        @Override
        void bind(final CarHistoryElement element)
        {
        }
    }
}
