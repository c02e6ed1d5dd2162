/*
 * RecyclerView adapter that draws each SettingItem as a basic_settings_layout row with a title, an
 * optional subtitle and a click action. The list is held by reference from setSettingsList, and
 * getItemCount reports 0 until a list is set. Each bind sets both the visible and the hidden
 * branch of every view, so recycled rows carry no state from earlier items.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class AppSettingsItemsAdapter extends RecyclerView.Adapter<AppSettingsItemsAdapter.ViewHolder> {
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mmName;
        private TextView mmSubtitle;
        private LinearLayout mmRow;
        
        /**
         * The title and subtitle views are looked up once per row and reused on every bind.
         */
        public ViewHolder(LinearLayout rowView) {
            super(rowView);
            
            this.mmName = rowView.findViewById(R.id.settings_title);
            this.mmSubtitle = rowView.findViewById(R.id.settings_subtitle);
            this.mmRow = rowView;
        }
    }

    private ArrayList<SettingItem> mmSettingsList;
    
    public void setSettingsList(ArrayList<SettingItem> settingsList) {
        mmSettingsList = settingsList;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.basic_settings_layout, parent, false);
        
        return new ViewHolder(row);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SettingItem item = mmSettingsList.get(position);
        
        holder.mmName.setText(item.getTitle());
        
        // A subtitle resource id of 0 or less means the item has none, and the row hides the view.
        if (item.getSubtitle() > 0) {
            holder.mmSubtitle.setVisibility(View.VISIBLE);
            holder.mmSubtitle.setText(item.getSubtitle());
        } else {
            holder.mmSubtitle.setVisibility(View.GONE);
        }
        

        // Clickable rows forward the tap to the item, while other rows drop any listener left from
        // recycling and are drawn disabled.
        if (item.isClickable()) {
            holder.mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.performClick();
                }
            });
            holder.mmRow.setClickable(true);
            ViewExtensionsKt.setEnabledAndAlpha(holder.mmRow, true);
        } else {
            holder.mmRow.setOnClickListener(null);
            holder.mmRow.setClickable(false);
            ViewExtensionsKt.setEnabledAndAlpha(holder.mmRow, false);
        }
    }

    @Override
    public int getItemCount() {
        // Before setSettingsList is called, the list shows no rows instead of failing on null.
        if (mmSettingsList == null)
        {
            return 0;
        }
        return mmSettingsList.size();
    }
}
