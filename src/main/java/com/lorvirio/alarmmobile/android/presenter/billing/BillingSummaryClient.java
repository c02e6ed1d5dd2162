/*
 * Model side of the billing summary screen; it queues the summary request for a customer id.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface BillingSummaryClient extends AlarmClient {

    void doGetBillingSummaryRequest(int customerId);
}
