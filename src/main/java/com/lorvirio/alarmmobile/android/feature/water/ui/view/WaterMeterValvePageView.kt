/*
 * Shows one water page: a water status row, a meter gauge with usage text and glyphs, and either a
 * valve button or a standalone valve row. The layout is inflated and its child views are cached
 * once at construction. Each `update()` call reads the current adapter, toggles each group's
 * visibility and fills the visible ones. Pulse animations mark a pending meter or valve poll and
 * are started and stopped in pairs. Click setters send a fixed device id to a
 * `CardWaterV2ClickListener`.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.util.BrandingUtils
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation
import com.lorvirio.alarmmobile.android.util.setEnabledAndAlpha
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AdapterView
import com.lorvirio.alarmmobile.android.view.PollingView
import com.sectoralarm.sectoradc.R

class WaterMeterValvePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PollingView,
    AdapterView<WaterMeterValvePresentableStateAdapter> {

    companion object

    private val constraintLayout: ConstraintLayout
    private val waterMeterGauge: GaugeView
    private val waterMeterUsage: TextView
    private val waterMeterVolumeUnit: TextView
    private val waterMeterDailyAverage: TextView
    private val waterMeterDailyAverageGlyph: ImageView
    private val waterMeterStatus: TextView
    private val waterMeterDeviceName: TextView
    private val waterMeterIssueTimestamp: TextView
    private val waterMeterIssueGlyph: ImageView
    private val waterMeterMalfunctionGlyph: ImageView
    private val waterMeterValveButton: LinearLayout
    private val waterMeterValveButtonGlyph: ImageView
    private val waterMeterValveButtonLabel: TextView
    private val waterMeterValveButtonStatus: TextView
    private val waterMeterValveButtonGroup: Group
    private val waterMeterGaugeGroup: Group

    private val waterStatus: TextView
    private val waterStatusType: TextView
    private val waterStatusGlyph: ImageView
    private val waterStatusGroup: Group

    private val waterValveGlyph: ImageView
    private val waterValveName: TextView
    private val waterValveStatus: TextView
    private val waterValveStandaloneGroup: Group

    /**
     * Null until `setAdapter` is called; `update` and `alignForStandaloneWaterValveView` return
     * early while it is null.
     */
    private var adapter: WaterMeterValvePresentableStateAdapter? = null
    /**
     * Kept so `stopPollingWaterMeter` can stop the same instance it started; null while no meter
     * poll is shown.
     */
    private var meterProgressPulseAnimation: ProgressPulseAnimation? = null
    /**
     * One instance covers the valve widgets of both the button layout and the standalone layout,
     * so whichever is visible pulses.
     */
    private var valveProgressPulseAnimation: ProgressPulseAnimation? = null

    init {
        // With `this` as root the inflated children are attached to this `LinearLayout`, and the
        // returned view is this layout, so the lookups below search the inflated tree.
        val view = LayoutInflater.from(context).inflate(R.layout.water_meter_valve_page_view, this)
        constraintLayout = view.findViewById(R.id.water_meter_valve_page_constraint_layout)
        waterStatusGroup = view.findViewById(R.id.water_status_group)
        waterStatusGlyph = view.findViewById(R.id.water_status_glyph)
        waterStatusType = view.findViewById(R.id.water_status_type)
        waterStatus = view.findViewById(R.id.water_status)
        waterMeterGaugeGroup = view.findViewById(R.id.water_meter_gauge_group)
        waterMeterGauge = view.findViewById(R.id.water_meter_gauge)
        waterMeterUsage = view.findViewById(R.id.water_meter_usage)
        waterMeterVolumeUnit = view.findViewById(R.id.water_meter_volume_unit)
        waterMeterDailyAverage = view.findViewById(R.id.water_meter_daily_average)
        waterMeterDailyAverageGlyph = view.findViewById(R.id.water_meter_daily_average_glyph)
        waterMeterStatus = view.findViewById(R.id.water_meter_status)
        waterMeterDeviceName = view.findViewById(R.id.water_meter_device_name)
        waterMeterIssueTimestamp = view.findViewById(R.id.water_meter_issue_timestamp)
        waterMeterIssueGlyph = view.findViewById(R.id.water_meter_issue_glyph)
        waterMeterMalfunctionGlyph = view.findViewById(R.id.water_meter_malfunction_glyph)
        waterMeterValveButtonGroup = view.findViewById(R.id.water_meter_valve_button_group)
        waterMeterValveButton = view.findViewById(R.id.water_meter_valve_button)
        waterMeterValveButtonGlyph = view.findViewById(R.id.water_meter_valve_button_glyph)
        waterMeterValveButtonStatus = view.findViewById(R.id.water_meter_valve_button_status)
        waterMeterValveButtonLabel = view.findViewById(R.id.water_meter_valve_button_label)
        waterValveStandaloneGroup = view.findViewById(R.id.water_valve_standalone_group)
        waterValveGlyph = view.findViewById(R.id.water_valve_glyph)
        waterValveName = view.findViewById(R.id.water_valve_name)
        waterValveStatus = view.findViewById(R.id.water_valve_status)

    }

    fun startPollingWaterMeter() {
        // Only the device name pulses for a meter poll, so the gauge and usage text stay readable.
        meterProgressPulseAnimation = ProgressPulseAnimation(waterMeterDeviceName)
        meterProgressPulseAnimation?.start()
    }

    fun stopPollingWaterMeter() {
        // The `?.` makes this do nothing when no meter animation is held.
        meterProgressPulseAnimation?.stop(true)
        meterProgressPulseAnimation = null
    }

    fun startPollingWaterValve() {
        // Both valve layouts are animated together because the caller need not know which one
        // `update` made visible.
        valveProgressPulseAnimation = ProgressPulseAnimation(arrayOf(
            waterMeterValveButtonGlyph,
            waterMeterValveButtonStatus,
            waterValveGlyph,
            waterValveStatus
        ))
        valveProgressPulseAnimation?.start()
    }

    fun stopPollingWaterValve() {
        valveProgressPulseAnimation?.stop(true)
        valveProgressPulseAnimation = null
    }

    /**
     * Each section sets the group's visibility first and writes content only when the group is
     * shown, so hidden views keep the values from an earlier update.
     */
    override fun update() {
        val adapter = adapter ?: return
        constraintLayout.contentDescription = adapter.contentDescription

        // Water Status View
        waterStatusGroup.setVisibilityVisibleOrGone(adapter.showWaterStatus)
        if (adapter.showWaterStatus) {
            waterStatusType.text = adapter.waterStatusType
            waterStatus.text = adapter.waterStatusDescription
            waterStatusGlyph.setImageResource(adapter.waterStatusIcon)
            waterStatusGlyph.setColorFilter(adapter.waterStatusIconColor)
        }

        // Start Water Meter View //
        waterMeterGaugeGroup.setVisibilityVisibleOrGone(adapter.showWaterMeterValveView)
        // The device name follows the gauge flag, but its text is set later whatever the flag is.
        waterMeterDeviceName.setVisibilityVisibleOrGone(adapter.showWaterMeterValveView)
        if (adapter.showWaterMeterValveView) {
            // Populate Water Meter Gauge //
            waterMeterGauge.currentValue = adapter.waterUsage.toFloat()
            waterMeterGauge.minValue = adapter.waterUsageMin.toFloat()
            waterMeterGauge.maxValue = adapter.waterUsageMax.toFloat()
            waterMeterGauge.fillColor = adapter.waterMeterStatusColor

            waterMeterGauge.showMarker = adapter.showAverageDailyWaterUsageOnGauge
            waterMeterGauge.markerValue = adapter.averageDailyWaterUsage.toFloat()
        }

        // Populate Water Usage text and Volume Units if shown //
        waterMeterUsage.setVisibilityVisibleOrGone(adapter.showWaterUsageText)
        waterMeterVolumeUnit.setVisibilityVisibleOrGone(adapter.showWaterUsageText)
        if (adapter.showWaterUsageText) {
            waterMeterUsage.text = adapter.waterUsageText
            waterMeterVolumeUnit.text = adapter.volumeUnitText
        }

        // Show the daily average water usage pill and glyph if adapter says so //
        waterMeterDailyAverage.setVisibilityVisibleOrGone(adapter.showAverageDailyWaterUsagePill)
        waterMeterDailyAverageGlyph.setVisibilityVisibleOrGone(adapter.showAverageDailyWaterUsagePill)
        if (adapter.showAverageDailyWaterUsagePill) {
            waterMeterDailyAverage.text = adapter.averageDailyWaterUsageText
            // `waterMeterStatusColor` also drives the gauge fill, the status text and the issue
            // glyph, so one value colours the whole meter.
            waterMeterDailyAverageGlyph.setTint(adapter.waterMeterStatusColor)
        }

        // Water Meter Status //
        waterMeterStatus.setVisibilityVisibleOrGone(adapter.showMeterWaterStatus)
        if (adapter.showMeterWaterStatus) {
            waterMeterStatus.text = adapter.waterMeterStatus
            // Here `waterMeterStatusColor` is resolved through `ContextCompat.getColor`, so it is
            // read as a colour resource id; the other uses pass the same value on unresolved.
            waterMeterStatus.setTextColor(ContextCompat.getColor(context, adapter.waterMeterStatusColor))
        }

        // Water Meter Issue Glyph //
        waterMeterIssueGlyph.setVisibilityVisibleOrGone(adapter.showWaterMeterIssueGlyph)
        if (adapter.showWaterMeterIssueGlyph) {
            waterMeterIssueGlyph.setImageResource(adapter.waterMeterIssueGlyph)
            waterMeterIssueGlyph.setTint(adapter.waterMeterStatusColor)
        }

        // Water Meter Malfunction Glyph //
        waterMeterMalfunctionGlyph.setVisibilityVisibleOrGone(adapter.showWaterMeterMalfunctionGlyph)
        if (adapter.showWaterMeterMalfunctionGlyph) {
            BrandingUtils.setHDImageViewTint(waterMeterMalfunctionGlyph, adapter.malfunctionColor)
        }

        // Water Meter Device Name //
        waterMeterDeviceName.text = adapter.deviceName

        // Water Meter Issue Timestamp //
        waterMeterIssueTimestamp.setVisibilityVisibleOrGone(adapter.showWaterMeterIssueTimestamp)
        if (adapter.showWaterMeterIssueTimestamp) {
            waterMeterIssueTimestamp.text = adapter.waterMeterIssueTimestamp
        }

        // Start Water Valve Button //
        waterMeterValveButtonGroup.setVisibilityVisibleOrGone(adapter.showWaterMeterValveButton)
        if (adapter.showWaterMeterValveButton) {
            // Dims and disables the button together when valve control is not allowed, while the
            // glyph and status still update.
            waterMeterValveButton.setEnabledAndAlpha(adapter.waterValveControlEnabled)
            waterMeterValveButtonGlyph.setImageResource(adapter.deviceStatusGlyph)
            BrandingUtils.setHDImageViewTint(waterMeterValveButtonGlyph, adapter.deviceStatusColor)
            waterMeterValveButtonStatus.text = adapter.deviceStatusText
        }
        // End Water Valve Button //

        // Start Standalone Water Valve View //
        waterValveStandaloneGroup.setVisibilityVisibleOrGone(adapter.showStandaloneWaterValveView)
        if (adapter.showStandaloneWaterValveView) {
            waterValveGlyph.setImageResource(adapter.deviceStatusGlyph)
            BrandingUtils.setHDImageViewTint(waterValveGlyph, adapter.deviceStatusColor)
            waterValveName.text = adapter.deviceName
            waterValveStatus.text = adapter.deviceStatusText
            waterValveStatus.setTextColor(adapter.deviceStatusColor)
            // Constraints are rebuilt on every update that shows the standalone valve, after its
            // content is set.
            alignForStandaloneWaterValveView()
        }
        // End Standalone Water Valve View

    }

    /**
     * Adjusts constraints for the standalone valve layout. With water status shown, the status
     * text is pinned to the parent's bottom. Otherwise the valve glyph is pinned to the parent's
     * start and the valve name wraps its content. These changes are not undone if a later update
     * hides the standalone view.
     */
    private fun alignForStandaloneWaterValveView() {
        val adapter = adapter ?: return
        // Vertically center the water status glyph
        val glyphLayoutParams = waterStatusGlyph.layoutParams as ConstraintLayout.LayoutParams
        // This is set before `clone`, because `clone` copies each child's current layout params;
        // if it were set afterwards, `applyTo` would restore the old bias.
        glyphLayoutParams.verticalBias = 0.5f
        waterStatusGlyph.layoutParams = glyphLayoutParams
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        if (adapter.showWaterStatus) {
            // Align the water status text with the bottom of the constraint layout
            constraintSet.connect(
                waterStatus.id, ConstraintSet.BOTTOM,
                constraintLayout.id, ConstraintSet.BOTTOM
            )
        } else {
            // Align the water valve glyph to the start of the constraint layout
            constraintSet.connect(
                waterValveGlyph.id, ConstraintSet.START,
                constraintLayout.id, ConstraintSet.START
            )
            // Without water status beside it, the name takes only its text width and no longer
            // fills the constraint space.
            constraintSet.constrainWidth(waterValveName.id, ConstraintSet.WRAP_CONTENT)
        }
        // Apply the modifications to the constraint layout
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Only stores the adapter; nothing is redrawn until `update` is called.
     */
    override fun setAdapter(adapter: WaterMeterValvePresentableStateAdapter?) {
        this.adapter = adapter
    }

    override fun getView(): View {
        return this
    }

    /**
     * Empty; polling feedback comes only from the meter and valve start/stop methods above.
     */
    override fun startPolling() {

    }

    override fun clearPolling() {

    }

    /**
     * Sets the click listener for the valve button, its label and its status of the [WaterMeterValvePageView].
     *
     * @param listener The [CardWaterV2ClickListener] notified when the valve button is clicked.
     * @param deviceId The deviceId for the valve that should be controlled.
     */
    fun setValveButtonClickListener(listener: CardWaterV2ClickListener, deviceId: Int) {
        // The label and status are hit targets too, so a tap anywhere on the button area acts as a
        // valve tap. `deviceId` is captured when the listener is set.
        listOf(waterMeterValveButton, waterMeterValveButtonLabel, waterMeterValveButtonStatus).forEach{
            it.setOnClickListener{
                listener.onValveButtonClick(deviceId)
            }
        }
    }

    /**
     * Sets the card body click listener for the [WaterMeterValvePageView].
     *
     * @param listener The [CardWaterV2ClickListener] notified when the card body is clicked.
     * @param deviceId The deviceId for the valve that should be controlled.
     */
    fun setCardBodyClickListener(listener: CardWaterV2ClickListener, deviceId: Int) {
        // A tap on the card body is reported through the same `onValveButtonClick` as the valve
        // button.
        this.constraintLayout.setOnClickListener{
            listener.onValveButtonClick(deviceId)
        }
    }
}
