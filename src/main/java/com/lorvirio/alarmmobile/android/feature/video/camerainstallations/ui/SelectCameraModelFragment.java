/*
 * Shows a grid of camera models the customer may install, next to a MAC address field with a
 * barcode shortcut. onCreateView reads the arguments and wires the adapter and field listeners.
 * onStart either shows an error and falls back on the cached models response, or queues a fresh
 * request whose response arrives through doHandleUpdate. Tapping a model starts installation or
 * shows why it can't be installed. Pressing Done in the MAC field opens
 * SearchUninstalledEthernetDevicesFragment in MAC_ADDRESS mode. fromBarcodeScanner records whether
 * the current field text came from a scan, so the analytics label can tell scans from typed
 * entries.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.CameraModelRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAuthorizedCameraModelsRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAuthorizedCameraModelsResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class SelectCameraModelFragment extends AlarmFragment {
  /**
   * The adapter gets this same list instance, so responses fill it in place instead of replacing
   * it.
   */
  private ArrayList<CameraModel> mCameraModels = new ArrayList<>();
  private CameraModelRecyclerAdapter mAdapter;
  private BrandedProgressBar mContentLoadingSpinner;
  private RecyclerView mRecyclerView;
  private TextView mNoTutorialsText;
  private EditText mEnterMacAddressText;
  private ArrayList<Integer> mVideoDeviceTypes;
  private String mErrorMessage;
  /**
   * Set only right after a scan result is written into the field; any later edit clears it.
   */
  private boolean fromBarcodeScanner;

  /**
   * An empty error message makes onStart request models from the server.
   */
  public static SelectCameraModelFragment newInstance(ArrayList<Integer> videoDeviceTypes) {
    return newInstance(videoDeviceTypes, "");
  }

  /**
   * Used to report an error. Device types are empty, and onStart shows the message and falls back
   * on the cached models.
   */
  public static SelectCameraModelFragment newInstance(String errorMessage) {
    return newInstance(new ArrayList<>(), errorMessage);
  }

  private static SelectCameraModelFragment newInstance(ArrayList<Integer> videoDeviceTypes, String errorMessage) {
    SelectCameraModelFragment fragment = new SelectCameraModelFragment();
    Bundle args = new Bundle();
    args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);
    args.putString("EXTRA_VIDEO_ERROR", errorMessage);
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.select_camera_model_fragment, container, false);

    Bundle args = getArguments();

    if (args != null) {
      mVideoDeviceTypes = args.getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES");
      mErrorMessage = args.getString("EXTRA_VIDEO_ERROR");
    }

    mContentLoadingSpinner = view.findViewById(R.id.content_loading_spinner);
    mRecyclerView = view.findViewById(R.id.camera_models_recycler_view);
    mEnterMacAddressText = view.findViewById(R.id.enter_mac_address_text);
    mNoTutorialsText = view.findViewById(R.id.no_installation_tutorials);

    // Two columns of model cards.
    final RecyclerView.LayoutManager layoutManager =
        new GridLayoutManager(getContext(), 2);
    mRecyclerView.setLayoutManager(layoutManager);

    mAdapter = new CameraModelRecyclerAdapter(getContext(), mCameraModels, getCachedResponse(GetCameraInstallationProgressResponse.class),
            (clickedView, position) -> {
              CameraInstallationsAnalyticsLogger.trackInstallationApproach("Tutorials");
              // position indexes mCameraModels, which holds the items the adapter displays.
              CameraModel model = mCameraModels.get(position);

              if (model.canInstall()) {
                // The flow manager may return null; in that case the tap does nothing.
                AlarmFragment fragment = CameraInstallationFlowManager.Companion.getCameraInstallationFragmentWithOrWithoutPreInstallation(
                    getSelectedCustomerId(), model, mVideoDeviceTypes
                );
                if (fragment != null) {
                  startNewFragment(fragment, true);
                }
              } else {
                Toast.makeText(getContext(), model.getCantInstallReason(), Toast.LENGTH_SHORT).show();
              }
            });

    mRecyclerView.setAdapter(mAdapter);

    mEnterMacAddressText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // The analytics label depends on whether the text came unchanged from a scan.
          CameraInstallationsAnalyticsLogger.trackInstallationApproach(fromBarcodeScanner ? "BarcodeScanComplete" : "MAC Search");
          startNewFragment(
              SearchUninstalledEthernetDevicesFragment.newInstance(
                  SearchUninstalledEthernetDevicesFragment.EthernetFilterEnum.MAC_ADDRESS,
                  v.getText().toString().trim(),
                  mVideoDeviceTypes), true
          );
          return true;
        }
        return false;
      }
    });

    mEnterMacAddressText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any change, typed or programmatic, clears the scan flag. This is why onActivityResult
        // sets the flag only after setText.
        fromBarcodeScanner = false;
      }
    });

    mEnterMacAddressText.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Same icon hit test as the ethernet search screen. Index 0 is the left drawable for RTL
        // and index 2 the right one. The zone is the icon width plus twice the end padding,
        // measured from that edge.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int rightOrLeftBarcodeSide = RTLUtil.isRTL() ? 0 : 2;
            int imageWidth = mEnterMacAddressText.getCompoundDrawables()[rightOrLeftBarcodeSide].getBounds().width();
            int padding = mEnterMacAddressText.getPaddingEnd() * 2;

            if (RTLUtil.isRTL()) { // left barcode side
                if (event.getRawX() <= imageWidth + padding) {
                    launchBarCodeScanner();
                    return true;
                }
            } else { // right barcode side
                int rightSide = mEnterMacAddressText.getRight();
                if (event.getRawX() >= (rightSide - imageWidth - padding)) {
                    launchBarCodeScanner();
                    return true;
                }
            }
        }
        return false;
      }
    });

    return view;
  }

  private void launchBarCodeScanner() {
    startActivityForResult(BarcodeScanActivity.Companion.newInstanceIntent(getContext(), ParseBarcodeScanType.Camera), 100);
  }

  @Override
  public void onStart() {
    super.onStart();

    // With an error message, the list comes from the cached response instead of a new request.
    if (!mErrorMessage.isEmpty()) {
      showToastFromBackground(mErrorMessage);
      doHandleGetAuthorizedCameraModelsResponse(getCachedResponse(GetAuthorizedCameraModelsResponse.class));
    } else {
      queueBaseModelRequest(new GetAuthorizedCameraModelsRequest(getSelectedCustomerId(), mVideoDeviceTypes, ""));
    }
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
  public int getMenuTitleResource() {
    return R.string.menu_video;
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

  /**
   * Only updates for the authorized-models request reach doHandleUpdate.
   */
  @Override
  public boolean isUpdateRelevant(String type) {
    return GetAuthorizedCameraModelsRequest.class.getCanonicalName().equals(type);
  }

  @Override
  public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
    if (response instanceof GetAuthorizedCameraModelsResponse) {
      doHandleGetAuthorizedCameraModelsResponse((GetAuthorizedCameraModelsResponse) response);
    }
  }

  /**
   * The spinner is hidden in both branches. On an empty list, mCameraModels keeps its old contents
   * and only the visibility changes. Otherwise the list is replaced in place and the adapter is
   * notified.
   */
  private void doHandleGetAuthorizedCameraModelsResponse(GetAuthorizedCameraModelsResponse response) {
    mContentLoadingSpinner.setVisibility(View.GONE);

    ArrayList<CameraModel> models = response.getCameraModelList();
    if (models.isEmpty()) {
      mRecyclerView.setVisibility(View.GONE);
      mNoTutorialsText.setVisibility(View.VISIBLE);
    } else {
      mCameraModels.clear();
      mCameraModels.addAll(models);
      mAdapter.notifyDataSetChanged();
      mNoTutorialsText.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancellation is tracked for any request code before the result is validated.
    if (resultCode == Activity.RESULT_CANCELED) {
      CameraInstallationsAnalyticsLogger.trackInstallationApproach("BarcodeScanCancel");
    }

    if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode, resultCode, data)) {
      String macAddress = data.getStringExtra("BARCODE_SCAN_RESULT");
      // setText fires afterTextChanged, which clears the flag, so the flag must be set on the next
      // line to survive.
      mEnterMacAddressText.setText(macAddress);
      fromBarcodeScanner = true;
    }
  }
}
