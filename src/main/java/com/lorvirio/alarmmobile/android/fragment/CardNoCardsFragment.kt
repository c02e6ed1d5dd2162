/*
 * Base for dashboard cards that show a single text row in the header when the user has no cards to
 * display. init binds the views and clears lastResponse, shouldRefreshCard stores the latest
 * cached dashboard card settings, and doRefreshCard rebuilds the header row from
 * cardDescriptionTextId and shouldShowCardIcon, which subclasses supply. noCardsShown reads the
 * stored settings, but doEditableCardsExist reads the application cache directly, so the two can
 * see different responses.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

abstract class CardNoCardsFragment : AlarmCardFragment() {
    private var root: LinearLayout? = null
    /**
     * Holds the settings taken from the cache by shouldRefreshCard; it is null until then, which
     * makes noCardsShown report true.
     */
    private var lastResponse: GetDashboardCardSettingsResponse? = null
    private var inflater: LayoutInflater? = null

    override fun init(view: View?) {
        // Throws if mContainer or view is null, because both are force-unwrapped here.
        mContainer!!.findViewById<View>(R.id.card_progress_bar).visibility = View.GONE
        root = view!!.findViewById(R.id.card_no_cards_root)
        inflater = LayoutInflater.from(alarmActivity)
        lastResponse = null
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    override fun shouldRefreshCard(): Boolean {
        // Returns true whenever a response is cached, after storing it. Returns false when none is
        // cached and leaves the stored response as it was.
        val newResponse = getCachedResponse(GetDashboardCardSettingsResponse::class.java)
        if (newResponse != null) {
            lastResponse = newResponse
            return newResponse == lastResponse
        }
        return false
    }

    /**
     * @return true if there are no cards chosen for display
     */
    protected fun noCardsShown(): Boolean {
        // A null stored response or a null list counts as no cards shown.
        val dashboardCardSettingsList = lastResponse?.dashboardCardSettingsList ?: return true
        // The callback does nothing, so only the helper's Boolean result matters, and it is
        // negated here.
        return !DashboardFragmentUtils.forEachEditableDashboardCard(dashboardCardSettingsList, alarmApplication, true) { _ -> }
    }


    override fun doRefreshCard() {
        mMainHeaderLayer.removeAllViews()
        root?.removeAllViews()

        inflater?.let {
            // Inflated without attaching so that it can be added below, after the old views are
            // removed. If inflater is still null, the views are cleared and the header stays
            // empty.
            val content = it.inflate(R.layout.card_add_cards_item, mMainHeaderLayer, false)

            val icon = content.findViewById<ImageView>(R.id.card_icon)
            if (shouldShowCardIcon()) {
                val brandingManager = alarmApplication.brandingManager
                BaseBrandingUtils.setImageViewTint(icon, brandingManager.brandingColor)
            } else {
                icon.visibility = View.GONE
            }

            mMainHeaderLayer.addView(content)
            mMainHeaderLayer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            val descriptionTextView = content.findViewById<TextView>(R.id.card_text)
            descriptionTextView.text = resources.getString(cardDescriptionTextId)
            descriptionTextView.setTextColor(getColor(R.color.header_text_color))
        }
    }

    /**
     * Iterate through GetDashboardCardSettingsResponse, returns true if any card can
     * be edited
     */
    protected fun doEditableCardsExist(): Boolean {
        // No cached settings means no editable cards.
        val dashboardCardSettingsResponse = alarmApplication.getCachedResponse(GetDashboardCardSettingsResponse::class.java) ?: return false
        val dashboardCardsSettingsList = dashboardCardSettingsResponse.dashboardCardSettingsList

        return DashboardFragmentUtils.forEachEditableDashboardCard(dashboardCardsSettingsList, alarmApplication, false) { _ -> }
    }

    override fun canRefresh() = true

    protected abstract val cardDescriptionTextId: Int

    /**
     * @return true if this Card should display the Card Icon
     */
    protected open fun shouldShowCardIcon() = true
}
