/*
 * Lists irrigation controllers by capitalized name, giving a plain closed view and a richer
 * drop-down view. Both views come from one inflated layout, with a ViewHolder kept in the view's
 * tag. The closed view hides the watering and done icons, and in toolbar mode it takes the
 * branding manager's toolbar text color. The drop-down view dims the watering icon unless a child
 * zone is watering, and marks the row that MainActivity reports as selected for
 * IrrigationControllerItem.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class IrrigationControllerListAdapter extends ArrayAdapter<IrrigationControllerItem> {

    /**
     * Typed as MainActivity rather than Context because rows need its branding manager and its
     * selected-index lookup.
     */
    private MainActivity mContext;
    /**
     * Fixed at construction; only the closed view reads it.
     */
    private boolean mIsInToolbar;

    /**
     * Constructor
     */
    public IrrigationControllerListAdapter(MainActivity context,
                                           int resourceId,
                                           List<IrrigationControllerItem> controllerList) {
        super(context, resourceId, controllerList);
        this.mContext = context;
        this.mIsInToolbar = false;
    }

    /**
     * Constructor to indicate whether adapting in the toolbar or not
     */
    public IrrigationControllerListAdapter(MainActivity context,
                                           int resourceId,
                                           List<IrrigationControllerItem> controllerList,
                                           boolean isInToolbar) {
        super(context, resourceId, controllerList);
        this.mContext = context;
        this.mIsInToolbar = isInToolbar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only for new views.
        if (convertView == null) {
            convertView = buildConvertView(parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        IrrigationControllerItem item = getItem(position);

        // The closed view never shows the checkmark or the watering icon; both are set on every
        // bind so a reused view is reset.
        holder.doneIcon.setVisibility(View.GONE);
        holder.textView.setText(BaseStringUtils.capitalize(item.getControllerName()));

        // Outside the toolbar the text keeps the layout's own color.
        if(mIsInToolbar){
            holder.textView.setTextColor(mContext.getAlarmApplication().getBrandingManager().getToolbarTextColor());
        }

        holder.wateringIcon.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = buildConvertView(parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        IrrigationControllerItem item = getItem(position);

        holder.textView.setText(BaseStringUtils.capitalize(item.getControllerName()));

        // Set the percentage opacity for the controller watering icon based on whether any child
        // zones for this controller are currently watering.
        if (item.isChildZoneWatering()) {
            holder.wateringIcon.setAlpha(1f);
        } else {
            // Not watering gives a faded icon at 30% opacity; watering gives full opacity.
            holder.wateringIcon.setAlpha(.3f);
        }

        // The checkmark goes on the row whose position equals the index MainActivity holds for
        // this item class. Any index that matches no position marks no row.
        int index = mContext.getSelectedIndex(IrrigationControllerItem.class);
        if (position == index) {
            holder.doneIcon.setVisibility(View.VISIBLE);
        } else {
            holder.doneIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inflates against the parent for layout params, without attaching, because the list view adds
     * the row itself. The holder is stored as the tag so getView and getDropDownView can cast
     * getTag back.
     */
    private View buildConvertView(ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.irrigation_controller_list_item, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.wateringIcon = view.findViewById(R.id.watering_icon_image_view);
        holder.textView = view.findViewById(R.id.controller_name_text);
        holder.doneIcon = view.findViewById(R.id.done_icon_image_view);

        view.setTag(holder);

        return view;
    }

    private class ViewHolder {
        ImageView wateringIcon;
        TextView textView;
        ImageView doneIcon;
    }
}
