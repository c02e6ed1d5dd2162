/*
 * Pairs AddEditPaymentMethodWithSetAutoPayView with AddEditPaymentMethodWithSetAutoPayClient. The
 * view reports user input to the presenter: the save and replace buttons, back, touches on the
 * auto pay switch and pager page changes.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;
import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface AddEditPaymentMethodWithSetAutoPayPresenter extends AlarmPresenter<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient> {

    void saveMenuButtonClicked(int customerId);

    void replacePaymentMethodButtonClicked(int customerId, Bundle newPaymentMethod);

    boolean handleBackButton();

    boolean autoPaySwitchTouched(int customerId, boolean isAutoPayCurrentlyEnabled, int paymentMethodTypeEnum, Bundle extraData);

    void pageSelected(int position, boolean selectedProgrammatically);
}
