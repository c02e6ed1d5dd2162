/*
 * Builds and drives one Wi-Fi setup page for a camera installation. The constructor inflates a
 * layout and wires its fields and two spinners from a camera installation info response. It picks
 * starting values from a given network or from the response defaults, while a page client decides
 * which sections show and whether the page is in manual IP mode. As the password or encryption
 * changes, the page enables or disables a navigation button through a listener, using the selected
 * encryption's password length limits. getProvisionItem later checks the inputs and packs them
 * into a WifiProvisionItem keyed by item-type numbers, returning null when any check fails; the
 * selected encryption, algorithm and SSID visibility are state shared by the spinners, the dialog
 * path and this builder.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Not a view itself; it owns an inflated layout exposed through getView, with a title from
 * getTitle.
 */
public class WifiProvisionPagerPage {
    /**
     * Parallel to mSsidVisibilitySettingsList: index 0 pairs the hidden label with "true", index 1
     * pairs the visible label with "false", and the visibility dialog lists its choices in this
     * same order.
     */
    private int[] mSsidVisibilityList = new int[]{R.string.ssid_hidden, R.string.ssid_visible};
    private String[] mSsidVisibilitySettingsList = new String[]{"true", "false"};
    private Context mContext;
    private DialogListener mDialogListener;

    private GetCameraInstallationInfoResponse mResponse;

    private View mLayout;

    /**
     * Decides manual mode, other-network mode and which sections show; it is assigned only in the
     * constructor.
     */
    private WifiProvisionerPageClient mClient;
    // Password
    private View mLeaveBlank;
    private TextInputLayout mPasswordLayout;
    private EditText mPassword;
    // Manual Settings
    private TextInputLayout mIpAddressLayout;
    private EditText mIpAddress;
    private TextInputLayout mSubnetMaskLayout;
    private EditText mSubnetMask;
    private EditText mGateway;
    private TextInputLayout mGatewayLayout;
    private EditText mDns1;
    private TextInputLayout mDns1layout;
    private EditText mDns2;
    private TextInputLayout mDns2layout;
    // Settings
    private EditText mSsid;
    private TextView mSsidVisibilitySubtitle;
    private TextView mEncryptionTitle;
    private Spinner mEncryptionSpinner;
    private TextView mAlgorithmTitle;
    private Spinner mAlgorithmSpinner;

    //Data
    private WirelessEncryptionProperties mSelectedEncryption;
    private WirelessEncryptionAlgorithmProperties mSelectedAlgorithm;
    /**
     * Holds "true" or "false" from mSsidVisibilitySettingsList, where "true" is the hidden choice;
     * it is sent as item 10.
     */
    private String mSelectedSSIDVisibility;
    /**
     * Set in the constructor: the automatic title text unless the client is in manual mode.
     */
    private String mTitle;

