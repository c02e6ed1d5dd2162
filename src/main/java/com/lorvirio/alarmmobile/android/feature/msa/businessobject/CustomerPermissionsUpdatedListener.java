package com.lorvirio.alarmmobile.android.feature.msa.businessobject;

import android.os.Bundle;

/**
 * Told when fresh permissions of a system have been fetched and stored, or when fetching them
 * failed.
 */
public interface CustomerPermissionsUpdatedListener {

    /**
     * @param customerId the system whose permissions were updated
     * @param extraData  the extra data the update was started with
     */
    void onCustomerPermissionsUpdated(int customerId, Bundle extraData);

    void onError();
}
