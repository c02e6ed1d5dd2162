/*
 * Shows one card per camera of a selected model. Each card has the model name, the upper-cased MAC
 * address with part of it bolded, the model image loaded through the listener, and an install
 * button. The button is dimmed when the model cannot be installed or when the progress response
 * forbids another device. Tapping the button or the card container passes that camera to the
 * listener. The list may be null, which counts as empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class SelectCameraRecyclerAdapter extends RecyclerView.Adapter<SelectCameraRecyclerAdapter.SelectCameraViewHolder> {

    private List<CameraOfSelectedModel> mCameraList;
    private SelectCameraRecyclerAdapterListener mListener;
    private GetCameraInstallationProgressResponse mGetCameraInstallationProgressResponse;

    /**
     * The response may be null. In that case only the model's canInstall decides whether the
     * button is dimmed.
     */
    public SelectCameraRecyclerAdapter(List<CameraOfSelectedModel> cameraList, GetCameraInstallationProgressResponse response, SelectCameraRecyclerAdapterListener listener) {
        mCameraList = cameraList;
        mListener = listener;
        mGetCameraInstallationProgressResponse = response;
    }

    @Override
    public SelectCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_name_card, parent, false);
        return new SelectCameraViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(SelectCameraViewHolder holder, int position) {
        final CameraOfSelectedModel cameraOfSelectedModel = mCameraList.get(position);
        final CameraModel cameraModel = cameraOfSelectedModel.getCameraModel();
        holder.mModelNameText.setText(cameraOfSelectedModel.getModelName());
        // The bolding arguments are the length minus six and six. For a 17-character address the
        // start is 11.
        final String macAddress = cameraOfSelectedModel.getMacAddress().toUpperCase();
        holder.mMacAddressText.setText(BaseStringUtils.getPartlyBoldedText(macAddress, macAddress.length() - 6, 6),
                TextView.BufferType.SPANNABLE);
        mListener.loadImage(holder.mCameraImage, cameraModel.getImageUrl());

        // Starts from the model's own permission, and the response can only turn it off, never on.
        boolean enabled = cameraModel.canInstall();

        if (mGetCameraInstallationProgressResponse != null
                && !mGetCameraInstallationProgressResponse.canInstallAnotherDevice()) {
            enabled = false;
        }

        // Only the alpha changes, to 1.0 or 0.5. The click listener stays attached either way.
        holder.mSelectButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list may be null before data arrives.
        return mCameraList == null ? 0 : mCameraList.size();
    }

    /**
     * Replaces the backing list without notifying the adapter, so the caller must trigger a
     * refresh.
     */
    public void setCameraList(List<CameraOfSelectedModel> cameraOfSelectedModels) {
        mCameraList = cameraOfSelectedModels;
    }

    public class SelectCameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mModelNameText;
        private TextView mMacAddressText;

        private ImageView mCameraImage;
        private Button mSelectButton;

        private SelectCameraRecyclerAdapterListener mListener;

        public SelectCameraViewHolder(View itemView, SelectCameraRecyclerAdapterListener listener) {
            super(itemView);
            mModelNameText = itemView.findViewById(R.id.camera_name_card_image_label);
            TextView macAddressLabel = itemView.findViewById(R.id.camera_name_card_id_label);
            mMacAddressText = itemView.findViewById(R.id.camera_name_card_id_value);
            mCameraImage = itemView.findViewById(R.id.camera_name_card_image);
            mSelectButton = itemView.findViewById(R.id.camera_name_card_select_button);
            // The button and the card container share this holder as their listener, so both
            // report the same camera.
            mSelectButton.setOnClickListener(this);

            itemView.findViewById(R.id.container_layout).setOnClickListener(this);

            itemView.findViewById(R.id.camera_name_card_id_container).setVisibility(View.VISIBLE);
            mModelNameText.setVisibility(View.VISIBLE);
            mSelectButton.setText(R.string.camera_installations_card_install_button);
            mSelectButton.setVisibility(View.VISIBLE);
            macAddressLabel.setText(R.string.camera_mac_address_label);

            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's current list by layout position, so a list swapped in by
            // setCameraList is used even for holders bound earlier.
            mListener.onClick(mCameraList.get(getLayoutPosition()));
        }
    }

    /**
     * Implemented by the host. It handles card selection and image loading for each card.
     */
    public interface SelectCameraRecyclerAdapterListener {
        void onClick(CameraOfSelectedModel cameraOfSelectedModel);
        void loadImage(ImageView imageView, String url);
    }
}
