package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

/**
 * The screen editing the phone numbers of the customer's location at the central station.
 */
public interface CSLocationPhoneNumberPresenter extends AlarmPresenter<CSLocationPhoneNumberView, CSLocationPhoneNumberClient> {

    void onStartCalled(int customerId);

    /**
     * @return true (and the warning is shown) when leaving would lose changes
     */
    boolean shouldShowChangesLostWarningDialog(ArrayList<String> currentPhoneNumbers);

    void updatePhoneNumbersFromUI(ArrayList<String> currentPhoneNumbers);

    void saveAndSendPhoneNumbers(ArrayList<String> currentPhoneNumbers, int customerId);
}
