/*
 * Keeps its own copies of the last sensor and arming-state lists and turns the sensors into child
 * rows. Each setSensorsUI call clears both copies, refills them from the arguments, drops the old
 * rows, inflates one sensors_row per sensor, binds it through a SensorViewHolder and hides the
 * whole view when no sensors remain. The getters hand out those stored lists, so they reflect the
 * latest call.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.SensorViewHolder;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of sensor rows. Each call to setSensorsUI rebuilds the rows; with a click listener
 * the rows show a checkbox (used for selecting sensors), without one they only show status.
 */
public class SensorStatusView extends LinearLayout {

    /**
     * Filled only by setSensorsUI; clearing before adding means a null argument leaves it empty
     * rather than keeping the previous sensors.
     */
    private final ArrayList<SensorStatusPresentable> mSensors = new ArrayList<>();
    /**
     * Not used to build rows; it is kept only so getArmingStateItems can return what the last call
     * supplied.
     */
    private final ArrayList<ArmingStateItem> mArmingStateItems = new ArrayList<>();

    public SensorStatusView(Context context) {
        this(context, null);
    }

    public SensorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SensorStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setSensorsUI(List<SensorStatusPresentable> sensors, List<ArmingStateItem> armingStateItems,
                             OnRecyclerViewClickListener<SensorStatusPresentable> listener) {
        mSensors.clear();
        if (sensors != null) {
            mSensors.addAll(sensors);
        }
        mArmingStateItems.clear();
        if (armingStateItems != null) {
            mArmingStateItems.addAll(armingStateItems);
        }

        // Old rows must go first, otherwise every repeated call would stack a new set of rows
        // under the previous ones.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SensorStatusPresentable sensor : mSensors) {
            // Inflating with attachToRoot false still applies this parent's layout params, and the
            // row is then attached exactly once by addView.
            View row = inflater.inflate(R.layout.sensors_row, this, false);
            // The holder is not kept, so only what its constructor does to the row takes effect; a
            // null listener yields rows without selection.
            new SensorViewHolder(row, sensor, listener != null, true, listener);
            addView(row);
        }
        // GONE rather than INVISIBLE, so an empty list takes no space in the card.
        setVisibility(mSensors.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Returns the stored list itself; a caller changing it alters the saved state, but the rows
     * only change on the next setSensorsUI.
     */
    public List<SensorStatusPresentable> getSensors() {
        return mSensors;
    }

    public List<ArmingStateItem> getArmingStateItems() {
        return mArmingStateItems;
    }
}
