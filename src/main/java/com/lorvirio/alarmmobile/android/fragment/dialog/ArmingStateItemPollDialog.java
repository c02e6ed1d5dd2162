/*
 * Specializes MultiStateItemPollDialog for the arming states of security-system partitions. The
 * base class gets the resource collection, the filter for relevant request names, the extraction
 * of items from a response, and the polled partition ids and desired states from these overrides.
 * Ids and desired states come from the application's polling manager, so the dialog reflects the
 * partitions being polled at that moment.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

import java.util.ArrayList;
import java.util.Set;

public class ArmingStateItemPollDialog extends MultiStateItemPollDialog {

    public static MultiStateItemPollDialog newInstance(DialogListener dialogListener, ArrayList<? extends Parcelable> itemList,
    int requestCode, int titleResourceId, int headerResourceId, int neutralBtnResourceId, int negativeBtnResId, int positiveBtnResId,
    boolean isCancelable, boolean stackButtons, Bundle extraData) {
        // A new instance of this subclass goes to the base factory, so the shared setup is applied
        // to an object that carries these overrides.
        return MultiStateItemPollDialog.newInstance(new ArmingStateItemPollDialog(), dialogListener, itemList, requestCode,
                titleResourceId, headerResourceId, neutralBtnResourceId, negativeBtnResId, positiveBtnResId, isCancelable, stackButtons,
                extraData);
    }

    @Override
    BaseResourcesCollection getItemResources(Bundle bundle) {
        // The resource set depends only on the context; the bundle is not used.
        Context context = getContext();

        return new ArmingStateItemResourcesCollection(context);
    }

    @Override
    boolean isUpdateRelevant(String requestName) {
        // The canonical class name is compared as an exact string, so only
        // SecuritySystemListRequest updates count and any other request name returns false.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(T response, Bundle extraData) {
        if (response instanceof GetSecuritySystemListResponse) {
            return getArmingStateItemList((GetSecuritySystemListResponse) response);
        } else {
            // Other response types give an empty list instead of null, so callers can iterate
            // without a check.
            return new ArrayList<>();
        }
    }

    private ArrayList<ArmingStateItem> getArmingStateItemList(GetSecuritySystemListResponse response) {
        // A null response or a null item list also gives an empty list.
        return (response != null && response.getArmingStateItems() != null) ?
                response.getArmingStateItems() :
                new ArrayList<>();
    }

    @Override
    Set<Integer> getPollingIds() {
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    @Override
    int getDesiredState(int partitionId) {
        // The desired state object is reduced to its int value for the base class.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getDesiredPartitionState(partitionId).getValue();
    }
}
