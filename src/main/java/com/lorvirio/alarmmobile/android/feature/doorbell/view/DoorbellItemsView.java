package com.lorvirio.alarmmobile.android.feature.doorbell.view;

import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenter;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * The device buttons of the doorbell call screen: one per device type (locks, lights, garage
 * doors, readers, intercom readers, partitions), the dialogs that pick devices and the feedback.
 */
public interface DoorbellItemsView extends AlarmView<DoorbellItemsPresenter> {

    /**
     * @param itemType   the device type
     * @param numItems   how many devices of the type there are
     * @param itemState  the state to show, shared by all devices or 0
     * @param isBusy     whether a command for the type is pending
     * @param oneItem    whether there is just one device
     * @param colorImage whether the icon is tinted with the state's color
     */
    void updateItemButtonImageAndStatus(int itemType, int numItems, int itemState, boolean isBusy, boolean oneItem, boolean colorImage);

    void hideButtonForType(int itemType);

    /**
     * Greys the button of the type out when commands are not permitted.
     */
    void onDoorbellItemPermissionUpdated(int itemType, boolean enabled);

    void shouldShowSystemButton(boolean shouldShow);

    void closeToggleableFabIfNeeded();

    void showDoorbellDialog(ArrayList<? extends Parcelable> possibleItems, int itemType, int requestCode);

    void showArmedPartitionsDialog(int selectedItemType, ArrayList<ArmingStateItem> currentlyArmedPs, ArrayList<Integer> selectedPsToControl, boolean buzzOpen);

    void showMustSelectItemsDialog(int itemType);

    void showItemChangedToast(int itemType, String itemName, int itemState);

    void openAppSettings();

    void finishView();
}
