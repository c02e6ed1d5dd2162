/*
 * Binds one remote temperature sensor item to a row. The row shows the name, the formatted
 * temperature or a no-reading text, and an accessibility description. It also shows a warning icon
 * or a progress bar, sets the text colors and tints a glyph. Each call to update sets the
 * visibility of the warning and progress views and the color of both texts on every path, so a
 * reused row keeps nothing from its previous item.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class TemperatureSensorViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout mEntireLayout;
    private TextView mName;
    private TextView mValue;
    private ImageView mWarning;
    private ProgressBar mProgressBar;
    private ImageView mGlyph;

    public TemperatureSensorViewHolder(LinearLayout layout) {
        super(layout);

        mEntireLayout = layout;
        mName = (TextView) layout.findViewById(R.id.rts_name);
        mValue = (TextView) layout.findViewById(R.id.rts_temp);
        mWarning = (ImageView) layout.findViewById(R.id.rts_warning);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.rts_progress_bar);
        mGlyph = (ImageView) layout.findViewById(R.id.rts_glyph);
    }

    public void update(RemoteTemperatureSensorItem rts, boolean isSelected) {
        mName.setText(rts.getDescription());

        // The value is rounded by the sensor's step value. When no temperature should be shown,
        // the no-reading string is still passed through the x_degrees format in its place.
        mValue.setText(String.format(getString(R.string.x_degrees),
		        ThermostatUtils.shouldShowTemperature(rts)
                        ? ThermostatUtils.formatSetpointWithStepValue(rts.getCurrentTempConverted(), rts.getStepValue())
                        : getString(R.string.temperature_sensor_no_reading)));

        // The description reuses the texts just set, so it matches what is displayed. Without a
        // reading it holds only the name.
        if (ThermostatUtils.shouldShowTemperature(rts)) {
            mEntireLayout.setContentDescription(String.format(getString(R.string.card_thermostat_temp_sensor), mName.getText(), mValue.getText()));
        } else {
            mEntireLayout.setContentDescription(mName.getText());
        }

        // Paired sensors use the open_sensor color and unpaired ones use closed_sensor. This is
        // the default for both texts and for the glyph.
        int textColor = getColor((rts.isPaired()) ? R.color.open_sensor : R.color.closed_sensor);

        // A pending update command takes precedence over the warning: the progress bar shows, the
        // warning is hidden and the default colors apply.
        if (rts.updateCommandWasSent()) {
            mWarning.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

            mName.setTextColor(textColor);
            mValue.setTextColor(textColor);
        } else {
            mProgressBar.setVisibility(View.GONE);

            if (ThermostatUtils.shouldShowWarning(rts)) {
                mWarning.setVisibility(View.VISIBLE);

                // In the warning state the name, the value and the warning icon are all red.
                mName.setTextColor(getColor(R.color.adc_accent_red));
                mValue.setTextColor(getColor(R.color.adc_accent_red));

	            BaseBrandingUtils.setImageViewTint(mWarning, getColor(R.color.adc_accent_red));
            } else {
                mWarning.setVisibility(View.GONE);

                mName.setTextColor(textColor);
                mValue.setTextColor(textColor);
            }
        }

        // Glyph color
        mGlyph.setVisibility(View.VISIBLE);

        int glyphColor;

        // The glyph gets a status color only for a selected sensor with no pending command: red
        // when the temperature is outside its threshold, otherwise green. For example, an
        // unselected sensor always gets the default text color.
        if (!rts.updateCommandWasSent() && isSelected) {
            if (rts.isTemperatureOutsideOfThreshold()) {
                glyphColor = getColor(R.color.adc_accent_red);
            } else {
                glyphColor = getColor(R.color.button_green);
            }
        } else {
            glyphColor = textColor;
        }

	    BaseBrandingUtils.setImageViewTint(mGlyph, glyphColor);
    }

    /**
     * Resources are resolved through itemView's context, so the holder needs no Context of its
     * own.
     */
    private int getColor(int colorResId) {
        return ContextCompat.getColor(this.itemView.getContext(), colorResId);
    }

    private String getString(int stringResId) {
        return this.itemView.getContext().getResources().getString(stringResId);
    }

}
