/*
 * Keeps the doorbell call screen's device buttons and commands in step with cached device lists. A
 * model update, a polling start, a polling success or timeout, the showing of the call buttons,
 * and each command handed to the client all rerun updateButtons. updateButtons reads each type's
 * list from the application cache, marks a type busy when any of its ids is being polled, and
 * shows or hides one button per type. Lock, close and arming commands go straight to the client,
 * while open commands pass through openOrAskToDisarm. Intercom call events only log analytics,
 * except the finish event, which closes the view.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.presenter;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient;
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClientImpl;
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView;
import com.lorvirio.alarmmobile.android.feature.doorbell.wrapper.DoorbellLightGroupResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The doorbell call screen's devices. The associated items response spreads its devices into the
 * per-device responses, which are read back from the cache to draw one button per device type.
 * Commands that open something (unlock, open, buzz open) first offer to disarm armed partitions.
 */
public class DoorbellItemsPresenterImpl extends AlarmPresenterImpl<DoorbellItemsView, DoorbellItemsClient> implements DoorbellItemsPresenter {

    /**
     * Device type numbers passed to the view as the itemType of each button and dialog. They are
     * also the keys of the switches in openTheSelectedItems and getItemsForType.
     */
    static final int DEVICE_TYPE_ARMING = 18;
    static final int DEVICE_TYPE_LOCK = 21;
    static final int DEVICE_TYPE_LIGHT = 28;
    static final int DEVICE_TYPE_GARAGE_DOOR = 36;
    static final int DEVICE_TYPE_READER = 73;
    static final int DEVICE_TYPE_INTERCOM = 108;

    /**
     * States sent with commands and compared against getItemStatus. STATE_UNKNOWN is shown when
     * the items of one type disagree.
     */
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_CLOSED = 2;
    private static final int STATE_OPEN = 3;

    /**
     * Supplies the ids being polled for each device type; it is read on every button refresh to
     * decide busy flags.
     */
    private final UberPollingManager mUberPollingManager;
    private final IntercomAnalyticsLogger mAnalyticsLogger;

