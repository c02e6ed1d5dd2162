/*
 * LED-check step of camera installation for one camera model, which comes from the fragment
 * arguments. The presenter is built with that model and drives the screen through setTitle,
 * setImage and setDescription. It then picks the next destination: naming the camera, the Skybell
 * location screen, or the web LED reference guide. The next button and the additional-information
 * link only forward clicks to the presenter, and the permission check is exposed for it to use.
 * The presenter key includes the model name, so each model gets its own presenter instance.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LedTutorialPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.sectoralarm.sectoradc.R;

public class LedTutorialFragment extends BaseCameraInstallationFragmentMVP<AlarmNoClient, LedTutorialView, LedTutorialPresenter>
        implements LedTutorialView {

    private static final String EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL";

    private ImageView mLedGif;
    private TextView mTitle;
    private TextView mDescription;

    public static LedTutorialFragment newInstance(CameraModel model) {
        Bundle args = new Bundle();
        // Stored as a Parcelable so the same model can be read back in createPresenter and
        // getPresenterKey, including after the fragment is recreated.
        args.putParcelable(EXTRA_CAMERA_MODEL, model);
        LedTutorialFragment toReturn = new LedTutorialFragment();
        toReturn.setArguments(args);
        return toReturn;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.led_tutorial_fragment, container, false);
        mLedGif = (ImageView) view.findViewById(R.id.led_gif);
        mTitle = (TextView) view.findViewById(R.id.camera_installations_header_title);
        mDescription = (TextView) view.findViewById(R.id.camera_installations_header_desc);
        // Views are bound and the link listener is set here, in onCreateView, so they exist before
        // onViewCreated runs.
        view.findViewById(R.id.additional_led_information).setOnClickListener(v -> getPresenter().onAdditionalLedInformationClicked());
        return view;
    }

    @Override
    protected void onNextButtonClicked() {
        // The base class calls this because hasNextButton returns true; the presenter chooses
        // where to go.
        getPresenter().onNextClicked();
    }

    @Override
    public void setTitle() {
        // The title is a fixed string resource, the same for every camera model.
        mTitle.setText(R.string.camera_installations_verify_led_light);
    }

    @Override
    public void setImage(String ledGifUrl) {
        // Loads straight into the view, without the cross-fade the progress list uses for model
        // images.
        ImageUrl.getCameraModelImage(ledGifUrl).downloadDrawableWith(this).into(mLedGif);
    }

    @Override
    public void setDescription(String ledDescription) {
        mDescription.setText(ledDescription);
    }

    @Override
    public void goToLedReferenceGuide(String modelName) {
        // Opens the LED reference guide web item for this model name, using the add-devices title
        // both as a resource id and as text.
        AlarmFragment fragment = EmberWebViewFragment
                .newInstance(WebViewItemEnum.VIDEO_LED_REFERENCE_GUIDE,
                modelName, R.string.camera_installations_add_devices_title,
                getString(R.string.camera_installations_add_devices_title), true, false);
        startNewFragment(fragment, true);
    }

    @Override
    public void goToNameCameraFragment(CameraModel model) {
        AlarmFragment fragment = NameCameraFragment.newInstance(model);
        startNewFragment(fragment, true);
    }

    @Override
    public boolean hasInternalBetaPermission() {
        // Lets the presenter check for internal beta permission, since the permission lookup is
        // done on the fragment.
        return hasReadPermission(PermissionEnum.INTERNAL_BETA);
    }

    @Override
    public void goToSkybellLocationFragment(CameraModel cameraModel) {
        startNewFragment(SkybellLocationFragment.Factory.newInstance(cameraModel), true);
    }

    @Override
    public void trackLedTroubleClicked() {
        CameraInstallationsAnalyticsLogger.trackLedTroubleClicked();
    }


    @Override
    protected boolean hasNextButton() {
        return true;
    }

    @NonNull
    @Override
    public LedTutorialPresenter createPresenter() {
        return new LedTutorialPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                getArguments().getParcelable(EXTRA_CAMERA_MODEL));
    }


    /**
     * Need this here so that a device that goes to > 1 camera tutorial will not
     * reuse the previous presenter.
     *
     * @return a presenter key that includes the camera model
     */
    @Override
    public String getPresenterKey() {
        CameraModel model = getArguments().getParcelable(EXTRA_CAMERA_MODEL);
        // The model from the arguments must be present, or getModelName throws. For example, a
        // base key K and model name M1 give the key KM1, and two models with the same name share a
        // key.
        return super.getPresenterKey() + model.getModelName();
    }
}
