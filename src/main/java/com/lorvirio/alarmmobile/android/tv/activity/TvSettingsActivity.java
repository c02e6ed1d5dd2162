/*
 * Lets the TV user choose the camera switch delay from a spinner. Labels come from one resource
 * array and the stored numbers from a parallel one. The spinner starts on the entry that matches
 * the saved delay, and each selection writes the matching number back through the TV preferences
 * helper.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sectoralarm.sectoradc.R;

public class TvSettingsActivity extends BaseTvActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_settings);

        Spinner delaySpinner = (Spinner) findViewById(R.id.settings_camera_switch_delay_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(TvSettingsActivity.this, R.layout.tv_spinner_item, R.id.list_item_text,
                getResources().getStringArray(R.array.settings_camera_switch_delay_entries));
        adapter.setDropDownViewResource(R.layout.tv_spinner_list_item);
        delaySpinner.setAdapter(adapter);

        // Indexed in step with the entries array, so both arrays must list the same options in the
        // same order.
        final int[] delayOptions = getResources().getIntArray(R.array.settings_camera_switch_delay_values);
        final int cameraSwitchDelay = getTvPreferencesHelper().getCameraSwitchDelay();

        // Stops at the first match; if the saved delay matches no option, the spinner keeps its
        // default position.
        for (int i = 0; i < delayOptions.length; i++) {
            if (cameraSwitchDelay == delayOptions[i]) {
                delaySpinner.setSelection(i);
                break;
            }
        }

        delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getTvPreferencesHelper().setCameraSwitchDelay(delayOptions[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
