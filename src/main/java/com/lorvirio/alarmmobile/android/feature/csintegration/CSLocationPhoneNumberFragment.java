/*
 * Shows an editable list of a customer's location phone numbers and saves them, as the view half
 * of a presenter pair. Lifecycle events and user actions go to the presenter together with the
 * texts currently in the inputs. The presenter answers through the view methods here: it rebuilds
 * the inputs, marks errors on each input, toggles the progress bar and menu buttons, and asks for
 * toasts, the changes-lost dialog or closing. Accounts without write permission get read-only
 * inputs and no Done button.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.views.PhoneNumberInputLayout;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Fragment for displaying the CS location phone number(s)
 */

public class CSLocationPhoneNumberFragment extends
        AlarmMvpFragment<CSLocationPhoneNumberClient, CSLocationPhoneNumberView,
                CSLocationPhoneNumberPresenter> implements CSLocationPhoneNumberView {

    /**
     * Request code of the changes-lost dialog, matched in onDialogFinished; it shares the value 1
     * with the menu item id, but the two are never compared.
     */
    private static final int CONFIRM_CHANGES_LOST_DIALOG_ID = 1;
    private static final int MENU_BUTTON_DONE = 1;

    private LinearLayout mMainContentLayout;
    private ScrollView mMainScrollView;
    private ProgressBar mProgressBar;
    private TextView mPhoneErrorText;
    private TextView mInstructionsText;

    /**
     * Holds the input rows in display order, so index i here is the inputIndex used by
     * setErrorForInput and setErrorEnabled and also the position of the i-th string sent to the
     * presenter.
     */
    private ArrayList<PhoneNumberInputLayout> mListOfPhoneNumberLayouts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewContainer =
                inflater.inflate(R.layout.cs_location_phone_number, container, false);

        mMainScrollView = (ScrollView) viewContainer.findViewById(R.id.main_scroll_view);
        mMainContentLayout = (LinearLayout) viewContainer.findViewById(R.id.main_content);
        mProgressBar = (ProgressBar) viewContainer.findViewById(R.id.progress_bar);

        mPhoneErrorText = (TextView) viewContainer.findViewById(R.id.numbers_error_text);
        mInstructionsText = (TextView) viewContainer.findViewById(R.id.instructions_text);

        // Starts empty, so getPhoneNumbersFromUI yields an empty list until the presenter calls
        // setupPhoneNumberInputs.
        mListOfPhoneNumberLayouts = new ArrayList<>();

        return viewContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled(getSelectedCustomerId());
    }

    @Override
    public boolean handleBackArrow() {
        // The presenter decides from the typed numbers, and its boolean is returned unchanged as
        // the result of handling the back arrow; the back button below follows the same rule.
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().shouldShowChangesLostWarningDialog(getPhoneNumbersFromUI());
    }

    @Override
    public void showChangesLostWarningDialog() {
        showFragmentDialog(createWarningDialog());
    }

    @Override
    public void showPhoneNumbersError(boolean showError, int minPhoneNumbers) {
        // The text is updated even when the error is hidden. For minPhoneNumbers 2, the plural
        // form for two is chosen and 2 is substituted into it.
        mPhoneErrorText.setText(String.format(
                getViewContext().getResources().getQuantityString(
                        R.plurals.cs_min_phone_number_warning_text, minPhoneNumbers),
                        minPhoneNumbers));

        mPhoneErrorText.setVisibility(showError ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleInstructionsText(int numberInputs) {
        // Only selects the plural form from numberInputs; no number is substituted into the text.
        mInstructionsText.setText(
                getViewContext().getResources().getQuantityString(
                        R.plurals.cs_please_enter_phone_number, numberInputs));
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        return new AlarmDialogFragmentNew.Builder(this, CONFIRM_CHANGES_LOST_DIALOG_ID)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel)
                .build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        // result code 1 is the positive button
        if (requestCode == CONFIRM_CHANGES_LOST_DIALOG_ID &&
                resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            // Any other result, such as cancel, keeps the fragment open with the edits intact.
            finishFragment();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The Done item is added only for accounts with write permission, so the lookup is skipped
        // for read-only accounts, where findItem would find nothing.
        if(!isReadOnlyAccount()) {
            // Done is hidden while isFragmentWaitingResponseFromServer is set, and shown again at
            // the next menu preparation after it clears.
            menu.findItem(MENU_BUTTON_DONE).setVisible(!isFragmentWaitingResponseFromServer);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(!isReadOnlyAccount()) {
            this.initializeMenuGlyphButton(menu, MENU_BUTTON_DONE, R.string.scenes_done, R.string.scenes_done, R.drawable.icn_check, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current texts, in input order, together with the selected customer
                    // id.
                    getPresenter().saveAndSendPhoneNumbers(getPhoneNumbersFromUI(), getSelectedCustomerId());
                }
            });
        }
    }

    private ArrayList<String> getPhoneNumbersFromUI() {
        ArrayList<String> currentPhoneNumbers = new ArrayList<>();

        for (int i = 0; i < mListOfPhoneNumberLayouts.size(); i++) {
            currentPhoneNumbers.add(mListOfPhoneNumberLayouts.get(i).getText());
        }

        return currentPhoneNumbers;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Hands the presenter the texts typed so far, because the input views are rebuilt from the
        // presenter's list through setupPhoneNumberInputs.
        getPresenter().updatePhoneNumbersFromUI(getPhoneNumbersFromUI());
    }

    @Override
    public void showHideProgressBar(boolean showProgress) {
        // Swaps the whole scroll view for the progress bar, so the inputs can't be edited while
        // loading.
        mMainScrollView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGenericError() {
        showToastFromBackground(R.string.cs_error_while_saving);
    }

    @Override
    public void showToast(String toastMessage) {
        showToastFromBackground(toastMessage);
    }

    @Override
    public void showSuccessToastAndFinishFragment() {
        showToastFromBackground(R.string.cs_phone_number_updated);
        finishFragment();
    }

    @Override
    public void showTheButtonsFromMenu() {
        showButtonsFromMenu();
    }

    @Override
    public void hideTheButtonsFromMenu() {
        hideButtonsFromMenu();
    }

    @Override
    public void hideTheKeyboard() {
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void setErrorForInput(int inputIndex, String errorToDisplay) {
        // inputIndex must be below the number of inputs built by the last setupPhoneNumberInputs
        // call, or get throws IndexOutOfBoundsException.
        mListOfPhoneNumberLayouts.get(inputIndex).setError(errorToDisplay);
    }

    @Override
    public void setErrorEnabled(int inputIndex, boolean enabled) {
        mListOfPhoneNumberLayouts.get(inputIndex).setErrorEnabled(enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.location_phone_number);
    }

    @Override
    public CSLocationPhoneNumberPresenter createPresenter() {
        return new CSLocationPhoneNumberPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager());
    }

    @Override
    public void setupPhoneNumberInputs(int numberOfInputs, ArrayList<String> phonNumberList) {
        // Replaces every existing input, so errors and typed text from the previous set are
        // discarded.
        mMainContentLayout.removeAllViews();
        mListOfPhoneNumberLayouts = new ArrayList<>();

        // phonNumberList needs at least numberOfInputs entries, since entry i is read for input i;
        // any extra entries are ignored.
        for (int i = 0; i < numberOfInputs; i++) {
            final PhoneNumberInputLayout phoneInput =
                    new PhoneNumberInputLayout(getContext(), isReadOnlyAccount());
            // An empty string leaves the input unset rather than filling it with an empty value.
            if (!phonNumberList.get(i).equals("")) {
                phoneInput.setText(phonNumberList.get(i));
            }

            mMainContentLayout.addView(phoneInput);
            mListOfPhoneNumberLayouts.add(phoneInput);
        }
    }

    private boolean isReadOnlyAccount() {
        // Read-only means lacking write permission for USES_CS_AUTOMATED_SERVICE_PROVIDER; each
        // input row also receives this flag.
        return !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
