/*
 * Shows a dropdown setting as a title and a current-selection text above a spinner that is shown
 * only while choosing. Tapping the linear layout reveals the spinner and opens it. updateContents
 * points the shared selection listener at the bound setting. With permission, it fills a new
 * adapter from the setting's items and preselects the item whose key equals the current value;
 * without permission, the controls are disabled. The listener ignores events for the position held
 * in mPosition. It sends a real change to the presenter, hides the spinner and refreshes the
 * selection text.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingSpinner;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class DropdownSettingViewHolder extends BaseItemViewHolder<DropdownSettingPresentable> {
    private DropdownSettingSpinner mSpinner;
    private LinearLayout mDropdownLinearLayout;
    private FrameLayout mDropdownMainLayout;
    private TextView mDropdownTitleText;
    private TextView mCurrentSelection;
    /**
     * Position last bound or last reported; onItemSelected drops any event for this position, so
     * the preselection made while binding is never sent to the presenter as a change.
     */
    private int mPosition;
    private DropdownItemSelectedListener mItemSelectedListener;

    public DropdownSettingViewHolder(SettingsFrameworkPresenter presenter, LinearLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);
        mDropdownLinearLayout = settingsRowLayout.findViewById(R.id.dropdown_linear_layout);
        mDropdownMainLayout = settingsRowLayout.findViewById(R.id.dropdown_layout);
        mSpinner = settingsRowLayout.findViewById(R.id.dropdown);
        mDropdownTitleText = settingsRowLayout.findViewById(R.id.dropdown_title);
        mCurrentSelection = settingsRowLayout.findViewById(R.id.dropdown_current_value);
        // One listener per holder, kept across binds; updateContents swaps its setting so events
        // always refer to the row currently shown.
        mItemSelectedListener = new DropdownItemSelectedListener();

        mDropdownLinearLayout.setOnClickListener(v -> {
            // The spinner is hidden after each selection or when nothing is selected, so it must
            // be made visible again before it can open.
            mSpinner.setVisibility(View.VISIBLE);
            mSpinner.performClick();
        });

        mSpinner.setOnItemSelectedListener(mItemSelectedListener);
    }

    /**
     * Loads the data.
     */
    @Override
    public void updateContents(final DropdownSettingPresentable setting) {
        // Set first so that any selection event raised by the adapter and selection calls below
        // reads this setting's items.
        mItemSelectedListener.mmSetting = setting;
        mDropdownMainLayout.setVisibility(View.VISIBLE);
        if (setting.hasPermissionToClick()) {
            DropdownAdapter adapter = new DropdownAdapter(setting.getDropdownSettingItems());
            mSpinner.setAdapter(adapter);

            // Reset so a position left over from an earlier binding cannot suppress a real change.
            // It stays at the spinner's default position when no item key matches the current value.
            mPosition = mSpinner.getSelectedItemPosition();

            // Example: keys "A", "B", "C" with current value "B" give mPosition 1 and select index
            // 1 without animation; when keys repeat, the last match wins. Each item key must be
            // non-null because equals is called on it.
            for (int i = 0; i < setting.getDropdownSettingItems().size(); i++) {
                if (setting.getDropdownSettingItems().get(i).getKey().equals(setting.getCurrentValue())) {
                    mPosition = i;
                    mSpinner.setSelection(i, false);
                }
            }
            mSpinner.setEnabled(true);
            ViewExtensionsKt.setEnabledAndAlpha(mDropdownLinearLayout, true);
        } else {
            // Without permission the spinner and its tap target are disabled and dimmed, yet the
            // title and current selection below are still filled in.
            mSpinner.setEnabled(false);
            ViewExtensionsKt.setEnabledAndAlpha(mDropdownLinearLayout, false);
        }
        mSpinner.setBackground(null);
        mDropdownTitleText.setText(setting.getName());
        // The setting name is formatted into a localized accessibility label for the title.
        mDropdownTitleText.setContentDescription(mDropdownTitleText.getContext().getString(
                R.string.accessibility_dropdown_menu, setting.getName()));
        updateCurrentSelectionOnUI(setting);
        mDropdownMainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the row whose key equals the current value; the last match wins. With no match, or an
     * empty description or accessibility text, each view falls back to the "select an option"
     * string.
     */
    private void updateCurrentSelectionOnUI(DropdownSettingPresentable item) {
        String selectedDescription = "";
        String selectedAccessibilityText = "";
        for (DropdownSettingItemRow row : item.getDropdownSettingItems()){
            if( row.getKey().equals(item.getCurrentValue()) ){
                selectedDescription = row.getDescriptionToShowWhenRowSelected();
                selectedAccessibilityText = mCurrentSelection.getContext().getString(
                        R.string.accessibility_dropdown_item_selected, row.getDropdownItemText());
            }
        }

        mCurrentSelection.setText(BaseStringUtils.isNullOrEmpty(selectedDescription)
                ? itemView.getContext().getResources().getString(R.string.setting_select_an_option)
                : selectedDescription);

        mCurrentSelection.setContentDescription(BaseStringUtils.isNullOrEmpty(selectedAccessibilityText)
                ? itemView.getContext().getResources().getString(R.string.setting_select_an_option)
                : selectedAccessibilityText);
    }

    /**
     * Exposes the setting's item list to the spinner; item ids are simply positions, so selection
     * positions index this same list.
     */
    private class DropdownAdapter extends BaseAdapter {
        private List<DropdownSettingItemRow> mmDropdownSettingItemRows;

        DropdownAdapter(List<DropdownSettingItemRow> dropdownSettingItemRowList) {
            mmDropdownSettingItemRows = dropdownSettingItemRowList;
        }

        @Override
        public int getCount() {
            return mmDropdownSettingItemRows.size();
        }

        @Override
        public DropdownSettingItemRow getItem(int position) {
            return mmDropdownSettingItemRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The platform dropdown item layout holds its text in android.R.id.text1; the
                // holder stored in the tag saves that lookup when a view is recycled.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mmDescription.setText(getItem(position).getDropdownItemText());
            // Gives each option an accessibility click description with the localized "select"
            // text.
            ViewExtensionsKt.updateClickActivationText(
                    holder.mmDescription, convertView.getContext().getString(R.string.accessibility_dropdown_select));

            return convertView;
        }

        private class ViewHolder {
            TextView mmDescription;
            ViewHolder(View convertView){
                mmDescription = convertView.findViewById(android.R.id.text1);
            }
        }
    }

    public class DropdownItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private DropdownSettingPresentable mmSetting;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mPosition == position) {
                return;
            }

            // position indexes the list the adapter was built from, which is the bound setting's
            // item list.
            DropdownSettingItemRow setting = mmSetting.getDropdownSettingItems().get(position);

            mPresenter.onDropdownItemSelected(setting, mmSetting.getUniqueMobileSettingId());
            // Recorded so a repeat event for the same choice is ignored.
            mPosition = position;

            mSpinner.setVisibility(View.GONE);
            updateCurrentSelectionOnUI(mmSetting);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Hides the spinner again; the tap layout reveals it on the next tap.
            mSpinner.setVisibility(View.GONE);
        }
    }
}
