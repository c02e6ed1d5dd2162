/*
 * Edits an existing contact, or builds a new one, with first and last name, a role, an ordered
 * list of phone numbers with types and an optional verbal passcode, then queues an add or edit
 * request for the selected customer. All input goes into one working copy, mCSContactModified,
 * which the text watchers and spinner listeners update on every change. That copy is kept in saved
 * state and compared with the passed-in contact to decide whether leaving needs a warning.
 * onCreateView reads the arguments and wires the listeners. onStart loads the cached contact list
 * response and builds the rows, and doHandleUpdate handles the server reply.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.CSIntegrationReorderPhoneNumbersDialogFragment;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EditCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Displays details of CS contact for edit and save.
 */
public class CSIntegrationEditContactFragment extends AlarmFragment {
    // Dialog request codes
    private static final int DIALOG_YESNO_REQUEST = 1;
    /**
     * Request code for the reorder dialog; onDialogFinished uses it to tell the reorder result
     * apart from the yes/no warning result.
     */
    private static final int DIALOG_REORDER_CS_CONTACT_PHONE_NUMBERS = 2;
    // Dialog result codes
    private static final int DIALOG_RESULT_NEGATIVE = 0;
    /**
     * Compared with the dialog's resultCode. In the reorder case both values are handled: positive
     * applies the new order, and negative only rebuilds the rows.
     */
    private static final int DIALOG_RESULT_POSITIVE = 1;
    // Menu item id of the save button
    private static final int MENU_ITEM_SAVE = 1;

    // Linear Layout
    private LinearLayout mPhoneNumbersLinearLayout;
    // UI Containers and Elements
    private LinearLayout mMainContent;
    // Views
    private EditText mFirstNameEditText;
    /**
     * Both name fields write straight into mCSContactModified through their text watchers. The
     * layouts below only show the empty-field errors set by isContactInputValid.
     */
    private EditText mLastNameEditText;
    private TextInputLayout mFirstNameLayout;
    private TextInputLayout mLastNameLayout;
    // Spinners
    private PhoneTypesListAdapter mPhoneNumberTypeAdapter;
    /**
     * Starts with an empty list and is filled in onStart from the cached response.
     */
    private RolesListAdapter mRolesListAdapter;
    private Spinner mRolesSpinner;
    private TextView mContactRoleText;
    // Images
    private ImageView mReorderPhoneNumberImage;
    /**
     * Container for the add-number row. enableDisableAddReorderButtons hides it once the row count
     * reaches the allowed maximum.
     */
    private LinearLayout mAddPhoneNumber;
    private ProgressBar mProgressbar;
    // MemberVariables
    private CSContact mCSContactPassedIn;
    /**
     * Working copy that every listener writes into and that is sent to the server. It is null
     * between onCreateView and onStart in add mode, until onStart replaces it with an empty
     * contact.
     */
    private CSContact mCSContactModified;
    /**
     * Cached list response that supplies the roles, phone types, passcode bounds and the maximum
     * number of phone numbers. It is read in onStart, so it is null before the first start.
     */
    private GetCSContactListResponse mCSContactListResponse;
    /**
     * A value of 0 in either bound turns off the length check in validatePasscodeLength.
     */
    private int mMinContactPasscodeLength;
    private int mMaxContactPasscodeLength;
    /**
     * Applied to the contact only when it is being added, not when an existing contact is edited.
     */
    private boolean saveAsEcv;
    // EC Verification Text Fields
    private TextInputLayout mVerbalPasscodeLayout;
    private EditText mVerbalPasscodeText;
    private TextView mPasscodeLabel;
    private TextView mSeperateText;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; state comes back
     * through the arguments and the saved bundle.
     */
    public CSIntegrationEditContactFragment() {
    }

    /**
     * Packs the contact and the flag under the keys that onCreateView reads back. A null contact
     * puts the fragment in add mode.
     */
    public static CSIntegrationEditContactFragment newInstance(CSContact contact, boolean saveAsEcv) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CS_CONTACT_EDIT", contact);
        bundle.putBoolean("CS_CONTACT_SAVE_AS_ECV", saveAsEcv);
        final CSIntegrationEditContactFragment csIntegrationEditContactFragment = new CSIntegrationEditContactFragment();
        csIntegrationEditContactFragment.setArguments(bundle);

