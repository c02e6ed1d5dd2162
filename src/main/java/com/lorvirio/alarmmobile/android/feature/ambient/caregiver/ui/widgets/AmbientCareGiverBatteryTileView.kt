/*
 * Renders a battery tile whose progress bar shows a battery level, or a "no battery info" error
 * layout. The constructor inflates the layout, sets the header title, caches the views and
 * forwards header taps to a listener that may be registered later. update converts the level and
 * its maximum into a bar model through AmbientBatteryTileHelper. showErrorState swaps the bar for
 * the no-info text and warning icons.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareGiverTileHeaderClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientBatteryTileHelper
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientCareGiverBatteryTileView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Null until setOnHeaderClickListener runs; until then the safe call makes header taps a
     * no-op.
     */
    private var headerClickListener: AmbientCareGiverTileHeaderClickListener? = null

    private lateinit var batteryProgressBar: AmbientProgressBarView
    private lateinit var noBatteryInfoTextView: AlarmTextView
    private lateinit var noBatteryDataIcon: RtlImageView
    private lateinit var headerWarningIcon: RtlImageView
    private lateinit var navigationArrow: RtlImageView

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with this as root makes the children reachable by the findViewById calls that
        // follow.
        inflate(context, R.layout.ambient_care_giver_battery_tile_view, this)

        findViewById<AlarmTextView>(R.id.tile_header_title).setText(R.string.ambient_battery)

        batteryProgressBar = findViewById(R.id.battery_progress_bar)
        noBatteryInfoTextView = findViewById(R.id.no_battery_info)
        noBatteryDataIcon = findViewById(R.id.no_battery_data_icon)
        headerWarningIcon = findViewById(R.id.tile_header_warning_icon)
        navigationArrow = findViewById(R.id.tile_header_navigation_arrow)

        val headerLayout = findViewById<ConstraintLayout>(R.id.tile_header)
        // The listener field is read when the tap happens, not when the handler is installed, so
        // registering later still works.
        headerLayout.setOnClickListener {
            headerClickListener?.onBatteryTileHeaderClicked()
        }
    }

    fun update(batteryPercentage: Int, batteryPercentageMax: Int) {
        // Both the percentage and its maximum go to the helper, which builds the bar model; the
        // view does no scaling itself.
        batteryProgressBar.update(AmbientBatteryTileHelper.getProgressBarModel(batteryPercentage, batteryPercentageMax))
    }

    /**
     * Overwrites any previously set listener.
     */
    fun setOnHeaderClickListener(clickListener: AmbientCareGiverTileHeaderClickListener) {
        headerClickListener = clickListener
    }

    fun showErrorState() {
        // Hides the progress bar and navigation arrow and shows the no-info text plus both warning
        // icons; update does not change any of these visibilities.
        batteryProgressBar.visibility = View.GONE
        noBatteryInfoTextView.visibility = View.VISIBLE
        noBatteryDataIcon.visibility = View.VISIBLE
        headerWarningIcon.visibility = View.VISIBLE
        navigationArrow.visibility = View.GONE
    }
}
