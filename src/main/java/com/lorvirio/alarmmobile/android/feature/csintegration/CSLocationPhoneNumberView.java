/*
 * Declares what the location phone numbers presenter can do to its screen: build the inputs, show
 * per-input and count errors, toggle progress and the menu buttons, and hide the keyboard. It can
 * also warn about lost changes and report an error or a successful save.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface CSLocationPhoneNumberView extends AlarmView<CSLocationPhoneNumberPresenter> {

    /**
     * Shows one input per number; phoneNumberList holds at least numberOfInputs entries.
     */
    void setupPhoneNumberInputs(int numberOfInputs, ArrayList<String> phoneNumberList);

    /**
     * Receives the input count the inputs were built with.
     */
    void toggleInstructionsText(int numberInputs);

    void showPhoneNumbersError(boolean showError, int minPhoneNumbers);

    void setErrorForInput(int inputIndex, String errorToDisplay);

    /**
     * inputIndex is the input's position, as in setErrorForInput.
     */
    void setErrorEnabled(int inputIndex, boolean enabled);

    void showHideProgressBar(boolean showProgress);

    void showTheButtonsFromMenu();

    void hideTheButtonsFromMenu();

    void hideTheKeyboard();

    void showChangesLostWarningDialog();

    void showGenericError();

    void showToast(String toastMessage);

    void showSuccessToastAndFinishFragment();
}
