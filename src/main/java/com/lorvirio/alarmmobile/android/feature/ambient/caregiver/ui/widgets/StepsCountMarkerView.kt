package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.sectoralarm.sectoradc.R
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * A custom [MarkerView] used to display tool tip dialogue when user clicks the [BarEntry] in the [BarChart]
 */
class StepsCountMarkerView(context: Context) : MarkerView(
    context, R.layout.ambient_activity_history_bar_chart_tooltip
) {

    /**
     * Each view is resolved once from the inflated tooltip layout, so refreshContent never looks
     * them up again.
     */
    private val date: TextView = findViewById(R.id.date)
    private val stepsValue: TextView = findViewById(R.id.steps_value)
    private val stepsText: TextView = findViewById(R.id.steps_text)
    private val tooltipView: View = findViewById(R.id.tooltip_view)
    private val tooltipBorder: View = findViewById(R.id.tooltip_border)
    private val tooltipContainer: View = findViewById(R.id.tooltip_container)

    /**
     * currentDayOfYear is read from this calendar before refreshContent changes it, so it stays
     * fixed at the day the view was built.
     */
    private val calendar = GregorianCalendar()
    /**
     * Today's day of the year
     * Used to help finding the date corresponding to the x-axis values on the chart
     */
    private val currentDayOfYear = calendar[Calendar.DAY_OF_YEAR]
    /**
     * Today's year, so that each selected date is counted from the current year
     */
    private val currentYear = calendar[Calendar.YEAR]
    /**
     * The last selected bar chart's x value
     */
    private var prevValueX = -1f
    /**
     * The current selected bar chart's x value
     */
    private var currentValueX = -1f

    /**
     * Called every time the MarkerView is drawn, can be used to update the content
     * (user-interface)
     */
    override fun refreshContent(selectedBar: Entry?, highlight: Highlight?) {
        // Bars sit at x = i + 0.5 for i 0..6, with 6 being today; for example, x 2.5 maps to today
        // minus 4 days. With no entry x is -1, which equals the initial prevValueX, so nothing is
        // filled.
        currentValueX = selectedBar?.x ?: -1f

        //fill the UI only if a different bar has been selected, to prevent unnecessary change in tooltip
        if (currentValueX != prevValueX) {
            // display the date corresponding to the bar
            calendar[Calendar.YEAR] = currentYear
            calendar[Calendar.DAY_OF_YEAR] = currentDayOfYear - 6 + currentValueX.toInt()
            // Weekday on the first line and numeric date on the second, in the default locale.
            date.text = SimpleDateFormat("EEEE\nM/d/yyyy", Locale.getDefault()).format(calendar.timeInMillis)

            var stepsTextBottomMargin: Int

            //display tooltip with the no data text when the bar has no steps value
            if ((selectedBar != null && selectedBar.y == -1f)) {
                // y of -1 marks a day with no steps event, so only the no-data text is shown.
                stepsText.isVisible = false
                stepsValue.text = context.getString(R.string.ambient_no_data)
                stepsTextBottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_24)
            }
            //display tooltip with count value
            else {
                stepsText.isVisible = true
                // Uses default-locale grouping; for example, 12345 shows as "12,345" in a US
                // locale.
                stepsValue.text = NumberFormat.getInstance().format(selectedBar?.y)
                stepsTextBottomMargin = context.resources.getDimensionPixelSize(R.dimen.ambient_history_page_tooltip_bottom_margin)
            }
            (stepsValue.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = stepsTextBottomMargin
                // Assigning the params back makes the new bottom margin take effect.
                stepsValue.layoutParams = this
            }

            //shift up the tooltip with some padding if the count value is 0, to
            //make the tooltip view not to touch the zero line of bar chart
            val bottomPadding = if (selectedBar != null && selectedBar.y == -1f) {
                // No-data and zero-step bars get the same lift.
                context.resources.getDimensionPixelSize(R.dimen.dp_4)
            } else if (selectedBar != null && selectedBar.y == 0f) {
                context.resources.getDimensionPixelSize(R.dimen.dp_4)
            } else 0

            tooltipContainer.setPadding(0, 0, 0, bottomPadding)
            // Stored only after the content is filled, so redraws of the same bar skip all of the
            // work above.
            prevValueX = currentValueX

        }

        //update the tooltip background based on selected date
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // This runs on every draw, not only on a bar change. 0.5 is the first bar and 6.5 the
            // last, and those two get arrow variants. In landscape the background is left as it
            // is.
            val backgroundResourceId = when (currentValueX) {
                0.5f -> R.drawable.ambient_tooltip_background_center_left_arrow
                6.5f -> R.drawable.ambient_tooltip_background_right_arrow
                else -> R.drawable.ambient_tooltip_background
            }

            tooltipView.setBackgroundResource(backgroundResourceId)
            tooltipBorder.setBackgroundResource(backgroundResourceId)
        }

        // Called last so the marker is measured with the text just set.
        super.refreshContent(selectedBar, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centres the tooltip horizontally and puts its bottom edge on the highlighted point, so
        // it sits above the bar.
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }

}
