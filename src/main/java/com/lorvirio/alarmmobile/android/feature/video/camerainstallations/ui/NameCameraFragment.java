/*
 * A wizard screen where the user names a camera during installation. It puts the CameraModel from
 * its arguments into the presenter, inflates the name card, and reports every edit of the name
 * field, and every options-menu preparation, to the presenter's onNameTextChanged. The presenter
 * drives the screen back through the NameCameraView methods: MAC address row, name errors, the
 * waiting header and spinner, and the two ways forward. One is the Wi-Fi access point screen,
 * which gets the typed name. The other is the Ethernet configuration screen. The staging flag
 * reaches the presenter only through createPresenter, which reads it from the same arguments.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.NameCameraPresenterImpl;
import com.lorvirio.alarmmobile.android.view.BrandedEditText;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.bumptech.glide.Glide;
import com.sectoralarm.sectoradc.R;

public class NameCameraFragment extends BaseCameraInstallationFragmentMVP<NameCameraClient, NameCameraView, NameCameraPresenter> implements NameCameraView
{
    private TextView mHeaderTitleText;
    private TextView mHeaderDescText;
    private TextView mCameraImageLabel;
    private ImageView mCardCameraImage;
    private TextView mDeviceIdentifierLabel;
    private BrandedEditText mCameraNameEditText;
    private BrandedProgressBar mSpinner;
    private TextView mMacAddressText;
    private LinearLayout mMacAddressLayout;

    /**
     * Stores only the camera model, so "EXTRA_POINT_TO_STAGING" is absent and createPresenter's
     * getBoolean yields false for fragments built here.
     */
    public static NameCameraFragment newInstance(CameraModel cameraModel)
    {
        final Bundle b = new Bundle();
        b.putParcelable("EXTRA_CAMERA_MODEL", cameraModel);

        final NameCameraFragment newFrag = new NameCameraFragment();
        newFrag.setArguments(b);

        return newFrag;
    }

    /**
     * Same as the one-argument factory, plus the staging flag that createPresenter hands to
     * NameCameraPresenterImpl.
     */
    public static NameCameraFragment newInstance(CameraModel cameraModel, boolean pointToStaging)
    {
        final Bundle b = new Bundle();
        b.putParcelable("EXTRA_CAMERA_MODEL", cameraModel);
        b.putBoolean("EXTRA_POINT_TO_STAGING", pointToStaging);

        final NameCameraFragment newFrag = new NameCameraFragment();
        newFrag.setArguments(b);

        return newFrag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The presenter gets the camera model before the text watcher below can call
        // onNameTextChanged. It depends on a newInstance factory having set the arguments, since
        // getArguments() is null otherwise.
        getPresenter().setCameraModel((CameraModel) getArguments().getParcelable("EXTRA_CAMERA_MODEL"));

        ScrollView v = (ScrollView) inflater.inflate(R.layout.name_camera_fragment, container, false);

        mHeaderTitleText = v.findViewById(R.id.camera_installations_header_title);
        mHeaderDescText = v.findViewById(R.id.camera_installations_header_desc);
        mCameraImageLabel = v.findViewById(R.id.camera_name_card_image_label);
        mCardCameraImage = v.findViewById(R.id.camera_name_card_image);
        mCameraNameEditText = v.findViewById(R.id.camera_name_card_edit_text);
        mSpinner = v.findViewById(R.id.camera_installations_header_loading_spinner);

        mHeaderTitleText.setText(R.string.camera_installations_name_device);
        mHeaderDescText.setText(R.string.camera_installations_name_device_desc);

        // The MAC address row is only looked up here. It stays as the layout defines it until the
        // presenter calls showMacAddressLayout.
        mMacAddressLayout = v.findViewById(R.id.camera_name_card_id_container);
        mMacAddressText = v.findViewById(R.id.camera_name_card_id_value);
        mDeviceIdentifierLabel = v.findViewById(R.id.camera_name_card_id_label);

        mCameraImageLabel.setVisibility(View.VISIBLE);
        mCameraNameEditText.setVisibility(View.VISIBLE);
        // After each change to the name the presenter is told. It reads the current text back
        // through getEditTextValue rather than from the Editable.
        mCameraNameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Not needed
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                getPresenter().onNameTextChanged();
            }
        });

        return v;
    }

    @NonNull
    @Override
    public String getEditTextValue()
    {
        // Returns an empty string if called before onCreateView has set the field, so the NonNull
        // contract holds even then.
        if (mCameraNameEditText != null)
        {
            return mCameraNameEditText.getText().toString();
        }

        return "";
    }

    @Override
    public void showMacAddressLayout()
    {
        mMacAddressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMacAddressText(String macAddress)
    {
        // The helper receives a start of length minus 6 and a count of 6. For a 12-character
        // address that is start 6, count 6, the last six characters.
        mMacAddressText.setText(BaseStringUtils.getPartlyBoldedText(macAddress, macAddress.length() - 6, 6), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setDeviceIdentifierLabelToMacAddress()
    {
        mDeviceIdentifierLabel.setText(R.string.camera_mac_address_label);
    }

    @Override
    public void showCameraNameError(String errorMessage)
    {
        mCameraNameEditText.setError(errorMessage);
    }

    @Override
    public void hideInputKeyboard()
    {
        super.hideKeyboard();
    }

    @Override
    public void setupCameraNameCard(CameraModel camera)
    {
        mCameraImageLabel.setText(camera.getModelName());
        // Glide loads the model image from its URL into the card, tied to this fragment's context.
        Glide.with(getContext()).load(camera.getImageUrl()).into(mCardCameraImage);
    }

    @Override
    public NameCameraPresenter createPresenter()
    {
        // The staging flag is false when the one-argument factory built this fragment.
        return new NameCameraPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), getArguments().getBoolean("EXTRA_POINT_TO_STAGING"));
    }

    @Override
    protected boolean hasNextButton()
    {
        return true;
    }

    @Override
    protected void initOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.initOptionsMenu(menu, inflater);
        // The presenter runs its menu setup only after the base class has built the menu.
        getPresenter().initOptionsMenu();
    }

    @Override
    protected void onNextButtonClicked()
    {
        super.onNextButtonClicked();
        // The base class handles the click first, then the presenter.
        getPresenter().onNextButtonClicked();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // This is the same handler the text watcher calls. So the presenter runs it on every menu
        // preparation as well as after edits.
        getPresenter().onNameTextChanged();
    }

    @Override
    public void showWaitingForCommandUi()
    {
        // Moves the header into the preparing state. hideContentLoadingSpinner later hides only
        // the spinner and leaves this title and description.
        mSpinner.setVisibility(View.VISIBLE);
        mHeaderTitleText.setText(R.string.camera_installations_preparing_install_title);
        mHeaderDescText.setText(R.string.camera_installations_few_moments_desc);
    }

    @Override
    public void hideContentLoadingSpinner()
    {
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void launchCameraWifiScreen(CameraModel camera, String ssid)
    {
        // The Wi-Fi screen gets the name as it reads in the edit text at the moment the presenter
        // calls this.
        startNewFragment(DeviceAccessPointFragment.newInstance(camera, ssid, getEditTextValue()), true);
    }

    @Override
    public void startEthernetDeviceInstallation()
    {
        startNewFragment(ConfigureCameraFragment.newInstance(), true);
    }
}
