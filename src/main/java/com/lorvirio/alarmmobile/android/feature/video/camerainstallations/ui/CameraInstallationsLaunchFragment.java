/*
 * Decides, on each start, which installation page to open and hands over to it. onStart does one
 * of three things: it finishes at once when a page was already launched, it chooses locally
 * through launchFirstPage, or it sends one GetAuthorizedCameraModelsRequest. The answer to that
 * request reaches handleAuthorizedCameraModels through doHandleUpdate. Every path ends in launch,
 * which opens the page only while the fragment is active. mHasLaunched survives recreation through
 * the saved state, while mModelsRequested lives only in memory.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAuthorizedCameraModelsRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * First page of the camera installation wizard. It shows a spinner while it works out where the
 * wizard starts, opens that page, and closes itself when the user comes back to it:
 * - with a camera model name (a link into the wizard), the model's first page once the server has
 *   confirmed the model may be installed, else the model list with the server's reason;
 * - while cameras are still installing (and not recovering a doorbell), their progress page;
 * - otherwise the list of camera models of the given video device types.
 */
public class CameraInstallationsLaunchFragment extends AlarmFragment {
    /**
     * Argument keys written by newInstance and read back by the getters below; STATE_HAS_LAUNCHED
     * is the saved-state key for mHasLaunched.
     */
    private static final String EXTRA_VIDEO_DEVICE_TYPES = "EXTRA_VIDEO_DEVICE_TYPES";
    private static final String EXTRA_IS_RECOVERY = "EXTRA_IS_RECOVERY";
    private static final String EXTRA_CAMERA_MODEL_NAME = "EXTRA_CAMERA_MODEL_NAME";
    private static final String STATE_HAS_LAUNCHED = "STATE_HAS_LAUNCHED";

    /**
     * True once launch has started the next page. It is saved in onSaveInstanceState and restored
     * in onCreate, so coming back to a recreated fragment still finishes it instead of opening the
     * wizard again.
     */
    private boolean mHasLaunched;
    /**
     * Keeps onStart from sending a second model request while one is outstanding. It is not saved,
     * and launch clears it when the fragment is inactive, so the next onStart asks the server
     * again.
     */
    private boolean mModelsRequested;

    /**
     * recoveryInfo is not kept here: CameraInstallationFlowManager.launchCameraInstallationFragment
     * has already given it to the camera being installed. isRecovery skips the progress page.
     */
    public static CameraInstallationsLaunchFragment newInstance(ArrayList<Integer> videoDeviceTypes, boolean isRecovery,
                                                                @Nullable DoorbellRecoveryInfo recoveryInfo) {
        CameraInstallationsLaunchFragment fragment = new CameraInstallationsLaunchFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty list; getVideoDeviceTypes applies the same fallback
        // when reading.
        args.putIntegerArrayList(EXTRA_VIDEO_DEVICE_TYPES, videoDeviceTypes == null ? new ArrayList<>() : videoDeviceTypes);
        args.putBoolean(EXTRA_IS_RECOVERY, isRecovery);
        fragment.setArguments(args);
        return fragment;
    }

    public static CameraInstallationsLaunchFragment newInstance(String cameraModelName) {
        // The link form reuses the general factory with no device types and no recovery, then adds
        // the model name to the bundle that factory has just set.
        CameraInstallationsLaunchFragment fragment = newInstance(new ArrayList<>(), false, null);
        fragment.getArguments().putString(EXTRA_CAMERA_MODEL_NAME, cameraModelName);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mHasLaunched = savedInstanceState.getBoolean(STATE_HAS_LAUNCHED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar spinner = new ProgressBar(inflater.getContext());
        spinner.setIndeterminate(true);
        root.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHasLaunched) {
            // The user came back from the wizard: this page has nothing more to show.
            finishFragment();
            return;
        }

        String cameraModelName = getCameraModelName();
        // With no model name the choice is made locally at once. With one, the request is sent
        // only on the first start, and the answer arrives through doHandleUpdate.
        if (BaseStringUtils.isNullOrEmpty(cameraModelName)) {
            launchFirstPage();
        } else if (!mModelsRequested) {
            mModelsRequested = true;
            queueBaseModelRequest(new GetAuthorizedCameraModelsRequest(getSelectedCustomerId(), getVideoDeviceTypes(), cameraModelName));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_HAS_LAUNCHED, mHasLaunched);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return GetAuthorizedCameraModelsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // A response arriving after a page has already been launched is ignored, so the wizard is
        // not opened twice.
        if (response instanceof GetAuthorizedCameraModelsResponse && !mHasLaunched) {
            handleAuthorizedCameraModels((GetAuthorizedCameraModelsResponse) response);
        }
    }

