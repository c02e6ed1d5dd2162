/*
 * Declares what the payment verification screen asks of its presenter: filling the view, reacting
 * to the save check box, the auto pay switch, the confirm button and the replace dialog, and
 * whether back is blocked.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PaymentVerificationPresenter extends AlarmPresenter<PaymentVerificationView, PaymentVerificationClient> {

    void updatePaymentVerificationView();

    void savePaymentChecked();

    void savePaymentUnchecked();

    boolean autoPaySwitchTouched(int customerId, boolean isAutoPayCurrentlyEnabled);

    void confirmPaymentButtonClicked(int customerId);

    void replaceSavePaymentDialogClicked();

    void cancelSavePaymentDialogClicked();

    boolean handleBackButton();
}
