/*
 * Base screen for searching for cameras that are not yet installed: it inflates the search layout,
 * shows found devices in a list and lets the user pick one. The presenter drives the screen
 * through the view methods here (titles, descriptions, progress spinner, searching card, list and
 * footer visibility), while taps on the header link and the "show all" footer are passed back to
 * it. Picking an installable camera writes its MAC address, model and VPN mode into the shared
 * installing camera and opens the naming screen. Each model name gets its own presenter, since the
 * name is appended to the presenter key.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.SelectCameraRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledDevicesPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchUninstalledDevicesFragment<C extends SearchUninstalledDevicesClient, V extends SearchUninstalledDevicesView<P>, P extends SearchUninstalledDevicesPresenter<V, C>>
        extends BaseCameraInstallationFragmentMVP<C, V, P> implements SearchUninstalledDevicesView<P>, SelectCameraRecyclerAdapter.SelectCameraRecyclerAdapterListener {

    protected SelectCameraRecyclerAdapter mAdapter;

    protected RecyclerView mRecyclerView;

    protected TextView mSelectCameraTitle;

    protected TextView mSelectCameraDescription;

    protected TextView mHeaderEndText;

    protected ProgressBar mProgress;

    protected TextView mShowAllDevicesText;

    protected CardView mSearchingCard;

    protected TextView mSearchingText;

    protected ImageView mSearchingDevicesIcon;

    protected EditText mEnterMacAddressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super is not used; this screen always shows its own
        // select_camera_fragment layout.
        View view = inflater.inflate(R.layout.select_camera_fragment, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.select_camera_recycler_view);
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // surrounding scrolling layout.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
        mSelectCameraTitle = (TextView) view.findViewById(R.id.camera_installations_header_title);
        mSelectCameraDescription = (TextView) view.findViewById(R.id.camera_installations_header_desc);
        mHeaderEndText = (TextView) view.findViewById(R.id.camera_installations_header_end_text);
        // getHeaderEndText is called during view creation, so an override must not depend on state
        // set later in the lifecycle.
        mHeaderEndText.setText(getHeaderEndText());
        mProgress = (ProgressBar) view.findViewById(R.id.camera_installations_header_loading_spinner);
        mShowAllDevicesText = (TextView) view.findViewById((R.id.show_all_devices));
        mSearchingCard = (CardView) view.findViewById(R.id.mac_is_searching);
        mSearchingText = (TextView) view.findViewById(R.id.searching_text);
        mSearchingDevicesIcon = (ImageView) view.findViewById(R.id.camera_image);
        mEnterMacAddressText = (EditText) view.findViewById(R.id.enter_mac_address_text);
        // The manual MAC entry field starts hidden on this screen.
        mEnterMacAddressText.setVisibility(View.GONE);
        mHeaderEndText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onHeaderEndTextClicked();
            }
        });
        mShowAllDevicesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onShowAllDevicesClicked();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list and the cached installation progress response;
        // results arrive later through updateCamerasList.
        mAdapter = new SelectCameraRecyclerAdapter(new ArrayList<>(), getCachedResponse(GetCameraInstallationProgressResponse.class), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(CameraOfSelectedModel cameraOfSelectedModel) {
        // Only models that report canInstall move on; for the rest the model's reason is shown in
        // a short toast and the screen stays put.
        CameraModel cameraModel = cameraOfSelectedModel.getCameraModel();
        if (cameraModel.canInstall()) {
            CameraInstallationsAnalyticsLogger.trackInstallationApproach("Camera on network");
            // The chosen device is written into the shared current camera so that later steps in
            // the flow read the same identifier, model and mode.
            SharedInstallingCamera currentSharedCamera = getSharedCameraHelper().getCurrentInstallingCamera();
            currentSharedCamera.setIdentifier(cameraOfSelectedModel.getMacAddress());
            currentSharedCamera.setCameraModel(cameraModel);
            currentSharedCamera.setInstallationModeEnum(InstallationModeEnum.VPN_MODE);
            startNewFragment(NameCameraFragment.newInstance(cameraModel), true);
        } else {
            Toast.makeText(getContext(), cameraModel.getCantInstallReason(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadImage(final ImageView imageView, String url) {
        // Clearing first cancels any earlier load into this ImageView, so a reused view does not
        // end up showing a stale image.
        ImageLoader.clear(this, imageView);

        ImageUrl.getCameraModelImage(url).downloadDrawableWith(this).crossFade().into(imageView);
    }

    @Override
    public void updateCamerasList(List<CameraOfSelectedModel> camerasOfSelectedModel) {
        // Replaces the whole list and refreshes every row rather than sending item-level change
        // events.
        mAdapter.setCameraList(camerasOfSelectedModel);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress(boolean showProgress) {
        mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleSearchingForDevices() {
        mSelectCameraTitle.setText(R.string.camera_installations_searching_devices);
    }

    @Override
    public void setTitleNoDeviceFound() {
        mSelectCameraTitle.setText(getString(R.string.camera_installations_no_device_found));
    }

    @Override
    public void setTitleFoundDevices(int numberOfDevicesFound) {
        // The count both picks the plural form and fills in the number; with 3 devices the "many"
        // form is chosen and shows 3.
        mSelectCameraTitle.setText(getResources().getQuantityString(R.plurals.camera_installations_devices_found, numberOfDevicesFound, numberOfDevicesFound));
    }

    @Override
    public void setTitleFoundDevice() {
        mSelectCameraTitle.setText(getString(R.string.camera_installations_device_found));
    }

    @Override
    public void setDescriptionSearchingForDevices() {
        mSelectCameraDescription.setText(R.string.camera_installations_verify_camera_turned_on);
    }

    @Override
    public void setDescriptionNoDeviceFound() {
        mSelectCameraDescription.setText(getString(R.string.camera_installations_find_no_devices_message));
    }

    @Override
    public void setDescriptionFoundDevices()
    {mSelectCameraDescription.setText(getString(R.string.camera_installations_verify_mac_address));}

    @Override
    public void showFooterButton(boolean showButton) {
        mShowAllDevicesText.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecyclerView(boolean showRecyclerView) {
        if (showRecyclerView) {
            // Shown with a 200 ms fade-in animation.
            ViewUtils.showViewWithAnimation(this.mRecyclerView, 200L, R.anim.fade_in);
        } else {
            // Any running fade is stopped before hiding; INVISIBLE keeps the list's space in the
            // layout, unlike GONE.
            this.mRecyclerView.clearAnimation();
            this.mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showSearchingCard(boolean showSearchingCard) {
        mSearchingCard.setVisibility(showSearchingCard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchingCardLabel(String modelName) {
        mSearchingText.setText(modelName);
    }

    @Override
    public void setSearchingCardIconVideoFeature() {
        // Only makes the icon visible; the image it shows comes from the layout or from loadImage.
        mSearchingDevicesIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeaderEndText(boolean showHeaderEndText) {
        mHeaderEndText.setVisibility(showHeaderEndText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideSoftKeyboard() {
        this.hideKeyboard();
    }

    /**
     * Default header link text; subclasses can override it to show a different label.
     */
    protected String getHeaderEndText() {
        return getString(R.string.camera_installations_need_help);
    }

    @Override
    public boolean handleBackArrow() {
        this.getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public boolean handleBackButton() {
        this.getPresenter().onBackPressed();
        return super.handleBackButton();
    }

    @Override
    public String getPresenterKey() {
        // The MODEL_NAME argument is appended so that searches for different models keep separate
        // presenters; for example base key "K" and model "M" give "KM".
        return super.getPresenterKey() + this.getArguments().getString("MODEL_NAME");
    }
}
