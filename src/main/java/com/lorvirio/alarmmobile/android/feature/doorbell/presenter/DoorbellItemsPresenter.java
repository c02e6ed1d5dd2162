package com.lorvirio.alarmmobile.android.feature.doorbell.presenter;

import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient;
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

/**
 * Drives the device buttons of the doorbell call screen and the commands sent from it. The item
 * types are the device type numbers: 18 partitions, 21 locks, 28 lights, 36 garage doors, 73
 * readers, 108 intercom readers.
 */
public interface DoorbellItemsPresenter extends AlarmPresenter<DoorbellItemsView, DoorbellItemsClient> {

    /** Fetches the devices associated with the doorbell. */
    void updateDoorbellAssociatedItems();

    void onShowingCallButtons();

    void onSystemOverviewClicked();

    /**
     * A device button was tapped; its dialog opens with the given request code.
     */
    void onPopupButtonClicked(int itemType, int requestCode);

    void onLockLocksClickedForLocksDialog(ArrayList<Integer> selectedItems);

    void onUnlockLocksClickedForLocksDialog(ArrayList<Integer> selectedItems);

    void onTurnLightsOnClickedForLightsDialog(ArrayList<Integer> selectedItems);

    void onTurnLightsOffClickedForLightsDialog(ArrayList<Integer> selectedItems);

    void onLockClickedForReadersDialog(ArrayList<Integer> selectedItems);

    void onUnlockClickedForReadersDialog(ArrayList<Integer> selectedItems);

    void onBuzzOpenClickedForReadersDialog(int readerId);

    void onIntercomBuzzOpenClickedForReadersDialog(int readerId);

    void onCloseGarageDoorsClickedForGarageDoorsDialog(ArrayList<Integer> selectedItems);

    void onOpenGarageDoorsClickedForGarageDoorsDialog(ArrayList<Integer> selectedItems);

    void onArmStayClickedForArmingDialog(ArrayList<Integer> selectedItems);

    void onArmAwayClickedForArmingDialog(ArrayList<Integer> selectedItems);

    void onDisarmClickedForArmingDialog(ArrayList<Integer> selectedItems);

    /**
     * Opens the devices without disarming the armed partitions first.
     */
    void openTheSelectedItems(int itemType, ArrayList<Integer> selectedItems, boolean buzzOpen);

    /**
     * Disarms the armed partitions, then opens the devices.
     */
    void disarmThenOpenTheSelectedItems(ArrayList<Integer> armedPartitionIds, int itemType, ArrayList<Integer> selectedItems, boolean buzzOpen);

    void onOpenSettingsClicked();

    /** The intercom call's SIP stream stopped. */
    void onSIPStreamStop(int deviceId, String callGuid);

    void bmxDidRegister(int deviceId, String callGuid, boolean registered);

    void bmxDidCompleteInvitation(int deviceId, String callGuid);

    void bmxDidFinished();
}
