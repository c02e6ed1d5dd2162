/*
 * Pairs BillingSummaryView with BillingSummaryClient. getBillingSummary takes a forceRefresh flag,
 * and hasCachedResponse and getCachedResponse expose a previously received summary response.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface BillingSummaryPresenter extends AlarmPresenter<BillingSummaryView, BillingSummaryClient> {

    void getBillingSummary(int customerId, boolean forceRefresh);

    GetBillingSummaryResponse getCachedResponse();

    boolean hasCachedResponse();
}
