/*
 * Declares the payment method screen's requests: fetching the auto pay terms and setting auto pay,
 * with extraData.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface ViewPaymentMethodClient extends AlarmClient {

    void doGetTermsRequest(int customerId);

    void doSetAutoAutoPayRequest(int customerId, boolean autoPay, Bundle extraData);
}
