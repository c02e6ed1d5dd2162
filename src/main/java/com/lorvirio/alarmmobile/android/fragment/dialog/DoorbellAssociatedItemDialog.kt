/*
 * Drives a polling multi-state item dialog shown during a doorbell call, where one integer item
 * type saved in the fragment arguments picks every type-specific piece: which request tags refresh
 * it, which response list supplies its items, which item IDs are polling, each item's desired
 * state, the display resources and the title and button strings. newInstance builds the base
 * dialog through MultiStateItemPollDialog.newInstance with strings from makeDialogArgs and then
 * adds the item type to the arguments, so the base factory must already have set arguments. The
 * overrides then read the type back through currentItem each time the base class calls them.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog

import android.os.Bundle
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.sectoralarm.sectoradc.R

/**
 * Doorbell call dialog for associated items that allow polling.
 *
 * Item types: 18 partitions, 21 locks, 28 lights, 36 garage doors, 73 readers, 108 intercom readers.
 */
class DoorbellAssociatedItemDialog :
    MultiStateItemPollDialog() {

    /**
     * The item type, kept in the arguments so that a dialog the system makes again keeps it.
     */
    private val currentItem: Int
        get() = requireArguments().getInt(ITEM_TYPE_KEY)

    /**
     * A tag counts only when it belongs to the current type; readers (73) accept both the list
     * request and the buzz-open request, so a BuzzOpenReaderRequest tag returns true for 73 but
     * false for 108, and any other type returns false.
     */
    override fun isUpdateRelevant(requestTag: String?): Boolean {
        return (LightsListRequest::class.java.canonicalName == requestTag && currentItem == 28)
            || (ReadersListRequest::class.java.canonicalName == requestTag && currentItem == 73)
            || (BuzzOpenReaderRequest::class.java.canonicalName == requestTag && currentItem == 73)
            || (GarageDoorsListRequest::class.java.canonicalName == requestTag && currentItem == 36)
            || (LocksListRequest::class.java.canonicalName == requestTag && currentItem == 21)
            || (SecuritySystemListRequest::class.java.canonicalName == requestTag && currentItem == 18)
            || (GetButterflyMXReadersListRequest::class.java.canonicalName == requestTag && currentItem == 108)
    }

    override fun getItemResources(args: Bundle): BaseResourcesCollection<*> {
        return getItemResourcesForType(currentItem)
    }

    /**
     * The when branches are tried in order and the first matching type check wins; any other
     * response yields an empty list instead of failing.
     */
    override fun <T : BaseResponse> getMultiStateItemList(response: T, extraData: Bundle): ArrayList<out MultiStateItem> = when (response) {
        is GetLightsListResponse -> response.lightsList
        is GetButterflyMXReadersListResponse -> response.readerItems
        is GetReadersListResponse -> response.readerItems
        is GetGarageDoorsListResponse -> response.garageDoorsList
        is GetLocksListResponse -> response.locksList
        is GetSecuritySystemListResponse -> response.armingStateItems
        else -> arrayListOf()
    }

    /**
     * Delegates to the type lookup so the base dialog never needs to know which kind of item it is
     * polling.
     */
    override fun getPollingIds(): Set<Int> {
        return getPollingIdsForType(currentItem)
    }

    override fun getDesiredState(itemId: Int): Int {
        return getDesiredStateForType(currentItem, itemId)
    }

    /**
     * Lights (28) and unknown types have no branch here, so they get an empty set and no item
     * counts as polling.
     */
    private fun getPollingIdsForType(itemType: Int): Set<Int> = when (itemType) {
        18 -> alarmApplication.uberPollingManager.pollingPartitionIds
        21 -> alarmApplication.uberPollingManager.pollingLockIds
        36 -> alarmApplication.uberPollingManager.pollingGarageDoorIds
        // Readers gather their IDs through AccessControlUtils from the polling manager instead of
        // reading one manager property directly.
        73 -> AccessControlUtils.getPollingIds(alarmApplication.uberPollingManager)
        108 -> alarmApplication.uberPollingManager.pollingButterflyMXBuzzOpenReaderIds
        else -> HashSet()
    }

    /**
     * Partitions unwrap their desired state through value, while the other types already return an
     * Int.
     */
    private fun getDesiredStateForType(itemType: Int, itemId: Int): Int = when (itemType) {
        18 ->  alarmApplication.uberPollingManager.getDesiredPartitionState(itemId).value
        21 -> alarmApplication.uberPollingManager.getDesiredLockState(itemId)
        36 -> alarmApplication.uberPollingManager.getDesiredGarageDoorState(itemId)
        73 -> AccessControlUtils.getDesiredReaderStateIncludingBuzzOpen(alarmApplication.uberPollingManager, itemId)
        // The intercom type returns this fixed value for every itemId, and unknown types fall
        // through to 0.
        108 -> 123
        else -> 0
    }

    private fun getItemResourcesForType(itemType: Int): BaseResourcesCollection<*> {
        return when (itemType) {
            // Partitions build an ArmingStateItemResourcesCollection only while the fragment has a
            // context; when context is null the arming resources from ItemResourceUtils are used
            // instead.
            18 -> context?.let {
                ArmingStateItemResourcesCollection(it)
            } ?: ItemResourceUtils.getArmingResources(context)
            21 -> ItemResourceUtils.getLockResources(context)
            36 -> ItemResourceUtils.getGarageResources(context)
            73 -> ItemResourceUtils.getReaderResources(context)
            28 -> ItemResourceUtils.getDoorbellLightResources(context)
            108 -> ItemResourceUtils.getIntercomReaderResources(context)
            else -> ItemResourceUtils.getArmingResources(context)
        }
    }

    /**
     * Holds the four string resource IDs for one item type, which newInstance passes on to the
     * base dialog.
     */
    private data class DialogArgs(
        val titleRes: Int,
        val neutralRes: Int,
        val negativeRes: Int,
        val positiveRes: Int,
    )

    companion object {
        /**
         * currentItem reads this key with Bundle.getInt, which returns 0 when it is absent, so
         * every type lookup then takes its else branch.
         */
        private const val ITEM_TYPE_KEY = "item_type"

        @JvmStatic
        fun newInstance(
            item: Int,
            requestCode: Int,
            listener: DialogListener,
            itemList: ArrayList<out Parcelable>,
            cancelable: Boolean,
            fetchDesiredState: Boolean,
            listItem: Bundle?
        ): MultiStateItemPollDialog = with(makeDialogArgs(item)) {
            // Inside with, titleRes and the button fields come from the DialogArgs that
            // makeDialogArgs returned; the item type is stored after the base factory returns, and
            // requireArguments throws if that factory left the arguments null.
            MultiStateItemPollDialog.newInstance(
                DoorbellAssociatedItemDialog(),
                listener,
                itemList,
                requestCode,
                titleRes,
                -1,
                neutralRes,
                negativeRes,
                positiveRes,
                cancelable,
                fetchDesiredState,
                listItem
            ).apply { requireArguments().putInt(ITEM_TYPE_KEY, item) }
        }

        /**
         * Unknown types get -1 for every resource ID. Readers (73) put buzz open on the neutral
         * button, while intercom readers (108) put it on the positive button and give the negative
         * button an empty string resource.
         */
        private fun makeDialogArgs(item: Int): DialogArgs = when(item) {
            18 -> DialogArgs(
                titleRes = R.string.doorbell_call_arming_dialog_select_partition,
                neutralRes = R.string.arming_dialog_disarm,
                negativeRes = R.string.arming_button_arm_stay,
                positiveRes = R.string.arming_button_arm_away,
            )
            21 -> DialogArgs(
                titleRes = R.string.locks_select_lock,
                neutralRes = R.string.cancel,
                negativeRes = R.string.lock,
                positiveRes = R.string.unlock
            )
            36 -> DialogArgs(
                titleRes = R.string.doorbell_call_garage_select_garage_door,
                neutralRes = R.string.cancel,
                negativeRes = R.string.close,
                positiveRes = R.string.open
            )
            73 -> DialogArgs(
                titleRes = R.string.doorbell_call_readers_select_door,
                neutralRes = R.string.reader_buzz_open,
                negativeRes = R.string.lock,
                positiveRes = R.string.unlock
            )
            28 -> DialogArgs(
                titleRes = R.string.doorbell_call_lights_dialog_select_light,
                neutralRes = R.string.cancel,
                negativeRes = R.string.lights_turn_on_device_name,
                positiveRes = R.string.lights_turn_off_device_name
            )
            108 -> DialogArgs(
                titleRes = R.string.doorbell_call_readers_select_door,
                neutralRes = R.string.cancel,
                negativeRes = R.string.empty_string,
                positiveRes = R.string.reader_buzz_open
            )
            else -> DialogArgs(-1, -1, -1, -1)
        }
    }
}
