/*
 * Supplies the dashboard's card objects and a filter that runs a callback only on cards the user
 * can edit and that should currently appear. getDashboardCards builds a new list of card instances
 * on every call, with the reorderable cards ahead of the visible-only ones.
 * forEachEditableDashboardCard matches each DashboardCardListItem to its card fragment through
 * AlarmApplication. It then checks, in order, user editability, multi-system access permissions,
 * cached data and the card's own visibility rule before invoking the callback. Callers use its
 * Boolean result to learn whether the callback ran at least once.
 */
package com.lorvirio.alarmmobile.android.util

import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlDashboardCard
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment.AmbientCareGiverDashboardCard
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientActivityDashboardCard
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientCareReceiverFeelingDashboardCard
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientSettingsDashboardCard
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioDashboardCard
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsDashboardCard
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment.DailySummaryDashboardCard
import com.lorvirio.alarmmobile.android.feature.eventmessage.fragment.EventMessageDashboardCard
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsDashboardCard
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesDashboardCard
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDashboardCard
import com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment.IntercomDashboardCard
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityDashboardCard
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarDashboardCard
import com.lorvirio.alarmmobile.android.feature.switches.ui.fragment.SwitchesDashboardCard
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment.SystemRemindersDashboardCard
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.TemperatureSensorsDashboardCard
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsDashboardCard
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.IssuesDashboardCard
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterV2DashboardCard
import com.lorvirio.alarmmobile.android.fragment.ActionSetDashboardCard
import com.lorvirio.alarmmobile.android.fragment.AddCardsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.AlarmsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.BusinessHourDashboardCard
import com.lorvirio.alarmmobile.android.fragment.ContactUsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.DoorbellDashboardCard
import com.lorvirio.alarmmobile.android.fragment.EnergyDashboardCard
import com.lorvirio.alarmmobile.android.fragment.IrrigationDashboardCard
import com.lorvirio.alarmmobile.android.fragment.LightsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.LocksDashboardCard
import com.lorvirio.alarmmobile.android.fragment.MyDealerDashboardCard
import com.lorvirio.alarmmobile.android.fragment.NoCardsContactSupportCard
import com.lorvirio.alarmmobile.android.fragment.SensorsDashboardCard
import com.lorvirio.alarmmobile.android.fragment.ShadesDashboardCard
import com.lorvirio.alarmmobile.android.fragment.TasksDashboardCard
import com.lorvirio.alarmmobile.android.fragment.UiThemeTestDashboardCard
import com.lorvirio.alarmmobile.android.fragment.UpsellDashboardCard
import com.lorvirio.alarmmobile.android.fragment.VideoDashboardCard
import com.lorvirio.alarmmobile.android.fragment.WeatherDashboardCard
import com.lorvirio.alarmmobile.android.fragment.WellnessDashboardCard
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem

object DashboardFragmentUtils {