    /**
     * Steps run in a set order. mNavButtonListener is stored first because the password watcher
     * and setEncryption call updateNextButton. The first setEncryption must also run before the
     * saved password is put in the field, since that text change calls updateNextButton, which
     * reads mSelectedEncryption.
     */
    @SuppressLint("RestrictedApi")
    WifiProvisionPagerPage(final Context context, ViewPager viewPager, DialogListener dialogListener, TextView.OnEditorActionListener onEditorActionListener,
                           WifiNetworkListItem network, final GetCameraInstallationInfoResponse response, WifiProvisionerPageClient client,
                           final NavButtonListener navButtonListener, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        mContext = context;
        mDialogListener = dialogListener;
        mResponse = response;
        mClient = client;
        mNavButtonListener = navButtonListener;

        // Inflated against the pager for layout params but not attached to it.
        mLayout = LayoutInflater.from(context).inflate(R.layout.camera_installation_setup_network_page, viewPager, false);

        mLeaveBlank = mLayout.findViewById(R.id.camera_installations_leave_blank);
        mPasswordLayout = mLayout.findViewById(R.id.camera_installation_wifi_password_layout);
        mPassword = mLayout.findViewById(R.id.camera_installation_wifi_password);

        // Clicks the first checkable button found inside the password layout once, when it is not
        // yet checked, so that it starts in the checked state.
        CheckableImageButton endIconView = findCheckableImageButton(mPasswordLayout);
        if (endIconView != null && !endIconView.isChecked()) {
            endIconView.callOnClick();
        }

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the nav button on every edit, using the new text length.
                updateNextButton(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout manualSettings = mLayout.findViewById(R.id.camera_installation_manual_settings);
        mIpAddressLayout = mLayout.findViewById(R.id.camera_installation_wifi_ip_address_layout);
        mIpAddress = mLayout.findViewById(R.id.camera_installation_wifi_ip_address);
        mSubnetMaskLayout = mLayout.findViewById(R.id.camera_installation_wifi_subnet_mask_layout);
        mSubnetMask = mLayout.findViewById(R.id.camera_installation_wifi_subnet_mask);
        mGateway = mLayout.findViewById(R.id.camera_installation_wifi_gateway);
        mGatewayLayout = mLayout.findViewById(R.id.camera_installation_wifi_gateway_layout);
        mDns1 = mLayout.findViewById(R.id.camera_installation_wifi_dns_1);
        mDns1layout = mLayout.findViewById(R.id.camera_installation_wifi_dns_1_layout);
        mDns2 = mLayout.findViewById(R.id.camera_installation_wifi_dns_2);
        mDns2layout = mLayout.findViewById(R.id.camera_installation_wifi_dns_2_layout);

        // Recovery values prefill the address fields only in manual mode, where
        // validateAndAddNonPasswordFields checks them later.
        if(mClient.isManual() && doorbellRecoveryInfo != null && doorbellRecoveryInfo.showRecoveryInfo()){
            mGateway.setText(doorbellRecoveryInfo.getGatewayAddress());
            mSubnetMask.setText(doorbellRecoveryInfo.getSubnetMask());
            mIpAddress.setText(doorbellRecoveryInfo.getUnreachableIp());
            mDns1.setText(doorbellRecoveryInfo.getDns1());
            mDns2.setText(doorbellRecoveryInfo.getDns2());
        }

        TextInputLayout ssidLayout = mLayout.findViewById(R.id.camera_installation_wifi_ssid_layout);
        mSsid = mLayout.findViewById(R.id.camera_installation_wifi_ssid);

        LinearLayout ssidVisibilityLayout = mLayout.findViewById(R.id.camera_installation_ssid_visibility);
        TextView ssidVisibilityTitle = ssidVisibilityLayout.findViewById(R.id.settings_title);
        mSsidVisibilitySubtitle = ssidVisibilityLayout.findViewById(R.id.settings_subtitle);

        mEncryptionTitle = mLayout.findViewById(R.id.security_spinner_label);
        mEncryptionSpinner = mLayout.findViewById(R.id.security_spinner);

        mAlgorithmTitle = mLayout.findViewById(R.id.algorithm_spinner_label);
        mAlgorithmSpinner = mLayout.findViewById(R.id.algorithm_spinner);

        mTitle = context.getString(R.string.password_auto);

        // In manual mode the keyboard moves from the password to the IP address, and the editor
        // action fires from the last DNS field. Otherwise the password field ends input with Done,
        // but only when a listener is given.
        if (mClient.isManual()) {
            mTitle = context.getString(R.string.password_manual);
            manualSettings.setVisibility(mClient.isManual() ? View.VISIBLE : View.GONE);
            if (onEditorActionListener != null) {
                mDns2.setOnEditorActionListener(onEditorActionListener);
            }
            mPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPassword.setNextFocusDownId(R.id.camera_installation_wifi_ip_address);
            mPassword.setNextFocusForwardId(R.id.camera_installation_wifi_ip_address);
        } else if (onEditorActionListener != null) {
            mPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mPassword.setOnEditorActionListener(onEditorActionListener);
        }

        // With no network the SSID starts empty, which getInvalidCharacters treats as valid.
        mSsid.setText(network != null ? network.getWifiName() : "");
        ssidLayout.setEnabled(mClient.enableSsidLayout());
        ssidLayout.setVisibility(mClient.shouldShowSsidLayout() ? View.VISIBLE : View.GONE);

        ssidVisibilityTitle.setText(R.string.ssid_visibility_setting);
        // Other networks start as hidden (position 0); known networks start as visible (position
        // 1).
        setSSIDVisibility(mClient.isOtherNetwork() ? 0 : 1);
        ssidVisibilityLayout.setVisibility(mClient.shouldShowSsidVisibilityLayout() ? View.VISIBLE : View.GONE);
        ssidVisibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySSIDVisibilityDialog();
            }
        });

        // The adapter shows the response's encryption names; a selection is mapped back to its
        // properties by display name, not by spinner index.
        mEncryptionAdapter = new ArrayAdapter<String>(mEncryptionSpinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item, response.getEncryptionNamesAsList());
        setEncryptionVisibility(mClient.shouldShowEncryptionPropertiesLayout());
        mEncryptionSpinner.setAdapter(mEncryptionAdapter);
        mEncryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = mEncryptionAdapter.getItem(pos);
                // Turns the chosen name into an index into getEncryptionPropertiesList and applies
                // it. That also resets the algorithm to the encryption's default and rechecks the
                // password limits.
                int position = mResponse.getPositionOfEncryptionFromDisplayName(selection, false);
                setEncryption(mResponse.getEncryptionPropertiesList().get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mAlgorithmAdapter = new ArrayAdapter<String>(mAlgorithmSpinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item, response.getAlgorithmNamesAsList());
        setAlgorithmVisibility(mClient.shouldShowEncryptionPropertiesLayout());
        mAlgorithmSpinner.setAdapter(mAlgorithmAdapter);
        mAlgorithmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = mAlgorithmAdapter.getItem(pos);
                // Only stores the algorithm; unlike an encryption change, it triggers no other
                // updates.
                int position = mResponse.getPositionOfAlgorithmFromDisplayName(selection, false);
                mSelectedAlgorithm = mResponse.getEncryptionAlgorithmPropertiesList().get(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set initial selection from the network or the response defaults
        setEncryption(network != null && network.getEncryption() != null ?
                network.getEncryption() : response.getEncryptionFromValue(response.getDefaultManualEncryptionType()));
        // setEncryption above already applied the encryption's default algorithm. This call
        // overrides it with the network's own algorithm when one is known, and otherwise applies
        // the default again, so it relies on mSelectedEncryption being set.
        setAlgorithm(network != null && network.getEncryptionAlgorithm() != null ?
                network.getEncryptionAlgorithm() : response.getAlgorithmFromValue(mSelectedEncryption.getDefaultAlgorithm()));

        if (network != null) {
            // Set after the encryption, so the resulting updateNextButton call sees a selected
            // encryption.
            mPassword.setText(network.getPassword());
        }

    }

    public String getTitle() {
        return mTitle;
    }

    public View getView() {
        return mLayout;
    }

    /**
     * Returns null when the SSID or password holds disallowed characters, which also shows a
     * dialog, or, in manual mode, when any address field is not an IP address. A partly filled
     * item is then dropped.
     */
    public WifiProvisionItem getProvisionItem() {
        WifiProvisionItem data = null;
        String ssid = mSsid.getText().toString();
        String password = mPassword.getText().toString();

        // && stops after a bad SSID, so a call shows at most one invalid-character dialog.
        if (isSsidValid(ssid) && isPasswordValid(password)) {
            data = new WifiProvisionItem();

            // Add SSID/password
            CameraInstallationUtils.addWifiProvisionItemWithDoubleEncodingIfNecessary(data, 3, ssid,
                    mResponse.supportsSpecialCharactersInWiFiWithDoubleEncoding());
            // The SSID goes under item 3 and the password under item 2, each passed with the
            // response's double-encoding support flag.
            CameraInstallationUtils.addWifiProvisionItemWithDoubleEncodingIfNecessary(data, 2, password,
                    mResponse.supportsSpecialCharactersInWiFiWithDoubleEncoding());
            // Items 11 and 12 take the payload values of the current selections, not their display
            // names.
            data.addItem(11, mSelectedEncryption.getPayloadValue());
            data.addItem(12, mSelectedAlgorithm.getPayloadValue());
            // Runs before the field checks, so its analytics events are logged even when a field
            // later fails.
            addPasswordSSIDVisibilityAndWirelessConfigType(data);
            addIpConfigType(data);

            // Boolean.logicalAnd receives both arguments already evaluated, so all five fields are
            // checked and every bad one shows its error at once, which && would not do.
            boolean isAllValidated = Boolean.logicalAnd(Boolean.logicalAnd(Boolean.logicalAnd(Boolean.logicalAnd
                            (validateAndAddNonPasswordFields(data, 8, mIpAddress, mIpAddressLayout),
                                    validateAndAddNonPasswordFields(data, 5, mDns1, mDns1layout)),
                                    validateAndAddNonPasswordFields(data, 6, mDns2, mDns2layout)),
                            validateAndAddNonPasswordFields(data, 9, mGateway, mGatewayLayout)),
                    validateAndAddNonPasswordFields(data, 7, mSubnetMask, mSubnetMaskLayout));

            if (!isAllValidated) {
                data = null;
            }
        }
        return data;
    }

    /**
     * The range check is inclusive. If an encryption allows 8 to 63 characters, a length of 7
     * disables the button and a length of 8 enables it.
     */
    private void updateNextButton(int textLength) {
        if (textLength >= mSelectedEncryption.getMinimumPasswordCharacterCount()
                && textLength <= mSelectedEncryption.getMaximumPasswordCharacterCount()) {
            mNavButtonListener.enableNavButton();
        } else {
            mNavButtonListener.disableNavButton();
        }
    }

    /**
     * Shows the SSID error dialog as a side effect and returns true only when nothing disallowed
     * was found.
     */
    private boolean isSsidValid(String ssid) {
        String invalidChars = getInvalidCharacters(ssid);
        if (!invalidChars.isEmpty()) {
            displayInvalidNetworkError(invalidChars, mResponse.getDisallowedSsidOrPasswordCharactersString());
        }
        return invalidChars.isEmpty();
    }

    private boolean isPasswordValid(String password) {
        String invalidChars = getInvalidCharacters(password);
        if (!invalidChars.isEmpty()) {
            displayInvalidPasswordError(invalidChars, mResponse.getDisallowedSsidOrPasswordCharactersString());
        }
        return invalidChars.isEmpty();
    }

    private void displayInvalidNetworkError(String invalidChars, String allInvalidChars) {
        displayInvalidNetworkInfoError(R.string.camera_installations_invalid_ssid_characters, invalidChars, allInvalidChars);
    }

    private void displayInvalidPasswordError(String invalidChars, String allInvalidChars) {
        displayInvalidNetworkInfoError(R.string.camera_installations_invalid_password_characters, invalidChars, allInvalidChars);
    }

    /**
     * Fills the message with the characters found and the full disallowed list. mContext must be a
     * BaseActivity, or the cast throws ClassCastException.
     */
    private void displayInvalidNetworkInfoError(int errorStringId, String invalidChars, String allInvalidChars) {
        AlarmDialogFragmentNew dialogFragment = DialogFactory.buildInvalidCharactersDialog(mDialogListener,
                R.string.camera_installations_invalid_characters_found, R.string.camera_installations_invalid_characters_found,
                mContext.getString(errorStringId, invalidChars, allInvalidChars));
        ((BaseActivity) mContext).showFragmentDialog(dialogFragment);
    }

    /**
     * Lists each disallowed character once, in order of first appearance, separated by spaces:
     * with disallowed {'#', '!'}, "a#b#c!" gives "# !". Null or empty input, or an empty
     * disallowed set, yields "", which callers treat as valid.
     */
    private String getInvalidCharacters(String ssidOrPassword) {
        if (BaseStringUtils.isNullOrEmpty(ssidOrPassword)) {
            return "";
        }
        StringBuilder invalidCharsFound = new StringBuilder();
        Set<Character> charsFound = new HashSet<>();
        Set<Character> invalidCharacters = mResponse.getDisallowedSsidOrPasswordCharacters();
        if (invalidCharacters.isEmpty()) {
            return "";
        }
        char[] ssidOrPasswordChars = ssidOrPassword.toCharArray();
        for (Character c : ssidOrPasswordChars) {
            // charsFound keeps repeated characters out of the result.
            if (invalidCharacters.contains(c) && !charsFound.contains(c)) {
                invalidCharsFound.append(c);
                invalidCharsFound.append(" ");
                charsFound.add(c);
            }
        }
        return invalidCharsFound.toString().trim();
    }

    /**
     * Keeps the spinner in step with the selection, resets the algorithm to the encryption's
     * default, updates password visibility and rechecks the nav button against the new length
     * limits.
     */
    public void setEncryption(WirelessEncryptionProperties encryptionProperties) {
        mSelectedEncryption = encryptionProperties;
        int position = mResponse.getPositionOfEncryptionFromDisplayName(mSelectedEncryption.getDisplayName(), true);
        // When called from the spinner listener, the spinner already shows this entry, so the
        // comparison avoids selecting it again.
        if (position != mEncryptionSpinner.getSelectedItemPosition()) {
            mEncryptionSpinner.setSelection(position, true);
        }

        setAlgorithmFromEncryptionDefault(mSelectedEncryption);

        showPasswordField(mClient.shouldShowPasswordField(mSelectedEncryption));
        updateNextButton(mPassword.getText().length());
    }

    /**
     * Looks up the algorithm whose code equals the encryption's default; if none matches, the
     * earlier algorithm stays selected.
     */
    private void setAlgorithmFromEncryptionDefault(WirelessEncryptionProperties selectedEncryption) {
        int defaultAlgorithm = selectedEncryption.getDefaultAlgorithm();
        for (WirelessEncryptionAlgorithmProperties algorithmProperty : mResponse.getEncryptionAlgorithmPropertiesList()) {
            if (defaultAlgorithm == algorithmProperty.getAlgorithm()) {
                setAlgorithm(algorithmProperty);
                break;
            }
        }
        // The algorithm row shows only for encryptions that require auth, and only when the client
        // shows encryption settings at all.
        if (mClient.shouldShowEncryptionPropertiesLayout()) {
            setAlgorithmVisibility(selectedEncryption.isRequireAuth());
        }
    }

    /**
     * Uses the same name-to-position sync as setEncryption, without side effects on other fields.
     */
    public void setAlgorithm(WirelessEncryptionAlgorithmProperties algorithmProperties) {
        mSelectedAlgorithm = algorithmProperties;
        int position = mResponse.getPositionOfAlgorithmFromDisplayName(mSelectedAlgorithm.getDisplayName(), true);
        if (position != mAlgorithmSpinner.getSelectedItemPosition()) {
            mAlgorithmSpinner.setSelection(position, true);
        }
    }

    private void showPasswordField(boolean shouldShowPassword) {
        mPasswordLayout.setVisibility((shouldShowPassword ? View.VISIBLE : View.GONE));
        // The leave-blank hint can show only while the password field is shown.
        mLeaveBlank.setVisibility((shouldShowPassword && mClient.shouldShowBlankNetworksText() ? View.VISIBLE : View.GONE));
    }

    private void setEncryptionVisibility(boolean shouldShowLayout) {
        mEncryptionTitle.setVisibility(shouldShowLayout ? View.VISIBLE : View.GONE);
        mEncryptionSpinner.setVisibility(shouldShowLayout ? View.VISIBLE : View.GONE);
    }

    private void setAlgorithmVisibility(boolean shouldShowLayout) {
        mAlgorithmTitle.setVisibility(shouldShowLayout ? View.VISIBLE : View.GONE);
        mAlgorithmSpinner.setVisibility(shouldShowLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * Item 1 is chosen as follows. In manual mode it is the encryption display name. Otherwise a
     * known network sends "auto"; another network sends "auto" when visible, and when hidden sends
     * "none" for an empty password or "wpa2" for a non-empty one.
     */
    private void addPasswordSSIDVisibilityAndWirelessConfigType(WifiProvisionItem data) {
        data.addItem(10, mSelectedSSIDVisibility);
        if (mClient.isOtherNetwork()) {
            // Logged on every call that passes the character checks for another network, so
            // repeated calls log again.
            CameraInstallationsAnalyticsLogger.trackProvisioning("Setup Manually");
            // "true" is the hidden value from mSsidVisibilitySettingsList.
            boolean isHidden = mSelectedSSIDVisibility.equals("true");
            if (isHidden && mClient.shouldShowSsidVisibilityLayout()) {
                CameraInstallationsAnalyticsLogger.trackProvisioning("Manual_Hidden");
            }
            if (isManual()) {
                data.addItem(1, mSelectedEncryption.getDisplayName());
            } else if (isHidden) {
                data.addItem(1, BaseStringUtils.isNullOrEmpty(mPassword.getText().toString()) ? "none" : "wpa2");
            } else {
                data.addItem(1, "auto");
            }
        } else {
            data.addItem(1, isManual() ? mSelectedEncryption.getDisplayName() : "auto");
        }
    }

    private void displaySSIDVisibilityDialog() {
        ArrayList<String> dialogChoices = new ArrayList<>();
        for (int id : mSsidVisibilityList) {
            dialogChoices.add(mContext.getString(id));
        }
        // Choices are built from mSsidVisibilityList in order, so a chosen index matches a
        // setSSIDVisibility position; mContext must be a BaseActivity for the cast below.
        BaseAlarmDialogFragment.Builder builder = new AlarmDialogFragmentNew.Builder(mDialogListener, 20)
                .basicSingleChoiceItems(dialogChoices)
                .title(R.string.ssid_visibility_setting)
                .message(R.string.ssid_visibility_setting_dialog_msg);
        ((BaseActivity) mContext).showFragmentDialog(builder.build());
    }

    /**
     * Accepts only 0 (hidden) or 1 (visible); any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSSIDVisibility(int position) {
        mSelectedSSIDVisibility = mSsidVisibilitySettingsList[position];
        mSsidVisibilitySubtitle.setText(mSsidVisibilityList[position]);
    }

    /**
     * Pairs with validateAndAddNonPasswordFields: in "dhcp" mode the address fields are still
     * added, without checks.
     */
    private void addIpConfigType(WifiProvisionItem data) {
        if (isManual()) {
            data.addItem(4, "manual");
        } else {
            data.addItem(4, "dhcp");
        }
    }

    /**
     * In manual mode the text must fully match Patterns.IP_ADDRESS, so an empty field fails and
     * all five fields are required; a match also clears any old error. Outside manual mode the raw
     * text, even when empty, is added and the field always passes.
     */
    private boolean validateAndAddNonPasswordFields(WifiProvisionItem data, int itemType, EditText field, TextInputLayout fieldLayout) {
        if (isManual()) {
            if (Patterns.IP_ADDRESS.matcher(field.getText().toString()).matches()) {
                data.addItem(itemType, field.getText().toString());
                fieldLayout.setError(null);
                return true;
            } else {
                setCorrectErrorMessage(itemType, fieldLayout);
                return false;
            }
        } else {
            data.addItem(itemType, field.getText().toString());
            return true;
        }
    }

    /**
     * Items 5 and 6 share the DNS message; a type with no case leaves the layout's error
     * untouched.
     */
    private void setCorrectErrorMessage(int itemType, TextInputLayout fieldLayout) {
        switch (itemType) {
            case 8:
                fieldLayout.setError(mContext.getString(R.string.ip_address_error));
                break;
            case 7:
                fieldLayout.setError(mContext.getString(R.string.subnet_mask_error));
                break;
            case 9:
                fieldLayout.setError(mContext.getString(R.string.gateway_error));
                break;
            case 5:
            case 6:
                fieldLayout.setError(mContext.getString(R.string.dns_error));
                break;
        }
    }

    private boolean isManual() {
        return mClient.isManual();
    }

    /**
     * Set in the constructor before any call to updateNextButton.
     */
    private NavButtonListener mNavButtonListener;

    /**
     * Called by updateNextButton to show whether the password length fits the selected
     * encryption's limits.
     */
    public interface NavButtonListener {
        void disableNavButton();

        void enableNavButton();
    }

    /**
     * Read inside the spinner listeners to turn a position back into a display name.
     */
    private ArrayAdapter<String> mEncryptionAdapter, mAlgorithmAdapter;

    /**
     * Recursively looks for the CheckableImageButton child in the view, and returns
     * it if it is found. If none are found it returns null.
     *
     * @param view - the parent view
     * @return the child CheckableImageButton
     */
    @Nullable
    private CheckableImageButton findCheckableImageButton(View view) {
        // The search is depth-first in child order, so the first matching descendant found is
        // returned.
        if (view instanceof CheckableImageButton) {
            return (CheckableImageButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final CheckableImageButton button = findCheckableImageButton(parent.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
