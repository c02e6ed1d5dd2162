/*
 * Renders one activity tile showing a day's step count against a goal, plus two error variants for
 * missing or unshared activity data. The constructor inflates the layout, caches the child views
 * and wires the header click to an optional listener. update hands steps, goal and a "timestamp is
 * today" flag to AmbientActivityTileHelper, then applies the returned model to the summary text,
 * the summary icon and the progress bar. The error methods hide the progress parts and show
 * warning icons. update turns those back, so the tile can move between states in any order.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject.AmbientProgressBarModel
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareGiverTileHeaderClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientActivityTileHelper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientCareGiverActivityTileView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Stays null until setOnHeaderClickListener is called; header taps before then do nothing
     * because of the safe call in the click handler.
     */
    private var headerClickListener: AmbientCareGiverTileHeaderClickListener? = null

    /**
     * These lateinit views are assigned in init, which runs from the constructor, so they are set
     * before any public method can run.
     */
    private lateinit var stepsProgressBar: AmbientProgressBarView
    private lateinit var stepsSummaryIcon: RtlImageView
    private lateinit var stepsSummary: AlarmTextView
    private lateinit var headerWarningIcon: RtlImageView
    private lateinit var noActivityDataIcon: RtlImageView
    private lateinit var navigationArrow: RtlImageView

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Passing this as the root attaches the inflated children to this layout, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.ambient_care_giver_activity_tile_view, this)

        stepsProgressBar = findViewById(R.id.steps_progress_bar)
        stepsSummaryIcon = findViewById(R.id.steps_summary_icon)
        stepsSummary = findViewById(R.id.steps_summary)
        noActivityDataIcon = findViewById(R.id.no_activity_data_icon)
        headerWarningIcon = findViewById(R.id.tile_header_warning_icon)
        navigationArrow = findViewById(R.id.tile_header_navigation_arrow)

        // The title is fixed, so it is set once here and not kept in a field.
        findViewById<AlarmTextView>(R.id.tile_header_title).setText(R.string.ambient_activity)

        val headerLayout = findViewById<ConstraintLayout>(R.id.tile_header)
        // The lambda reads headerClickListener at tap time, so a listener registered after
        // construction still receives clicks.
        headerLayout.setOnClickListener {
            headerClickListener?.onActivityTileHeaderClicked()
        }
    }

    fun update(stepsEvent: StepsEvent, stepsGoal: Int) {
        // The helper derives the summary text, icon rotation, tint and visibility, and the bar
        // value from steps and goal. It also gets whether dateMs falls on the current day, so an
        // older event can produce a different model than today's.
        val tileModel = AmbientActivityTileHelper.getAmbientProgressBarModel(stepsEvent.steps, stepsGoal, DateUtils.isToday(stepsEvent.dateMs))

        stepsSummary.setText(tileModel.stepsSummaryTextResId)
        stepsSummaryIcon.rotation = tileModel.stepsSummaryIconRotation
        stepsSummaryIcon.setTint(tileModel.stepsSummaryIconColorResId)
        stepsSummaryIcon.visibility = tileModel.stepsSummaryIconVisibility

        // The bar gets the helper's derived value rather than the raw step count, along with the
        // goal and the helper's icon color.
        val progressBarModel =
            AmbientProgressBarModel(tileModel.progressBarModelCurrentValue, stepsGoal, tileModel.progressBarModelIconColorResId)
        stepsProgressBar.update(progressBarModel)

        // These four lines undo showErrorState, so a tile that showed an error returns to the
        // normal layout on the next update.
        headerWarningIcon.visibility = View.GONE
        noActivityDataIcon.visibility = View.GONE
        navigationArrow.visibility = View.VISIBLE
        stepsProgressBar.visibility = View.VISIBLE
    }

    fun showNoActivityInfoFound() {
        showErrorState()

        // The message is set after showErrorState because the error state leaves stepsSummary
        // visible to carry this text.
        stepsSummary.setText(R.string.ambient_no_activity_info)
    }

    fun showActivityNotShared() {
        showErrorState()

        stepsSummary.setText(R.string.ambient_activity_not_shared)
    }

    /**
     * Shared by both error variants: it hides the progress bar, summary icon and navigation arrow
     * and shows both warning icons.
     */
    private fun showErrorState() {
        stepsProgressBar.visibility = View.GONE
        stepsSummaryIcon.visibility = View.GONE
        noActivityDataIcon.visibility = View.VISIBLE
        headerWarningIcon.visibility = View.VISIBLE
        navigationArrow.visibility = View.GONE
    }

    /**
     * Replaces any earlier listener; only one receives header clicks.
     */
    fun setOnHeaderClickListener(clickListener: AmbientCareGiverTileHeaderClickListener) {
        headerClickListener = clickListener
    }
}
