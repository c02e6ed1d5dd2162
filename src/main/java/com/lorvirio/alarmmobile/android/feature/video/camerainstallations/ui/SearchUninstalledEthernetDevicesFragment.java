/*
 * Lets the user find an uninstalled Ethernet camera, either by showing all devices or by a MAC
 * address that is typed or scanned from a barcode. The two factories pack a filter mode, model
 * name, tutorial-skip flag and device types into the arguments. createPresenter hands these to the
 * presenter, and onViewCreated picks the presenter's first action from the filter mode. Input on
 * the MAC field (the Done key, edits, and taps on the barcode icon) is forwarded to the presenter.
 * The remaining view methods set the title, description, footer and field, and scan results come
 * back through onActivityResult.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class SearchUninstalledEthernetDevicesFragment extends BaseSearchUninstalledDevicesFragment<SearchUninstalledDevicesClient, SearchUninstalledEthernetDevicesView, SearchUninstalledEthernetDevicesPresenter> implements SearchUninstalledEthernetDevicesView {

    /**
     * Factory for a filter-driven search. filterType picks the first action in onViewCreated, and
     * filter is read only in the MAC_ADDRESS case. MODEL_NAME and the skip flag are not stored, so
     * createPresenter passes a null model id and false.
     */
    public static SearchUninstalledEthernetDevicesFragment newInstance(EthernetFilterEnum filterType, String filter, ArrayList<Integer> videoDeviceTypes) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ETHERNET_FILTER_TYPE", filterType);
        args.putString("EXTRA_ETHERNET_FILTER", filter);
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);

        SearchUninstalledEthernetDevicesFragment searchUninstalledDevicesFragment = new SearchUninstalledEthernetDevicesFragment();
        searchUninstalledDevicesFragment.setArguments(args);
        return searchUninstalledDevicesFragment;
    }

    /**
     * Factory used after the tutorial. The name is stored as MODEL_NAME for createPresenter and
     * also as the filter. No filter type is stored, so onViewCreated falls back to MODEL_NAME and
     * calls onShowAllDevicesClicked.
     */
    public static SearchUninstalledEthernetDevicesFragment newInstance(String modeName, boolean skippedTutorial, ArrayList<Integer> videoDeviceTypes) {
        Bundle args = new Bundle();
        args.putString("MODEL_NAME", modeName);
        args.putString("EXTRA_ETHERNET_FILTER", modeName);
        args.putBoolean("EXTRA_SKIPPED_TUTORIAL", skippedTutorial);
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);

        SearchUninstalledEthernetDevicesFragment searchUninstalledDevicesFragment = new SearchUninstalledEthernetDevicesFragment();
        searchUninstalledDevicesFragment.setArguments(args);
        return searchUninstalledDevicesFragment;
    }

    public enum EthernetFilterEnum {
        NO_FILTER,
        MODEL_NAME,
        MAC_ADDRESS
    }

    @Override
    public SearchUninstalledEthernetDevicesPresenter createPresenter() {
        // These defaults are used only when the fragment has no arguments.
        String selectedModelSpecificId = null;
        boolean skippedTutorial = false;
        ArrayList<Integer> videoDeviceTypes = new ArrayList<>();

        if (getArguments() != null) {
            selectedModelSpecificId = getArguments().getString("MODEL_NAME");
            skippedTutorial = getArguments().getBoolean("EXTRA_SKIPPED_TUTORIAL");
            // The empty default is replaced here. Bundle returns null when the key is absent, so
            // the presenter can receive null.
            videoDeviceTypes = getArguments().getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES");
        }
        return new SearchUninstalledEthernetDevicesPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                selectedModelSpecificId, skippedTutorial, videoDeviceTypes);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // This is null for instances built by the model-name factory.
            EthernetFilterEnum filterType = (EthernetFilterEnum) args.getSerializable("EXTRA_ETHERNET_FILTER_TYPE");

            if (filterType == null) {
                // Default filter type to MODEL_NAME
                filterType = EthernetFilterEnum.MODEL_NAME;
            }

            switch (filterType) {
                case NO_FILTER: {
                    getPresenter().showUninstalledDevicesFromMostRecentRequest();
                    break;
                }

                case MODEL_NAME: {
                    getPresenter().onShowAllDevicesClicked();
                    break;
                }

                case MAC_ADDRESS: {
                    // The text watcher is registered later in this method, so this setText does
                    // not trigger the presenter's onTextChanged; only onMacAddressEntered sees the
                    // prefilled value.
                    String filter = args.getString("EXTRA_ETHERNET_FILTER");
                    mEnterMacAddressText.setText(filter);
                    getPresenter().onMacAddressEntered(filter);
                    break;
                }

                default: {
                    // Don't reach
                }
            }
        }

        // Only the IME Done action is handled. Returning true consumes it; any other action falls
        // through to the default editor handling.
        mEnterMacAddressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getPresenter().enterPressed(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // Every edit, including programmatic setText, notifies the presenter. The text itself is
        // not passed on, only the fact that it changed.
        mEnterMacAddressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().onTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        // Hit-tests the barcode icon drawn as a compound drawable at the end of the field.
        // getCompoundDrawables orders its entries as left, top, right, bottom, so index 0 is the
        // RTL side and index 2 the LTR side. The hit zone is the icon width plus twice the end
        // padding. For example, with right = 1000, icon 48 and paddingEnd 16, the zone starts at
        // 1000 - 48 - 32 = 920, so a release at rawX 930 opens the scanner.
        mEnterMacAddressText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int rightOrLeftBarcodeSide = RTLUtil.isRTL() ? 0 : 2;
                    int imageWidth = mEnterMacAddressText.getCompoundDrawables()[rightOrLeftBarcodeSide].getBounds().width();
                    int padding = mEnterMacAddressText.getPaddingEnd() * 2;

                    if (RTLUtil.isRTL()) { // left barcode side
                        if (event.getRawX() <= imageWidth + padding) {
                            getPresenter().onBarCodeScannerClicked();
                            return true;
                        }
                    } else { // right barcode side
                        int rightSide = mEnterMacAddressText.getRight();
                        if (event.getRawX() >= (rightSide - imageWidth - padding)) {
                            getPresenter().onBarCodeScannerClicked();
                            return true;
                        }
                    }
                }
                // Returning false lets the normal EditText handling (focus, cursor placement)
                // process touches outside the icon.
                return false;
            }
        });
    }

    public void launchTroubleshootFragment() {
        startNewFragment(WebViewVideoTroubleshootingFragment.newInstance(getPresenter().getModelName()), true);
    }

    public void setTitleSearchingForMac() {
        mSelectCameraTitle.setText(
                getString(R.string.camera_installations_searching_for_device)
        );
    }

    public void setDescriptionSearchingForMac(String mac) {
        mSelectCameraDescription.setText(
                getString(R.string.camera_installations_looking_for_mac_address, mac)
        );
    }

    public void setDescriptionFoundMac(String mac) {
        mSelectCameraDescription.setText(
                getString(R.string.camera_installations_found_mac_address_camera, mac)
        );
    }

    public void setDescriptionFoundNoMac() {
        mSelectCameraDescription.setText(
                getString(R.string.camera_installations_ensure_mac_address_correct)
        );
    }

    public void setDescriptionFoundMacWrongModel() {
        // Uses the resource id directly because this message takes no format arguments.
        mSelectCameraDescription.setText(
                R.string.camera_installations_found_different_type_message
        );
    }

    public void setDesciptionFoundDeviceWithError(String error) {
        mSelectCameraDescription.setText(error);
    }

    /**
     * Each footer setter replaces both the text and the click listener, so only the action set by
     * the latest call fires.
     */
    public void setFooterCantFindDevice() {
        mShowAllDevicesText.setText(R.string.camera_installations_cant_find);
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onCantFindMyCameraClicked();
            }
        });
    }

    public void setFooterShowAllDevices() {
        mShowAllDevicesText.setText(R.string.camera_installations_show_all_devices);
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onShowAllDevicesClicked();
            }
        });
    }

    public void launchSelectModelPage(ArrayList<Integer> videoDeviceTypes) {
        startNewFragment(SelectCameraModelFragment.newInstance(videoDeviceTypes), true);
    }

    @Override
    public void setSearchingCardLabelMacAddress() {
        mSearchingText.setText(R.string.camera_mac_address_label);
    }

    /**
     * setText also fires the text watcher and so the presenter's onTextChanged. The keyboard is
     * then raised so the user can check the value and press Done.
     */
    @Override
    public void setMacAddressText(String barcode) {
        mEnterMacAddressText.setText(barcode);
        showKeyboard();
    }

    @Override
    public void trackInstallationApproach(String approach) {
        CameraInstallationsAnalyticsLogger.trackInstallationApproach(approach);
    }

    @Override
    public void showMacAddressEntered(boolean shouldShow) {
        mEnterMacAddressText.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancellation is tracked before validation, for any request code. Only a result accepted by
     * BarcodeScanningHelper is passed to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_CANCELED) {
            trackInstallationApproach("BarcodeScanCancel");
        }

        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode, resultCode, data)) {
            String macAddress = data.getStringExtra("BARCODE_SCAN_RESULT");
            getPresenter().onBarCodeScanCompleted(macAddress);
        }
    }

    private void showKeyboard() {
        // The field takes focus first so the soft keyboard attaches to it. Showing the keyboard is
        // delayed by 100 ms instead of happening immediately.
        mEnterMacAddressText.requestFocus();
        mEnterMacAddressText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getAlarmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(mEnterMacAddressText, 0);
            }
        }, 100);
    }

    @Override
    public void launchBarCodeScanner() {
        // The scanner result arrives in onActivityResult with request code 100.
        startActivityForResult(BarcodeScanActivity.Companion.newInstanceIntent(getContext(), ParseBarcodeScanType.Camera), 100);
    }
}
