/*
 * Binds one sensor row. The name, glyph, primary status and secondary text all share the item's
 * color, and a checkbox mirrors and edits the item's checked state, telling the listener about
 * each change. The adapter can build rows through the one-argument constructor, or a row can be
 * built standalone with the five-argument one, which also sets the visibility of the checkbox and
 * primary status and binds at once. The secondary line shows bypassing text during bypass polling,
 * is hidden during unbypass polling, and otherwise shows the bypassed text or nothing.
 * onMasterButtonClick lets a master toggle check the row through the same check listener.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.util.MasterButtonClickListener;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class SensorViewHolder extends BaseRecyclableItemViewHolder<SensorStatusPresentable, OnRecyclerViewClickListener<SensorStatusPresentable>>
        implements MasterButtonClickListener {

    private AlarmTextView mSensorNameText, mSensorStatusTextPrimary, mSensorStatusTextSecondary;
    private ImageView mSensorIcon;

    private CheckBox mCheckBox;

    public SensorViewHolder(View itemView) {
        super(itemView);
        mSensorNameText = itemView.findViewById(R.id.sensor_name);
        mSensorStatusTextPrimary = itemView.findViewById(R.id.sensor_status_primary);
        mSensorStatusTextSecondary = itemView.findViewById(R.id.sensor_status_secondary);
        mSensorIcon = itemView.findViewById(R.id.sensor_glyph);
        mCheckBox = itemView.findViewById(R.id.sensor_check_box);
    }

    public SensorViewHolder(View itemView, final SensorStatusPresentable sensor, boolean showCheckbox,
                            boolean showPrimaryStatus, final OnRecyclerViewClickListener<SensorStatusPresentable> listener) {
        // Visibility is set only in this constructor, so rows bound through onBind alone keep the
        // visibility given by the layout.
        this(itemView);
        mCheckBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        mSensorStatusTextPrimary.setVisibility(showPrimaryStatus ?  View.VISIBLE : View.GONE);
        onBind(sensor, listener);
    }

    @Override
    public void onBind(final SensorStatusPresentable item, final OnRecyclerViewClickListener<SensorStatusPresentable> listener) {
        this.itemView.setContentDescription(item.getContentDescription());

        mSensorNameText.setText(item.getPrimaryText());
        // item.getColor() is a color resource id, resolved through the view's resources for the
        // text colors and the icon tint.
        mSensorNameText.setTextColor(itemView.getResources().getColor(item.getColor()));

        mSensorIcon.setImageResource(item.getGlyphResId());
        BaseBrandingUtils.setImageViewTint(mSensorIcon, itemView.getResources().getColor(item.getColor()));

        mSensorStatusTextPrimary.setText(item.getPrimaryDeviceStatusText());
        mSensorStatusTextPrimary.setTextColor(itemView.getResources().getColor(item.getColor()));

        // Device status 3 is shown highlighted in bold
        if (item.getDeviceStatus() == 3) {
            // Both branches reset the typeface and the enabled state, because a reused holder
            // would otherwise keep the bold styling of a previous item.
            mSensorStatusTextPrimary.setEnabled(true);
            mSensorStatusTextPrimary.setTypeface(mSensorStatusTextPrimary.getTypeface(), Typeface.BOLD);
        } else {
            mSensorStatusTextPrimary.setTypeface(mSensorStatusTextPrimary.getTypeface(), Typeface.NORMAL);
            mSensorStatusTextPrimary.setEnabled(false);
        }

        // The old listener is cleared before setChecked so that restoring a recycled row's state
        // does not call onItemClicked for the previous item.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(item.isChecked());
        // With no listener, this bind wires neither a row click nor a checkbox listener.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row flips the checkbox, which goes through the check listener
                    // below, so a row tap and a checkbox tap reach onItemClicked the same way.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
            });
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state is copied into the item before the listener runs, so the
                    // listener and later rebinds see it.
                    item.setChecked(mCheckBox.isChecked());
                    listener.onItemClicked(item);
                }
            });
        }

        mSensorStatusTextSecondary.setTextColor(itemView.getResources().getColor(item.getColor()));
        // Bypass polling takes precedence when both polling flags are set.
        if (item.isPollingForBypass()) {
            startPollingForBypass();
        } else if (item.isPollingForUnbypass()) {
            startPollingForUnbypass();
        } else {
            clearPolling(item.isSensorBypassed(), item.getSecondaryDeviceStatusText());
        }
    }

    private void startPollingForBypass() {
        mSensorStatusTextSecondary.setVisibility(View.VISIBLE);
        mSensorStatusTextSecondary.setText(R.string.bypassing_text);
    }

    private void startPollingForUnbypass() {
        mSensorStatusTextSecondary.setVisibility(View.GONE);
    }

    /**
     * Public, so callers can reset the secondary line directly: a bypassed sensor shows
     * bypassedText, and any other sensor has the line hidden.
     */
    public void clearPolling(boolean isBypassed, String bypassedText) {
        if (isBypassed) {
            mSensorStatusTextSecondary.setVisibility(View.VISIBLE);
            mSensorStatusTextSecondary.setText(bypassedText);
        } else {
            mSensorStatusTextSecondary.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMasterButtonClick(boolean isChecked) {
        // The checkbox's listener stays attached, so the item and the listener are updated as if
        // the row were tapped. Setting the state the checkbox already has fires nothing.
        mCheckBox.setChecked(isChecked);

    }
}
