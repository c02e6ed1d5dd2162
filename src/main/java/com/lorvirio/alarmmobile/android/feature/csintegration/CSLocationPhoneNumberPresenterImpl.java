/*
 * Drives the screen that edits the phone numbers the central station holds for the customer's
 * location. onStartCalled loads the numbers once; onUpdate keeps them as both the saved and the
 * edited copy, sizes the inputs and shows them. The view reports edits through
 * updatePhoneNumbersFromUI and asks shouldShowChangesLostWarningDialog before leaving.
 * saveAndSendPhoneNumbers checks each input, requires the required count of filled numbers, then
 * sends them joined by ";". A successful save reply copies the edited numbers into the saved ones,
 * even when the view is gone.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Loads the location phone numbers, shows as many inputs as the central station allows, checks
 * that at least the required count is filled with valid numbers, and saves them.
 */
public class CSLocationPhoneNumberPresenterImpl extends AlarmPresenterImpl<CSLocationPhoneNumberView, CSLocationPhoneNumberClient>
        implements CSLocationPhoneNumberPresenter {

    /**
     * The numbers as the central station has them, to tell whether anything was edited.
     */
    private ArrayList<String> mSavedPhoneNumbers;

    /**
     * The numbers as last read from the inputs, so edits survive the view being rebuilt.
     */
    private ArrayList<String> mEditedPhoneNumbers;

    /**
     * The minimum count of filled numbers; it stays 0 until the first load, so nothing is required
     * before then.
     */
    private int mRequiredNumberOfPhoneNumbers;
    /**
     * How many inputs to show, taken from the load reply.
     */
    private int mNumberOfInputs;

    public CSLocationPhoneNumberPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager) {
        super(alarmApplication, msaManager);
    }

    @Override
    protected CSLocationPhoneNumberClient createClient() {
        return new CSLocationPhoneNumberClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStartCalled(int customerId) {
        // Without a view nothing happens; the next start call tries again.
        if (getView() == null) {
            return;
        }
        // Null means no successful load yet, so the numbers are requested; after that, the kept
        // edits are shown again without a new request.
        if (mSavedPhoneNumbers == null) {
            getView().showHideProgressBar(true);
            getView().hideTheButtonsFromMenu();
            getClient().doGetCSLocationPhoneNumberRequest(customerId);
        } else {
            showInputs();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestData) {
        if (getView() == null) {
            // With the view gone, only a save reply is acted on: the request flag is cleared and,
            // on success, the edited numbers become the saved ones, so a later check for lost
            // changes compares against what the server holds.
            if (!(response instanceof GetCSLocationPhoneNumberResponse) && requestData != null
                    && SetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(requestData.getString("REQUEST_CLASS"))) {
                setProcessingRequest(false);
                if (response != null && response.isSuccess()) {
                    mSavedPhoneNumbers = new ArrayList<>(mEditedPhoneNumbers);
                }
            }
            return;
        }
        // Progress is hidden and the menu buttons restored for every reply, before its type is
        // checked.
        getView().showHideProgressBar(false);
        getView().showTheButtonsFromMenu();

        if (response instanceof GetCSLocationPhoneNumberResponse) {
            GetCSLocationPhoneNumberResponse phoneResponse = (GetCSLocationPhoneNumberResponse) response;
            if (!phoneResponse.isSuccess()) {
                showError(phoneResponse.getErrorMessage());
                return;
            }
            // A null list from the server counts as no numbers.
            mSavedPhoneNumbers = phoneResponse.getLocationPhoneNumbers() != null
                    ? new ArrayList<>(phoneResponse.getLocationPhoneNumbers()) : new ArrayList<>();
            mEditedPhoneNumbers = new ArrayList<>(mSavedPhoneNumbers);
            mRequiredNumberOfPhoneNumbers = phoneResponse.getRequiredNumberOfPhoneNumbers();
            // Example: a maximum of 2, a requirement of 1 and 3 numbers on file give max(max(2,1),
            // max(3,1)) = 3 inputs; with all zeros and no numbers, one input is still shown.
            mNumberOfInputs = Math.max(Math.max(phoneResponse.getMaxNumberOfPhoneNumbers(), mRequiredNumberOfPhoneNumbers),
                    Math.max(mSavedPhoneNumbers.size(), 1));
            showInputs();
        } else if (requestData != null
                && SetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(requestData.getString("REQUEST_CLASS"))) {
            setProcessingRequest(false);
            if (response != null && response.isSuccess()) {
                mSavedPhoneNumbers = new ArrayList<>(mEditedPhoneNumbers);
                getView().showSuccessToastAndFinishFragment();
            } else {
                // A null reply, or one with no message, ends in the generic error through
                // showError.
                showError(response != null ? response.getErrorMessage() : null);
            }
        }
    }

    private void showError(String message) {
        if (BaseStringUtils.isNullOrEmpty(message)) {
            getView().showGenericError();
        } else {
            getView().showToast(message);
        }
    }

    private void showInputs() {
        // Pads a copy with empty strings up to the input count, so the view gets at least
        // mNumberOfInputs entries while mEditedPhoneNumbers stays unpadded.
        ArrayList<String> numbers = new ArrayList<>(mEditedPhoneNumbers);
        while (numbers.size() < mNumberOfInputs) {
            numbers.add("");
        }
        getView().setupPhoneNumberInputs(mNumberOfInputs, numbers);
        getView().toggleInstructionsText(mNumberOfInputs);
        // Clears any earlier error about too few numbers.
        getView().showPhoneNumbersError(false, mRequiredNumberOfPhoneNumbers);
    }

    @Override
    public boolean shouldShowChangesLostWarningDialog(ArrayList<String> currentPhoneNumbers) {
        // Before the first load there is nothing to compare, so leaving never warns.
        if (mSavedPhoneNumbers == null || getView() == null) {
            return false;
        }
        // Both sides drop blank entries and trim the rest, so order counts but spaces and empty
        // inputs do not: [" 555 ", ""] equals ["555"].
        boolean changed = !nonEmpty(currentPhoneNumbers).equals(nonEmpty(mSavedPhoneNumbers));
        if (changed) {
            getView().showChangesLostWarningDialog();
        }
        return changed;
    }

    @Override
    public void updatePhoneNumbersFromUI(ArrayList<String> currentPhoneNumbers) {
        // A null or empty list is ignored and the last edits are kept; otherwise only the filled,
        // trimmed numbers are stored.
        if (currentPhoneNumbers != null && !currentPhoneNumbers.isEmpty()) {
            mEditedPhoneNumbers = nonEmpty(currentPhoneNumbers);
        }
    }

    /**
     * Every filled input must hold a valid phone number, and at least the required count must be
     * filled; only then are the numbers sent.
     */
    @Override
    public void saveAndSendPhoneNumbers(ArrayList<String> currentPhoneNumbers, int customerId) {
        // Ignored while a save is in flight, so a double tap sends one request.
        if (getView() == null || isProcessingRequest()) {
            return;
        }
        getView().hideTheKeyboard();

        boolean valid = true;
        // Index i is the input's position, so each error lands on its own field; a valid input has
        // its error turned off.
        for (int i = 0; i < currentPhoneNumbers.size(); i++) {
            String number = currentPhoneNumbers.get(i).trim();
            // An empty input is allowed here; it only counts against the required total below.
            boolean inputValid = number.isEmpty() || isValidPhoneNumber(number);
            getView().setErrorEnabled(i, !inputValid);
            if (!inputValid) {
                getView().setErrorForInput(i, mAlarmApplication.getContext().getString(R.string.cs_invalid_phone_number));
                valid = false;
            }
        }

        ArrayList<String> filled = nonEmpty(currentPhoneNumbers);
        // Example: a requirement of 2 with inputs ["555123", ""] gives one filled number, so the
        // count error shows and nothing is sent.
        boolean enough = filled.size() >= mRequiredNumberOfPhoneNumbers;
        getView().showPhoneNumbersError(!enough, mRequiredNumberOfPhoneNumbers);
        // Both checks run before returning, so every field error and the count error show
        // together.
        if (!valid || !enough) {
            return;
        }

        // Kept so that a successful reply can copy it into the saved numbers.
        mEditedPhoneNumbers = filled;
        setProcessingRequest(true);
        getView().showHideProgressBar(true);
        getView().hideTheButtonsFromMenu();
        // The numbers go out trimmed, with blanks removed, joined by ";", for example
        // "5551234;5559876".
        getClient().doSaveCSLocationPhoneNumberRequest(customerId, TextUtils.join(";", filled));
    }

    private static boolean isValidPhoneNumber(String number) {
        // Separators such as spaces and dashes are removed first, so "555-0100" is checked as
        // "5550100".
        String digits = PhoneNumberUtils.stripSeparators(number);
        // At least three characters must remain, and they must pass
        // PhoneNumberUtils.isGlobalPhoneNumber; "12" fails on length alone.
        return digits != null && digits.length() >= MIN_PHONE_NUMBER_DIGITS && PhoneNumberUtils.isGlobalPhoneNumber(digits);
    }

    private static ArrayList<String> nonEmpty(ArrayList<String> numbers) {
        ArrayList<String> result = new ArrayList<>();
        if (numbers != null) {
            for (String number : numbers) {
                // Null and whitespace-only entries are dropped, and the kept entries are trimmed.
                if (number != null && !number.trim().isEmpty()) {
                    result.add(number.trim());
                }
            }
        }
        return result;
    }

    private static final int MIN_PHONE_NUMBER_DIGITS = 3;
}
