/*
 * Shows one emergency contact passed in the arguments, with its phone numbers and, when allowed,
 * its verbal passcode. onCreateView binds the views and reads the contact. onStart fills the name
 * and phone rows, and if a contact-list response is cached, it also decides delete visibility and
 * the passcode section. Deleting runs from the button, through a confirm dialog with request code
 * 0, to onDialogFinished, which queues a delete request and shows progress. doHandleUpdate then
 * closes the screen on success or shows a toast on failure. Accounts without write permission get
 * neither the delete button nor the edit menu item.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSContactListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteCSContactRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class CSIntegrationViewContactFragment extends AlarmFragment {

    private LinearLayout mPhoneNumbersLayout;

    private TextView mPasscodeInfoText;

    private TextInputLayout mVerbalPasscodeLayout;

    private EditText mVerbalPasscodeText;

    private TextView mContactNameText;

    /**
     * Refreshed from the cache in each onStart. When it is null, phone types are hidden and the
     * delete button and passcode section are left as onCreateView set them.
     */
    private GetCSContactListResponse mGetCSContactListResponse;

    private Button mButtonDeleteContact;

    private RelativeLayout mDeleteProgressBar;

    private ScrollView mScrollableContent;

    private TextView mLabelPasscode;

    /**
     * Read from the arguments in onCreateView; if there were no arguments it stays null and
     * onStart fills nothing.
     */
    private CSContact mCSContact;

    /**
     * The key "CS_CONTACT_VIEW" must match the one read in onCreateView.
     */
    public static CSIntegrationViewContactFragment newInstance(CSContact csContact) {
        Bundle args = new Bundle();
        args.putParcelable("CS_CONTACT_VIEW", csContact);
        CSIntegrationViewContactFragment fragment = new CSIntegrationViewContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);

        View contentView = inflater.inflate(R.layout.cs_integration_view_contact_main, viewGroup, false);

        mScrollableContent = contentView.findViewById(R.id.scrollable_content);

        mContactNameText = contentView.findViewById(R.id.contact_name);
        mPhoneNumbersLayout = contentView.findViewById(R.id.phone_numbers_layout);
        mLabelPasscode = contentView.findViewById(R.id.label_passcode);
        mVerbalPasscodeLayout = contentView.findViewById(R.id.verbal_passcode_layout);
        // The show-passcode eye toggle is offered only to users with both passcode permissions.
        mVerbalPasscodeLayout.setPasswordVisibilityToggleEnabled(hasPasscodePermissions());
        mVerbalPasscodeText = contentView.findViewById(R.id.verbal_passcode_text);

        mPasscodeInfoText = contentView.findViewById(R.id.passcode_info_text);

        mDeleteProgressBar = contentView.findViewById(R.id.progress_bar);

        mButtonDeleteContact = contentView.findViewById(R.id.btn_delete_contact);
        // Initial visibility depends only on write permission; onStart may hide the button again
        // once the minimum contact counts are known.
        mButtonDeleteContact.setVisibility(isReadOnlyAccount() ? View.GONE : View.VISIBLE);

        mButtonDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog uses request code 0, which is what onDialogFinished checks before
                // deleting.
                showFragmentDialog(createConfirmInDialog());
            }
        });

        final Bundle arguments = getArguments();

        if (arguments != null) {
            mCSContact = arguments.getParcelable("CS_CONTACT_VIEW");
        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mCSContact != null) {
            // Reloaded on each start so the delete rule and phone types use the latest cached
            // list.
            mGetCSContactListResponse = getCachedResponse(GetCSContactListResponse.class);
            // Joins the first and last name with a space, using a fixed locale so the result does
            // not depend on device settings.
            String contactName = String.format(
                    Locale.US,
                    "%1s %2s",
                    mCSContact.getFirstName(),
                    mCSContact.getLastName());

            setActionBarText(contactName);
            mContactNameText.setText(contactName);

            // Old rows are cleared first because onStart runs each time the screen returns;
            // without this the phone rows would be duplicated.
            mPhoneNumbersLayout.removeAllViews();

            if (mCSContact.getPhoneNumbers() != null) {
                for (int i = 0; i < mCSContact.getPhoneNumbers().size(); i++) {
                    // Rows are numbered from 1, so the first phone number (index 0) is shown as
                    // "1".
                    mPhoneNumbersLayout.addView(getPhoneNumberRow(mCSContact.getPhoneNumbers().get(i), i + 1));
                }
            }

            if (mGetCSContactListResponse != null) {
                // Read-only accounts already had the button hidden in onCreateView, and this check
                // keeps it from being shown again.
                if (!isReadOnlyAccount()) {
                    mButtonDeleteContact.setVisibility(showDeleteMenuButton() ? View.VISIBLE : View.GONE);
                }
                updateVerbalPasscodeViews(mGetCSContactListResponse.canEditDeletePasscodeForContacts());
            }
        }
    }

    /**
     * The row is inflated without being attached; the caller adds it. The phone type appears only
     * when the cached list names supported types, otherwise its view is GONE.
     */
    private View getPhoneNumberRow(CSContactPhoneNumber csContactPhoneNumber, int orderNumber) {
        View phoneNumberRow = LayoutInflater.from(getAlarmActivity()).inflate(
                R.layout.cs_contact_view_phone_number_row,
                mPhoneNumbersLayout,
                false);

        TextView orderNumberText = phoneNumberRow.findViewById(R.id.order_number);
        TextView phoneTypeText = phoneNumberRow.findViewById(R.id.phone_type);
        TextView phoneNumberText = phoneNumberRow.findViewById(R.id.phone_number);

        // Turns the order number into text, so 3 becomes "3".
        orderNumberText.setText(String.format("%1s", orderNumber));

        if (mGetCSContactListResponse == null
                || mGetCSContactListResponse.getSupportedPhoneNumberTypes().size() <= 0) {
            phoneTypeText.setVisibility(View.GONE);
        } else {
            phoneTypeText.setText(mGetCSContactListResponse.getSupportedPhoneTypeDescription(
                    csContactPhoneNumber.getPhoneNumberType()));
        }
        phoneNumberText.setText(csContactPhoneNumber.getPhoneNumber());

        return phoneNumberRow;
    }

    private boolean isReadOnlyAccount() {
        // An account counts as read-only when it lacks write permission for the automated service
        // provider; that hides both the delete button and the edit item.
        return !hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Only delete-request responses are routed to doHandleUpdate.
        return DeleteCSContactRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {

        // Progress is cleared before the result is checked, so the content and delete button come
        // back even when the delete failed.
        showHideProgressBar(false);

        if (response instanceof DeleteCSContactResponse) {
            final DeleteCSContactResponse deleteCSContactResponse = (DeleteCSContactResponse) response;

            if (deleteCSContactResponse.isSuccess()) {
                finishFragment();
            } else {
                // The server's message is shown when it has one; otherwise a generic save-error
                // string is used.
                if (!BaseStringUtils.isNullOrEmpty(deleteCSContactResponse.getErrorMessage())) {
                    showToastFromBackground(deleteCSContactResponse.getErrorMessage());
                } else {
                    showToastFromBackground(R.string.cs_error_while_saving);
                }
            }
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.emergency_contacts);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Item id 1 matches the edit item added in onCreateOptionsMenu; it may be absent, hence
        // the null check.
        MenuItem editButton = menu.findItem(1);
        if (editButton != null) {
            editButton.setVisible(!isReadOnlyAccount());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isReadOnlyAccount()) {
            MenuItem addButton = addStringMenuItem(menu, 1, R.string.edit);

            // The click is attached to the item's action view, so it does not go through
            // onOptionsItemSelected. It opens the edit screen with the contact and its
            // call-verification flag.
            addButton.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNewFragment(CSIntegrationEditContactFragment.newInstance(mCSContact, mCSContact.isForEnhancedCallVerification()), true);
                }
            });
        }
    }

    /**
     * Deletion is allowed only while the count is above the minimum, so deleting can never drop
     * below it. A call-verification contact is counted against the call-verification contacts in
     * the list. Any other contact is compared using the size of the whole list. For example, with
     * a minimum of 2, a list of 3 gives true and a list of 2 gives false.
     */
    private boolean showDeleteMenuButton() {

        //Enhanced Call Verification contacts
        if (mCSContact.isForEnhancedCallVerification()) {
            List<CSContact> contactsForEnhancedCallVerification = CollectionsKt.filter(mGetCSContactListResponse.getContacts(), new Function1<CSContact, Boolean>() {
                @Override
                public Boolean invoke(CSContact contact) {
                    return contact.isForEnhancedCallVerification();
                }
            });
            return contactsForEnhancedCallVerification.size() > mGetCSContactListResponse.getMinNumberOfEnhancedCallVerificationContacts();
        } else {// Emergency contacts
            return mGetCSContactListResponse.getContacts().size() > mGetCSContactListResponse.getMinAllowedNumOfEmergencyContacts();
        }

    }

    private AlarmDialogFragmentNew createConfirmInDialog(){
        // Request code 0 here must match the check in onDialogFinished.
        return new AlarmDialogFragmentNew.Builder(this, 0)
                .title(R.string.cs_delete_contact_title_text)
                .message(R.string.cs_delete_contact_text)
                .positiveButton(R.string.yes)
                .negativeButton(R.string.cancel)
                .build();
    }

    /**
     * Swaps the content and delete button with the progress view, so the user cannot tap delete
     * again while a request is running.
     */
    private void showHideProgressBar(boolean showProgressBar) {
        mScrollableContent.setVisibility(showProgressBar ? View.GONE : View.VISIBLE);
        mButtonDeleteContact.setVisibility(showProgressBar ? View.GONE : View.VISIBLE);
        mDeleteProgressBar.setVisibility(showProgressBar ?  View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive answer to the delete dialog acts; cancel and other dialogs are ignored.
        if ((requestCode == 0) && (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)) {
            DeleteCSContactRequest deleteCSContactRequest = new DeleteCSContactRequest(getSelectedCustomerId(), mCSContact.getContactId());
            deleteCSContactRequest.setListener(new BaseModelRequestListener<>(deleteCSContactRequest, getApplicationInstance()));
            // The request is queued and runs in the background; its response comes back through
            // isUpdateRelevant and doHandleUpdate.
            getApplicationInstance().getRequestProcessor().queueRequest(deleteCSContactRequest);

            showHideProgressBar(true);
            // Menu buttons are hidden too, so edit cannot start while the delete is pending.
            hideButtonsFromMenu();
        }
    }

    private void updateVerbalPasscodeViews(boolean canEditDeletePasscodeForContacts) {
        // The whole passcode section is shown only when the cached list allows editing or deleting
        // passcodes.
        if (canEditDeletePasscodeForContacts) {
            String contactPasscode = mCSContact.getPasscode();

            mLabelPasscode.setVisibility(View.VISIBLE);

            mPasscodeInfoText.setVisibility(View.VISIBLE);
            // The passcode value is shown only when it is marked as set and is non-empty;
            // otherwise the info text explains why, based on the user's permissions.
            if (mCSContact.isPasscodeSet() && !BaseStringUtils.isNullOrEmpty(contactPasscode)) {
                mVerbalPasscodeLayout.setVisibility(View.VISIBLE);
                mVerbalPasscodeText.setText(contactPasscode);
                mPasscodeInfoText.setText(getString(R.string.cs_individual_passcode));

                Drawable checkGlyph = ContextCompat.getDrawable(mPasscodeInfoText.getContext(), R.drawable.icn_circle_check_o);

                if (checkGlyph != null) {
                    // Wrapping and mutating gives this view its own copy, so the green tint does
                    // not change other users of the same drawable.
                    final Drawable d = DrawableCompat.wrap(checkGlyph).mutate();
                    DrawableCompat.setTint(d, ContextCompat.getColor(mPasscodeInfoText.getContext(), R.color.green));
                    DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
                    mPasscodeInfoText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                }

            } else {
                // Clears any check icon left from an earlier bind when the contact has no
                // passcode.
                mPasscodeInfoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (hasPasscodePermissions()) {
                    mPasscodeInfoText.setText(getString(R.string.cs_emergency_contacts_separate_text));
                } else {
                    mPasscodeInfoText.setText(getString(R.string.cs_emergency_contacts_no_passcode_text));
                }
            }
        } else {
            mLabelPasscode.setVisibility(View.GONE);
            mVerbalPasscodeLayout.setVisibility(View.GONE);
            mPasscodeInfoText.setVisibility(View.GONE);
        }
    }

    private boolean hasPasscodePermissions() {
        // Needs both write permission for the service provider and read permission for the site
        // passcode.
        return hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER) &&
                hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE);
    }

}
