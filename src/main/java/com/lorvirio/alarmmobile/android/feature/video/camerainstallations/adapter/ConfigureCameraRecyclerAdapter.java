/*
 * Renders the camera installation progress list as three kinds of rows. Position 0 is a header
 * that summarises every camera, positions 1 to n show one camera each from the shared
 * installing-camera helper, and position n+1 is a footer with the install-another-device control.
 * Each row's layout resource id doubles as its view type, so the view type alone tells
 * onCreateViewHolder what to inflate and which holder to build. Every holder gets the same
 * presenter, which receives clicks and does image loading. The footer reads the last progress
 * response passed to updateAdapterInfo, so a new response shows only after the footer is bound
 * again.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class ConfigureCameraRecyclerAdapter extends RecyclerView.Adapter<ConfigureCameraRecyclerAdapter.ConfigureCameraViewHolder> {


    /**
     * Base holder for all three row kinds. Each subclass pulls its data in its own
     * onBindViewHolder from the enclosing adapter's fields, so the adapter only forwards the
     * position.
     */
    public abstract class ConfigureCameraViewHolder extends RecyclerView.ViewHolder {
        ConfigureCameraPresenter mmConfigureCameraPresenter;

        ConfigureCameraViewHolder(View itemView, ConfigureCameraPresenter configureCameraPresenter) {
            super(itemView);
            mmConfigureCameraPresenter = configureCameraPresenter;
        }

        /**
         * Receives the raw adapter position, which includes the header row at 0.
         */
        abstract public void onBindViewHolder(int position);

        protected void setHeaderIconTint(ImageView imageView, @ColorRes int newColor) {
            Drawable newDrawable = imageView.getDrawable();
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that load the same drawable resource.
            newDrawable = newDrawable.mutate();
            DrawableCompat.setTint(newDrawable, ContextCompat.getColor(imageView.getContext(), newColor));
        }
    }

    public class ConfigureCameraHeaderViewHolder extends ConfigureCameraViewHolder {
        private final TextView mmHeaderTitle;
        private final TextView mmHeaderDescription;

        ConfigureCameraHeaderViewHolder(View itemView, ConfigureCameraPresenter configureCameraPresenter) {
            super(itemView, configureCameraPresenter);
            mmHeaderTitle = itemView.findViewById(R.id.camera_installations_header_title);
            mmHeaderTitle.setVisibility(View.VISIBLE);
            mmHeaderDescription = itemView.findViewById(R.id.camera_installations_header_desc);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        /**
         * The position is ignored because the header depends on every camera at once.
         */
        public void onBindViewHolder(int position) {
            boolean ongoing = false, anyIncomplete = false, anyPostInstallIncomplete = false;

            // Stops at the first camera that has not finished, so flags from cameras after it are
            // never read. For states [finished ok, still running, failed], the loop breaks on the
            // second and the header shows "installing" even though a later camera failed. An empty
            // list leaves all flags false and ends in setComplete.
            for (SharedInstallingCamera s : mSharedInstallingCamerasHelper.getInstallingCameras()) {
                ongoing = !s.isInstalledFinished();
                if (ongoing) {
                    break;
                }
                anyIncomplete |= s.isErrorState();
                anyPostInstallIncomplete |= !s.isPostInstallationComplete();
            }

            // The order sets precedence: any unfinished camera wins over failures, and failures
            // win over pending post-install steps.
            if (ongoing) {
                setOngoing();
            } else if (anyIncomplete) {
                setAnyInstallFailed();
            } else if (anyPostInstallIncomplete) {
                setAnyNeedsAdditionalSteps();
            } else {
                setComplete();
            }
        }

        private void setAnyInstallFailed() {
            mmHeaderTitle.setText(R.string.camera_installations_failed_installation);
            mmHeaderDescription.setText(R.string.camera_installations_failed_to_install);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        private void setAnyNeedsAdditionalSteps() {
            mmHeaderTitle.setText(R.string.camera_installations_configure_device);
            mmHeaderDescription.setText(R.string.camera_installations_configure_device_message);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        private void setOngoing() {
            mmHeaderTitle.setText(R.string.camera_installations_installing);
            mmHeaderDescription.setText(R.string.camera_installations_process_may_take_a_few_minutes);
            mmHeaderDescription.setVisibility(View.VISIBLE);
        }

        private void setComplete() {
            mmHeaderTitle.setText(R.string.camera_installations_configuration_complete);
            // Text is cleared and the view set to GONE. Every other state sets VISIBLE again,
            // because holders are reused.
            mmHeaderDescription.setText(null);
            mmHeaderDescription.setVisibility(View.GONE);
        }
    }

    public class ConfigureCameraFooterViewHolder extends ConfigureCameraViewHolder {
        private final TextView mmInstallAnotherDeviceText;
        private final View mmInstallAnotherDeviceButton;
        private final TextView mmFooterMessage;
        private final ImageView mmChevron;

        ConfigureCameraFooterViewHolder(View itemView, ConfigureCameraPresenter configureCameraPresenter) {
            super(itemView, configureCameraPresenter);
            mmInstallAnotherDeviceText = itemView.findViewById(R.id.install_another_device_text);
            mmInstallAnotherDeviceButton = itemView.findViewById(R.id.button_wrapper);
            mmFooterMessage = itemView.findViewById(R.id.footer_message);
            mmChevron = itemView.findViewById(R.id.chevron_right);

            // Clicks still reach the presenter when the button is only visually disabled, unless
            // setEnabledAndAlpha also blocks them.
            mmInstallAnotherDeviceButton.setOnClickListener((v) -> {
                mmConfigureCameraPresenter.onInstallAnotherDeviceClicked();
            });
        }

        @Override
        public void onBindViewHolder(int position) {
            handleGetCameraInstallationProgressResponse(mCachedResponse);
        }

        /**
         * A null response means no progress data yet. The message is then hidden and all three
         * controls are disabled. Otherwise the message is shown, either empty or with the
         * maximum-reached text, depending on canInstallAnotherDevice.
         */
        private void handleGetCameraInstallationProgressResponse(final GetCameraInstallationProgressResponse progressResponse) {
            showFooterMessage(progressResponse != null);

            if (progressResponse == null) {
                setEnabled(false);
            } else {
                setEnabled(progressResponse.canInstallAnotherDevice());

                if (progressResponse.canInstallAnotherDevice()) {
                    clearFooterMessage();
                } else {
                    setMaximumInstalledCamerasReachedMessage();
                }
            }
        }

        private void setEnabled(boolean enable) {
            ViewExtensionsKt.setEnabledAndAlpha(mmInstallAnotherDeviceText, enable);
            ViewExtensionsKt.setEnabledAndAlpha(mmInstallAnotherDeviceButton, enable);
            ViewExtensionsKt.setEnabledAndAlpha(mmChevron, enable);
        }

        private void clearFooterMessage() {
            mmFooterMessage.setText(null);
        }

        private void setMaximumInstalledCamerasReachedMessage() {
            mmFooterMessage.setText(R.string.camera_installations_maximum_amount_reached_message);
        }

        private void showFooterMessage(boolean show) {
            mmFooterMessage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public class ConfigureCameraItemViewHolder extends ConfigureCameraViewHolder {
        private final TextView mmStatusMessageText;
        private final TextView mmCameraNameText;
        private final ImageView mmCameraModelImage;
        private final ImageView mmInstallErrorImage;
        private final ImageView mmRightChevron;
        private final Button mmNextButton;
        private final ImageButton mmInstallStatusButton;
        private final ProgressBar mmInstallSpinner;
        private String mmImageUrl;
        /**
         * Built once per holder. At click time it reads the current adapter position and subtracts
         * the header offset, so the presenter gets the camera index even after the rows shift.
         */
        private final View.OnClickListener mmStatusOnClickListener = view -> {
            mmConfigureCameraPresenter.onStatusIconClicked(convertToProperPosition(getAdapterPosition()));
        };

        ConfigureCameraItemViewHolder(View itemView, ConfigureCameraPresenter configureCameraPresenter) {
            super(itemView, configureCameraPresenter);

            mmStatusMessageText = itemView.findViewById(R.id.install_message_label);
            mmCameraNameText = itemView.findViewById(R.id.name_label);
            mmCameraModelImage = itemView.findViewById(R.id.camera_model_image);
            mmInstallErrorImage = itemView.findViewById(R.id.install_error_icon);
            mmRightChevron = itemView.findViewById(R.id.chevron_right);
            mmNextButton = itemView.findViewById(R.id.next_button);
            mmInstallStatusButton = itemView.findViewById(R.id.install_status_icon);
            mmInstallSpinner = itemView.findViewById(R.id.install_spinner);

            // Position is read at click time for the same reason as the status listener.
            mmNextButton.setOnClickListener((v)
                    -> mmConfigureCameraPresenter.onNextClicked(convertToProperPosition(getAdapterPosition())));
        }

        @Override
        public void onBindViewHolder(int position) {
            // Adapter position 1 becomes camera index 0. The helper must hold an item at that
            // index.
            int index = convertToProperPosition(position);
            SharedInstallingCamera installingCamera = mSharedInstallingCamerasHelper.getInstallingCamera(index);

            // The next button stays visible until post-installation is complete, whether or not
            // the install itself succeeded.
            showNextButton(!installingCamera.isPostInstallationComplete());
            // The check icon shows only when the camera is finished, post-install is done, and
            // there is no error.
            showStatusIcon(installingCamera.isInstalledFinished() && installingCamera.isPostInstallationComplete() && !installingCamera.isErrorState());
            showInstallSpinner(!installingCamera.isInstalledFinished());
            showCameraErrorImage(installingCamera.isErrorState());
            // Rows become clickable only in the error state. Otherwise the listener is set back to
            // null, so a reused holder does not keep an old click handler.
            itemView.setOnClickListener(installingCamera.isErrorState() ? mmStatusOnClickListener : null);
            setCameraName(installingCamera.getDeviceName());
            setCameraImage(installingCamera.getImageUrl());

            // A non-empty message is formatted with the progress value unless the camera is in
            // error or its progress equals 10000. In those cases the raw message shows. An empty
            // or null message is passed through unchanged.
            if (!BaseStringUtils.isNullOrEmpty(installingCamera.getStatusMessage())) {
                if (installingCamera.isErrorState() || installingCamera.getProgress() == 10000) {
                    setStatusMessage(installingCamera.getStatusMessage());
                } else {
                    setStatusMessage(installingCamera.getStatusMessage(), String.valueOf(installingCamera.getProgress()));
                }
            } else {
                setStatusMessage(installingCamera.getStatusMessage());
            }

            // Hidden only when the install has finished but post-installation is still pending.
            showStatusMessage(!installingCamera.isInstalledFinished() || installingCamera.isPostInstallationComplete());

            // Later steps overwrite the text set above, so the error text replaces any server
            // message.
            if (installingCamera.isErrorState()) {
                setStatusMessageInstallationFailed();
                setStatusMessageColorToError();
            } else {
                setStatusMessageColorToNormal();
            }

            // The success text also overwrites the status message set earlier.
            if (installingCamera.isInstalledFinished()) {
                if (installingCamera.isInstallSuccess()) {
                    // Runs on every bind of a successfully finished camera, including rebinds
                    // after scrolling or a data refresh.
                    mPresenter.updateDeviceList(installingCamera);
                    setStatusIconPassed();
                    setStatusMessage(R.string.camera_installations_installation_complete);
                } else {
                    setStatusIconFailed();
                }
            }
        }

        /**
         * The last URL is remembered so a rebind with the same URL skips a reload. An empty URL
         * clears the image and stores that value, so the next real URL always loads.
         */
        private void setCameraImage(String imageUrl) {
            if (BaseStringUtils.isNullOrEmpty(imageUrl)) {
                mmImageUrl = imageUrl;
                mmConfigureCameraPresenter.clearImage(mmCameraModelImage);
                return;
            }

            if (!imageUrl.equals(mmImageUrl)) {
                mmConfigureCameraPresenter.loadUrl(mmCameraModelImage, imageUrl);
            }
            mmImageUrl = imageUrl;
        }

        private void setCameraName(String cameraName) {
            mmCameraNameText.setText(cameraName);
        }

        private void setStatusIconFailed() {
            mmInstallStatusButton.setImageResource(R.drawable.icn_chevron_right);
        }

        private void setStatusIconPassed() {
            mmInstallStatusButton.setImageResource(R.drawable.icn_circle_check);
            setHeaderIconTint(mmInstallStatusButton, R.color.adc_accent_green);
        }

        /**
         * Fills the format string with the message and the progress as its two arguments.
         */
        private void setStatusMessage(String statusMessage, String progress) {
            mmStatusMessageText.setText(mmStatusMessageText.getContext().getResources().getString(R.string.camera_installations_status_message, statusMessage, progress));
        }

        private void setStatusMessage(String statusMessage) {
            mmStatusMessageText.setText(statusMessage);
        }

        private void setStatusMessage(@StringRes int stringResId) {
            mmStatusMessageText.setText(stringResId);
        }

        private void setStatusMessageInstallationFailed() {
            mmStatusMessageText.setText(R.string.camera_installations_installation_failed);
        }

        private void setStatusMessageColorToError() {
            mmStatusMessageText.setTextColor(ContextCompat.getColor(mmStatusMessageText.getContext(), R.color.adc_accent_red));
        }

        private void setStatusMessageColorToNormal() {
            mmStatusMessageText.setTextColor(ContextCompat.getColor(mmStatusMessageText.getContext(), R.color.black_40));
        }

        private void showInstallSpinner(boolean show) {
            mmInstallSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void showStatusIcon(boolean show) {
            mmInstallStatusButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void showStatusMessage(boolean show) {
            mmStatusMessageText.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void showNextButton(boolean show) {
            mmNextButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void showCameraErrorImage(boolean show) {
            mmInstallErrorImage.setVisibility(show ? View.VISIBLE : View.GONE);
            mmRightChevron.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Subtracts one for the header row, which sits at position 0.
         */
        private int convertToProperPosition(int recyclerViewItemPosition) {
            return recyclerViewItemPosition - 1;
        }
    }

    private final ConfigureCameraPresenter mPresenter;
    private final SharedInstallingCamerasHelper mSharedInstallingCamerasHelper;
    /**
     * Null until updateAdapterInfo is called. The footer treats null as "no data" and disables its
     * controls.
     */
    private GetCameraInstallationProgressResponse mCachedResponse;

    public ConfigureCameraRecyclerAdapter(ConfigureCameraPresenter configureCameraPresenter, SharedInstallingCamerasHelper sharedInstallingCamerasHelper) {
        mPresenter = configureCameraPresenter;
        mSharedInstallingCamerasHelper = sharedInstallingCamerasHelper;
    }

    @Override
    public int getItemCount() {
        // add 2 for the header and footer
        return mSharedInstallingCamerasHelper.size() + 2;
    }

    @Override
    public ConfigureCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.configure_camera_list_header) {
            return new ConfigureCameraHeaderViewHolder(view, mPresenter);
        } else if (viewType == R.layout.configure_camera_list_footer) {
            return new ConfigureCameraFooterViewHolder(view, mPresenter);
        }
        // Any view type other than header or footer falls through to a camera row.
        return new ConfigureCameraItemViewHolder(view, mPresenter);
    }

    @Override
    public void onBindViewHolder(ConfigureCameraViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cameras the count is 5. Position 0 is the header, 1 to 3 are cameras, and 4 (size
        // + 2 - 1) is the footer.
        if (position == 0) {
            // header
            return R.layout.configure_camera_list_header;
        } else if (position == mSharedInstallingCamerasHelper.size() + 2 - 1) {
            // footer
            return R.layout.configure_camera_list_footer;
        }
        return R.layout.configure_camera_list_item_new;
    }

    /**
     * Only stores the response. Nothing is notified here, so rows change when they are next bound.
     */
    public void updateAdapterInfo(GetCameraInstallationProgressResponse response) {
        mCachedResponse = response;
    }
}