    /**
     * Returns a new ArrayList of newly constructed cards each time, so a caller can add to,
     * reorder or remove from it without affecting other callers.
     */
    @JvmStatic
    fun getDashboardCards(): ArrayList<DashboardCard> {
        val dashboardCards = ArrayList<DashboardCard>()

        // The order here is the order of the returned list: the reorderable cards come first, from
        // AlarmsDashboardCard through NoCardsContactSupportCard, and the visible-only cards follow
        // from SecurityDashboardCard onward.
        dashboardCards.addAll(arrayListOf(
                //############REORDERABLE CARDS################
                AlarmsDashboardCard(),
                IssuesDashboardCard(),
                BusinessHourDashboardCard(),
                AmbientSettingsDashboardCard(),

                //Sensors Menu item
                SensorsDashboardCard(),

                //Action Sets
                ActionSetDashboardCard(),

                //Add any custom cards
                AddCardsDashboardCard(),
                NoCardsContactSupportCard(),

                //############VISIBLE ONLY CARDS################
                //Main panel cards
                SecurityDashboardCard(),
                ImageSensorDashboardCard(),
                LocksDashboardCard(),
                GarageDoorsDashboardCard(),
                GatesDashboardCard(),

                //Video menu item
                VideoDashboardCard(),

                //Doorbell
                DoorbellDashboardCard(),

                //Lights and Switches menu item
                LightsDashboardCard(),
                SwitchesDashboardCard(),

                //Thermostat menu item
                ThermostatsDashboardCard(),

                //Weather menu item
                WeatherDashboardCard(),

                //Energy menu item
                EnergyDashboardCard(),

                //Contact us menu item
                ContactUsDashboardCard(),

                //Irrigation
                IrrigationDashboardCard(),

                //Wellness menu item
                WellnessDashboardCard(),

                //Upsells
                UpsellDashboardCard(),

                //My Dealer screen
                MyDealerDashboardCard(),

                //Cars menu item
                CarsDashboardCard(),

                // Access Control
                AccessControlDashboardCard(),

                //Audio menu item
                AudioDashboardCard(),

                //Temperature menu item
                TemperatureSensorsDashboardCard(),

                //SystemReminders menu item
                SystemRemindersDashboardCard(),

                //DailySummary card
                DailySummaryDashboardCard(),

                //EventMessages card
                EventMessageDashboardCard(),

                //SolarPanel card
                SolarDashboardCard(),

                //Shades card
                ShadesDashboardCard(),

                //Water card
                WaterV2DashboardCard(),

                //Tasks menu item
                TasksDashboardCard(),

                //Intercom menu item
                IntercomDashboardCard(),

                //Ambient Care giver card
                AmbientCareGiverDashboardCard(),

                //Ambient activity card
                AmbientActivityDashboardCard(),

                //Ambient how are you card
                AmbientCareReceiverFeelingDashboardCard()
        ))

        // our test UI theme menu item setup
        if ("release" == "embedded") {
            dashboardCards.add(0, UiThemeTestDashboardCard())
        }

        return dashboardCards
    }

    /**
     * Provides a guard for editable cards when iterating.
     * @param selectedOnly if false, the action doesn't check if the card is selected
     *
     * @return whether any action was executed
    **/
    @JvmStatic
    fun forEachEditableDashboardCard(
        cards: List<DashboardCardListItem>,
        alarmApplication: AlarmApplication,
        selectedOnly: Boolean,
        executeOnCard: (DashboardCardListItem) -> Unit): Boolean {
        // Stays false unless at least one card passes every check, so an empty list, or one with
        // no qualifying card, returns false.
        var cardExecuted = false
        cards.forEach {
            // Items the user cannot edit are skipped before any fragment lookup or permission work
            // is done.
            if (!it.isUserEditable) {
                // return@forEach leaves only this lambda call and moves on to the next item, like
                // continue in a loop.
                return@forEach
            }

            // Verify that we should be displaying it.
            alarmApplication.getDashboardCardFragment(it.cardType)?.let { reorderableCard ->
                val msaManager = MultiSystemAccessManager()
                // The card type has already been resolved to its card fragment, and items whose
                // type resolves to null are skipped silently. A new MultiSystemAccessManager is
                // created for each card and asked whether that card's permission checker is
                // satisfied.
                val hasPermission = msaManager.hasSufficientPermissions(reorderableCard.getPermissionsChecker())

                if (hasPermission) {
                    // Looked up by the data class the card declares, then handed to cardHasData on
                    // the next line.
                    val cardCachedResponse = alarmApplication.getCachedResponse(reorderableCard.getCardDataClass())
                    // Both the data check and the card's own shouldShowCard rule must pass; &&
                    // skips shouldShowCard when cardHasData is false.
                    if (reorderableCard.cardHasData(cardCachedResponse) && reorderableCard.shouldShowCard(alarmApplication)) {
                        // With selectedOnly false, every visible editable card qualifies; with it
                        // true, only items marked selected do. For example, three visible items of
                        // which one is selected give one callback.
                        if (!selectedOnly || it.isSelected) {
                            executeOnCard(it)
                            // Set only after the callback returns, so an exception thrown by
                            // executeOnCard propagates out and stops the iteration.
                            cardExecuted = true
                        }
                    }
                }
            }
        }

        // True when executeOnCard ran at least once.
        return cardExecuted
    }

}
