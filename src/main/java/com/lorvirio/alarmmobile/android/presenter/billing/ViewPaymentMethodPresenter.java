/*
 * Declares the payment method screen's presenter: filling the view, the edit menu, back handling,
 * the terms dialog's accept and cancel, and auto pay switch touches returning a boolean.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface ViewPaymentMethodPresenter extends AlarmPresenter<ViewPaymentMethodView, ViewPaymentMethodClient> {

    void updatePaymentMethodView();

    void editMenuButtonClicked();

    boolean handleBackButton();

    void termsDialogAcceptClicked(int customerId);

    void termsDialogCancelClicked();

    boolean autoPaySwitchTouched(int customerId, boolean previousState);
}