    public DoorbellItemsPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager,
                                      UberPollingManager uberPollingManager, IntercomAnalyticsLogger analyticsLogger) {
        super(alarmApplication, msaManager);
        mUberPollingManager = uberPollingManager;
        mAnalyticsLogger = analyticsLogger;
    }

    @Override
    protected DoorbellItemsClient createClient() {
        return new DoorbellItemsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    //region model updates
    @Override
    public void updateDoorbellAssociatedItems() {
        if (getClient() != null) {
            getClient().doGetDoorbellAssociatedItemsRequest(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T responseObject, Bundle requestData) {
        // Each of these callbacks lets the base class handle the event first, then redraws every
        // button from the cache.
        super.onUpdate(responseObject, requestData);
        updateButtons();
    }

    @Override
    public void onPollingStarted(Bundle requestData) {
        super.onPollingStarted(requestData);
        updateButtons();
    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T responseObject, Bundle requestData) {
        super.onUberPollingSucceeded(responseObject, requestData);
        updateButtons();
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T partialFailResponse, Bundle requestData) {
        super.onUberPollingTimeout(partialFailResponse, requestData);
        updateButtons();
    }

    @Override
    public void onShowingCallButtons() {
        updateButtons();
    }

    @Override
    public void onSystemOverviewClicked() {
        // Redraws at once from the current cache rather than waiting for the requested items.
        updateDoorbellAssociatedItems();
        updateButtons();
    }
    //endregion

    //region buttons
    /**
     * One button per device type that has devices. The system button shows when any has.
     */
    private void updateButtons() {
        DoorbellItemsView view = getView();
        if (view == null) {
            return;
        }

        boolean anyShown = false;
        // Uses |= rather than ||, so every type's update runs on each pass and each button is
        // shown or hidden even after an earlier type already returned true.
        anyShown |= updateButton(view, DEVICE_TYPE_LOCK, getLocks(), mUberPollingManager.getPollingLockIds(), hasWritePermission(PermissionEnum.LOCKS_IN_APP), true);
        anyShown |= updateLightsButton(view);
        anyShown |= updateButton(view, DEVICE_TYPE_GARAGE_DOOR, getGarageDoors(), mUberPollingManager.getPollingGarageDoorIds(), hasWritePermission(PermissionEnum.GARAGE_DOORS), true);
        // A reader counts as busy when its id is in either reader polling set, so the two sets are
        // merged first.
        anyShown |= updateButton(view, DEVICE_TYPE_READER, getReaders(), union(mUberPollingManager.getPollingReaderIds(), mUberPollingManager.getPollingBuzzOpenReaderIds()), hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS), true);
        // The intercom button checks permission through a checker object rather than a single
        // PermissionEnum.
        anyShown |= updateButton(view, DEVICE_TYPE_INTERCOM, getIntercomReaders(), mUberPollingManager.getPollingButterflyMXBuzzOpenReaderIds(), hasSufficientPermissions(new IntercomWritePermissionsChecker()), true);
        anyShown |= updateArmingButton(view);

        view.shouldShowSystemButton(anyShown);
    }

    /**
     * Hides the type's button and returns false for an empty list. Otherwise it reports the count,
     * a shared state, whether any item id is being polled and whether there is exactly one item,
     * then sends the control permission and returns true. Example: statuses 2, 2, 3 give state 0,
     * while statuses 3, 3 give 3.
     */
    private boolean updateButton(DoorbellItemsView view, int itemType, List<? extends MultiStateItem> items, Collection<Integer> pollingIds, boolean canControl, boolean colorImage) {
        if (items.isEmpty()) {
            view.hideButtonForType(itemType);
            return false;
        }
        boolean busy = false;
        for (MultiStateItem item : items) {
            if (pollingIds.contains(item.getItemId())) {
                busy = true;
                break;
            }
        }
        // Reading the first item relies on the empty check above.
        int sharedState = items.get(0).getItemStatus();
        for (MultiStateItem item : items) {
            if (item.getItemStatus() != sharedState) {
                sharedState = STATE_UNKNOWN;
                break;
            }
        }
        // colorImage is passed through unchanged; every caller in this class passes true.
        view.updateItemButtonImageAndStatus(itemType, items.size(), sharedState, busy, items.size() == 1, colorImage);
        view.onDoorbellItemPermissionUpdated(itemType, canControl);
        return true;
    }

    /**
     * Lights show on when any light is on.
     */
    private boolean updateLightsButton(DoorbellItemsView view) {
        ArrayList<LightItem> lights = getLights();
        if (lights.isEmpty()) {
            view.hideButtonForType(DEVICE_TYPE_LIGHT);
            return false;
        }
        // Starts as off and switches to on at the first light that is on. No polling ids are
        // consulted for lights, so busy is always false for this button.
        int state = DoorbellLightGroupResourcesCollection.STATE_OFF;
        for (LightItem light : lights) {
            if (light.getLightOnState()) {
                state = DoorbellLightGroupResourcesCollection.STATE_ON;
                break;
            }
        }
        view.updateItemButtonImageAndStatus(DEVICE_TYPE_LIGHT, lights.size(), state, false, lights.size() == 1, true);
        view.onDoorbellItemPermissionUpdated(DEVICE_TYPE_LIGHT, hasWritePermission(PermissionEnum.LIGHTS_IN_APP));
        return true;
    }

    /**
     * Partitions show their arming state when they share one.
     */
    private boolean updateArmingButton(DoorbellItemsView view) {
        ArrayList<ArmingStateItem> partitions = getPartitions();
        if (partitions.isEmpty()) {
            view.hideButtonForType(DEVICE_TYPE_ARMING);
            return false;
        }
        // Unlike updateButton, this loop does not stop early, because it must also look at every
        // partition for a polled id. Once two states differ, sharedState becomes UNKNOWN and stays
        // so; for example, ARM_STAY, ARM_STAY, DISARM shows UNKNOWN.
        ArmingStateEnum sharedState = partitions.get(0).getArmingState();
        boolean busy = false;
        Set<Integer> pollingIds = mUberPollingManager.getPollingPartitionIds();
        for (ArmingStateItem partition : partitions) {
            if (partition.getArmingState() != sharedState) {
                sharedState = ArmingStateEnum.UNKNOWN;
            }
            if (pollingIds.contains(partition.getItemId())) {
                busy = true;
            }
        }
        // sharedState is null only when every partition's state is null; that case also shows as
        // UNKNOWN.
        int state = sharedState == null ? ArmingStateEnum.UNKNOWN.getValue() : sharedState.getValue();
        view.updateItemButtonImageAndStatus(DEVICE_TYPE_ARMING, partitions.size(), state, busy, partitions.size() == 1, true);
        // Arming control needs REMOTE_ARMING, the same permission that openOrAskToDisarm and
        // disarmThenOpenTheSelectedItems check before disarming.
        view.onDoorbellItemPermissionUpdated(DEVICE_TYPE_ARMING, hasWritePermission(PermissionEnum.REMOTE_ARMING));
        return true;
    }

    @Override
    public void onPopupButtonClicked(int itemType, int requestCode) {
        DoorbellItemsView view = getView();
        if (view == null) {
            return;
        }
        // The dialog gets the cached items of the tapped type. An unknown type or an empty list
        // opens nothing.
        ArrayList<? extends Parcelable> items = getItemsForType(itemType);
        if (items.isEmpty()) {
            return;
        }
        view.showDoorbellDialog(items, itemType, requestCode);
    }
    //endregion

    //region dialog results
    @Override
    public void onLockLocksClickedForLocksDialog(ArrayList<Integer> selectedItems) {
        // Locking needs no disarm prompt, so it goes straight to the client with state 2 and then
        // refreshes.
        if (hasSelection(DEVICE_TYPE_LOCK, selectedItems)) {
            mAnalyticsLogger.logAction("Lock");
            getClient().doLockUnlockLocksRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, STATE_CLOSED);
            commandSent();
        }
    }

    @Override
    public void onUnlockLocksClickedForLocksDialog(ArrayList<Integer> selectedItems) {
        openOrAskToDisarm(DEVICE_TYPE_LOCK, selectedItems, false);
    }

    @Override
    public void onTurnLightsOnClickedForLightsDialog(ArrayList<Integer> selectedItems) {
        if (hasSelection(DEVICE_TYPE_LIGHT, selectedItems)) {
            mAnalyticsLogger.logAction("Lights_On");
            // The light ids go to the client, which builds the commands from the cached lights.
            // commandSent runs whether or not the client found any of those lights.
            getClient().doTurnLightsOnOffRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, true);
            commandSent();
        }
    }

    @Override
    public void onTurnLightsOffClickedForLightsDialog(ArrayList<Integer> selectedItems) {
        if (hasSelection(DEVICE_TYPE_LIGHT, selectedItems)) {
            mAnalyticsLogger.logAction("Lights_Off");
            getClient().doTurnLightsOnOffRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, false);
            commandSent();
        }
    }

    @Override
    public void onLockClickedForReadersDialog(ArrayList<Integer> selectedItems) {
        if (hasSelection(DEVICE_TYPE_READER, selectedItems)) {
            mAnalyticsLogger.logAction("Reader_Lock");
            // Locking a reader also skips the disarm prompt.
            getClient().doOpenCloseReadersRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, STATE_CLOSED);
            commandSent();
        }
    }

    @Override
    public void onUnlockClickedForReadersDialog(ArrayList<Integer> selectedItems) {
        openOrAskToDisarm(DEVICE_TYPE_READER, selectedItems, false);
    }

    @Override
    public void onBuzzOpenClickedForReadersDialog(int readerId) {
        // The single reader id is wrapped in a list, so buzz open takes the same path and checks
        // as list-based opens.
        openOrAskToDisarm(DEVICE_TYPE_READER, singleton(readerId), true);
    }

    @Override
    public void onIntercomBuzzOpenClickedForReadersDialog(int readerId) {
        openOrAskToDisarm(DEVICE_TYPE_INTERCOM, singleton(readerId), true);
    }

    @Override
    public void onCloseGarageDoorsClickedForGarageDoorsDialog(ArrayList<Integer> selectedItems) {
        if (hasSelection(DEVICE_TYPE_GARAGE_DOOR, selectedItems)) {
            mAnalyticsLogger.logAction("Garage_Close");
            getClient().doOpenCloseGarageDoorsRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, STATE_CLOSED);
            commandSent();
        }
    }

    @Override
    public void onOpenGarageDoorsClickedForGarageDoorsDialog(ArrayList<Integer> selectedItems) {
        openOrAskToDisarm(DEVICE_TYPE_GARAGE_DOOR, selectedItems, false);
    }

    @Override
    public void onArmStayClickedForArmingDialog(ArrayList<Integer> selectedItems) {
        // Every arming change, disarm included, is sent without a prompt.
        sendArming(selectedItems, ArmingStateEnum.ARM_STAY, "Arm_Stay");
    }

    @Override
    public void onArmAwayClickedForArmingDialog(ArrayList<Integer> selectedItems) {
        sendArming(selectedItems, ArmingStateEnum.ARM_AWAY, "Arm_Away");
    }

    @Override
    public void onDisarmClickedForArmingDialog(ArrayList<Integer> selectedItems) {
        sendArming(selectedItems, ArmingStateEnum.DISARM, "Disarm");
    }

    @Override
    public void openTheSelectedItems(int itemType, ArrayList<Integer> selectedItems, boolean buzzOpen) {
        // This method is public and is also reached from disarmThenOpenTheSelectedItems, so the
        // selection is checked again here.
        if (!hasSelection(itemType, selectedItems)) {
            return;
        }
        int customerId = mAlarmApplication.getSelectedCustomerId();
        switch (itemType) {
            case DEVICE_TYPE_LOCK:
                mAnalyticsLogger.logAction("Unlock");
                getClient().doLockUnlockLocksRequest(customerId, selectedItems, STATE_OPEN);
                break;
            case DEVICE_TYPE_READER:
                if (buzzOpen) {
                    mAnalyticsLogger.logAction("Reader_Buzz_Open");
                    // Buzz open acts on one reader: only the first selected id is used.
                    getClient().doBuzzOpenReaderRequest(customerId, selectedItems.get(0));
                } else {
                    mAnalyticsLogger.logAction("Reader_Unlock");
                    getClient().doOpenCloseReadersRequest(customerId, selectedItems, STATE_OPEN);
                }
                break;
            case DEVICE_TYPE_INTERCOM:
                mAnalyticsLogger.logBuzzOpen();
                getClient().doBuzzOpenIntercomReaderRequest(customerId, selectedItems.get(0));
                break;
            case DEVICE_TYPE_GARAGE_DOOR:
                mAnalyticsLogger.logAction("Garage_Open");
                getClient().doOpenCloseGarageDoorsRequest(customerId, selectedItems, STATE_OPEN);
                break;
            // Types with no open command, such as lights and partitions, return here without
            // commandSent, so nothing is sent or redrawn.
            default:
                return;
        }
        commandSent();
    }

    @Override
    public void disarmThenOpenTheSelectedItems(ArrayList<Integer> armedPartitionIds, int itemType, ArrayList<Integer> selectedItems, boolean buzzOpen) {
        // The disarm request is queued before the open request, and this method does not wait for
        // the disarm reply before queuing the open. Without the arming permission, or with no
        // armed ids, the devices open without a disarm.
        if (!armedPartitionIds.isEmpty() && hasWritePermission(PermissionEnum.REMOTE_ARMING)) {
            mAnalyticsLogger.logAction("Disarm");
            getClient().doArmingRequest(mAlarmApplication.getSelectedCustomerId(), armedPartitionIds, ArmingStateEnum.DISARM);
        }
        openTheSelectedItems(itemType, selectedItems, buzzOpen);
    }

    @Override
    public void onOpenSettingsClicked() {
        if (getView() != null) {
            getView().openAppSettings();
        }
    }
    //endregion

    //region intercom call
    @Override
    public void onSIPStreamStop(int deviceId, String callGuid) {
        // These call events only log analytics; the device id and call id are not used further.
        mAnalyticsLogger.logAction("Call_Ended");
    }

    @Override
    public void bmxDidRegister(int deviceId, String callGuid, boolean registered) {
        mAnalyticsLogger.logAction(registered ? "Call_Registered" : "Call_Registration_Failed");
    }

    @Override
    public void bmxDidCompleteInvitation(int deviceId, String callGuid) {
        mAnalyticsLogger.logAction("Call_Connected");
    }

    /**
     * The other side ended the call, so the call screen closes.
     */
    @Override
    public void bmxDidFinished() {
        if (getView() != null) {
            // Only this call event acts on the view; with no view attached it is ignored.
            getView().finishView();
        }
    }
    //endregion

    //region helpers
    /**
     * Opening a device while partitions are armed first asks whether to disarm them, when the
     * login may disarm.
     */
    private void openOrAskToDisarm(int itemType, ArrayList<Integer> selectedItems, boolean buzzOpen) {
        if (!hasSelection(itemType, selectedItems)) {
            return;
        }
        // Armed means a known state other than DISARM or UNKNOWN, and partitions with a null state
        // are not counted. Example: partitions in ARM_AWAY and DISARM leave one armed partition.
        ArrayList<ArmingStateItem> armedPartitions = new ArrayList<>();
        for (ArmingStateItem partition : getPartitions()) {
            ArmingStateEnum state = partition.getArmingState();
            if (state != null && state != ArmingStateEnum.DISARM && state != ArmingStateEnum.UNKNOWN) {
                armedPartitions.add(partition);
            }
        }
        // The dialog appears only when there are armed partitions, the login may disarm and a view
        // is attached; in any other case the devices open at once.
        if (!armedPartitions.isEmpty() && hasWritePermission(PermissionEnum.REMOTE_ARMING) && getView() != null) {
            getView().showArmedPartitionsDialog(itemType, armedPartitions, selectedItems, buzzOpen);
        } else {
            openTheSelectedItems(itemType, selectedItems, buzzOpen);
        }
    }

    private void sendArming(ArrayList<Integer> selectedItems, ArmingStateEnum desiredState, String action) {
        if (hasSelection(DEVICE_TYPE_ARMING, selectedItems)) {
            mAnalyticsLogger.logAction(action);
            getClient().doArmingRequest(mAlarmApplication.getSelectedCustomerId(), selectedItems, desiredState);
            commandSent();
        }
    }

    /**
     * False, after telling the user to pick one, when nothing is selected.
     */
    private boolean hasSelection(int itemType, ArrayList<Integer> selectedItems) {
        // A null or empty selection shows the must-select dialog. A missing client returns false
        // with no dialog, so the command is dropped silently.
        if (selectedItems == null || selectedItems.isEmpty()) {
            if (getView() != null) {
                getView().showMustSelectItemsDialog(itemType);
            }
            return false;
        }
        return getClient() != null;
    }

    /**
     * Runs after a command is handed to the client: asks the view to close its toggleable FAB if
     * needed, then redraws the buttons.
     */
    private void commandSent() {
        if (getView() != null) {
            getView().closeToggleableFabIfNeeded();
        }
        updateButtons();
    }

    /**
     * Maps a device type to its cached list for the dialog. An unknown type gives an empty list,
     * which onPopupButtonClicked treats as nothing to show.
     */
    private ArrayList<? extends Parcelable> getItemsForType(int itemType) {
        switch (itemType) {
            case DEVICE_TYPE_LOCK:
                return getLocks();
            case DEVICE_TYPE_LIGHT:
                return getLights();
            case DEVICE_TYPE_GARAGE_DOOR:
                return getGarageDoors();
            case DEVICE_TYPE_READER:
                return getReaders();
            case DEVICE_TYPE_INTERCOM:
                return getIntercomReaders();
            case DEVICE_TYPE_ARMING:
                return getPartitions();
            default:
                return new ArrayList<Parcelable>();
        }
    }

    private ArrayList<LockItem> getLocks() {
        // The getters that use orEmpty return an empty list when no response is cached or its list
        // is null.
        GetLocksListResponse response = mAlarmApplication.getCachedResponse(GetLocksListResponse.class);
        return orEmpty(response == null ? null : response.getLocksList());
    }

    private ArrayList<LightItem> getLights() {
        GetLightsListResponse response = mAlarmApplication.getCachedResponse(GetLightsListResponse.class);
        // For lights, only a missing response gives an empty list; otherwise the response's list
        // is returned as it comes.
        return response == null ? new ArrayList<LightItem>() : response.getLightsList();
    }

    private ArrayList<GarageDoorItem> getGarageDoors() {
        GetGarageDoorsListResponse response = mAlarmApplication.getCachedResponse(GetGarageDoorsListResponse.class);
        return orEmpty(response == null ? null : response.getGarageDoorsList());
    }

    private ArrayList<ReaderItem> getReaders() {
        GetReadersListResponse response = mAlarmApplication.getCachedResponse(GetReadersListResponse.class);
        return orEmpty(response == null ? null : response.getReaderItems());
    }

    private ArrayList<ReaderItem> getIntercomReaders() {
        GetButterflyMXReadersListResponse response = mAlarmApplication.getCachedResponse(GetButterflyMXReadersListResponse.class);
        return orEmpty(response == null ? null : response.getReaderItems());
    }

    private ArrayList<ArmingStateItem> getPartitions() {
        GetSecuritySystemListResponse response = mAlarmApplication.getCachedResponse(GetSecuritySystemListResponse.class);
        return orEmpty(response == null ? null : response.getArmingStateItems());
    }

    /**
     * Returns the given list itself when it is not null, so callers work on the list the response
     * returned rather than on a copy.
     */
    private static <T> ArrayList<T> orEmpty(ArrayList<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Builds a mutable ArrayList, since the client and dialog methods take ArrayList parameters.
     */
    private static ArrayList<Integer> singleton(int id) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(id);
        return list;
    }

    private static Set<Integer> union(Set<Integer> first, Set<Integer> second) {
        // Copies the first set before adding, so neither of the polling manager's sets is changed.
        Set<Integer> result = new java.util.HashSet<>(first);
        result.addAll(second);
        return result;
    }
    //endregion
}