        return csIntegrationEditContactFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates without attaching, because the framework attaches the returned root view.
        final View rootView = inflater.inflate(R.layout.cs_integration_edit_contact_main, container, false);

        mPhoneNumbersLinearLayout = rootView.findViewById(R.id.phone_numbers_linear_layout);
        mReorderPhoneNumberImage = rootView.findViewById(R.id.icon_reorder);
        mMainContent = rootView.findViewById(R.id.main_content);
        mFirstNameEditText = rootView.findViewById(R.id.first_name);
        mLastNameEditText = rootView.findViewById(R.id.last_name);
        mFirstNameLayout = rootView.findViewById(R.id.first_name_layout);
        mLastNameLayout = rootView.findViewById(R.id.last_name_layout);
        mRolesSpinner = rootView.findViewById(R.id.spinner_contact_role);
        mContactRoleText = rootView.findViewById(R.id.cs_contact_role_text);
        mAddPhoneNumber = rootView.findViewById(R.id.add_phone_number);

        // The add-number row is inflated into mAddPhoneNumber, and its label is replaced with the
        // add-phone-number text.
        final LinearLayout addNumberRowItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.cs_integration_add_contact_row_item, mAddPhoneNumber, false);
        mAddPhoneNumber.addView(addNumberRowItem);
        ((TextView)mAddPhoneNumber.findViewById(R.id.textView)).setText(R.string.cs_add_phone_number_text);
        // Appends an empty number, then rebuilds every row. createPhoneNumberRow sets each entry's
        // order to its position, so with two numbers the rows become 1, 2 and 3, and the new entry
        // gets order 3.
        mAddPhoneNumber.setOnClickListener(view -> {
            final CSContactPhoneNumber phoneNumber = CSContactPhoneNumber.initializeEmptyContactPhoneNumber();
            mCSContactModified.getPhoneNumbers().add(phoneNumber);
            // The rows are rebuilt so every entry, including the new one, gets a unique order 1..n.
            mPhoneNumbersLinearLayout.removeAllViews();
            for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                mPhoneNumbersLinearLayout.addView(
                        createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i + 1));
            }
            enableDisableAddReorderButtons();
        });

        mProgressbar = rootView.findViewById(R.id.progress_bar);

        final Bundle contactBundle = getArguments();
        if (contactBundle != null) {
            mCSContactPassedIn = contactBundle.getParcelable("CS_CONTACT_EDIT");
            // A null contact in the arguments leaves the working copy null, and onStart then
            // creates an empty contact for adding.
            if (mCSContactPassedIn != null) {
                // We make a deep copy of the passed in object, so that changes made here do not affect
                // the passed in contact and the two can still be compared.
                mCSContactModified = ParcelableExtensionsKt.immediateDeepCopy(mCSContactPassedIn);
            } else {
                mCSContactModified = null;
            }
            // Read with getBoolean, so it is false when the key is missing.
            saveAsEcv = contactBundle.getBoolean("CS_CONTACT_SAVE_AS_ECV");
        }

        // A restored working copy replaces the fresh copy made from the arguments, so edits
        // survive recreation. mCSContactPassedIn still comes from the arguments, so the change
        // check still compares against the original.
        if (savedInstanceState != null) {
            mCSContactModified = savedInstanceState.getParcelable("CS_CONTACT");
        }

        // Empty numbers are dropped from the working list before the dialog opens, so the dialog
        // only gets filled numbers. Their rows stay on screen until onDialogFinished rebuilds
        // them.
        mReorderPhoneNumberImage.setOnClickListener(view -> {
            mCSContactModified.removeEmptyPhoneNumbers();
            showFragmentDialog(createReorderDialog());
        });

        // Each keystroke is copied into the working contact. setText in onStart also fires this
        // watcher with the same value.
        mFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Stores the text untrimmed. Trimming happens only when isContactInputValid checks
                // it.
                mCSContactModified.setFirstName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        mLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same as the first name: stored untrimmed and checked when saving.
                mCSContactModified.setLastName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The adapter keeps a reference to this list, so RolesListAdapter.setItems can refill it
        // in place later.
        mRolesListAdapter = new RolesListAdapter(R.layout.spinner_item, new ArrayList<CSContactRole>());
        mRolesListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRolesSpinner.setAdapter(mRolesListAdapter);
        mRolesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the role id, not the display value, of the chosen role.
                mCSContactModified.setContactRoleValue(((CSContactRole) parent.getItemAtPosition(position)).getRoleId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mVerbalPasscodeLayout = (TextInputLayout) rootView.findViewById(R.id.verbal_passcode_layout);
        mVerbalPasscodeText = (EditText) rootView.findViewById(R.id.verbal_passcode_text);
        // Stores the trimmed passcode on every change and then re-checks its length, so the error
        // under the field appears while typing.
        mVerbalPasscodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself, not charSequence, and trims it. A passcode of only
                // spaces is therefore stored as an empty string.
                mCSContactModified.setPasscode(mVerbalPasscodeText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks only the passcode length on every keystroke in the passcode field.
                validatePasscodeLength(mVerbalPasscodeText.getText().toString().trim(), mVerbalPasscodeLayout);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        mPasscodeLabel = (TextView) rootView.findViewById(R.id.passcode_label);
        mSeperateText = (TextView) rootView.findViewById(R.id.emergency_contacts_separate_text);
        return rootView;
    }

    /**
     * Inflates phone number row item for a contact.
     */
    private View createPhoneNumberRow(final CSContactPhoneNumber phoneNumber, final int rowID) {
        // Builds one row for a phone number. The row position also becomes the number's order, and
        // that order is how the row's listeners find their entry in the working list.
        final View phoneNumberView = LayoutInflater.from(getContext()).inflate(R.layout.cs_contact_edit_phone_number_row, null, false);
        final TextView orderNumberText = phoneNumberView.findViewById(R.id.order_number);
        final EditText phoneNumberEdit = phoneNumberView.findViewById(R.id.phone_number);
        final Spinner phoneTypeSpinner = phoneNumberView.findViewById(R.id.phone_type);
        final ImageView deleteHandle = phoneNumberView.findViewById(R.id.delete_handle);

        // rowID is both the visible label and the key. The text and type listeners below match
        // entries with getOrder() == rowID, so orders must be unique among the entries.
        orderNumberText.setText(String.valueOf(rowID));

        // Overwrites any stored order. Rebuilding the rows in list order therefore always
        // renumbers the entries 1..n.
        phoneNumber.setOrder(rowID);
        phoneNumberEdit.setText(phoneNumber.getPhoneNumber());
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matches by order rather than by object, so the entry that holds this row's order
                // number receives the text.
                for (final CSContactPhoneNumber number : mCSContactModified.getPhoneNumbers()) {
                    if (rowID == number.getOrder()) {
                        number.setPhoneNumber(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reorder availability depends on the count of non-empty numbers, so it is
                // rechecked after every edit.
                enableDisableReorderButton();
            }
        });

        // The row root is the delete handle's parent. Removing that view shrinks the child count
        // that the add-button check uses.
        deleteHandle.setOnClickListener(v -> {
            final View view = (View) v.getParent();
            mPhoneNumbersLinearLayout.removeView(view);

            // After remove the phone number row, we update the order of the rows remaining
            int i = 0;
            // Relabels the remaining rows 1..n by writing each row's first child. For example,
            // deleting row 2 of 3 changes the label of the old row 3 to 2.
            while (i < mPhoneNumbersLinearLayout.getChildCount()) {
                // Assumes each row root is a ConstraintLayout whose first child is the
                // order-number TextView.
                final ConstraintLayout phoneNumbers = (ConstraintLayout) mPhoneNumbersLinearLayout.getChildAt(i);
                ((TextView) phoneNumbers.getChildAt(0)).setText(String.valueOf(++i));
            }

            // After remove the phone number row, we update the phone numbers array list
            for (i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                // Removes the entry whose order equals the order captured when this row was built.
                if (mCSContactModified.getPhoneNumbers().get(i).getOrder() == rowID) {
                    mCSContactModified.getPhoneNumbers().remove(i);
                }
            }
            enableDisableAddReorderButtons();
        });

        // The type spinner is shown only when the cached response has at least one supported type.
        // Otherwise it is hidden and the number's stored type is left untouched.
        if (mCSContactListResponse != null && mCSContactListResponse.getSupportedPhoneNumberTypes().size() > 0) {
            mPhoneNumberTypeAdapter = new PhoneTypesListAdapter(R.layout.spinner_item, mCSContactListResponse.getSupportedPhoneNumberTypes());
            mPhoneNumberTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            phoneTypeSpinner.setAdapter(mPhoneNumberTypeAdapter);

            // Select the corresponding phone number type in the spinner
            phoneTypeSpinner.setSelection(mCSContactListResponse.getPositionFromSupportedPhoneNumberTypeId(phoneNumber.getPhoneNumberType()));

            // Set up the contact phone number object phone number type;
            phoneNumber.setPhoneNumberType(((CSPhoneNumberType) phoneTypeSpinner.getSelectedItem()).getPhoneNumberTypeId());

            // Saves a type change into the entry whose order matches this row.
            phoneTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View spinnerSelectedPhoneTypeView, final int position, final long id) {
                    // Once the phone number type is selected, we add the type to the mCSContactModified object
                    for (final CSContactPhoneNumber number : mCSContactModified.getPhoneNumbers()) {
                        if (number.getOrder() == rowID) {
                            number.setPhoneNumberType(((CSPhoneNumberType) adapterView.getItemAtPosition(position)).getPhoneNumberTypeId());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }
            });
        } else {
            phoneTypeSpinner.setVisibility(View.GONE);
        }
        return phoneNumberView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so the cached data is current before the rows, roles and
        // passcode views are built from it.
        mCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);

        if (mCSContactModified != null) {
            // In edit mode the title shows the contact's full name and the fields are filled in.
            // In add mode a fresh empty contact is created.
            setActionBarText(mCSContactModified.getFullName());
            // Attaches the first name and last name non empty value  to the corresponding fields
            mFirstNameEditText.setText(mCSContactModified.getFirstName());
            mLastNameEditText.setText(mCSContactModified.getLastName());
        } else {
            mCSContactModified = CSContact.initializeEmptyContact();
        }

        // Removes any old rows before building new ones, so returning to the fragment does not
        // duplicate them and the orders are reset to 1..n.
        mPhoneNumbersLinearLayout.removeAllViews();
        for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
            mPhoneNumbersLinearLayout.addView(
                    createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i + 1));
        }

        if (mCSContactListResponse != null) {
            // Roles are shown only when the response lists at least one. Otherwise the spinner and
            // its label are hidden and the stored role stays as it was.
            if (mCSContactListResponse.getContactRoleValues() != null && mCSContactListResponse.getContactRoleValues().size() > 0) {
                mRolesListAdapter.setItems(mCSContactListResponse.getContactRoleValues());
                // Selects the position that matches the contact's stored role value before the
                // adapter is notified of its new items.
                mRolesSpinner.setSelection(mCSContactListResponse.getPositionFromContactRoleValue(mCSContactModified.getContactRoleValue()));
                mRolesListAdapter.notifyDataSetChanged();
                // Get from the spinner the role selected and assign it to the contact
                mCSContactModified.setContactRoleValue(((CSContactRole) mRolesSpinner.getSelectedItem()).getRoleId());
            } else {
                mRolesSpinner.setVisibility(View.GONE);
                mContactRoleText.setVisibility(View.GONE);
            }
            // Bounds used by validatePasscodeLength. They stay 0, which disables the check, when
            // no response is cached.
            mMinContactPasscodeLength = mCSContactListResponse.getMinContactPasscodeLength();
            mMaxContactPasscodeLength = mCSContactListResponse.getMaxContactPasscodeLength();
            // The passcode views depend on the response. Without a cached response this call is
            // skipped and the views stay in their inflated state.
            updateVerbalPasscodeViews(mCSContactListResponse.canEditDeletePasscodeForContacts());
        }
        // Has no effect when the response is null, because the maximum number of phone numbers
        // comes from it.
        enableDisableAddReorderButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the fragment pauses.
        getAlarmActivity().hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the working copy, which onCreateView restores. The original contact is restored
        // from the arguments instead.
        bundle.putParcelable("CS_CONTACT", mCSContactModified);
    }

    @Override
    public boolean handleBackArrow() {
        // Returns true when a warning dialog was shown because of unsaved changes, and false
        // otherwise.
        return shouldShowWarningDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowWarningDialog();
    }

    /**
     * Edit mode compares the working copy with the original through equals. Add mode warns as soon
     * as the new contact is no longer empty. Returns false when nothing changed.
     */
    private boolean shouldShowWarningDialog() {
        // If any data  has changed, we display a warning.
        if (mCSContactPassedIn != null
                && mCSContactModified != null
                && !mCSContactPassedIn.equals(mCSContactModified)) {
            showFragmentDialog(createWarningDialog());
            return true;
        } else if (mCSContactPassedIn == null
                && mCSContactModified != null
                && !mCSContactModified.isEmptyContact()) {
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    private AlarmDialogFragmentNew createReorderDialog() {
        // Gives the live phone number list to the dialog, with this fragment and the request code,
        // so that its result reaches onDialogFinished.
        return CSIntegrationReorderPhoneNumbersDialogFragment.newInstance(
                this, DIALOG_REORDER_CS_CONTACT_PHONE_NUMBERS,
                mCSContactModified.getPhoneNumbers());
    }

    private AlarmDialogFragmentNew createWarningDialog() {
        // Confirm leads to finishFragment in onDialogFinished, which leaves without saving. Cancel
        // keeps the user on the form.
        return new AlarmDialogFragmentNew.Builder(this, DIALOG_YESNO_REQUEST)
                .message(R.string.scenes_save_changes_warning_text)
                .positiveButton(R.string.text_confirm)
                .negativeButton(R.string.cancel).build();
    }

    @Override
    public void onDialogFinished(int request, int resultCode, Intent data) {
        switch (request) {
            case DIALOG_YESNO_REQUEST:
                if (resultCode == DIALOG_RESULT_POSITIVE) {
                    // Confirming the warning leaves the screen and discards the working copy.
                    finishFragment();
                }
                break;

            case DIALOG_REORDER_CS_CONTACT_PHONE_NUMBERS:
                if (resultCode == DIALOG_RESULT_POSITIVE) {
                    mPhoneNumbersLinearLayout.removeAllViews();
                    // The reordered list comes from the nested "extra_args" bundle and replaces
                    // the working list. Rebuilding the rows then gives the entries orders 1..n in
                    // their new sequence.
                    final ArrayList<CSContactPhoneNumber> reorderedPhoneNumbers = data.getBundleExtra("extra_args")
                            .getParcelableArrayList("EXTRA_REORDERED_PHONE_NUMBERS");
                    mCSContactModified.setPhoneNumbers(reorderedPhoneNumbers);

                    for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                        mPhoneNumbersLinearLayout.addView(
                                createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i+1));
                    }
                }
                // Clean up all empty phone numbers
                if (resultCode == DIALOG_RESULT_NEGATIVE) {
                    // The empty entries were already removed when the dialog opened, but their
                    // rows were still shown. Rebuilding brings the rows back in line with the
                    // list.
                    mPhoneNumbersLinearLayout.removeAllViews();
                    mCSContactModified.removeEmptyPhoneNumbers();

                    for (int i = 0; i < mCSContactModified.getPhoneNumbers().size(); i++) {
                        mPhoneNumbersLinearLayout.addView(
                                createPhoneNumberRow(mCSContactModified.getPhoneNumbers().get(i), i+1));
                    }
                }
                // Runs for both results, because either one may have changed the row count.
                enableDisableAddReorderButtons();
                break;
        }
    }

    /**
     * Role adapter whose backing list is shared with ArrayAdapter, so setItems changes what the
     * spinner shows. The caller must then call notifyDataSetChanged, as onStart does.
     */
    private class RolesListAdapter extends ArrayAdapter<CSContactRole> {
        private final ArrayList<CSContactRole> mmCSContactRoles;

        public RolesListAdapter(int resource, ArrayList<CSContactRole> items) {
            super(getAlarmActivity(), resource, items);
            mmCSContactRoles = items;
        }

        /**
         * Clears and refills the shared list in place instead of replacing it, so the adapter
         * keeps seeing the same list.
         */
        public void setItems(ArrayList<CSContactRole> items) {
            mmCSContactRoles.clear();
            mmCSContactRoles.addAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner uses ArrayAdapter's default rendering of the item.
            return super.getView(position, convertView, parent);
        }

        /**
         * Inflates the custom dropdown layout only when no recycled view is passed in, and shows
         * the role's display value in text1.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(getContext()
                        .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_dropdown_item, parent, false);
            }

            final TextView tv = convertView.findViewById(android.R.id.text1);
            tv.setText(mmCSContactRoles.get(position).getRoleValue());
            return convertView;
        }
    }

    /**
     * Phone-type adapter backed directly by the response's list of supported types. Like the role
     * adapter, it only customizes the dropdown rows.
     */
    private class PhoneTypesListAdapter extends ArrayAdapter<CSPhoneNumberType> {
        private final ArrayList<CSPhoneNumberType> mmCSPhoneNumbertypes;

        public PhoneTypesListAdapter(final int resource, final ArrayList<CSPhoneNumberType> items) {
            super(getAlarmActivity(), resource, items);
            mmCSPhoneNumbertypes = items;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.spinner_dropdown_item, parent, false);
            }

            final TextView tv = convertView.findViewById(android.R.id.text1);
            // Shows the type's display value, while the row listeners store the type id.
            tv.setText(mmCSPhoneNumbertypes.get(position).getPhoneNumberTypeValue());
            return convertView;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem saveItem = menu.findItem(MENU_ITEM_SAVE);
        // Hides the save item while a request is in flight, so the same contact cannot be sent
        // twice.
        saveItem.setVisible(!isFragmentWaitingResponseFromServer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The click is attached to the item's action view. If no item is returned, no save action
        // is wired.
        final MenuItem saveItem = addStringMenuItem(menu, MENU_ITEM_SAVE, R.string.save);
        if (saveItem != null) {
            saveItem.getActionView().setOnClickListener(view -> {
                if (isContactInputValid()) {
                    // The passcode flag is set only when a non-empty passcode is present, so an
                    // empty field leaves the flag as it was.
                    mCSContactModified.cleanUpCustomerBeforeSaving();
                    if (!BaseStringUtils.isNullOrEmpty(mCSContactModified.getPasscode()))
                        mCSContactModified.setPasscodeHasBeenSet(true);

                    // Chooses between the add and edit requests by asking the contact itself. The
                    // ECV flag is stamped only on an add.
                    if (mCSContactModified.isAddContact()) {
                        mCSContactModified.setIsForEnhancedCallVerification(saveAsEcv);
                        final AddCSContactRequest addContactRequest = new AddCSContactRequest(getSelectedCustomerId(),
                                mCSContactModified);

                        addContactRequest.setListener(new BaseModelRequestListener<>(addContactRequest, getApplicationInstance()));
                        getApplicationInstance().getRequestProcessor().queueRequest(addContactRequest);

                    } else {
                        final EditCSContactRequest editContactRequest = new EditCSContactRequest(
                                getSelectedCustomerId(), mCSContactModified);

                        editContactRequest.setListener(new BaseModelRequestListener<>(editContactRequest, getApplicationInstance()));
                        getApplicationInstance().getRequestProcessor().queueRequest(editContactRequest);
                    }

                    // After queuing, the form is replaced by the progress bar and the menu buttons
                    // are hidden. doHandleUpdate restores the form when the response arrives.
                    getAlarmActivity().hideKeyboard();
                    showHideProgressBar(true);
                    hideButtonsFromMenu();
                }
            });
        }
    }

    /**
     * The add row stays visible while the row count is below the allowed maximum. With a maximum
     * of 3, two rows keep it visible and three rows hide it.
     */
    private void enableDisableAddReorderButtons() {
        if (mCSContactListResponse != null) {
            mAddPhoneNumber.setVisibility(mPhoneNumbersLinearLayout.getChildCount()
                    < mCSContactListResponse.getMaxAllowedNumOfPhoneNumbersPerContact() ? View.VISIBLE : View.GONE);
            enableDisableReorderButton();
        }
    }

    private void enableDisableReorderButton() {
        // Reordering needs more than one row and more than one non-empty number. For example, two
        // rows with one of them empty dims the icon to half opacity and makes it unclickable.
        if(mPhoneNumbersLinearLayout.getChildCount() > 1 && mCSContactModified.getNonEmptyPhoneNumbersCount() > 1) {
            mReorderPhoneNumberImage.setAlpha(1.0f);
            mReorderPhoneNumberImage.setClickable(true);
        } else {
            mReorderPhoneNumberImage.setAlpha(0.5f);
            mReorderPhoneNumberImage.setClickable(false);
        }
    }

    /**
     * Validates that a Contact First Name and Last Name are not empty, that at least one phone number is set,
     * that all set phone numbers are valid and that the verbal passcode is set and within the allowed length.
     * @return true if all of the contact input is valid.
     */
    private boolean isContactInputValid() {
        // Checks run in a fixed order: first name, last name, any numbers, at least one non-empty
        // number, validity of each non-empty number, and then the passcode. The first failure
        // shows its error and returns false.
        if (!BaseStringUtils.isNullOrEmpty(mCSContactModified.getFirstName().trim())) {
            mFirstNameLayout.setErrorEnabled(false);

            if(!BaseStringUtils.isNullOrEmpty(mCSContactModified.getLastName().trim())) {
                mLastNameLayout.setErrorEnabled(false);

                // An empty list and a list of only blank numbers show the same warning.
                if (mCSContactModified.getPhoneNumbers().size() == 0) {
                    showToastFromBackground(R.string.cs_no_phone_numbers_warning);
                    return false;
                }

                // We must have at least one phone number for the contact.
                boolean hasNoPhoneNumbers = true;
                for (final CSContactPhoneNumber contactPhoneNumber: mCSContactModified.getPhoneNumbers()) {

                    if (!BaseStringUtils.isNullOrEmpty(contactPhoneNumber.getPhoneNumber()))
                        hasNoPhoneNumbers = false;
                }

                // We have no valid phone numbers.
                if (hasNoPhoneNumbers) {
                    showToastFromBackground(R.string.cs_no_phone_numbers_warning);
                    return false;
                }

                // One builder receives the validator's error text. Only the first invalid number
                // is reported, because the method returns at once.
                final StringBuilder errorMessage = new StringBuilder();
                for (final CSContactPhoneNumber contactPhoneNumber: mCSContactModified.getPhoneNumbers()) {
                    if (!BaseStringUtils.isNullOrEmpty(contactPhoneNumber.getPhoneNumber())) {
                        // Each number is stripped before validation, but the stored number keeps
                        // its original form.
                        final String phoneNumber = CSPhoneNumberUtils.stripPhoneNumber(contactPhoneNumber.getPhoneNumber());
                        if (!CSPhoneNumberUtils.isPhoneNumberValid(getContext(), phoneNumber, errorMessage)) {
                            showToastFromBackground(errorMessage.toString());
                            return false;
                        }
                    }
                }

                // Once a passcode has been set for the contact, the field may not be left empty.
                if (mCSContactModified.isPasscodeSet() && BaseStringUtils.isNullOrEmpty(mVerbalPasscodeText.getText().toString().trim())) {
                    mVerbalPasscodeLayout.setError(getString(R.string.cs_empty_field_error));
                    return false;
                }

                // Reads the field again instead of the stored passcode. An empty passcode passes
                // when no passcode was set before.
                return validatePasscodeLength(mVerbalPasscodeText.getText().toString().trim(), mVerbalPasscodeLayout);
            } else {
                mLastNameLayout.setError(getString(R.string.cs_empty_field_error));
                return false;
            }
        } else {
            mFirstNameLayout.setError(getString(R.string.cs_empty_field_error));
            return false;
        }
    }

    @Override
    public boolean isSecure() {
        // Reports the screen as secure to the base fragment.
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    private void showHideProgressBar(boolean flag) {
        mMainContent.setVisibility(flag ? View.GONE : View.VISIBLE);
        mProgressbar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Only responses to the add and edit requests are passed to doHandleUpdate.
        return AddCSContactRequest.class.getCanonicalName().equals(className) || EditCSContactRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, final Bundle bundle) {
        // Every response first brings back the form and closes the keyboard. Success finishes the
        // fragment, and failure shows the server message if present, otherwise a generic error.
        showHideProgressBar(false);
        getAlarmActivity().hideKeyboard();
        if (response instanceof AddCSContactResponse){
            final AddCSContactResponse addContactResponse = (AddCSContactResponse) response;
            if (addContactResponse.isSuccess()) {
                // In add mode mCSContactPassedIn is usually null, so the new id is written only
                // when a contact was passed in.
                if (mCSContactPassedIn != null) {
                    mCSContactPassedIn.setContactId(addContactResponse.getContactId());
                }
                showToastFromBackground(String.format(getResources().getString(R.string.cs_contact_x_was_added),
                        mCSContactModified.getFullName()));
                finishFragment();
                return;
            }

            if (!BaseStringUtils.isNullOrEmpty(addContactResponse.getErrorMessage())) {
                showToastFromBackground(addContactResponse.getErrorMessage());
            } else {
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }

        if (response instanceof EditCSContactResponse) {
            final EditCSContactResponse editContactResponse = (EditCSContactResponse) response;

            // On success the edited fields are copied onto the caller's contact, so the caller
            // sees the changes after the fragment finishes.
            if (editContactResponse.isSuccess()) {
                showToastFromBackground(R.string.changes_have_been_saved_sucess_text);
                // Assign the new values to the current contact.
                mCSContactPassedIn.setFirstName(mCSContactModified.getFirstName());
                mCSContactPassedIn.setLastName(mCSContactModified.getLastName());
                mCSContactPassedIn.setContactRoleValue(mCSContactModified.getContactRoleValue());
                mCSContactPassedIn.setPhoneNumbers(mCSContactModified.getPhoneNumbers());
                mCSContactPassedIn.setPasscodeHasBeenSet(mCSContactModified.isPasscodeSet());
                mCSContactPassedIn.setPasscode(mCSContactModified.getPasscode());
                finishFragment();
                return;
            }

            if (!editContactResponse.isSuccess() && !BaseStringUtils.isNullOrEmpty((editContactResponse.getErrorMessage()))) {
                // Error from backend
                showToastFromBackground(editContactResponse.getErrorMessage());
            } else {
                // Generic error
                showToastFromBackground(R.string.cs_error_while_saving);
            }
        }
        // Reached only on failure, because both success paths return early. It brings back the
        // menu buttons so the user can retry.
        showButtonsFromMenu();
    }

    /**
     * Requires write permission for the automated service provider and read permission for the
     * site passcode. This only chooses which explanatory text is shown.
     */
    private boolean hasPasscodePermissions() {
        return hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER)
                && hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE);
    }

    /**
     * Shows or hides the verbal passcode views depending on whether contact passcodes can be edited.
     */
    private void updateVerbalPasscodeViews(boolean canEditDeletePasscode) {
        if (canEditDeletePasscode) {
            mPasscodeLabel.setVisibility(View.VISIBLE);
            mVerbalPasscodeLayout.setVisibility(View.VISIBLE);
            mSeperateText.setVisibility(View.VISIBLE);

            final String verbalPasscode = mCSContactModified.getPasscode();
            // An existing passcode is put into the field and labeled as individual. Otherwise the
            // text depends on the user's passcode permissions.
            if (mCSContactModified.isPasscodeSet() && !BaseStringUtils.isNullOrEmpty(verbalPasscode)) {
                mVerbalPasscodeText.setText(verbalPasscode);
                mSeperateText.setText(getString(R.string.cs_individual_passcode));
            } else {
                final boolean permitPasscode = hasPasscodePermissions();
                mSeperateText.setText(getString(
                        permitPasscode ? R.string.cs_emergency_contacts_separate_text : R.string.cs_emergency_contacts_no_passcode_text));
            }
        } else {
            mPasscodeLabel.setVisibility(View.GONE);
            mVerbalPasscodeLayout.setVisibility(View.GONE);
            mSeperateText.setVisibility(View.GONE);
        }
    }

    private boolean validatePasscodeLength(String passcode, TextInputLayout inputLayout) {
        // Length is enforced only when both bounds are non-zero and the passcode is not empty.
        // With bounds 4 and 8, "123" fails, "1234" passes and an empty passcode passes.
        if (mMinContactPasscodeLength != 0 && mMaxContactPasscodeLength != 0 && !TextUtils.isEmpty(passcode)) {
            if (passcode.length() < mMinContactPasscodeLength || passcode.length() > mMaxContactPasscodeLength) {
                inputLayout.setError(getString(R.string.cs_passcode_outside_boundaries,
                        mMinContactPasscodeLength, mMaxContactPasscodeLength));
                return false;
            }
        }
        // Clears any earlier error whenever the check passes or is skipped.
        inputLayout.setErrorEnabled(false);
        return true;
    }
}
