/*
 * Turns a list of setting presentables into RecyclerView rows, picking a view holder and layout
 * for each row from the item's view type number. The whole list is swapped through
 * setSettingsList, which triggers a full rebind. The presenter given at construction is passed
 * into every holder. Binding hands each holder the presentable at its position through update.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.BaseItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.DropdownSettingViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.GroupViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.InformativeViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.SliderSettingViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.TextViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.ToggleViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders.WebViewViewHolder;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Adapter associated with a Device's settings
 * Manages list construction and updates
 */
public class SettingItemsAdapter extends RecyclerView.Adapter<BaseItemViewHolder<? extends SettingPresentable>> {
    /**
     * Shared by every view holder this adapter creates.
     */
    private SettingsFrameworkPresenter mPresenter;

    private ArrayList<SettingPresentable> mSettingsList;

    public SettingItemsAdapter(SettingsFrameworkPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Add items to list and update it
     * @param dropdowns settings to show
     */
    public void setSettingsList(ArrayList<SettingPresentable> dropdowns) {
        // The list reference is stored directly, and notifyDataSetChanged makes RecyclerView drop
        // its cached rows and rebind every position.
        mSettingsList = dropdowns;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView asks this only for positions below getItemCount, so a null list, which counts
     * as zero items, is never indexed here.
     */
    @Override
    public int getItemViewType(int position) {
        //each setting has a view type
        return mSettingsList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // The list is null until setSettingsList runs, so the adapter shows an empty list rather
        // than failing.
        return mSettingsList != null ? mSettingsList.size() : 0;
    }

    @Override
    public BaseItemViewHolder<? extends SettingPresentable> onCreateViewHolder(ViewGroup parent, int viewType) {
        //they share the context from parent
        switch (viewType) {
            // The case numbers match the presentables' getViewType values; for example, a
            // DropdownSettingPresentable reports 2 and gets a DropdownSettingViewHolder with the
            // spinner layout. Each cast assumes the root of that layout is a LinearLayout, or a
            // FrameLayout for the slider, and a different root would throw ClassCastException.
            case 4:
                return new WebViewViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.basic_settings_layout));
            case 5:
                return new InformativeViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.basic_settings_layout));
            case 2:
                return new DropdownSettingViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.dropdown_setting_spinner_layout));
            case 1:
                return new GroupViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.basic_settings_layout));
            case 7:
                return new ToggleViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.toggle_settings_framework_layout));
            case 3:
                return new SliderSettingViewHolder(mPresenter, (FrameLayout) generateLayout(parent, R.layout.slider_setting_layout));
            case 6:
                return new TextViewHolder(mPresenter, (LinearLayout) generateLayout(parent, R.layout.text_setting_layout));
            default:
                // An unmatched view type falls back to the generic holder on the basic layout
                // instead of failing.
                return new BaseItemViewHolder<>(mPresenter, generateLayout(parent, R.layout.basic_settings_layout));
        }
    }

    //might need generate LinearLayout, so, use ViewGroup
    private ViewGroup generateLayout(ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // The holder was created for this position's view type, so it receives the kind of
        // presentable it expects; the raw type and the suppressed warning skip the generic check.
        holder.update(mSettingsList.get(position));
    }
}