    private void handleAuthorizedCameraModels(GetAuthorizedCameraModelsResponse response) {
        String cameraModelName = getCameraModelName();
        CameraModel requestedModel = null;
        if (response.getCameraModelList() != null) {
            // Picks the first listed model whose name equals the requested one, ignoring case: a
            // link name of "xyz" matches a model named "XYZ". Models with no name are skipped, and
            // a null list gives no match.
            for (CameraModel model : response.getCameraModelList()) {
                if (model.getModelName() != null && model.getModelName().equalsIgnoreCase(cameraModelName)) {
                    requestedModel = model;
                    break;
                }
            }
        }

        AlarmFragment next = null;
        String errorMessage = response.getErrorMessage();
        // An installable match gets its first page from CameraInstallationFlowManager. A match
        // that cannot be installed replaces the response's error message with its own reason; with
        // no match, the response's error message is kept.
        if (requestedModel != null && requestedModel.canInstall()) {
            next = CameraInstallationFlowManager.Companion.getCameraInstallationFragmentWithOrWithoutPreInstallation(
                    getSelectedCustomerId(), requestedModel, getVideoDeviceTypes());
        } else if (requestedModel != null) {
            errorMessage = requestedModel.getCantInstallReason();
        }

        // Reached with no match, with an uninstallable match, or when the flow manager gave no
        // page. A non-empty message opens the model list showing it; otherwise the plain list for
        // the device types opens.
        if (next == null) {
            next = BaseStringUtils.isNullOrEmpty(errorMessage)
                    ? SelectCameraModelFragment.newInstance(getVideoDeviceTypes())
                    : SelectCameraModelFragment.newInstance(errorMessage);
        }
        launch(next);
    }

    private void launchFirstPage() {
        boolean isRecovery = getArguments() != null && getArguments().getBoolean(EXTRA_IS_RECOVERY, false);
        if (!isRecovery && hasUnfinishedInstallations()) {
            launch(ConfigureCameraFragment.newInstance());
        } else {
            launch(SelectCameraModelFragment.newInstance(getVideoDeviceTypes()));
        }
    }

    /**
     * True when any installing camera of the selected customer is not finished; an empty list
     * gives false.
     */
    private boolean hasUnfinishedInstallations() {
        for (SharedInstallingCamera camera : CameraInstallationFlowManager.Companion
                .getSharedInstallingCamerasHelper(getSelectedCustomerId()).getInstallingCameras()) {
            if (!camera.isInstalledFinished()) {
                return true;
            }
        }
        return false;
    }

    private void launch(AlarmFragment next) {
        // While the fragment is inactive, nothing is opened and mHasLaunched stays false. Clearing
        // mModelsRequested lets the next onStart send the request again.
        if (!isActiveFragment()) {
            mModelsRequested = false;
            return;
        }
        // Set before starting the next page so that, when the user returns here, onStart finishes
        // this fragment.
        mHasLaunched = true;
        startNewFragment(next, true);
    }

    private ArrayList<Integer> getVideoDeviceTypes() {
        ArrayList<Integer> types = getArguments() == null ? null : getArguments().getIntegerArrayList(EXTRA_VIDEO_DEVICE_TYPES);
        return types == null ? new ArrayList<>() : types;
    }

    private String getCameraModelName() {
        // Null when there are no arguments or the fragment was made without a model name, which
        // sends onStart to launchFirstPage.
        return getArguments() == null ? null : getArguments().getString(EXTRA_CAMERA_MODEL_NAME);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
